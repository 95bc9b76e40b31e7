/*
 * Collects network statistics: round trips, and bytes sent or received per type.
 */
package com.hp.ifc.sys;

public interface IAppNetworkMonitor {

    public void incRoundtrips();
    
    public void addBytesSend(int type, int size);
    
    public void addBytesReceived(int type, int size);    
	
}
