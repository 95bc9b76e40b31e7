package com.hp.ifc.net.itp;

import com.hp.ifc.net.AppRemoteException;
import com.hp.ifc.net.AppURL;

import java.lang.reflect.InvocationTargetException;

/**
 * Base class of all ITP client proxies.
 *
 * @see AppItpClient#remoteInvoke
 */


public abstract class AppItpProxy
{
    /**
     * url of AppItpServer 
     */
    AppURL url;
    /**
     * Sent negated with each request through AppItpClient.remoteInvoke.
     */
    boolean oneway = false;


    /**
     * Service method for invoking methods on the AppItpServer.
     * The arguments are passed in an array.
     * The primitive datatypes are wrapped in objects.
	 * Methods that throw runtime exceptions will not catch them.
     *
     * @param methodIndex   the method within the interface
     * @param arguments     arguments to be passed to the method
     * @return the result or exception from the server
     */
    protected final int __intInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
        // The typed helpers cast the boxed result. A null result throws NullPointerException, and
        // a different wrapper type throws ClassCastException.
        return ((Integer)
          __objectInvoke(methodIndex, arguments)).intValue();
    }
    protected final long __longInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
        return ((Long)
          __objectInvoke(methodIndex, arguments)).longValue();
    }
    protected final float __floatInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
        return ((Float)
          __objectInvoke(methodIndex, arguments)).floatValue();
    }
    protected final double __doubleInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
        return ((Double)
          __objectInvoke(methodIndex, arguments)).doubleValue();
    }
    protected final boolean __booleanInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
        return ((Boolean)
          __objectInvoke(methodIndex, arguments)).booleanValue();
    }
    protected final byte __byteInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
        return ((Byte)
          __objectInvoke(methodIndex, arguments)).byteValue();
    }
    protected final short __shortInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
        return ((Short)
          __objectInvoke(methodIndex, arguments)).shortValue();
    }
    protected final char __charInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
        return ((Character)
          __objectInvoke(methodIndex, arguments)).charValue();
    }
    protected final void __voidInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
          // The result, if any, is discarded.
          __objectInvoke(methodIndex, arguments);
    }

    protected final Object __objectInvoke(
        int methodIndex, 
        Object[] arguments) 
    throws Exception
    {
    	try {
        	return (Object)AppItpClient.remoteInvoke(
              	this, methodIndex, arguments);

		} catch (InvocationTargetException ite){
			// Unwraps the server's exception. An Exception is rethrown as it is; an Error or other
			// Throwable is wrapped in AppRemoteException.
			Throwable exc = ite.getTargetException();
			if (exc instanceof Exception ) throw (Exception)exc;
			throw new AppRemoteException(exc);
		}
    }

    protected final RuntimeException __runtimeException( Exception e )
    {
      // Checked exceptions are wrapped so that proxy methods without throws clauses can rethrow
      // them; runtime exceptions pass through unchanged.
      if (e instanceof RuntimeException) 
        return (RuntimeException)e;
      else
        return new AppRemoteException(e);
    }

    /**
     * Set the url of the proxy. This method should only be used to
     * change the url of proxies or to fix broken AppItpProxies which
     * have become SerializationProxies.
     *
     * @param url the new url of the proxy
     */
    void __setURL( 
        AppURL url)
    {
	this.url = url;
    } /* END setURL  ---------------- */

    /**
     * Set whether the server does accepts or ignores all responses
     *
     * @param oneway boolean truth
     */
    void __setOneway(
        boolean oneway)
    {
	this.oneway = oneway;
    } /* END setOneway  ----------- */

    /**
     * Release the proxy; does nothing here.
     */
    void __release()
    {
    } /* END release  ---------------- */

}
