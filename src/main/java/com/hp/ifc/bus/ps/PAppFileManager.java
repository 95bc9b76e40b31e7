/*
 * Forwards the IAppFileManager calls through the inherited invoke helpers, with index 0 for saving
 * and index 1 for retrieving. The arguments go in an Object array.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpProxy;

public final class PAppFileManager extends AppItpProxy implements IAppFileManager
{
    public static final String REVISION = "$Revision: 4 $";
    
	public PAppFileManager()
	{
	}
	
	public void remoteSaveFile(String filename, Object file) throws java.io.IOException
	{
		try 
		{
			Object[] arguments = {filename, file};
			__voidInvoke(0, arguments);
		}
		catch (java.io.IOException ioex) 
		{
			// Rethrown unchanged so callers get the declared IOException; only other exceptions
			// are wrapped.
			throw ioex;
		}
		catch (Exception e) 
		{
			throw __runtimeException(e);
		}		
	}
	
	public Object remoteGetFile(String filename) throws java.io.IOException
	{
		try 
		{
			Object[] arguments = {filename};
			// The reply is returned uncast, because the interface returns Object.
			return  __objectInvoke(1, arguments);
		}
		catch (java.io.IOException ioex) 
		{
			throw ioex;
		}
		catch (Exception e) 
		{
			throw __runtimeException(e);
		}
	}
}
