package com.hp.ifc.net.http;

import com.hp.ifc.sys.AppVersionInfo;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Utility class for using http as a protocol for messaging
 *
 * @see IAppHttpServlet
 */

public class AppHttpClient 
{
    private String agentHeader = "User-Agent: " + AppVersionInfo.getApplAcronym() 
      + " " + AppVersionInfo.getApplicationVersion().toShortVersionString();
    
    String hostname;	// Remote host name
    String host;
    int port;		// Port connecting to
    String sFile;		// File name (HTTP get)

    Socket socket = null;
    BufferedWriter output;	// Output stream
    InputStream input;	// Input stream
    boolean keepalive;		// Keep-alive connection
    boolean fresh;			// Freshly created connection 

    /** 
     * Connects to the host and port of the given URL, allocating in and output streams
     *
     * @param url url to which URL to connect to
     * @exception IOException if the connection cannot be opened
     */
    public AppHttpClient(URL url)
            throws IOException
    {
        hostname = url.getHost();
        port = url.getPort();
        // URL.getPort() returns -1 when the URL names no port, so that case falls back to 80.
        if ( port<1 ) port = 80;
        sFile = url.getFile();
        // The Host header carries the port only when it is not 80, e.g. "hostname:8080".
        host = (port==80) ? hostname : hostname + ":" + port;
        initConnection();
    }

    void initConnection()
            throws IOException
    {
        // The new socket counts as fresh until a request has been written, so a write failure on
        // it is thrown and not retried.
        fresh = true;
        socket = new Socket(hostname, port);
        output =   new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        input  = new BufferedInputStream(socket.getInputStream());
    }

    /**
     * Writes a final request and then closes. Write failures are ignored, and the socket is closed
     * either way.
     */
    void release()
    {
        if (socket !=null)
        {
            try{
                output.write("HEADER / HTTP/1.0\r\n");
                output.write(agentHeader+"\r\n");
                output.write("Host: "+host);
                output.write("\r\nContent-Type: text/xml\r\n");
                output.write( "Content-Length:"+0);
                output.write("\r\n\r\n");
                output.write("\r\n");
                output.flush();
            } catch (IOException exc){
                // do nothing
            } finally {
                closeConnection();
            }
        }
    }

    /**
     * Each stream is closed in its own try, so one failure does not skip the others. The null
     * socket makes the next post or get reconnect.
     */
    void closeConnection()
    {
        try{
            output.close();
        }catch (Exception e){}
        try{
            input.close();
        }catch (Exception e){}
        try{
            socket.close();
        }catch (Exception e){}
        socket = null;
    }

    /**
     * Sends a POST request; reconnects and retries once if a reused
     * connection fails.
     *
     * @param text data to post (swhould not include \r\n)
     * @exception IOException if writing to a fresh connection fails
     */

    //does not block
    public void post(String text)
            throws IOException
    {
        // Reconnects after release or closeConnection.
        if (socket==null) initConnection();

        try{
            output.write("POST "+sFile+" HTTP/1.0\r\n");
            output.write(agentHeader+"\r\n");
            output.write("Host: "+host);
            output.write("\r\nConnection: keep-alive\r\n");
            // Counts bytes in the default charset, the same one the writer encodes with, not
            // characters.
            output.write( "Content-Length:"+text.getBytes().length);
            output.write("\r\n\r\n");
            output.write(text);
            output.write("\r\n");
            output.flush();
            fresh = false;
        } catch  (IOException exc){
            // A failure on a reused connection reconnects and resends. initConnection sets fresh
            // again, so a second failure is thrown and there is at most one retry.
            if (fresh)  // not a timeout
                throw  (IOException) exc.fillInStackTrace();
            initConnection();
            post(text);
        }
    }

    /** 
     * implement GET
     *
     * @exception IOException if writing to a fresh connection fails
     */
    //does not block
    public void get() 
        throws IOException
    {
        if (socket==null) initConnection();
        
        try {
            output.write("GET "+sFile+" HTTP/1.0\r\n");
            output.write(agentHeader+ "\r\n");
            output.write("Host: "+host);
            output.write("\r\n\r\n");
            output.flush();
            fresh = false;

        } catch (IOException exc) {
            // Same single-retry rule as in post.
            if (fresh)
                // not a timeout
                throw (IOException) exc.fillInStackTrace();
            initConnection();
            get();
        }
    }

    /**
     * readResponse
     *
     * @return the text part of the message
     * @exception IOException problem preveting the reading of a complete reply
     */

    public String readResponse()
        throws IOException
    {
	    // -- Read the response line et.al from server.	
	    DataInputStream data = new DataInputStream(input);
	    String line = data.readLine();
        StringBuffer response = new StringBuffer("");
	    int length =-1;
	  
	    // -- Parse the content.
	    try  {
	        // A missing status line (null) or one with fewer than three tokens lands in the
	        // generic catch below as an invalid response.
	        StringTokenizer stk = new StringTokenizer(line);
	        String vers = stk.nextToken();	// Should be "HTTP/x.x"
	        String errno = stk.nextToken();	// Error number
	        // Switching the delimiters takes the rest of the line as the message.
	        String errmsg = stk.nextToken("\n\r"); // Error message

            // HTTP/1.1 starts out as keep-alive; a Connection header below overrides this.
            keepalive = "HTTP/1.1".equals(vers);

	        if (!"200".equals(errno))
            	throw new IOException("Unexpected response from server: " + errmsg);
        }  catch (IOException exc)  {                       
            throw exc;
        }  catch (Exception exc)  {
        	exc.printStackTrace();
        	throw new IOException("Server returned invalid response.");
        }

	    // -- Read and parse header.
        do {
	    	line = data.readLine();
	    	if ( line!=null ) {
            	// Headers match case-insensitively because the whole line is lowercased. 15 is the
            	// length of "content-length:".
            	line = line.toLowerCase();
	            String ln = line;

            	if (ln.startsWith("content-length:"))
            	    length= Integer.parseInt(line.substring(15).trim());

            	if (ln.startsWith("connection:"))
            	    keepalive = (ln.indexOf("keep-alive") !=-1);
                }
        } while (line !=null && !line.equals(""));

	    // -- Read and parse body
        if (length >= 0) {
            // With a known length, exactly that many bytes are read, and readFully fails if the
            // stream ends early. CR and LF bytes are dropped, and each byte maps to one char from
            // 0 to 255. Without Content-Length, the body runs to the end of the stream, with line
            // breaks dropped.
            byte[] body = new byte[length];
            data.readFully(body);
            for (int i = 0; i < length; i++)
                if (body[i] != '\r' && body[i] != '\n')
                    response.append((char) (body[i] & 0xff));
        } else
        while ( (line=data.readLine())!=null)
	        response.append(line);
		
        return response.toString();
    }

    /** 
     * close the connection
     *
     * @exception Throwable from the superclass finalizer
     */
    protected void finalize() 
        throws Throwable
    {
        // Closes the connection when the client is collected without being released.
        super.finalize();
        closeConnection();
    }
}
