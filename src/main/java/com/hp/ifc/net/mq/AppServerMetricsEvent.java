/*
 * Event carrying a server metrics string and a port number, streamed after the AppEvent fields.
 * Unlike the message classes it writes no version number, so load must read the string and then
 * the int exactly as save wrote them.
 */
package com.hp.ifc.net.mq;

import com.hp.ifc.ev.AppEvent;
import com.hp.ifc.io.IAppDataStream;

public class AppServerMetricsEvent extends AppEvent 
{
	public static final String REVISION = "$Revision: $";

	
	 /** Server metrics string
     */
    private String serverMetrics;

	/** Server port
    */
    private int port;
    
    
    /**
     * Empty constructor for load; the fields stay null and 0 until then.
     */
    public AppServerMetricsEvent()
    {
    	
    }
   
    
    public AppServerMetricsEvent(String serverMetrics, int port)
    {
    	this.serverMetrics = serverMetrics;
    	this.port = port;
    }

    public void load(IAppDataStream in)
    {
    	super.load(in);
    	
		serverMetrics = in.readString();
		port = in.readInt();
    }
   
    public void save(IAppDataStream out)
    {
		super.save(out);

		out.writeString(serverMetrics);
		out.writeInt(port);
	}
    
    
    
   
    public String getServerMetrics()
    {
    	return serverMetrics;
    }
    public int getPort()
    {
    	return port;
    }
}
