package com.hp.ifc.net.itp;

import com.hp.ifc.io.AppDataStream;
import com.hp.ifc.io.AppStreamException;
import com.hp.ifc.net.AppConnectIOException;
import com.hp.ifc.net.AppRemoteException;
import com.hp.ifc.net.AppURL;
import com.hp.ifc.net.tcp.AppTcpConnection;
import com.hp.ifc.sys.IAppNetworkMonitor;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.AppWeakReferences;
import com.hp.ifc.util.IAppCanTurnWeak;
import com.hp.ifc.wf.AppWorkflowManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A pooled client for one server url. Each instance owns one TCP connection and serves one caller
 * at a time, between getClientFor and recycle.
 */
final public class AppItpClient
    implements IAppCanTurnWeak
{

    private static int  SO_TIMEOUT
        = 300000; // 300 second socket timeout
    private static int  CONNECTION_TIMEOUT
        = 120000; // 120 second connection timeout
    private static int  minConnections
        = 1; // minimal client connections
    private static int  maxConnections
        = 2; // maximum client connections

    static IAppNetworkMonitor networkMonitor = null; // counts roundtrips
    // and bytes sent and received

    private AppURL url;	// url of AppItpServer
    private AppItpRequest request;	// reused request
    private AppTcpConnection connection;	// socket attached to stream
    private AppDataStream inputStream;	// server -> client
    private AppDataStream outputStream;	// client -> server
    private boolean fresh;	// freshly established connection
    /**
     * Set by turnWeak. Such clients are disconnected the next time recycle scans the pool for
     * their url.
     */
    private boolean toBeClosed = false;

    // --------------------------------------------------------------
    // CALL FROM PROXY

    /**
     * Invokes a method on the AppItpServer.
     *
     * @param proxy         the proxy holding the server url
     * @param methodIndex   the method within the interface
     * @param arguments     arguments to be passed to the method
     * @return the result or exception from the server
     */

    static Object remoteInvoke(
        AppItpProxy proxy,
        int methodIndex,
        Object[] arguments )
        throws InvocationTargetException,
            java.io.IOException
    {
        // The client has been taken out of the pool, so its reused request object is not shared
        // while this call runs.
        AppItpClient client = getClientFor(proxy.url);

        // The first value is the negated oneway flag of the proxy.
        client.request.setValues(!proxy.oneway,
            proxy.getClass().getName(),
            methodIndex, arguments);

        try
        {
            return client.execute();
        }
        finally
        {
            // The client is always returned, even on failure; recycle pools it only if its
            // connection is still open.
            recycle(client);
        }
    }

    // --------------------------------------------------------------
    // CONNECTION MANAGEMENT

    private AppItpClient(
        AppURL url )
        throws IOException
    {
        this.url = url;
        this.request = new AppItpRequest();
        initConnection();
    }

    /**
     * (Re)connect to the server
     */

    private void initConnection()
        throws IOException
    {
        // A new connection stays fresh until recycled, so a stream failure on it is reported and
        // not retried.
        fresh = true;

        connection =
            new AppTcpConnection( url.getAddress(), url.getPort() );

        inputStream = new AppDataStream(connection.getInputStream());
        outputStream = new AppDataStream(connection.getOutputStream());

        // let the server know who we are

        Long pid = AppWorkflowManager.getProcessId();

        // The process id is sent as a decimal string before any request, and again on every
        // reconnect.
        outputStream.writeString("" + pid.longValue());
        outputStream.flush();
    }

    /**
     * (re)disconnect from the server
     */
    private void disconnect()
    {
        // A failure while sending the close notice is ignored, so the connection is always closed.
        try {request.sendClose(outputStream); outputStream.flush();} catch (Throwable ignored) {}
        connection.close();
    }

    /**
     * Failure handling.
     * @param message description of error
     * @param cause   throwable cause
     * @return exception to throw
     */

    private AppConnectIOException failConnection(
        String message,
        Throwable cause)
    {
        // HEURISTIC for estimating most probable cause of failure
        if(( cause instanceof AppStreamException))
            AppDebug.println("\n/**\n" +
                " * Most probably,  one of the arguments or the resulting object of a\n" +
                " * method invocation to the server failed to (de)serialize correctly.\n */");
        // Closes the connection and returns the exception for the caller to throw, hence the throw
        // failConnection(...) form.
        connection.close();
        return new AppConnectIOException(message,cause);
    }

    /**
     * Signals a stream failure after which the request may be retried.
     */
    class RetryException extends java.lang.RuntimeException{
        Throwable detail;
        /**
         * Carries a stream failure out of sendRequest or readResponse to execute, which decides
         * whether to retry.
         */
        RetryException(Throwable detail) { this.detail=detail; }
        Throwable getDetail() { return detail; }
    }

    /**
     * Execute the request (one side effect).
     * A stream failure on a reused connection reconnects and retries.
     *
     * @return server response
     * @exception IOException IO error
     */

    private Object execute()
        throws InvocationTargetException,
            java.io.IOException
    {
        // Serializes use of the connection. On a retry, the recursive call locks the newly created
        // connection.
        synchronized (connection)
        {

            try {

                // -- Count roundtrips (optional)
                if (networkMonitor!=null) networkMonitor.incRoundtrips();

                // -- Send the call
                sendRequest();

                // -- Now accept the response
                return readResponse();

            } catch (RetryException re) {

                // Only a reused connection is retried. initConnection sets fresh again, so the
                // retry happens at most once and a second stream failure is reported.
                if (!fresh)
                {
                    AppDebug.println(
                        "<ITP> Connection to server IO failure. Retrying request...");
                    connection.close();
                    initConnection();
                    return execute();
                }

                throw failConnection("Failed communicating with the server.",re.getDetail());
            }
        }
    }

    /**
     * Writes the request to the server and flushes.
     * Stream failures are signalled with a RetryException; other
     * failures close the connection.
     *
     * @exception IOException if writing failed
     */

    private void sendRequest()
        throws java.io.IOException
    {
        try
        {
            request.write( outputStream );
            outputStream.flush();
        }
        catch (AppStreamException ase)
        {
            // A stream error here may come from a stale pooled connection and is retried; any
            // other error closes the connection.
            throw new RetryException(ase);
        }
        catch (Throwable thr)
        {
            throw failConnection("Failed to send request to the server.",thr);
        }
    }

    /**
     * Read response from server.
     * A stream failure while reading the header is signalled with a
     * RetryException. Can throw AppRemoteException if a server-side
     * or program error has occurred.
     *
     * @return response from server
     * @exception AppRemoteException the server reported an error
     * @exception InvocationTargetException called method did throw exception
     * @exception IOException invalid response header
     */

    private Object readResponse()
        throws InvocationTargetException,
            java.io.IOException,
            com.hp.ifc.net.AppRemoteException  

    {
        Object arg = null;

        // -- Read the response header line

        String line; // current line of response
        // Only a stream failure on the header line can be retried; failures after it close the
        // connection.
        try { line = inputStream.readString();}
        catch (AppStreamException ase){throw new RetryException(ase);}
        catch (Throwable thr){ throw failConnection("Failed reading response from the server.", thr);}

        // -- Check the header
        if (!"ITP/1.0".equals(line))
            throw new java.io.IOException("Invalid response header detected.");

        // -- read response object
        try
        {
            // The response body is an int byte count followed by that many bytes, zipped unless
            // DONOTZIPITP is set.
            int length = inputStream.readInt();

            if (AppCompilerDirectives.SLOWNETWORK)
            { // simulate bandwidth
                // Sleeps one millisecond per byte; e.g. a 2000-byte response waits 2 seconds.
                try {Thread.sleep(length);
                    AppDebug.println( "request result, length: "+length);} catch ( InterruptedException ignored) {}
            }

            byte [] buf = (AppCompilerDirectives.DONOTZIPITP)?
                inputStream.readBytes(length):
                AppUtilities.unzip(inputStream.readBytes(length));

            ByteArrayInputStream bstr = new ByteArrayInputStream(buf);
            // After decoding, the monitor gets both the unpacked size and the size read from the
            // wire.
            arg = new AppDataStream( bstr ).readObject();

            // update monitored network traffic
            if (networkMonitor!=null) networkMonitor.addBytesReceived(buf.length,length);

        } catch (Throwable e) //  incl. ClassNotFoundException
        {
            // A ClassNotFoundException while decoding the object also lands here.
            throw failConnection("Failed reading response from the server.",e);
        }

        //   not keepalive discards connection
        if (!request.keepAliveConnection) connection.close();

        // Server-side outcomes arrive as objects. InvocationTargetException is rethrown for the
        // proxy to unwrap, and ClassNotFoundException is wrapped. AppRemoteException passes
        // through and must stay tested before the generic Throwable case. Any other Throwable is
        // logged and wrapped.
        if ( arg instanceof InvocationTargetException )
            throw (InvocationTargetException)arg;

        if ( arg instanceof ClassNotFoundException )
            throw new AppRemoteException((ClassNotFoundException)arg);

        if ( arg instanceof AppRemoteException)
            throw (AppRemoteException)arg;

        if ( arg instanceof Throwable )
        {
            AppDebug.error((Throwable)arg);
            AppDebug.println("AppItpClient: THE ABOVE SHOULD NOT HAVE HAPPENED !");
            throw new AppRemoteException((Throwable)arg);
        }

        return arg;
    }

    // --------------------------------------------------------------

    private static Hashtable channels = new Hashtable();
    private static AppWeakReferences clientRefs
        = new AppWeakReferences(CONNECTION_TIMEOUT);

    /**
     * Takes a pooled client for the url, or creates a new one if
     * none is available.
     */

    private static AppItpClient getClientFor(
        AppURL url)
        throws java.io.IOException
    {
        // All pool access is guarded by the channels lock.
        synchronized (channels)
        {
            Vector v = (Vector)channels.get(url);
            if( v==null || v.size()==0 )

            {
                // The new client is registered in clientRefs only when a pool list for this url
                // already exists.
                AppItpClient c = new AppItpClient(url);

                // add a WeakReference
                if( v!=null )
                    clientRefs.setValue(
                        c.connection.getLocalURL(), c);

                return c;
            }
            
            // Takes the most recently returned client. Removing it from the pool gives the caller
            // sole use until recycle.
            AppItpClient c = (AppItpClient)v.lastElement();
            clientRefs.getValue(c.connection.getLocalURL());  // mark as "used"
            v.removeElementAt(v.size() - 1); // and take out
            
            return c;
        }
    }

    /**
     * Return client into channel table.
     */

    private static void recycle(
        AppItpClient c)
    {
        synchronized (channels)
        {
            // A recycled client is no longer fresh, so its next stream failure triggers a retry.
            c.fresh = false;
            // A closed connection, e.g. after a non-keepalive response or a failure, is dropped,
            // not pooled.
            if (c.connection.isOpen())
            {
                Vector v = (Vector)channels.get(c.url);

                // Iterates over a clone because clients marked toBeClosed are removed from v
                // inside the loop.
                if( v!=null )
                    for( Enumeration e = ((Vector)v.clone()).elements();
                        e.hasMoreElements(); )
                    {
                        AppItpClient client = (AppItpClient)e.nextElement();
                        if (client.toBeClosed)
                        {
                            client.disconnect(); // the client owns the connection
                            v.removeElement ( client );

                        }
                    }

                if( v==null )
                {
                    v = new Vector();
                    channels.put(c.url, v);
                }

                v.addElement(c);
            }
        }
    }

    /**
     * Only flags the client; the disconnect happens in recycle while it sits in the pool.
     */
    public void turnWeak()
    {
        toBeClosed = true;
    }

    // --------------------------------------------------------------
    // PROXY CODELETS

    /**
     * Set the url of the proxy. This method should only be used to
     * change the url of proxies or to fix broken AppItpProxies which
     * have become SerializationProxies.
     *
     * @param proxy the Server proxy to be set
     * @param url the new url of the proxy
     */
    public static void setURL( 
        AppItpProxy proxy,
        AppURL url)
    {
        proxy.__setURL( url );
    } /* END setURL  ---------------- */

    /**
     * A monitor can be provided to monitor the number of roundtrips
     * and the number of bytes transmitted.
     *
     * @param monitor the monitor
     */
    public static void setNetworkMonitor(
        IAppNetworkMonitor monitor)
    {
        networkMonitor = monitor;
    } /* END setNetworkMonitor  ------ */

    /**
     * Set whether the server does accepts or ignores all responses
     *
     * @param proxy the Server proxy to be set
     * @param oneway boolean truth
     */
    public static void setOneway(
        AppItpProxy proxy,
        boolean oneway)
    {
        proxy.__setOneway(oneway);
    } /* END setOneway  ----------- */

    /**
     * Release a proxy.
     *
     * @param proxy the Server proxy to release
     */
    public static void release(
        AppItpProxy proxy)
    {
        proxy.__release();
    } /* END release  ---------------- */


    /**
     * Disconnect all pooled clients for the server of the given proxy.
     *
     * @param proxy the proxy of the server to disconnect from
     */
    public static void disconnect(
        AppItpProxy proxy)
    {
        // Only idle pooled clients are disconnected, since clients in use are not in the pool. All
        // errors are ignored.
        synchronized ( channels )
        {

            try
            {

                Vector v = (Vector)channels.get(proxy.url);
                if (v!=null)
                {
                    while (v.size()>0)
                    {
                        AppItpClient c = (AppItpClient)v.lastElement();
                        c.disconnect();
                        v.removeElementAt(v.size() - 1);
                    }
                }

            }
            catch (Throwable t)
            {}
        }
    }


    /**
     * Method for fine tuning the client for a particular application.
     * The minimum and maximum number of client connections can be set.
     *
     * @param min connections (minimum is 1)
     * @param max maximum connection (at least min)
     */

    public static void setMinMaxConnections( int min, int max )
    {
        // Clamps min to at least 1 and max to at least min; e.g. (0, 0) becomes (1, 1) and (3, 2)
        // becomes (3, 3).
        if (min<1) min = 1;
        minConnections = min;
        if (max<min) max = min;
        maxConnections = max;
    }

}
