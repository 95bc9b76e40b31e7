/*
 * Forwards each ILicenseServer call to the remote server through the inherited proxy invoker,
 * boxing int arguments as Integer objects and casting the reply to AppKey.
 */
package com.hp.ifc.license.ps;

import com.hp.ifc.net.itp.AppItpProxy;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.util.AppKey;

final public class PLicenseServer extends AppItpProxy implements ILicenseServer {
    
	public static final String REVISION = "$Revision: 17 $";

    public AppKey makeKey( AppCalendar calendar, String name, int firstValue, int secondValue, String text) {
		try {
			// Index 0 is sent as the method index; runtime exceptions from the call pass through
			// unchanged, and other exceptions come back wrapped in AppRemoteException.
			return (AppKey)__objectInvoke(0, new Object[]{calendar, name, new Integer(firstValue), new Integer(secondValue), text});
		} catch (Exception e) {
			throw __runtimeException(e);
		}
	}
	public AppKey decodeKey( String key, String name ){
    	try {
     		return (AppKey)__objectInvoke(1, new Object[]{key,name});
    	} catch (Exception e) {
    		throw __runtimeException(e);
    	}
	}
	public AppKey makeDemoKey( int value ){
    	try {
     		return (AppKey)__objectInvoke(2, new Object[]{new Integer(value)});
    	} catch (Exception e) {
    		throw __runtimeException(e);
    	}
	}
}
