package com.hp.ifc.util;

import com.hp.ifc.rep.AppException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * AppLogWriter
 * <p>
 * Class for logging messages to writers.
 *
 */
public final class AppLogWriter {

    /** 	* Context for the log queue. */
    public static final String CTX_LOGQUEUE = "LogQueue"; // $NON-NLS-1$
    /** 	* Trace context. */
    public static final String CTX_TRACE = "Trace"; // $NON-NLS-1$	

    /**
     * Time stamp string format 
     * 
     */
    public static final String DEFAULT_DATEFORMAT = "EEE, dd/MM/yyyy HH:mm:ss"; // $NON-NLS-1$

    /** 	* Comma-separated list of the registered contexts. */
    private static String ctxString;


    /**
     * Logging queue storing all logging messages.
     * 
     */
    private AppQueue logQueue = new AppQueue();

    /** 	* Used to format the time stamp. */
    private SimpleDateFormat dateFormatter;

    /** 	* Used to write to the logfile. */
    private PrintWriter writer;
    /** 	* Thread to trigger the queue. */
    private Plumber logDaemon;	
    /** 	* Maximum size of the logging queue. If size of queue > maxSize the queue is flushed. */
    private int maxQueueSize = 200;
    /**
     * In ms. An entry whose age exceeds this once it is written makes the Plumber raise its
     * priority and drain the queue.
     */
    private long maxAgeLog = 5000;
    /**
     * Stops checkQueueSize from starting another flush thread while a drain is running.
     * Plumber.flush clears it.
     */
    private boolean flushingInProgress = false;
    /** 	* An optional OutputStream. */
    private PrintStream listenStream = null;
    /**
     * Static, so it counts across all writers. Every Throwable log adds one, including error(msg)
     * with no throwable.
     */
    private static int errorcount = 0;
    /**
     * Platform separator, unlike the CRLF used by AppKey.toString.
     */
    private static String newline = System.getProperty("line.separator"); // $NON-NLS-1$

    /**
     * Initialization of an AppLogWriter object with an OutputStream.
     * 
     * @param out The logging message will be send to OutputStream out.
     * @exception java.io.IOException Cannot create a new logfile.
     */
    public AppLogWriter(OutputStream out) throws IOException {

        // OutputStreamWriter without a charset uses the platform default encoding.
        this(new BufferedWriter(new OutputStreamWriter(out)));
    }

    /**
     * Initialization of an AppLogWriter object with an Writer.
     * 
     * @param writer The logging messages will be written to this Writer.
     * @exception java.io.IOException Cannot create a new log message.
     */
    public AppLogWriter(Writer writer) throws IOException {
        // SimpleDateFormat is not thread-safe. It is only used inside writeLog and
        // writeListenStream, which both synchronize on the single Plumber.
        dateFormatter = new SimpleDateFormat(DEFAULT_DATEFORMAT);
        dateFormatter.setTimeZone(TimeZone.getDefault());
        this.writer = new PrintWriter(writer);
        // The thread is a daemon so it never keeps the JVM alive. Entries still queued at exit are
        // lost unless flush has run.
        logDaemon = new Plumber(this);
        logDaemon.setDaemon(true);
        logDaemon.setPriority(Thread.MIN_PRIORITY);
        logDaemon.start();
    }

    /**
     * Sets an additional listen stream. 
     * The log messages will be appended to this stream. 
     * 
     * @param plistenStream Additional listen stream.
     */
    public void setListenStream(PrintStream plistenStream) {
        listenStream = plistenStream;
    }

    /**
     * Removes the stream. 
     */
    public void removeListenStream() {
        listenStream = null;
    }

    /**
     * Returns the number of error messages written to the log file.
     * 
     * @return The number of error message written.
     */
    public static int getErrorcount() {
        return errorcount;
    }

    /**
     * Sets the maximum number of messages that can be written to the queue. 
     * 
     * @param size Maximum number of entries in the queue.
     */
    public void setMaxQueueSize(int size) {
        maxQueueSize = size;
    }

    /**
     * Sets the maximum time (ms) a message might be stored into the queue. 
     * 
     * @param time Maximum number of  ms messages can wait in the queue.
     */
    public void setMaxAgeLog(long time) {
        maxAgeLog = time;
    }

    /**
     * Logs the message msg within the context specified by ctx. 
     * Context should consist only of letters and spaces.. 
     * If context is null only the message is written to the log.
     * 
     * @param ctx Context of the message.
     * @param msg Plain text message.
     */
    public void log(String ctx, String msg) {
        // Nothing is written here. The entry is queued and the Plumber writes it later on its own
        // thread.
        logQueue.put(new Log(ctx, msg, null));
        checkQueueSize();
    }

    /**
     * Logs the Throwable t. 
     * Throwable.getMessage is used as the message.
     * 
     * @param t Throwable to be logged.
     */
    public void log(Throwable t) {
        // t must not be null. Its message becomes the text of the entry.
        log(t.getMessage(), t);
    }

    /**
     * Logs the Throwable t with the message ctx in the trace context. 
     * 
     * @param ctx Message to be logged.
     * @param t Throwable to be logged.
     */
    public void log(String ctx, Throwable t) {
        errorcount++;
        // Reflective calls wrap the real exception, so the underlying one is what gets logged.
        if (t instanceof InvocationTargetException) {
            t = ((InvocationTargetException) t).getTargetException();
        }
        // An AppException with a message is logged as text only, with no stack trace. If
        // getMessage throws, the full trace is logged instead.
        if (t instanceof AppException) {
            try {
                String msg = t.getMessage();
                if (msg != null) {
                    logQueue.put(new Log(CTX_TRACE, msg, null));
                } else {
                    logQueue.put(new Log(CTX_TRACE, ctx, t));
                }
            } catch (Throwable throwable) {
                logQueue.put(new Log(CTX_TRACE, ctx, t));
            }
        } else {
            logQueue.put(new Log(CTX_TRACE, ctx, t));
        }
        checkQueueSize();
    }

    /**
     * Writes the current contents of the log queue to the logfile. 
     * The main purpose of this method is to minimize the number of lost messages in case of abnormal program termination. 
     */
    public void flush() {
        // flush in a separate high priority thread
        if (logDaemon != null) {
            // The extra thread drains the queue alongside the Plumber. Writes stay serialized
            // because writeLog is synchronized on the same Plumber.
            Runnable runFlush = new Runnable() {
                public void run() {
                    logDaemon.flush();
                }
            };
            Thread t = new Thread(runFlush, "Log Plumber Extra"); // $NON-NLS-1$
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
        }

    }

    /**
     * Checks if the queue is full. 
     * If queue is full and no flush is running, the queue is flushed.
     */
    private void checkQueueSize() {
        // The test is strictly greater: with the default 200, a flush starts at the 201st queued
        // entry.
        if (logQueue.getSize() > maxQueueSize) {
            if (!flushingInProgress) {
                flushingInProgress = true;
                logQueue.put(new Log(CTX_LOGQUEUE, "Queue overflow, flushing...", //$NON-NLS-1$
                        null));
                // The flush runs on another thread, so the logging caller returns at once.
                flush();
            }
        }
    }

    /**
     * Registers a logging context. 
     * 
     * @param ctx Logging context.
     */
    public static void logContext(String ctx) {
        // ctx must not be null. Names are upper-cased and appended without checking for
        // duplicates.
        ctxString += "," + ctx.toUpperCase(); // $NON-NLS-1$
    }

    /**
     * A logging message. 
     * Each message is defined by a date and a context. 
     *
     */
    private final class Log {
    	/** 	* Date of the message. */
        final long date;
        /** 	* Context of the message. */
        final String context;
        /** 	* Message. */
        final String msg;
        /** 	* Throwable to be logged. */
        final Throwable throwable;
        
        /**
         * Creation of an AppLog Message
         * 
         * @param context Context of the message.
         * @param msg Plain text message.
         * @param throwable Throwable to be logged.
         */
        public Log(String context, String msg, Throwable throwable) {
            // In DEBUG builds the entry is echoed to stderr when it is created, before it is
            // queued.
            if (AppCompilerDirectives.DEBUG) {
                if (msg != null) {
                    System.err.println("<" //$NON-NLS-1$
                            + context + "> " + msg); //$NON-NLS-1$
                }
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }

            // The time is taken when the entry is queued, not when it is written. The lag check in
            // run uses the same value.
            this.date = System.currentTimeMillis();
            this.context = context;
            this.msg = msg;
            this.throwable = throwable;
        }
    }

    /**
     * 
     * This class handle the writing to the logfile. 
     * Messages can be logged to the logfile and/or a stream.
     * This thread launches the writeLog method.
     *  
     */
    static final class Plumber extends Thread {

        private final AppLogWriter	owner;

        /**
         * set parent properties
         * 
         * @param owner handle to the calling parent
         */
        Plumber(AppLogWriter owner) {
            this.owner = owner;
        }

        /**
         * 
         * Run new thread. 
         * 
         */
        public void run() {
            setName("Log Plumber"); // $NON-NLS-1$
            	try {
            		Log log;
                    while (true) {
                        // blocks until something is available
                        log = (Log) owner.logQueue.waitObject();
                        writeLog(log);
                        // Age is measured after the write, so it includes the time the write took.
                        long age = System.currentTimeMillis() - log.date;
                        if (age > owner.maxAgeLog) {
                            // invert thread priority
                            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                            writeLog(owner.new Log(CTX_LOGQUEUE, "Queue lagging behind, high priority flushing...", null)); //$NON-NLS-1$
                            flush();
                            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                        }
                    }
            	}
                catch (InterruptedException e) {
                    // Something's wrong, flush queue & shut down	
                    if (!owner.logQueue.isEmpty()) {
                        Log log = owner.new Log(CTX_TRACE, "Plumber thread interrupted, flushing...", e); //$NON-NLS-1$
                        writeLog(log);
                        flush();
                        log = owner.new Log(CTX_TRACE, "Flushed, logging stopped.", null); //$NON-NLS-1$
                        writeLog(log);
                    }
                }
        }

        /**
         * Writes the formated logging message to the logfile. 
         * 
         * @param log Logging message to be write to logfile .
         */
        public synchronized void writeLog(Log log) {
            try {
                AppDebug.assert_(log.context != null);

                owner.writer.print(owner.dateFormatter
                        .format(new java.util.Date(log.date)));

                if (log.context != null) {
                    owner.writer.print(" <"); // $NON-NLS-1$
                    owner.writer.print(log.context);
                    owner.writer.print(">"); // $NON-NLS-1$
                }

                owner.writer.print(" "); // $NON-NLS-1$
                if (log.msg != null)
                    owner.writer.print(log.msg);
                // The stack trace follows the message text, starting on the same line.
                if (log.throwable != null)
                    log.throwable.printStackTrace(owner.writer);
                owner.writer.print(newline);
                // Each entry is flushed at once so the file stays current even on abrupt
                // termination.
                owner.writer.flush();
                // If an added listener stream is defined, further process.
                if (owner.listenStream != null) {
                    writeListenStream(log);
                }
            } catch (Throwable t) {
                System.out.println("Error when writing to logfile, out of memory?"); //$NON-NLS-1$
                System.out.println(log.context + " " + log.msg); //$NON-NLS-1$
            }
        }

        /**
         * Writes the logging messages to the listen stream.
         * 
         * @param log Logging message to be write to a listen stream. 
         */
        private synchronized void writeListenStream(Log log) {
            owner.listenStream.print(owner.dateFormatter
                    .format(new java.util.Date(log.date)));
            if (log.context != null) {
                owner.listenStream.print(" <"); // $NON-NLS-1$
                owner.listenStream.print(log.context);
                owner.listenStream.print(">"); // $NON-NLS-1$
            }

            owner.listenStream.print(" "); // $NON-NLS-1$

            if (log.msg != null)
                owner.listenStream.print(log.msg);
            if (log.throwable != null){
                log.throwable.printStackTrace(owner.listenStream);
                // Unlike the file, the listen stream also gets the throwable's message after its
                // stack trace.
                owner.listenStream.print(log.throwable.getMessage());
            }
            owner.listenStream.print(newline);
            owner.listenStream.flush();
                        
        }

        /**
         * Force any pending logs to flush
         * 
         */
        public void flush() {
            // The flag stays set until the queue reports empty, which blocks checkQueueSize from
            // starting another flush thread meanwhile.
            owner.flushingInProgress = true;
            while (!owner.logQueue.isEmpty()) {
                Log log = (Log) owner.logQueue.get();
                if (log != null)
                    writeLog(log);
            }
            // Clearing the flag lets the next overflow start a new flush.
            owner.flushingInProgress = false;
        }
    }
}
