package com.hp.ifc.net.itp.example;

import com.hp.ifc.net.itp.example.ps.ISrvExample;

/**
 * Implementation object that processes client requests and returns messages
 */
public class SrvExample implements ISrvExample
{
    public String getString()
    {
        return "Hello World";
    }

    /**
     * This method throws an exception when there is a negative operand.
     * The exception will be caught and handled by the client
     */
    public int add(int a, int b) throws ArrayIndexOutOfBoundsException
    {
        // Zero is accepted; only a negative operand throws.
        if (a < 0 || b < 0) {
            throw new ArrayIndexOutOfBoundsException("Both parameters need to be greater than 0.");
        } else {
            // Plain int addition: a sum above Integer.MAX_VALUE wraps to a negative value.
            return a + b;
        }
    }
}
