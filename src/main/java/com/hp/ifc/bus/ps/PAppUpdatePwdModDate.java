/*
 * Sends the AppOID under index 0 through __voidInvoke and returns nothing, wrapping any exception
 * via __runtimeException.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpProxy;
import com.hp.ifc.types.AppOID;

public final class PAppUpdatePwdModDate extends AppItpProxy implements IAppUpdatePwdModDate
{
    public static final String REVISION = "$Revision: 17 $";
    
	public PAppUpdatePwdModDate()
	{	    
	}
	
	public void updatePasswordModificationDates( AppOID moid_in )
	{
		try 
		{
			Object[] arguments = {moid_in};
			__voidInvoke(0, arguments);
		}
		catch (Exception e) 
		{
			throw __runtimeException(e);
		}		
	}	
}
