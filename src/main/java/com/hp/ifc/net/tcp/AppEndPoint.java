/*
 * Owns the server socket for one AppRequestHandler and runs it. start binds the port and, when a
 * bind fails, may shift to a neighbouring port. It then wraps the socket in an AppConnectionSet
 * and starts a thread in the service's thread group, whose run starts the connection-set thread.
 * stop closes the socket and stops the handler. Per-process connection records sit in
 * remoteProcesses keyed by a Long id. They are created on first lookup, and
 * AppConnectionsPerProcess removes them again once a process's last connection closes.
 */
package com.hp.ifc.net.tcp;

import com.hp.ifc.net.itp.AppItpRequestHandler;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppLog;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;

public final class AppEndPoint implements Runnable {
    private ServerSocket serverSocket;
    private ThreadGroup threadGroup;
    private AppRequestHandler requestHandler;
    private AppConnectionSet connectionSet;
    /**
     * Length of the pending-connection queue passed to the ServerSocket.
     */
    private int backlog = 50;
    /**
     * Zero means the handler's configured port is used; see getPort.
     */
    private int port;
    private boolean isStarted;
    private boolean stopping;
    /**
     * When true, a BindException is rethrown from start instead of trying another port.
     */
    private boolean staticPortAllocation;
    /**
     * Direction of a retry after a failed bind: up by one when true, down by one otherwise.
     */
    private boolean onFailMoveUp;
    
    /**
     * Set after a failed bind so that the retry logs the new port; cleared once a bind succeeds.
     */
    private boolean redirect;
    private Hashtable<Long, AppConnectionsPerProcess> remoteProcesses = new Hashtable<Long, AppConnectionsPerProcess>(100);

    public AppEndPoint(ThreadGroup group, AppRequestHandler requestHandler) {
    	port = 0;
    	isStarted = false;
    	stopping = false;
    	staticPortAllocation = false;
    	onFailMoveUp = false;
    	redirect = false;
        threadGroup = group;
        this.requestHandler = requestHandler;
    }

    public AppEndPoint(
        ThreadGroup group,
        AppRequestHandler handler,
        int port) {
    	isStarted = false;
    	stopping = false;
    	staticPortAllocation = false;
    	onFailMoveUp = false;
    	redirect = false;
        threadGroup = group;
        requestHandler = handler;
        this.port = port;
    }

    public AppEndPoint(
        ThreadGroup group,
        AppRequestHandler handler,
        int port, boolean staticAlloc, boolean incPort) {
    	isStarted = false;
    	stopping = false;
    	redirect = false;
        threadGroup = group;
        requestHandler = handler;
        this.port = port;
        staticPortAllocation = staticAlloc;
        onFailMoveUp = incPort;
    }

    public ThreadGroup getThreadGroup() {
        return threadGroup;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isStopping() {
        return stopping;
    }

    /**
     * Retries by recursion: with port 9000 in use and onFailMoveUp set, it tries 9001, then 9002,
     * and so on until a bind succeeds or a different exception escapes; the shown code sets no
     * limit on the number of attempts.
     */
    public void start() throws IOException {
        String serviceName = threadGroup.getName();
        try {
            if (redirect) {
            	    AppLog.log(
            	    	      "System",
            	    	      "Port in use, redirecting to port:" +
                              getPort() + " for service:" + serviceName);                            	    	
            }
            serverSocket = new ServerSocket(getPort(), backlog);
            redirect = false;
        } catch (BindException e) {
        	// with static port allocation a 'port in use' is fatal
        	if (staticPortAllocation)  
        		throw e;
        	else {
        	    // on a client or for the ITP request handler, move the port up or down and retry;
        		// any other server service is disabled
        		if (AppSystem.isClient() || requestHandler instanceof AppItpRequestHandler) {
        			redirect = true;
        			if (onFailMoveUp) {
        				// getPort turns a zero field into the handler's port, so after the first
        				// retry the field holds an explicit port number.
        				port = getPort() + 1;
        			} else {
        		        port = getPort() - 1;
        			}
        			// On a server, the shifted port is written back into the itp settings group so
        			// that the settings match the port actually bound.
        			if (!AppSystem.isClient()) {
            		    AppSettings.getServerSettings().getSubGroup("itp").
            		        setProperty("port", Integer.toString(port));
        		    }
            	    start();
            	    return;  // the retry has started the service
        		} else {
        		    AppLog.log("System", "Service: " + serviceName + " on port "
        		    				  + getPort() + " disabled. Error: " + e.getMessage());
        		    // The service stays down: no connection set and no thread, and isStarted stays
        		    // false.
        		    return;  // do not start this service
        		}
        	}
        }
        connectionSet = new AppConnectionSet(this, serverSocket);

        Thread serverThread =
            new Thread(threadGroup, this, toString());
        // run creates the connection-set thread from this thread, so that thread inherits this
        // non-daemon status and thread group.
        serverThread.setDaemon(false);
        serverThread.start();
        AppLog.log(requestHandler.getProtocol(), "Started.");
        isStarted = true;
    }

    public void stop() {
    	// Set before the socket is closed so that other threads can see the shutdown through
    	// isStopping.
    	stopping = true;
        try {
            if (serverSocket != null) {
            	AppLog.log(
                    requestHandler.getProtocol(),
                    "Received shutdown request.");
                serverSocket.close();
                // Nulling the socket makes a second stop do nothing and makes getInetAddress
                // return null.
                serverSocket = null;
                requestHandler.stop();
            }
        } catch (IOException e) {
        	AppLog.log(requestHandler.getProtocol(), e);
        }
    }

    public InetAddress getInetAddress() {
        return (
            serverSocket == null
                ? null
                : serverSocket.getInetAddress());
    }

    public int getPort() {
        // An explicit port wins; with port 0 and a handler configured for 8080 this returns 8080.
        return (port == 0 ? requestHandler.getPort() : port);
    }

    public String getProtocol() {
        return requestHandler.getProtocol();
    }

    /**
     * Only the "ITP" protocol returns false, and only then does removeProcess drop entries.
     */
    public boolean usePortAsProcessID() {
        return (!getProtocol().equals("ITP"));
    }

    public AppRequestHandler getRequestHandler() {
        return requestHandler;
    }

    public AppConnectionSet getConnectionSet() {
        return connectionSet;
    }

    /**
     * Never returns null; synchronized so that concurrent callers with the same id share one
     * instance.
     */
    public synchronized AppConnectionsPerProcess getConnectionPerProcess(Long id) {
        Object ret = remoteProcesses.get(id);
        if (ret == null) {
            ret = new AppConnectionsPerProcess(this, id);
            remoteProcesses.put(id, (AppConnectionsPerProcess) ret);
        }
        return (AppConnectionsPerProcess) ret;
    }

    public synchronized void removeProcess(Long id) {
        if (!usePortAsProcessID() && remoteProcesses.get(id) != null) {
            remoteProcesses.remove(id);
        }
    }

    public void run() {
        new Thread(connectionSet).start();
    }

    public String toString() {
        return "AppEndPoint["
            + getProtocol().toLowerCase()
            + "://"
            + getInetAddress()
            + ":"
            + getPort()
            + "]";
    }
}
