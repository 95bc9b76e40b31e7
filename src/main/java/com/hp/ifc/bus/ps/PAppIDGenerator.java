/*
 * Boxes maxId into a Long, invokes index 0 through __objectInvoke and casts the reply to String.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpProxy;

public final class PAppIDGenerator extends AppItpProxy implements IAppIDGenerator
{
    public static final String REVISION = "$Revision: 5 $";
    
	public PAppIDGenerator()
	{
	}

	public String getNextID(long maxId)
	{
		try
		{
			Object[] parr = {new Long(maxId)};
			return (String)__objectInvoke(0, parr);
		}
		catch(Exception e)
		{
			throw __runtimeException(e);
		}
	}
}
