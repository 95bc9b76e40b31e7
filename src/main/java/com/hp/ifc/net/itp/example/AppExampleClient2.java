package com.hp.ifc.net.itp.example;

import com.hp.ifc.net.itp.example.ps.ISrvExample;
import com.hp.ifc.sys.AppORB;

/**
 * This sample program demonstrates how a server can throw Java exceptions
 * back to a client.
 */
public class AppExampleClient2
{
    static Class iSrvExampleClass;

    public static void main(String[] args)
    {
        try {
            // Remote server host
            // change "localhost" to the hostname or IP address of the
            // remote server
            AppORB.setDefaultServerAddress("localhost");

            // Obtain a proxy object for the remote interface class
            ISrvExample proxy = (ISrvExample) AppORB.proxyOf(iSrvExampleClass == null ? (iSrvExampleClass = classForName("com.hp.ifc.net.itp.example.ps.ISrvExample")) : iSrvExampleClass);

            // Keeps 0 until the second add; the failing call below never assigns it.
            int result = 0;

            // Try an illegal operation that will throw an exception
            try {
                // SrvExample rejects any negative operand, so this call always throws and the flow
                // continues in the catch.
                proxy.add(-1, 2);
            } catch (Exception badNumberException) {
                System.out.println("A regular Java exception is caught here, which was thrown on the server.\n");
                badNumberException.printStackTrace();
            }

            // Try a legal operation
            System.out.println("Okay, trying again...");
            // Both operands are non-negative, so the server returns 199.
            result = proxy.add(100, 99);
            System.out.println("100 + 99 = " + result);

            // Terminate access to the proxy object, and clean up
            AppORB.disconnect(proxy);
        } catch (Throwable t) {
            // A failure of the second add also lands here, and then the proxy is not disconnected.
            t.printStackTrace();
        }

    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit
     * inside an expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
