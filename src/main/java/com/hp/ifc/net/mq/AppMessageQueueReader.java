package com.hp.ifc.net.mq;

import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.taskman.AppTaskManager;

import java.util.Vector;

/**
 * AppMessageQueue Reader Class
 * @TODO: make this a generic class; the class can be used in other
 * applications that use generic queues
 */
public class AppMessageQueueReader implements Runnable
{
    /**
     * If the queue size is above this value and no warning is active,
     * a warning message will be written to AppLog.
     */
    private static final int queueWarningThresholdUp = 1000;
    /**
     * If the queue size is below this value and a warning is active,
     * a recovery message will be written to AppLog.
     */
    private static final int queueWarningThresholdDown = 900;
    /**
     * Set when the lagging warning has been logged, cleared again
     * when the queue has recovered
     */
    private static boolean queueWarningOccured = false;

    /**
     * Singleton object
     */
    private static AppMessageQueueReader self;

    /**
     * TaskManager member
     */
    private static AppTaskManager plumberTask;

    /**
     * Task id
     */
    private static int taskID;

    /**
     * Vector with subscription requests
     */
    private static Vector subscribers;

    static {
	// startup must stay last: it schedules run, which reads subscribers, so subscribers has to be
	// assigned first.
	ThreadGroup servergrp = new ThreadGroup("Message Queue Reader");
        plumberTask = new AppTaskManager(servergrp, true);
        self = new AppMessageQueueReader();
        subscribers = new Vector();
        startup();
    }

    /**
     * Schedules the event plumber task.  This method is called on
     * static initialisation.  But, just in case it isn't...
     */
    public static void startup()
    {
        // 0 means not scheduled, so a second startup does not schedule a second reader until
        // shutdown resets the id.
        if (taskID == 0) {
            taskID =  plumberTask.schedule(self);
        }
    }

    /**
     * Unschedules the event plumber task
     */
    public static void shutdown()
    {
        // Remove from task list
        plumberTask.cancel(taskID);
        // Reset task id
        taskID = 0;
    }

    /**
     * Subscribe the methods contained in a handler object
     * @param handler
     */
    public static void subscribe(IAppMessageHandler handler)
    {
        // Vector allows duplicates: a handler subscribed twice gets every message twice.
        subscribers.addElement(handler);
    }

    /**
     * Removes a handler's methods from the subscriber queue
     * @param handler
     */
    public static void unsubscribe(IAppMessageHandler handler)
    {
        // Removes only the first occurrence of the handler.
        subscribers.removeElement(handler);
    }

    /**
     * This is the actual message queue reader task code.
     *
     * This method is invoked by the task manager.  DO NOT call
     * this method directly.
     */
    public void run()
    {
        try {
            int i;
            int element_count;
            IAppMessageHandler handler;
            IAppMessage msg;

            // Exits only through an InterruptedException from waitForEvent; handler failures never
            // end the loop.
            while (true) {
                AppDebug.println("Message Queue Reader waiting for message...");
                // Wait for event
                msg = AppMessageQueue.waitForEvent();
                AppDebug.println("Ha! Een message: " + msg);
                // Check concurrency for observability - don't bother with this
                // it is used to display warnings when the message queue starts
                // to lag way behind and when is normalizes again
                int queueSize = AppMessageQueue.getSize();
                // Hysteresis between 1000 and 900: a size of 1001 logs the warning, 950 logs
                // nothing, and 899 logs the recovery. The size is read after this message was
                // taken.
                if (queueWarningOccured) {
                    if (queueSize < queueWarningThresholdDown) {
                        // Events are normalizing
                        // The message is logged
                        AppLog.log("System", "Message queue lagging solved, size of queue: " + queueSize);
                        // Set the flag so the next "OK" message won't get logged
                        queueWarningOccured = false;
                    }
                } else {
                    if (queueSize > queueWarningThresholdUp) {
                        // Events are lagging behind
                        // The message is logged
                        AppLog.log("System", "Message queue lagging behind, size of queue: " + queueSize);
                        // Set the flag so the next "ERROR" message won't get logged
                        queueWarningOccured = true;
                    }
                }
                // Process received event
                element_count = subscribers.size();
                // The count is taken once per message, so a handler subscribed during dispatch
                // first sees the next message.
                for (i = 0; i < element_count; i++) {
                    // Per-handler try, so one failing handler does not keep the rest from the
                    // message.
                    try {
                        handler = (IAppMessageHandler) subscribers.elementAt(i);
                        handler.handleMessage(msg);
                    } catch (Throwable thr) { AppLog.log(thr); }
                }

            }
        } catch (InterruptedException e) {
            // The reader stops here, but taskID stays set, so startup alone will not schedule it
            // again.
            AppDebug.println("Rudely interrupted!\n" + e);
            AppLog.log("Event Module", "Message Queue Reader interrupted. Process stopped.");
        }
    }
}
