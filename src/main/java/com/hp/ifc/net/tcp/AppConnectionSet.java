package com.hp.ifc.net.tcp;

import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppWeakReferences;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.Vector;

/**
 * Accepts connections on the server socket in a loop and registers each one in the static set,
 * which all instances share. The loop ends only when this object's own serverSocket field is set
 * to null.
 */
public class AppConnectionSet implements Runnable {
    private AppRequestHandler requestHandler;
    private ThreadGroup threadGroup;
    private ServerSocket serverSocket;
    
    /**
     * Static, so connections from every endpoint end up in this one Vector.
     */
    private static Vector<AppTcpConnection> connectionSet = new Vector<AppTcpConnection>(100);
    private AppEndPoint endPoint;
    private static AppWeakReferences refs = new AppWeakReferences(720000);

    public static final String REVISION = "$Revision: 8 $";

    public AppConnectionSet(AppEndPoint endPoint, ServerSocket serverSocket) {
        this.endPoint = endPoint;
        this.serverSocket = serverSocket;
        requestHandler = endPoint.getRequestHandler();
        threadGroup = endPoint.getThreadGroup();
    }

    public static Vector<AppTcpConnection> getConnections() {
        return connectionSet;
    }

    public static void removeConnection(AppTcpConnection conn) {
        connectionSet.removeElement(conn);
    }
    
    /**
     * Only the lookup on refs matters here; the returned value is discarded.
     */
    public static void refreshWeakRef(AppTcpConnection conn) {
    	refs.getValue(conn.getRemoteURL());
    }

    public void run() {
        // AppEndPoint.stop clears its own field, not this one. This loop ends through the
        // SocketException path, after closing the socket unblocks accept().
        while (serverSocket != null) {
            try {
                // accept connections with the lowest thread priority
                Thread.currentThread().setPriority(1);
                AppTcpConnection conn =
                    new AppTcpConnection(
                        this,
                        endPoint,
                        serverSocket.accept());
                // Only for ITP (usePortAsProcessID is false) is the connection registered under
                // its remote URL.
                if (!endPoint.usePortAsProcessID()) {
                	refs.setValue(conn.getRemoteURL(), conn);
                }
                connectionSet.addElement(conn);
            } catch (SocketException e) {
                try {
                    // A SocketException with the exact message "socket closed" is taken as an
                    // expected close and is not logged. In every case the field is nulled below,
                    // which ends the loop.
                    if (serverSocket != null && !e.getMessage().equals("socket closed")) {
                    	AppLog.error("The server socket for service:" 
                    			+ requestHandler.getProtocol() + " gave the following error:" 
                    			+ e.getMessage());
                        serverSocket.close();
                    }
                } catch (IOException ex) {}
                serverSocket = null;
            } catch (IOException e) {
                if (serverSocket != null)
                	AppLog.log(requestHandler.getProtocol(), e);
            } catch (ThreadDeath e) {
                AppLog.log(
                	requestHandler.getProtocol(),
                    "Unexpected death of a thread from threadgroup " + threadGroup);
                AppLog.log(requestHandler.getProtocol(), e);
            } catch (Throwable e) {
                AppLog.log(
                    requestHandler.getProtocol(),
                    "Unexpected error in a thread from threadgroup " + threadGroup);
                AppLog.log(requestHandler.getProtocol(), e);
            }
        }
        // stopping is set by AppEndPoint.stop before it closes the socket, so it marks a requested
        // shutdown.
        if (endPoint.isStopping()) {
        	AppLog.log(
                requestHandler.getProtocol(),
                "Gracefully shut down.");            
        } else {
        	AppLog.log(
                requestHandler.getProtocol(),
                "Shut down unexpectedly. Service is not available anymore");            
        }
    }
}
