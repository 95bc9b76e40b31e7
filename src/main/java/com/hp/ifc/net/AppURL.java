package com.hp.ifc.net;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Specifies an url (protocol,address,port) for a host.
 */

public final class AppURL 
    implements Serializable 
{
    private  String        protocol;
    private  InetAddress   address;
    private  int           port;

    /**
     * Constructs an AppURL with protocol, host and port.
     *
     * @param protocol the protocol
     * @param host     the host name; any ":port" suffix is ignored
     * @param port     the TCP port number 
     */
    public AppURL(
        String protocol, 
        String host, 
        int port )
    throws UnknownHostException
    {	
	if (host == null)
	    throw new java.lang.IllegalArgumentException(
	        "Host cannot be null");

	// Port 0 and negative ports are rejected; no upper bound is checked.
	if (port <= 0)
	    throw new java.lang.IllegalArgumentException(
	        "Port cannot be less or equal than 0");

	// Everything from the first colon on is dropped, e.g. "host:8080" becomes "host", and the port
	// parameter is used instead.
	int index = host.indexOf(':');
	if (index >= 0)
	    host = host.substring(0,index);	// strip

	this.protocol = protocol;
	// The name is resolved here, so an unknown host makes construction fail with
	// UnknownHostException.
	this.address  = InetAddress.getByName(host);
	this.port     = port;
    }

    /**
     * Constructs an AppURL with protocol, IP address and port.
     *
     * @param protocol the protocol
     * @param address  the InternetAddress
     * @param port     the TCP port number 
     */
    public AppURL(
        String protocol, 
        InetAddress address, 
        int port) 
    throws UnknownHostException
    {	
	if (address == null)
	    throw new java.lang.IllegalArgumentException(
	        "Host cannot be null");

	if (port <= 0)
	    throw new java.lang.IllegalArgumentException(
	        "Port cannot be less or equal than 0");

	this.protocol = protocol;
	this.address  = address;
	this.port     = port;
    }

    // ------------------------------------------------------------

    /** 
     * Getter for Protocol
     *
     * @return String protocol
     */
    public String getProtocol()
    {
	return protocol;
    }


    /** 
     * Getter for Port
     *
     * @return int port
     */
    public int getPort()
    {
	return port;
    }


    /** 
     * Getter for address
     *
     * @return InternetAddress
     */
    public InetAddress getAddress()
    {
	return address;
    }


    /**
     * hashCode for using in in Hashtables
     *
     * @return hashcode combining address and port
     */
    public int hashCode()
    {
	int a = address.hashCode();
	// This rotates the port left by 13 bits; e.g. port 80 gives 655360, which is then XORed with
	// the address hash.
	int b = port<<13 | port>>>19;
	return a^b;
    }

    /**
     * equals defined as having equal address and port
     *
     * @return boolean equal
     */
    public boolean equals( 
        Object o )
    {
	// Protocol is ignored here, as in hashCode, so two URLs that differ only in protocol are
	// equal.
	return o instanceof AppURL
	    && port == ((AppURL)o).port
	    && address.equals(((AppURL)o).address);
    }

    /**
     * toString representation as "address:port"
     *
     * @return the string  "address:port"
     */
    public String toString()
    {
	return address.getHostAddress() + ":" + port;
    }
}
