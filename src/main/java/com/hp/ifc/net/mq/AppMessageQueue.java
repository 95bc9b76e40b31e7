package com.hp.ifc.net.mq;

import com.hp.ifc.net.AppURL;
import com.hp.ifc.net.mq.ps.IAppMessageQueue;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppQueue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Local message queue which can also send messages to remote queues
 *
 */
public final class AppMessageQueue implements com.hp.ifc.net.mq.ps.IAppMessageQueue
{
    /**
     * Singleton self
     */
    private static final AppMessageQueue self;

    /**
     * Both fields are set once in the static block and shared by every user of this class in the
     * JVM.
     */
    private static final AppQueue queue;

    static {
        queue = new AppQueue();
        self = new AppMessageQueue();
    }

    /**
     * Sends a message via the multicast mechanism of the AppBusinessManager,
     * which is looked up by reflection.
     * @param msg The message to be multicasted.
     */
    public static void multicastSend(IAppMessage msg)
    {
        // Looked up by reflection on every call, so this class compiles without
        // AppBusinessManager. Lookup and invoke failures are logged, not thrown.
        try {
            Class busClass = Class.forName("com.hp.ifc.bus.AppBusinessManager");
            Method m = busClass.getMethod("multicastSend", iAppMessageClass == null ? (iAppMessageClass = classForName("com.hp.ifc.net.mq.IAppMessage")) : iAppMessageClass);
            // Passing the Class as receiver only works if multicastSend is static, because only
            // then is the receiver ignored.
            m.invoke(busClass, new Object[] {msg});
        } catch (ClassNotFoundException cnfExc) {
            AppLog.log(cnfExc);
        } catch (IllegalAccessException iae) {
            AppLog.log(iae);
        } catch (NoSuchMethodException nsme) {
            AppLog.log(nsme);
        } catch (InvocationTargetException ite) {
            AppLog.log(ite);
        }
    }

    /** Sends messages from one JVM to another JVM using ITP.
     */

    public static void send(String host, int port, boolean twoWay, IAppMessage msg) throws UnknownHostException
    {
        // The declared UnknownHostException can only come from building the AppURL, because the
        // other overload catches everything.
        send(new AppURL("ITP", host, port), twoWay, msg);
    }

    /** Sends messages from one JVM to another JVM using ITP.
     */

    public static void send(AppURL destination, boolean twoWay, IAppMessage msg)
    {
        IAppMessageQueue srv;
        Object ret;

        try {
            // A null destination is dropped without logging.
            if (destination == null)
                return;

            ret = null;

            // Both branches resolve the same interface; only the ORB factory differs.
            if (twoWay) {
                srv = (IAppMessageQueue) AppORB.proxyOf((iAppMessageQueueClass == null ? (iAppMessageQueueClass = classForName("com.hp.ifc.net.mq.ps.IAppMessageQueue")) : iAppMessageQueueClass), destination);
            } else {
                srv = (IAppMessageQueue) AppORB.oneway((iAppMessageQueueClass == null ? (iAppMessageQueueClass = classForName("com.hp.ifc.net.mq.ps.IAppMessageQueue")) : iAppMessageQueueClass), destination);
            }

            AppDebug.println("Stuffing message in remote queue:" + destination);

            // If put throws, release is skipped and the error goes to the catch below.
            srv.put(msg);
            AppORB.release(srv);
        } catch (Throwable thr) {
            // Connection failures are ignored, everything else is logged
            if (!(thr instanceof java.net.ConnectException))
                AppLog.log(thr);
        }
    }

    /**
     * Sends message to the public local queue
     */
    public void put(IAppMessage msg)
    {
        // Instance method only to satisfy IAppMessageQueue; every instance writes to the one
        // static queue.
        queue.put(msg);
    }

    /**
     * Sends message to public local queue
     * @param msg The message
     */
    public static void putEx(IAppMessage msg)
    {
        // Routes through the singleton so static callers and remote callers reach the same queue.
        self.put(msg);
    }

    /**
     * Retrieves a message from the local public queue
     * @return The message
     */
    public static IAppMessage get()
    {
        return (IAppMessage) queue.get();
    }

    /**
     * Retieves a message from the local public queue
     * If the queue is empty the method waits for a message
     * @return The message
     */
    public static IAppMessage waitForEvent()
        throws InterruptedException
    {
        return (IAppMessage) queue.waitObject();
    }

    /**
     * Returns the message which is at the head of the local queue
     * It does not remove the message from the queue
     * @return The message or null if no message
     */
    public static IAppMessage peekAtFirst()
    {
        return (IAppMessage) queue.peekAtFirst();
    }

    /**
     * Is the queue empty
     * @return true if empty, else false
     */
    public static boolean isEmpty()
    {
        return queue.isEmpty();
    }

    /**
     * Returns the size of the queue (nr of messages left)
     * @return the size, 0 if empty
     */
    public static int getSize()
    {
        return queue.getSize();
    }

    static Class iAppMessageClass;

    static Class iAppMessageQueueClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit
     * inside an expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
