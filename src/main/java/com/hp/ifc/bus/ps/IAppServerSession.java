/*
 * Declares the session calls: login in two forms, logout, listing servers, stopping a server,
 * toggling DML logging and asking whether explicit login is needed.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.bus.common.AppLoginArguments;
import com.hp.ifc.bus.common.AppLoginResult;

public interface IAppServerSession
{
	public void    ping();
	public String[] getServers(boolean runningOnly);
	public String[] getAllServers();
	public AppLoginResult login(AppLoginArguments args);
	public int  login(String password, String nodeName);
	public void logout(int sessionIndex);
	public void stopServer(String username, String password);
	public void setDMLLogging(Integer session, boolean dmlLoggingFlag);
	public boolean explicitLoginNeeded();
	
}
