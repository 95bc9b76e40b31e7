package com.hp.ifc.net.itp.example;

import com.hp.ifc.net.itp.example.ps.ISrvExample;
import com.hp.ifc.sys.AppORB;

/**
 * This sample program runs ten threads on the client side in a batch method.
 */
public class AppExampleClient3 implements Runnable
{

    /**
     * Shared by all client threads; several may resolve it at the same time, and each gets the
     * same Class.
     */
    static Class iSrvExampleClass;

    private int clientID;

    /**
     * The id is only used to label the timing output.
     */
    public AppExampleClient3(int n)
    {
        this.clientID = n;
    }

    public void run()
    {
        // The measured time covers the proxy lookup as well as the 20 calls.
        long startTime = System.currentTimeMillis();

        // Obtain a proxy object for the remote interface class
        ISrvExample proxy = (ISrvExample) AppORB.proxyOf(iSrvExampleClass == null ? (iSrvExampleClass = classForName("com.hp.ifc.net.itp.example.ps.ISrvExample")) : iSrvExampleClass);

        //  Loop through invoking the remote call
        //  Note how server calls can be embedded in a client
        //  loop
        for (int i = 0; i < 20; i++) {
            // Operands are never negative, at most 133 and 19, so the server does not throw here.
            proxy.add(i * 7, i);
        }
        long endTime = System.currentTimeMillis();
        System.out.println("Client " + clientID + " finished in " + (endTime - startTime) + " ms.");
    }

    public static void main(String[] args)
    {
        try {
            // Remote server host - change "localhost" to the hostname
            // or IP address of the remote server
            AppORB.setDefaultServerAddress("localhost");
            // Run the client threads
            for (int i = 0; i < 10; i++) {
                Thread t = new Thread(new AppExampleClient3(i));
                t.start();
            }
            // main does not wait for the client threads; this proxy is a separate one from those
            // they use.
            ISrvExample proxy = (ISrvExample) AppORB.proxyOf(iSrvExampleClass == null ? (iSrvExampleClass = classForName("com.hp.ifc.net.itp.example.ps.ISrvExample")) : iSrvExampleClass);
            AppORB.disconnect(proxy);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
