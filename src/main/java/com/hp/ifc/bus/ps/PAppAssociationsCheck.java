/*
 * Forwards the IAppAssociationsCheck calls through the inherited AppItpProxy helpers. Each method
 * packs its parameters into an Object array, boxing the primitives, and passes that array with a
 * fixed method index to __objectInvoke. The reply is cast to AppRecordset, and any exception is
 * rethrown as the RuntimeException that __runtimeException returns.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpProxy;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

public final class PAppAssociationsCheck extends AppItpProxy implements IAppAssociationsCheck
{
    public static final String REVISION = "$Revision: 7 $";
    
	public AppRecordset checkAssociations(long baseMocID, AppIdSet mocIdSet, boolean addr)
	{
		try
        {
		    // Index 0 here and index 1 in checkDependencies match the order of the methods array
		    // built in SAppAssociationsCheck.initialize.
		    Object[] arguments = {new Long(baseMocID), mocIdSet, new Boolean(addr)};
		    return (AppRecordset) __objectInvoke(0, arguments);        
        }
	    catch (Exception e) 
		{
			throw __runtimeException(e);
		}
	}
	
	public AppRecordset checkDependencies(long baseMocID, AppIdSet mocIdSet)
	{
		try
        {
		    Object[] arguments = {new Long(baseMocID), mocIdSet};
		    return (AppRecordset) __objectInvoke(1, arguments);        
        }
	    catch (Exception e) 
		{
			throw __runtimeException(e);
		}
	}
}
