package com.hp.ifc.net.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * represents the server side of an HTTP servlet
 *
 * @see AppHttpClient
 */
public interface IAppHttpServlet {
    
    /*
	 * Important note: implementations MUST be thread safe.
     */
    
    /**
     * serves GET or a POST
     *
     * @param query the query string of a GET
     * @param content the contents of a POST
     * @return the reply string (e.g., for an XML representation, stringize the XML)
     * @exception IOException on I/O failure
     */
    public String serve(
                String query,
                InputStream content )
    throws java.io.IOException;
}
