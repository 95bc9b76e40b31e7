/*
 * Forwards the IAppServerEntity calls through the inherited AppItpProxy helpers. Each method boxes
 * its int and long parameters and packs them with the queries into an Object array. It then calls
 * the helper that fits its return type: void for save, int for count and object for find.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpProxy;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

public final class PAppServerEntity extends AppItpProxy implements IAppServerEntity
{
    public static final String REVISION = "$Revision: 5 $";
    
	public PAppServerEntity()
	{
	}

	public void save(int prodClass, long start, Object recordSet, AppQuery[] queries)
	{
		try
        {
            // Indices 0 for save, 1 for count and 2 for find match the methods array order in
            // SAppServerEntity.initialize. recordSet passes through as a plain Object.
            Object[] arguments = {new Integer(prodClass), new Long(start), recordSet, queries};
            __voidInvoke(0, arguments);
        }
		catch(Exception exception)
        {
		    throw __runtimeException(exception);
        }
	}
	
	public int count(int prodClass, AppQuery query)
	{
		try
        {
            Object[] arguments = {new Integer(prodClass), query};
		    return __intInvoke(1, arguments);
        }
        catch(Exception exception)
        {
            throw __runtimeException(exception);
        }
	}
	
	public AppRecordset find(int prodClass, AppQuery query)
	{
		try
        {
            Object[] arguments = {new Integer(prodClass), query};
            return (AppRecordset)__objectInvoke(2, arguments);
        }
        catch(Exception exception)
		{
            throw __runtimeException(exception);
        }
    }
}
