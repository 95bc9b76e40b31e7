package com.hp.ifc.net.tcp;

import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.wf.AppSession;

import java.util.Vector;

/**
 * Pool worker: it repeatedly takes an available connection from AppConnectionSet and runs its
 * request.
 */
public class AppTcpThread extends Thread 
{
    private AppTcpThreadPool pool;  
                     
    /**
     * A place to hold the requester 
     */
    private AppTcpConnection requester = null;
    
    /**
     * Threads currently processing a request, shared by all pools.
     */
    private static Vector busy = new Vector();
    
    /**
     * A counter for navigating through the connections vector
     */  
    private static int connectionCounter = 0;
        
	/**
	 * A place to flag whether to keep the threads running or not
	 */
	private static boolean keeponrunning = true;

    private AppItpTransaction transaction;
	
    public final static String REVISION = "$Revision: 9 $";

    public AppTcpThread(AppTcpThreadPool pool, String name)
    {
    	// name the thread
    	super(name);
		this.pool = pool;
    }

    /**
     * Returns the connection the thread works with.
     * @return the connection, or null if it is not in process
     */
    public AppTcpConnection getTcpConnection()
    {
        // Returns null between requests.
        if (requester.isInProcess())
        {
            return requester;
        }
        else
        {
            return null;
        }
    }

    /**
    * Returns the number of threads busy.  
    * @return the number of busy threads
    */
    public static int getBusySize()
    {
        return busy.size();
    }

    /**
     * Returns the locale of the thread.
     *
     * @return the locale of the thread, or null if none was attached.
     */
    public Integer getLocale() {
        if (requester != null) {
            AppSession session = requester.getSession();
            if (session != null) {
              return new Integer(session.getLocale());
            }
        }
            return null;
    }
    
    /** 
	* Method to keep the thread running. Each thread looks
    * after a connection and processes the request attached
    * to it.
    */
    public void run()
    { 
        // transaction stays null when metrics are off; AppResponseTimer only exists when they are
        // on.
        if (AppTcpThreadPool.logMetrics()) {
            transaction = new AppItpTransaction(this);
        }   
		while (keeponrunning) 
		{
            boolean gotConnection = false;
            // The thread is set to the minimum priority while searching
		
            setPriority(MIN_PRIORITY);         
               
            // All threads of a pool lock the same pool object. Only one searches at a time, and
            // the static connectionCounter is guarded by this lock.
            synchronized(pool)
            {
                if (AppCompilerDirectives.THREADMONITOR)
                {
                    System.out.println(getName()+" takes over...");
                    System.out.println("Number busy : "+busy.size());
                }
					
                Vector all = AppConnectionSet.getConnections();

                // Get the connections available in the set                                                    
                connectionCounter++;
                // The counter was advanced before the scan, so each search starts just after the
                // connection the previous thread took, spreading work round-robin.
                while (!gotConnection && keeponrunning)   
                {                         
                    // Just to be really safe
                	synchronized (all) 
                	{                             
                                                                                                              
                		while (connectionCounter < all.size()) 
                		{
                			requester = (AppTcpConnection) all.elementAt(connectionCounter);                                      
                			if (requester.isAvailable()) 
                            {
                                // Elevate the priority of the thread.
                				setPriority(MAX_PRIORITY);
                				gotConnection = true; 
                                // Mark the connection is busy in the synchronized 
                                // section. 
                                requester.setInProcess(true); 
                                break;
                			}              
                            // Continu the search
                            connectionCounter++;
                		}  
                	}
					
                    // If there were no connections available, we restart the search again.
                    if (!gotConnection) 
                    {
                        // reset the connection counter
                        connectionCounter = 0;
                        // The 10 ms sleep happens while holding the pool lock, so the other
                        // threads wait rather than scan.
                        try {            
                            Thread.currentThread().sleep(10);        
                        } catch (Exception e) {};                              
                    }
                }
            }  
            // Now, process the request.
            // This can take a while, so we'll leave the sync part for
            // grabbing the connection.              
			if (gotConnection)
			{                             
                // Processing holds this thread's lock, which AppResponseTimer takes to swap the
                // transaction between requests.
                synchronized(this)
                {
                    busy.addElement(this);
                    try {
                    AppConnectionSet.refreshWeakRef(requester);
                    if (AppTcpThreadPool.logMetrics()) {
                        transaction.beginRequest();
                        requester.processRequest();
                        transaction.endRequest();
                    } else {
                        requester.processRequest();
                    }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                    // Clearing the session and inProcess in finally puts the connection back into
                    // the scan even after a failure. The thread keeps maximum priority until its
                    // next search.
                    requester.setSession(null); // Cleanup
                    busy.removeElement(this);
                    // When it reach here, the connection is finished with the current
                    // request.  (may have keep-alive)
                    requester.setInProcess(false);
                    }
                }
			}
        }
        // Every thread leaving the loop calls stop(), which only sets the same flag again.
        if (pool.getResponseTimer() != null) {
            pool.getResponseTimer().stop();
        }
    }                                  

    public AppItpTransaction getTransaction() {
        return transaction;
    }

    public void resetTransaction() {
        transaction = new AppItpTransaction(this);
    }
  
    /**
     * Static, so it stops the threads of every pool. Each thread finishes its current request
     * first.
     */
    public static void stopRunning() 
    {
      keeponrunning = false;
    }                      

}
