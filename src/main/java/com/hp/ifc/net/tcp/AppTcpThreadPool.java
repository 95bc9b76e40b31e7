package com.hp.ifc.net.tcp;

import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.sys.AppSystem;

public class AppTcpThreadPool 
{

    private int size = 10;  
    private AppResponseTimer responsetimer = null;
    /**
     * Static, so the latest pool built on a 3-tier server decides for all threads. On other
     * servers it keeps its previous value.
     */
    private static boolean logMetrics = false;

    public final static String REVISION = "$Revision: 7 $";

    public int getSize() {
        return size;
    }

    /**
     * Returns true if metrics must be logged, otherwise false
     * @return true if metrics must be logged
     */
    public static boolean logMetrics() {
        return logMetrics;
    }

	public AppTcpThreadPool(int noOfThreadStart, int portMetrics) 
	{             
        // Metrics should only be collected if running as 3-tier server
        if (AppSystem.is3TierServer()) {
            logMetrics = (portMetrics != -1);      
        }
        // Load settings   
		if (noOfThreadStart <= 0)
		{
			// Always create at least 5 threads
			noOfThreadStart = AppSettings.SERVER_SETTINGS.getSubGroup("Server").getPropertyAsInt("threadpoolsize",10);
            // Only a nonpositive argument reads the setting. A setting of 0 becomes 10, and
            // anything below 5, negatives included, becomes 5; for example, 3 gives 5. An explicit
            // positive argument is used as is.
            if (noOfThreadStart == 0) noOfThreadStart = 10;
			if (noOfThreadStart < 5) noOfThreadStart = 5;
		}
		 
		this.size = noOfThreadStart;
        AppTcpThread[] threads = new AppTcpThread[noOfThreadStart];  
        
        // Start all threads
		for (int i = 0; i < noOfThreadStart; i++)
		{
			threads[i] = new AppTcpThread(this,"ITP-Thread"+Integer.toString(i));
			threads[i].start();
		}
                                                
        if (logMetrics && AppSystem.is3TierServer()) {
        	// The timer gets the same array, so it reads the transaction of every started thread.
        	responsetimer = new AppResponseTimer(threads, portMetrics);
        	new Thread(responsetimer,"Response Timer").start();
        }
    }
    
	/**
	 * Thread count comes from settings and metrics are disabled.
	 */
	public AppTcpThreadPool() {
		this(-1, -1);
	}

	public AppTcpThreadPool(int portMetrics) {
		this(-1, portMetrics);
	}

    public AppResponseTimer getResponseTimer() {
        return responsetimer;
    }

}
