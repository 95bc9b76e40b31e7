package com.hp.ifc.net.itp.example;

import com.hp.ifc.net.itp.example.ps.ISrvExample;
import com.hp.ifc.sys.AppORB;

/**
 * This sample program demonstrates the minimum requirements for remote
 * invocation a.k.a. exported services or agents.
 */
public class AppExampleClient1
{

    /**
     * Stays null until main first needs the interface class, then holds the resolved Class for
     * later lookups.
     */
    static Class iSrvExampleClass;

    public static void main(String[] args)
    {
        try {
            // Remote server host - change "localhost" to the host name
            // or IP address of the remote server
            AppORB.setDefaultServerAddress("localhost");

            // Obtain a proxy object for the remote interface class
            ISrvExample proxy = (ISrvExample)AppORB.proxyOf(iSrvExampleClass == null ? (iSrvExampleClass = classForName("com.hp.ifc.net.itp.example.ps.ISrvExample")) : iSrvExampleClass);

            // Invoke the remote getString method
            String msg = proxy.getString();

            // Display the message
            System.out.println("Got: " + msg);

            // Terminate access to the proxy object, and clean up
            AppORB.disconnect(proxy);
        } catch (Throwable t) {
            // Also catches a missing interface class and any failure of the remote call, so
            // nothing escapes main.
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
