/*
 * Forwards each IAppServerSession call under a fixed index. Each method boxes primitives into an
 * Object array, or passes null when there are no parameters. It then calls the inherited void,
 * int, boolean or object invoke helper that matches its return type. Any exception comes back as
 * the RuntimeException from __runtimeException.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.bus.common.AppLoginArguments;
import com.hp.ifc.bus.common.AppLoginResult;
import com.hp.ifc.net.itp.AppItpProxy;

public final class PAppServerSession extends AppItpProxy implements IAppServerSession
{
    public static final String REVISION = "$Revision: 17 $";
    
	public PAppServerSession()
	{
	}

	public void stopServer(String username, String password)
	{
		try
		{
            Object[] arguments = {username, password};
			// Indices do not follow source order. They are: login by arguments 0, login by
			// password 1, ping 2, logout 3, getServers 4, stopServer 5, getAllServers 6,
			// setDMLLogging 7, explicitLoginNeeded 8. Keep each index when moving methods.
			__voidInvoke(5,arguments);
		}
		catch (Exception ex)
		{
			throw __runtimeException(ex);
		}
	}

	public boolean explicitLoginNeeded()
	{
		try
		{
			return __booleanInvoke(8, null);
		}
		catch(Exception exception)
		{
			throw __runtimeException(exception);
		}
	}
	
	public void setDMLLogging(Integer session, boolean dmlLoggingFlag)
	{
		try
		{
			// The session Integer is passed as given; only the flag needs boxing.
			Object[] arguments = {session, new Boolean(dmlLoggingFlag)};
			__voidInvoke(7, arguments);
		}
		catch(Exception exception)
		{
			throw __runtimeException(exception);
		}
	}

	public AppLoginResult login(AppLoginArguments args)
	{
		try
		{
			Object[] arguments = {args};
			return (AppLoginResult)__objectInvoke(0, arguments);
		}
		catch(Exception exception)
		{
			throw __runtimeException(exception);
		}
	}

	/**
	 * This overload is told apart by index 1 and returns an int instead of an AppLoginResult.
	 */
	public int login(String password, String nodeName)
	{
		try
		{
			Object[] arguments = {password, nodeName};
			return  __intInvoke(1, arguments);
		}
		catch (Exception e)
		{
			throw __runtimeException(e);
		}
	}

	public void ping()
	{
		try
		{
			__voidInvoke(2, null);
		}
		catch (Exception e)
		{
			throw __runtimeException(e);
		}
	}

	public String[] getAllServers()
	{
		try
		{
			return (String[])__objectInvoke(6,null);
		}
		catch (Exception ex)
		{
			throw __runtimeException(ex);
		}
	}

	public void logout(int sessionIndex)
	{
		try
		{
			Object[] arguments = {new Integer(sessionIndex)};
			__voidInvoke(3, arguments);
		}
		catch(Exception exception)
		{
			throw __runtimeException(exception);
		}
	}

	public String[] getServers(boolean runningOnly)
	{
		try
		{
			Object[] arguments = {new Boolean(runningOnly)};
			return (String[])__objectInvoke(4, arguments);
		}
		catch (Exception ex)
		{
			throw __runtimeException(ex);
		}
	}
}
