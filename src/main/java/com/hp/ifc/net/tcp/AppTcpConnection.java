package com.hp.ifc.net.tcp;

import com.hp.ifc.io.AppDataStream;
import com.hp.ifc.io.AppStreamException;
import com.hp.ifc.net.AppConnectException;
import com.hp.ifc.net.AppConnectIOException;
import com.hp.ifc.net.itp.AppItpRequest;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.IAppCanTurnWeak;
import com.hp.ifc.wf.AppSession;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * A TCP Connection represents a TCP connection between two computers. 
 * It sits between a Socket and a connection. 
 */
public final class AppTcpConnection implements IAppCanTurnWeak {

    /**
     * Set only on the server side. A null value marks a client-side connection, which skips the
     * per-process bookkeeping in trueClose().
     */
    private AppEndPoint endPoint;

    /**
     * The TCP Socket.
     */
    private Socket socket;

    /**
     * The input stream
     */
    private InputStream inputStream;

    /**
     * The output stream
     */
    private OutputStream outputStream;

    /**
     * Input datastream
     */
    private AppDataStream inputDataStream;

    /**
     * Output datastream
     */
    private AppDataStream outputDataStream;

    /**
     * Local-URL
     */
    private String localURL;

    /**
     * Remote-URL
     */
    private String remoteURL;

    /**
     * Hashcode of the remote address
     */
    private int address;
 
    /**
     * Flag which indicates wheter the connection is in process.
     */
    private boolean inProcess = false;

    /**
     * The connection Set
     */
    private AppConnectionSet connectionPool;

    /**
     * The number of cycles of use 
     */
    private int noCycles = 0;

    /**
     * The number of requests processed
     */
    private static long requestProcessed = 0;
    
    /**
     * The session, assuming there's only one per connection
     */
    private AppSession session;
    
    /**
     * Processid on the other side
     */
    private Long remoteProcess;

    /**
     * Connections of the process on the other side
     */
    private AppConnectionsPerProcess connectionsPerProcess;

    private boolean isClosed = false;

    private boolean toBeClosed = false;

    private Thread notifier;

    private boolean serverSide;

    private static InetAddress localHost;
        
    static {
        try 
        {
            localHost = InetAddress.getLocalHost();        
        } 
        catch (UnknownHostException e1) 
        {
            try 
            {
                localHost = InetAddress.getByName("127.0.0.1"); 
            }
            catch (UnknownHostException e2)
            {} 
        }
    }

    /**
     * Creates a new connection with the address and the port given.
     * @param address the address
     * @param port the port
     * @throws IOException if an I/O error occurs while creating
     *                       the datastreams.
     */
    public AppTcpConnection(InetAddress address, int port) throws IOException {
        // A refused connection becomes AppConnectException and any other I/O failure
        // AppConnectIOException, so callers can tell them apart.
        try {
            this.socket = new Socket(address, port);
            this.inputStream = socket.getInputStream();
            this.outputStream = socket.getOutputStream();
        } catch (ConnectException e) {
            throw new AppConnectException("Unable to connect to host: "+address.getHostName()+" on port:"+port, e);
        }
        catch (IOException e) {
            throw new AppConnectIOException("Error creating connection to: "+address.getHostName()+" on port:"+port, e);
        }
        // Disables Nagle's algorithm, so small request and reply messages are sent at once.
        this.socket.setTcpNoDelay(true);
        this.address = socket.getInetAddress().hashCode();

        // Only clients get the keep-alive thread. As a daemon it does not keep the JVM alive.
        if (!AppSystem.is3TierServer()) {
            // The client side monitors the connection.
            notifier = new Thread(new ClientNotifier(this));
            notifier.setDaemon(true);
            notifier.start();  
        }
        serverSide = false;
    }
    
    /**
     * Creates a new server side connection on the socket given
     * @param pool the connection set
     * @param endPoint the endpoint
     * @param socket the accepted socket
     * @throws IOException if an I/O error occurs while creating
     *                       the datastreams.
     */
    public AppTcpConnection(AppConnectionSet pool, AppEndPoint endPoint, Socket socket) throws IOException {
        this.endPoint = endPoint;
        this.socket = socket;
        this.inputStream = socket.getInputStream();
        this.outputStream = socket.getOutputStream();
        this.address = socket.getInetAddress().hashCode();
        this.socket.setTcpNoDelay(true);
        connectionPool = pool;
        // The peer may open the stream with a header carrying its process ID. It is peeked in
        // direct mode, and cleanHeader() runs only when it parses as a long. Otherwise the ID is
        // -1, so all such connections share one per-process entry.
        if ( !endPoint.usePortAsProcessID() ) 
        {
            // Check if it contains a processID
            getInputDataStream().setDirect(true);  
            try 
            {
                String id = getInputDataStream().checkHeader();
                remoteProcess = new Long(Long.parseLong(id));
                getInputDataStream().cleanHeader();
            } catch (Exception e) { 
                remoteProcess = new Long(-1); 
            }
            getInputDataStream().setDirect(false);
            // Every server-side connection counts itself once here, and trueClose() removes the
            // count.
            connectionsPerProcess = this.endPoint.getConnectionPerProcess(remoteProcess);
            connectionsPerProcess.addConnection();
        } 
        else 
        {
            // When the port serves as process ID, all connections to this endpoint share one
            // per-process entry.
            remoteProcess = new Long(endPoint.getPort());                                            
            connectionsPerProcess = this.endPoint.getConnectionPerProcess(remoteProcess);
            connectionsPerProcess.addConnection();
        }
        serverSide = true;
    }
    
    /**
     * Returns the process id on the other side.
     * @see AppConnectionSet
     * @return the remote process id
     */
    public Long getRemoteProcess() {                   
        return remoteProcess;
    } 
    
    /**
     * Returns the session attached to this connection.
     * 
     * @return Returns the session.
     */
    public AppSession getSession() {
        return session;
    }
    
    /**
     * Sets a session to this connection.
     * 
     * @param pSession The session to set.
     */
    public void setSession(AppSession pSession) 
    {
        // Passing null detaches the session without touching the per-process session list.
        // connectionsPerProcess is set only by the server-side constructor.
        session = pSession;
        if (session != null) 
        {
            connectionsPerProcess.addSession(new Integer(session.getID()));
        }
    }
    
    /**
     * Returns wheter the connection is in process.
     * 
     * A request is in process when {@link #setInProcess(boolean) setInProcess(true)} 
     * was last called.
     * 
     * @return <code>true</code> when the connection is used
     */
    public boolean isInProcess() {
        return inProcess;
    }

    /* (non-Javadoc)
     * @see com.hp.ifc.util.IAppCanTurnWeak#turnWeak()
     */
    public void turnWeak() {
        // Only close the connection when sessions are attached
        // to the process on the other side.
        if (connectionsPerProcess.getNumSessions() > 0) 
        {
            close();
        } 
    }
        
    /**
     * Closes the connection, or marks a server side connection to be closed. 
     */
    public void close() {
        // The keep-alive thread is stopped first, so no beat is sent on a closing socket.
        if (notifier != null) {
            notifier.stop();
        }

        // Server-side connections are only flagged here. The real close happens when a pool thread
        // next calls isAvailable() on the connection.
        if (!serverSide) {
            trueClose();
        } else {
            toBeClosed = true;
        }
    }

    /**
     * Closes the connection. 
     */
    public void trueClose() {                                   
        // Runs once; later calls do nothing. Each stream is closed separately so one failure does
        // not stop the rest. The null socket makes isOpen() return false.
        if (!isClosed) {            
            if (notifier != null) {
                notifier.stop();
            }
            if (socket != null) {
                try 
                {
                    outputStream.close();
                } catch (Exception e) {};
                try 
                {
                    inputStream.close();
                } catch (Exception e) {};
                try 
                {
                    socket.close();
                } catch (Exception e) {};
                socket = null;
            }
            // Only server-side connections are in the connection set and counted per process.
            if (endPoint != null) {
                AppConnectionSet.removeConnection(this);
                connectionsPerProcess.removeConnection();
            }
            isClosed = true;
        }
    } 
    
    /**
     * Returns wheter the connection is open
     * @return <code>true</code> when the connection is open
     */
    public boolean isOpen() {
        return socket != null;
    }

    /**
     * Gets the endpoint
     * @return the endpoint
     */
    public AppEndPoint getEndPoint() {
        return endPoint;
    }

    /**
     * Gets the contained inputstream. The use of this stream is not recommended because 
     * unpredictible results have been reported. Use this stream only if you know what you
     * are doing.
     * @return the inputstream 
     */
    public InputStream getInputStream() {
        return inputStream;
    }
    
    /**
     * Gets the contained inputstream as a datastream. use this stream
     * as much as possible.
     * @return the input datastream 
     */
    public AppDataStream getInputDataStream() 
    {
        if (inputDataStream == null) {
            inputDataStream = new AppDataStream(inputStream);
        }
        return inputDataStream;
    }

    /**
     * Gets the contained outputstream as a datastream. use this stream
     * as much as possible.  
     * @return the output datastream
     */
    public AppDataStream getOutputDataStream()
    {
        if (outputDataStream == null) {
            outputDataStream = new AppDataStream(outputStream);
        }
        return outputDataStream;
    }

    /**
     * Gets the contained outputstream. not recommended to use.
     * @return the outputstream 
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Gets the InetAddress of the other end which is connected to
     * @return the address of the other end which is connected to
     */
    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    /**
     * Gets the port of the endpoint which is connected to
     * @return the port of the endpoint which is connected to
     */
    public int getPort() {
        return socket.getPort();
    } 
                        
    /**
     * Enable/disable SO_LINGER with the specified linger time in seconds. 
     * The maximum timeout value is platform specific. The setting only
     * affects socket close.
     * @param on <code>true</code> when linger will be enabled
     * @param linger the linger time in seconds
     */                     
    public void setSoLinger(boolean on, int linger) throws SocketException{
        socket.setSoLinger(on, linger);
    }

    /**
     * Ignored; the socket timeout is not changed.
     * @param timeout the timeout in milliseconds.
     */
    public void setSoTimeout(int timeout) throws SocketException {
    }
    
    /**
     * Sets the connection in process. The connection must be marked as in process before it
     * will unavailable.
     * @param v <code>true</code> if the connection was in use
     */
    public void setInProcess(boolean v) {
        inProcess = v;
    } 

    /**
     * Applies SO_TIMEOUT, where 0 means reads block without limit. Failures are logged, not
     * thrown.
     */
    private void setTimeOut(int timeout) {
        if (socket != null) {
            try {
                socket.setSoTimeout(timeout);
            } catch (SocketException se) {
                AppLog.log(se);
            }
        }
    }

    /**
     * Peeks at the incoming header with a 1 ms read timeout. "No data found" means nothing is
     * waiting: the connection stays open but is not taken. Any other stream error closes it.
     * Afterwards the read timeout goes back to blocking and direct mode is turned off. Returns
     * true only when a nonempty header is waiting.
     */
    private boolean checkConnectionAvailable() {                
        boolean toReturn = true; 
        getInputDataStream().setDirect(true);    
        setTimeOut(1);
        try 
        {              
            if (getInputDataStream().checkHeader().equals(""))
            {
                System.out.println("Program error : header empty");
                toReturn = false;
            }
        } catch (AppStreamException e) {
            // Time-out --closed
                            
            if (e.getMessage().equals("No data found")) {
                toReturn = false;
            } else {
                // Closed
                close();
                if (AppCompilerDirectives.CONNECTIONDEBUG)
                {
                    System.out.println("Connection dead");
                }
                toReturn = false;
            }
        }                                           
        setTimeOut(0);
        getInputDataStream().setDirect(false);    
        return toReturn;
    }
    

    /**
     * Returns wheter the connection is available for retrieval.
     * 
     * @return <code>true</code> when the connection is available
     */
    public boolean isAvailable() {
        // Order matters. Busy connections are skipped first, then a pending server-side close is
        // carried out. After that, handlers that close after each request get the connection
        // without any data check.
        if (inProcess) {
            return false;
        }

        if (toBeClosed) {
            trueClose();
            return false;
        }

        // If the request handler says the connection has to be closed after
	    // a specific request, such as a database connection, we may give it
    	// back without checking.
        if (endPoint.getRequestHandler().closeAfterProcess()) {
            return true;
        }
                
        // Only check every x cycles to check whether the 
        // connection is what is says it is.
        // Important: x must be higher than the number of connections, otherwise
        // the connection will be unused for a long time (assuming a connection was
        // still used least recently)
        if (noCycles > 1000) {  
            noCycles = 0;
            if (AppCompilerDirectives.CONNECTIONDEBUG)
            {
                System.out.println("Check connection : "+getRemoteURL()); 
            }
            return checkConnectionAvailable();
        }    
           
        // return true when data is available
        int a = 0;
        try {
            // available() does not block. An exception here closes the connection and reports it
            // as not available.
            a = inputStream.available();
        } catch (Exception e) {
            if (AppCompilerDirectives.CONNECTIONDEBUG)
            { 
                System.out.println("Over en sluiten");   
            }
            close();
        }
        noCycles +=1;
        return a > 0;
    }

    /**
     * Process the connection through the requesthandler.      
     * 
     * The connection is closed afterwards when the requesthandler
     * asks for it or when an error occurred.
     * 
     * @see AppRequestHandler
     */
    public void processRequest() {
        // A failure of any kind forces the connection closed, whatever closeAfterProcess() says.
        // The static counter also counts failed requests.
        AppRequestHandler requestHandler = endPoint.getRequestHandler();
        boolean closeconnection = requestHandler.closeAfterProcess();
        try {
            if (AppCompilerDirectives.DEBUG)
            {        
            }
            requestHandler.process(this); 
        } catch (AppConnectIOException eioc) {
            // Connection unexpectly closed
            AppDebug.println("<"+requestHandler.getProtocol()+"> Connection unexpectedly closed by client: "+getRemoteURL());
            closeconnection = true; 
        } catch (IOException eio) {   
            AppLog.log(requestHandler.getProtocol(),"IO Exception: "+getRemoteURL());
            AppLog.log(requestHandler.getProtocol(),eio);
            closeconnection = true;
        } catch (AppStreamException eopt) {   
            AppLog.log(requestHandler.getProtocol(),"IO Stream Exception: "+getRemoteURL());
            AppLog.log(requestHandler.getProtocol(),eopt);
            closeconnection = true;
        } catch (Throwable t) {
            AppLog.log(requestHandler.getProtocol(),"Unknown error occured on connection: "+this);
            AppLog.log(requestHandler.getProtocol(),t);
            closeconnection = true;
        } finally {
            // If connection is not to be used by another request,
            // close it. 
            if (closeconnection) {
                close();
            }
        }
        requestProcessed++;
    }

    /**
     * Returns number of request processed by all connection
     * @return number of requests processed
     */
    public static long getRequestProcessed() {
        return requestProcessed;
    }

    /**
     * Gets the local-URL (the server side).
     * @return the localURL
     */
    public String getLocalURL() {
        // Computed once and cached. Client-side connections use the raw socket address,
        // server-side ones the endpoint description.
        if (localURL == null){                                            
            localURL = endPoint == null ? socket.getLocalAddress()+":"+socket.getLocalPort() : endPoint.toString();
        }
        return localURL;
    }

    /**
     * Gets the remote-URL (the client side).
     * @return the RemoteURL
     */
    public String getRemoteURL() { 
        if (remoteURL == null) {
            // Add the address and port number depending on the
            // context we're running in.
            remoteURL = endPoint == null ?
                socket.getInetAddress()+":"+socket.getPort()
                :
                endPoint.getProtocol().toLowerCase()+"://"+getInetAddress().getHostAddress()+":"+getPort();
        } 
        return remoteURL;          
    }
    
    /**
     * Returns the hashcode of this connection which is the
     * TCP/IP address.
     * @return the hashcode of this connection
     */
    public int hashCode() {
        // This is the remote InetAddress hash, which for IPv4 is the 32-bit address, so
        // ipToString(hashCode()) gives the dotted form.
        return address;
    }

    /**
     * Returns the descriptive string of a connections
     * @return the descriptive string of a connection
     */
    public String toString() {
        return "AppTcpConnection["+getLocalURL()+"->"+getRemoteURL()+"]";
    }
         

    /**
     * Finalizes the object. Make sure the connection is closed. 
     */
    public void finalize() throws Throwable {
        // Goes through close(), so a server-side connection is only flagged here.
        super.finalize();
        close();
    }

    /** 
     * Translates an integer into an Internet IP address.
     * 
     * @param   address the integer address (4 bytes)
     * @return  the Internet address in dotted notation.
     */
    public static String ipToString(int address) {
        StringBuffer result = new StringBuffer(15);
        result.append((address >>> 24) & 0xff).append('.');
        result.append((address >>> 16) & 0xff).append('.');    
        result.append((address >>> 8) & 0xff).append('.');
        result.append(address & 0xff);
        return result.toString();    
    }

  /**  
   * Translates a host name or address to an integer.
   * 
   * @param   address the host name or address.
   * @throws  UnknownHostException if the no IP address for the
   *          <code>host</code> could be found.
   * @return  the integer address.
   */
    public static int stringToIP(String address) throws UnknownHostException {
        // Uses the InetAddress hash as the integer form, matching hashCode() and ipToString().
        // "localhost" resolves to the machine's own address, not loopback.
        return (address.equals("localhost") ? InetAddress.getLocalHost() : InetAddress.getByName(address)).hashCode();
    }

    public static boolean isLocalAddress(String address) throws UnknownHostException {
        String add = address.toLowerCase();
        return add.equals("localhost") || add.equals("127.0.0.1") || localHost.equals(InetAddress.getByName(add));
    }

    /**
     * Client keep-alive: every 480000 ms (8 minutes) it sends one ITP request, then reads and
     * discards the whole reply. Any exception ends the thread, and no more beats are sent.
     */
    private class ClientNotifier implements Runnable {
        AppDataStream dataOutputStream;
        AppDataStream dataInputStream;
        AppTcpConnection connection;
        
        public ClientNotifier(AppTcpConnection connection) {
            this.connection = connection;
            this.dataOutputStream = connection.getOutputDataStream();
            this.dataInputStream = connection.getInputDataStream();
        }
        
        public void run() {
            int keepAlive = 2;
            while (true) {
                try 
                {
                    // An interrupt only cuts one sleep short. The loop ends through stop() or an
                    // exception.
                    Thread.currentThread().sleep(480000);
                } catch (Exception e) {} // Just a beat
                AppItpRequest request = new AppItpRequest();
                request.setValues(true, "com.hp.ifc.bus.ps.PAppServerSession", keepAlive, null);
                // The request and its full reply run under the connection's lock, so they do not
                // interleave with other code that locks the same connection.
                synchronized (connection) {
                    try {
                        request.write(dataOutputStream);
                        dataOutputStream.flush();
                        // Reply layout: an end-signal string, an int length, then that many bytes
                        // holding one object, unzipped unless DONOTZIPITP is set.
                        dataInputStream.readString(); // End signal
                        int size = dataInputStream.readInt(); // length of the reply
                        byte[] bytes = dataInputStream.readBytes(size);
                        bytes = AppCompilerDirectives.DONOTZIPITP ? bytes : AppUtilities.unzip(bytes);
                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        AppDataStream inputStream = new AppDataStream(input);
                        inputStream.readObject();
                    } catch (Exception e) { return; }
                }
                    

            }
        }
    }
}
