/*
 * Holds the request currently being timed and a pool of finished requests for one transaction.
 * Setting a new current request moves the previous one into the pool, and close moves in the last
 * one. consolidate merges the pools of several logs into a new log that has no transaction and no
 * current request.
 */
package com.hp.ifc.net.tcp;

public class AppRequestLog {
	
    private AppItpTransaction transaction;
    private AppRequestPool requests;
    private AppRequestLogEntry currentRequest;
	
    public static final String REVISION = "$Revision: $";	
	
    public AppRequestLog(AppItpTransaction transaction) {
        this.requests = new AppRequestPool();
        this.transaction = transaction;
    }
    
    public static AppRequestLog consolidate(AppRequestLog[] logs) {
        AppRequestPool[] pools = new AppRequestPool[logs.length];
        for (int i = 0; i < logs.length; i++) {
            pools[i] = logs[i].requests;
        }
        AppRequestPool result = AppRequestPool.consolidate(pools);
        AppRequestLog newLog = new AppRequestLog(null);
        newLog.requests = result;
        return newLog;
    }

    protected void close() {
        if (currentRequest != null) {
            requests.addRequest(currentRequest);
        }
    }
    
    public int getSize() {
        return requests.getNumberOfRequests();
    }
         
    public void setCurrentRequest(AppRequestLogEntry currentRequest, boolean replaceCurrent) {
        // With replaceCurrent, the existing entry takes the new values and stays current; if there
        // is none, the new entry is discarded and the log still has no current request.
        if (this.currentRequest != null) {
            if (replaceCurrent)
                this.currentRequest.overrideValues(currentRequest);
            else
                requests.addRequest(this.currentRequest);
        }
        if (!replaceCurrent)
            this.currentRequest = currentRequest;
    }
    
    protected boolean hasCurrentRequest() {
        return (currentRequest != null);
    }
    
    
    /**
     * Requires a current request; AppItpTransaction checks this through isLogging before calling.
     */
    public void addQueryTime(long queryTime) {
        currentRequest.addQueryTime(queryTime);
    }
    
    public void addRequestTime(long requestTime) {
        currentRequest.setRequestTime(requestTime);
    }
	
    public AppRequestMetric[] getRequests() {
        return requests.getRequestMetrics();
    }
    
    /**
     * One metric per line, each ending in a newline.
     */
    public String toString() {
        String s = "";
        AppRequestMetric[] metrics = getRequests();
        for (int i = 0; i < metrics.length; i++) {
            s = s + metrics[i].toString() + "\n";
        }
        return s;
    }
}
