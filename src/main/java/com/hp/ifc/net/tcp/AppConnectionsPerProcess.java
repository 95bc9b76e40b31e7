/*
 * Counts the open TCP connections from one remote process on an AppEndPoint and remembers the
 * session ids that process registered. When removeConnection brings the count to zero, each
 * remembered session is logged out through an IAppServerSession proxy obtained from AppORB. The
 * list is then emptied and the endpoint is asked to forget the process.
 * AppEndPoint.getConnectionPerProcess creates the instances, one per process key, and callers pair
 * each addConnection with a removeConnection.
 */
package com.hp.ifc.net.tcp;

import com.hp.ifc.bus.ps.IAppServerSession;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.util.AppCompilerDirectives;

import java.util.Vector;

public class AppConnectionsPerProcess {
	
    private Long process;
    private int numConnection;
    /**
     * Session ids in insertion order; addSession keeps them free of duplicates, so each id is
     * logged out once.
     */
    private Vector<Integer> remoteSessions;
    private AppEndPoint endPoint;

    public static final String REVISION = "$Revision: 5 $";

    /**
     * Filled by removeSessions through loadClass the first time it is needed, then reused.
     */
    static Class iAppServerSessionClass;

	
    protected AppConnectionsPerProcess(AppEndPoint endPoint,
    		Long process) {
        this.endPoint = endPoint;
        this.process = process;
        remoteSessions = new Vector<Integer>(100);
        numConnection = 0;
    }

    public void addConnection() {
        numConnection++;
    }

    /**
     * Returns true only when this call brings the count to zero; a count already at zero drops to
     * -1 and returns false without logging anything out.
     */
    public synchronized boolean removeConnection() {
        numConnection--;
        if (numConnection == 0) {
            removeSessions();
        }
        return numConnection == 0;
    }

    public synchronized int getNumSessions() {
        return remoteSessions.size();
    }

    public synchronized void addSession(Integer id) {
        if (!remoteSessions.contains(id)) {
            remoteSessions.addElement(id);
        }
    }

    private void removeSessions() {
        if (AppCompilerDirectives.CONNECTIONDEBUG) {
            System.out.println(
                "Remove sessions of : " + process.longValue());
        }
        //remove all sessions from this client
        for (int i = 0; i < remoteSessions.size(); i++) {
            // Each id gets its own logout call on the server-session proxy.
            Integer id = (Integer) remoteSessions.elementAt(i);
            ((IAppServerSession) AppORB.proxyOf(
                                     iAppServerSessionClass == null
                                     ? (iAppServerSessionClass = loadClass("com.hp.ifc.bus.ps.IAppServerSession"))
                                     : iAppServerSessionClass)).logout(id);
        }
        remoteSessions.removeAllElements();
        // Drops the map entry only for ITP endpoints; see AppEndPoint.removeProcess.
        endPoint.removeProcess(process);
    }

 private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked error, so removeSessions
            // needs no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
