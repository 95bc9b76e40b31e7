/*
 * Times one ITP transaction running on an AppTcpThread. It tracks the wall time from construction
 * to endTransaction, the summed busy time of its requests and a log of per-request entries. A
 * request is expected to go through setCurrentRequest to name it, then beginRequest, optional
 * addQueryTime calls and endRequest. endTransaction then closes the log. consolidate merges closed
 * transactions into one, combining their logs and averaging their loads.
 */
package com.hp.ifc.net.tcp;

public class AppItpTransaction {

    
    private AppTcpThread thread;
    private AppRequestLog requests;
    private long totalRequestTime;
    private long beginRequestTime;
    private long beginTransactionTime;
    private long endTransactionTime;
    
    /**
     * True between beginRequest and endRequest.
     */
    private boolean begon;
    private boolean isOpen;
    /**
     * Caches the load once the transaction is closed; set by getAverageLoad or consolidate.
     */
    private Double averageLoad;


    public static final String REVISION = "$Revision: $";

    public AppItpTransaction(AppTcpThread thread) {
        this.thread = thread;
        requests = new AppRequestLog(this);
        totalRequestTime = 0;
        beginTransactionTime = System.currentTimeMillis();
        endTransactionTime = 0;
        isOpen = true;
    }

    /**
     * Returns null unless metrics logging is on and the caller runs on an AppTcpThread.
     */
    public static AppItpTransaction getCurrentTransaction() {
        if (AppTcpThreadPool.logMetrics() &&
            (Thread.currentThread() instanceof AppTcpThread)) {
            AppTcpThread thread = 
                (AppTcpThread) Thread.currentThread();
            return thread.getTransaction();
        } else {
            return null;
        }
    }
    
    /**
     * Timings are recorded only once setCurrentRequest has given the log a current entry.
     */
    public boolean isLogging() {
        return getRequestLog().hasCurrentRequest();
    }

    /** Consolidates closed transactions into a single one */
    public static AppItpTransaction consolidate(AppItpTransaction[] transactions) {
        AppRequestLog[] requestLogs = new AppRequestLog[transactions.length];
        
        AppRequestLog result;
        long beginTime;
        long endTime;
        
        // The first transaction seeds the time bounds, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        beginTime = transactions[0].beginTransactionTime;
        endTime = transactions[0].endTransactionTime;
        
        double totalLoad = 0;
        for (int i = 0; i < transactions.length; i++) {
            if (transactions[i].isOpen) {
                throw new RuntimeException("Cannot consolidate open transactions");
            }
            requestLogs[i] = transactions[i].getRequestLog();
            // The average is unweighted: loads of 0.2 and 0.6 give 0.4 whatever the lengths of the
            // two transactions.
            totalLoad = totalLoad + transactions[i].getAverageLoad();
            if (transactions[i].beginTransactionTime < beginTime) {
                beginTime = transactions[i].beginTransactionTime;
            }
            if (transactions[i].endTransactionTime > endTime) {
                endTime = transactions[i].endTransactionTime;
            }
        }
        result = AppRequestLog.consolidate(requestLogs);
         
        // The constructor's fresh log and start time are overwritten just below.
        AppItpTransaction newTransaction = new AppItpTransaction(null);
        newTransaction.requests = result;
        newTransaction.averageLoad = new Double(totalLoad / transactions.length);
        newTransaction.isOpen = false;
        newTransaction.beginTransactionTime = beginTime;
        newTransaction.endTransactionTime = endTime;
        return newTransaction;

    }
    
    public void beginRequest() {
        begon = true;
        beginRequestTime = System.currentTimeMillis();
    }
        
    public void endRequest() {
        // Ending a request that was never begun throws; the elapsed time is added only while
        // logging.
        if (begon) {
            if (isLogging()) {
            	addResponse(System.currentTimeMillis() - beginRequestTime);
            }
            begon = false;
        } else {
            throw new RuntimeException("transaction not started, cannot be ended");
        }
    }

    public void endTransaction() {
        endTransactionTime = System.currentTimeMillis();
        long millis = endTransactionTime - beginTransactionTime;
        isOpen = false;
        requests.close();
    }

    public long getTransactionTime() {
        if (!isOpen) {
            return endTransactionTime - beginTransactionTime;
        }
        else return System.currentTimeMillis() - beginTransactionTime;
    }

    public double getAverageLoad() {
        if (averageLoad != null) {
            return averageLoad.doubleValue();
        }
        long endTime;
        // endTransactionTime stays 0 until endTransaction, so an open transaction is measured up
        // to now.
        if (endTransactionTime == 0) {
            endTime = System.currentTimeMillis();
        } else {
            endTime = endTransactionTime;
        }
        long millis = endTime - beginTransactionTime;
        // Load is the busy fraction: 300 ms of request time in a 1000 ms transaction gives 0.3;
        // with zero elapsed millis, double division yields Infinity, or NaN when nothing was
        // timed.
        double ret = (double) totalRequestTime / (double) millis;
        if (!isOpen) {
            averageLoad = new Double(ret);
        }
        return ret;
    }
    
    public AppRequestLog getRequestLog() {
       return requests;
    }

    public void addQueryTime(long queryTime) {
        if (isLogging()) {
            // Query times that arrive outside a beginRequest/endRequest pair are dropped.
            if (begon) {
                requests.addQueryTime(queryTime);
            }
        }
    }
    
    private void addResponse(long totalTime) {
        if (isLogging()) {
        	  totalRequestTime = totalRequestTime + totalTime;
        	  requests.addRequestTime(totalTime);
        }
    }


    /**
     * With replaceCurrent true, the existing entry takes the new values instead of being moved
     * into the finished pool.
     */
    public void setCurrentRequest(String serviceName, String methodName, Object[] param, boolean replaceCurrent) {
            requests.setCurrentRequest(new AppRequestLogEntry(serviceName, methodName, param), replaceCurrent);
    }

    public void setCurrentRequest(String serviceName, String methodName, Object[] param) {
        requests.setCurrentRequest(new AppRequestLogEntry(serviceName, methodName, param), false);
}

}
