package com.hp.ifc.net.itp.example.ps;

import com.hp.ifc.net.itp.AppItpProxy;

/**
 * Proxy object for the ISrvExample interface
 */
public final class PSrvExample extends AppItpProxy implements ISrvExample
{
    public static final String REVISION = "$Revision: 1 $";

    /**
     * Calls the server remote method of the ISrvExample object this proxy
     * represents with the arguments supplied
     * @param a First number
     * @param b Second number
     */
    public int add(int a, int b) throws ArrayIndexOutOfBoundsException
    {
        try {
            // 0 is the method number sent for add, and getString uses 1. The ints are boxed
            // because the call takes an Object array.
            return __intInvoke(0, new Object[] {new Integer(a), new Integer(b)});
        } catch (ArrayIndexOutOfBoundsException exc) {
            // This catch must come before the general one, or the declared exception would be
            // wrapped by __runtimeException.
            throw exc;
        } catch (Exception exc) {
            throw __runtimeException(exc);
        }
    }

    /**
     * Calls the server remote method of the ISrvExample object this proxy
     * represents
     *
     * @return The test string
     *
     */
    public String getString()
    {
        try {
            // null argument array, since getString takes no parameters.
            return (String) __objectInvoke(1, null);
        } catch (Exception exc) {
            throw __runtimeException(exc);
        }
    }

}
