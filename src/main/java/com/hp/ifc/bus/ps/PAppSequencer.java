/*
 * Forwards the single parameterless call under index 0, passing null instead of an argument array.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpProxy;

public final class PAppSequencer extends AppItpProxy implements IAppSequencer
{
    public static final String REVISION = "$Revision: 4 $";
    
	public PAppSequencer()
	{
	}
	
	public int getNextHighForOIDEx()
	{
		try
		{
			return __intInvoke(0,null);
		}
		catch (Exception ex)
		{
			throw __runtimeException(ex);
		}
	}
}
