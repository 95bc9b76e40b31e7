/*
 * Forwards IAppSrvDispatch calls by wrapping a class name, a method name and that method's own
 * argument array into a three-element Object array. The inner arguments therefore travel nested as
 * a single element.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpProxy;

public final class PAppSrvDispatch extends AppItpProxy implements IAppSrvDispatch
{
    public static final String REVISION = "$Revision: 6 $";
    
	public PAppSrvDispatch()
	{
	}

	public Object invoke(String proxyClassName, String methodName, Object[] arguments)
	{
		try
        {
            Object[] parrs = {proxyClassName, methodName, arguments};
            return __objectInvoke(0, parrs);
        }
		catch(Exception exception)
        {
            throw __runtimeException(exception);
        }
	}

	public Object invokeStatic(String proxyClassName, String methodName, Object[] arguments)
	{
		try
        {
    	    Object[] parrs = {proxyClassName, methodName, arguments};
    	    // Packing is the same as in invoke; only index 1 instead of 0 selects the static form.
    	    return __objectInvoke(1, parrs);
        }
		catch(Exception exception)
        {
            throw __runtimeException(exception);
        }
	}
}
