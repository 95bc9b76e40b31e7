/*
 * Collects request timings from the worker threads once a minute and pushes the merged report to
 * metrics listeners over TCP. A listener registers by connecting to the metrics port and sending
 * its own port. The accept thread then multicasts that host and port as an AppServerMetricsEvent,
 * and handleMessage opens a socket back to it. The run loop snapshots and resets each thread's
 * transaction, consolidates them and lets logMetrics write the result to every registered stream.
 * stop sets the flag that both the run loop and the accept loop check.
 */
package com.hp.ifc.net.tcp;

import com.hp.ifc.net.mq.AppMessageQueue;
import com.hp.ifc.net.mq.AppMessageQueueReader;
import com.hp.ifc.net.mq.AppServerMetricsEvent;
import com.hp.ifc.net.mq.IAppMessage;
import com.hp.ifc.net.mq.IAppMessageHandler;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppServerMetrics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

public class AppResponseTimer
	implements Runnable, IAppMessageHandler {

    /**
     * Each element is locked while its transaction is ended and replaced, so the snapshot matches
     * the worker's own synchronized(this) request block.
     */
    AppTcpThread threads[];
    int port;
    int metricsPort;
    /**
     * Holds DataOutputStreams to listeners. handleMessage adds them and logMetrics removes the
     * ones whose write failed.
     */
    Vector connections;

    private boolean stoprunning = false;
    public final static String REVISION = "$Revision: $";

    AppResponseTimer(AppTcpThread threads[], int metricsPort) {
        this.threads = threads;
        this.metricsPort = metricsPort;
        // Read from the "itp" subgroup with 30999 as the default, and written after the hostname
        // in every report.
        port = AppSettings.getServerSettings().getSubGroup("itp").getPropertyAsInt("port", 30999);
        connections = new Vector();
        try 
        {
            // If binding fails, the error is logged and construction continues. The timer still
            // subscribes and can still send to listeners registered through multicast events.
            ServerSocket metricssocket = new ServerSocket(metricsPort);
            SocketAccept accept = new SocketAccept(metricssocket);
            new Thread(accept).start();
        } 
        catch (Exception e) 
        {
            AppLog.log("System", "Metrics cannot be collected, port "+metricsPort+" is in use");
        }
        // Without this subscription handleMessage never receives AppServerMetricsEvent, and no
        // listener stream is ever opened.
        AppMessageQueueReader.subscribe(this);
    }

    public void run() {
        while (!stoprunning) {
            try {
                // The sleep comes first, so each report covers about 60000 ms. Interruptions are
                // swallowed, and stop takes effect only after the current sleep.
                Thread.currentThread().sleep(60000);
            } catch (Exception e) {};
            AppItpTransaction tr[] = new AppItpTransaction[threads.length];
            AppResponse r[] = new AppResponse[threads.length];
            AppRequestLog l[] = new AppRequestLog[threads.length];
            for (int i = 0; i < threads.length; i++) {
                synchronized(threads[i]) {
                    tr[i] = threads[i].getTransaction();
                    tr[i].endTransaction();
                    l[i] = tr[i].getRequestLog();
                    threads[i].resetTransaction();
                }
            }
            // Merges the per-thread snapshots into one transaction, whose request log supplies the
            // metrics below.
            AppItpTransaction consolidated = AppItpTransaction.consolidate(tr);
            logMetrics(consolidated); 
        }
    }             

    private void logMetrics(AppItpTransaction tr) {
        AppRequestMetric m[] = tr.getRequestLog().getRequests();  
        Vector failedOutputs = new Vector();
        AppServerMetrics.Transaction transaction = new AppServerMetrics.Transaction(tr.getAverageLoad());
        for (int i = 0; i < m.length; i++) {
            transaction.addMetrics(new AppServerMetrics.Metrics(
                    m[i].getClassName(),
                    m[i].getMethodName(),
                    m[i].getSize(),
                    m[i].getMaxResponseTime(),
                    0L, // No throughput yet
                    m[i].getAverageResponseTime(),  
                    m[i].getDistribution(),
                    m[i].getMaxQueryTimes()));
        }
        // For each listener the record is hostname (writeUTF), itp port (int), then the
        // transaction. Failing streams are only collected here, so the enumeration is not changed
        // while it runs.
        Enumeration enumeration = connections.elements();
        while (enumeration.hasMoreElements()) {
            DataOutputStream output = (DataOutputStream) enumeration.nextElement();
            try {
                output.writeUTF(AppSystem.getLocalHostname());
                output.writeInt(port);
                transaction.writeTransaction(output);
            } catch (Exception e) {
                AppLog.log("System","Error while sending metrics to server");
                failedOutputs.addElement(output);
            }
        }
        // Failed streams are closed and dropped after the loop. A listener that fails once gets no
        // further reports until a new event registers it again.
        enumeration = failedOutputs.elements();  
        while (enumeration.hasMoreElements()) {
            DataOutputStream stream = (DataOutputStream) enumeration.nextElement();
            try {
                stream.close();
            } catch (Exception e2) {};
            connections.removeElement(stream);
        }
    }

    public void stop() {
        stoprunning = true;
    }
    
    private class SocketAccept implements Runnable {
        ServerSocket ss;
        public SocketAccept(ServerSocket ss) {
            this.ss = ss;
        }
        
        public void run() {
            Socket s = null;
            while (!stoprunning) {
                try {
                    // Each accepted socket carries exactly one int, the listener's port. The
                    // socket is closed right after, and the peer's host name plus that port are
                    // multicast.
                    s = ss.accept();
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // Send the message back to every member
                    String server = s.getInetAddress().getHostName();
                    int port = in.readInt();
                    s.close();
                    AppMessageQueue.multicastSend(new AppServerMetricsEvent(server, port));
                } catch (SocketException e) {
                    try {
                        if (!e.getMessage().equals("socket closed"))
                        {
                            if (s!= null) s.close(); 
                        } else {
                            AppLog.log("System",e);
                        }    
                    } catch (IOException eio) {};
                    continue;
                } catch (Exception e) {
                    AppLog.log("System",e);
                    continue;
                }
            }
        }
    
    } 

    public void handleMessage(IAppMessage message) {
        if (message instanceof AppServerMetricsEvent) {
            try {
                String server = ((AppServerMetricsEvent) message).getServerMetrics();
                int port = ((AppServerMetricsEvent) message).getPort();
                // Every event opens a new socket with no duplicate check. If the same server and
                // port arrive twice, two streams are added and both receive each report.
                Socket socket = new Socket(server, port);
                DataOutputStream output = new DataOutputStream(socket.getOutputStream());
                connections.addElement(output);  
            } catch (Exception e) {
                AppLog.log("System",e);
            } 
        }
    }
}
