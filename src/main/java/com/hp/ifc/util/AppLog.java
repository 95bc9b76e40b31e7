package com.hp.ifc.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 
 * AppLog
 * <p>
 * This class provides an error logging mechanism.
 *
 */
public final class AppLog {
    /** 	* Context : &quot;System&quot;. */
    public static final String CTX_SYSTEM = "System";
    /** 	* Context : &quot;Debug&quot;. */
    public static final String CTX_DEBUG = "Debug";
    /** 	* Context : &quot;Data Access&quot;. */
    public static final String CTX_DA = "Data Access";
    /** 	* Context : &quot;Workflow&quot;. */
    public static final String CTX_WF = "Workflow";
    /** 	* Context : &quot;GUI&quot;. */
    public static final String CTX_GUI = "GUI";
    /** 	* Context : &quot;Event Module&quot;. */
    public static final String CTX_EVENT = "Event Module";
    /** 	* Context : &quot;Rule&quot;. */
    public static final String CTX_RULE = "Rule";
    /** 	* Context : &quot;Agent&quot;. */
    public static final String CTX_AGENT = "Agent";
    /** 	* Context : &quot;Database Wizard&quot;. */
    public static final String CTX_DBWIZARD = "Database Wizard";
    /** 	* Context : &quot;Database Creation&quot;. */
    public static final String CTX_DBACTION = "Database Creation";
    /** 	* Context : &quot;Server Status&quot;. */
    public static final String CTX_STATUSFORM = "Server Status";
    /** 	* Context : &quot;Server Health&quot;. */
    public static final String CTX_SERVERHEALTH = "Server Health";
    /** 	* Context : &quot;Query&quot;. */
    public static final String CTX_QUERY = "Query";
    /** 	* Context : &quot;SMTPERROR&quot;. */
    public static final String CTX_SMTPERROR = "SMTPERROR";
    /** 	* Context : &quot;ITP&quot;. */
    public static final String CTX_ITP = "ITP";
    /** 	* Context : &quot;HTTP&quot;. */
    public static final String CTX_HTTP = "HTTP";
    /** 	* Filename of the logfile. */
    private static String logfilename;
    /** 	* Module used to write to the logfile. */
    private static AppLogWriter logWriter;
    /**
     * Revision information of the class. 
     */
    public static final String REVISION = "$Revision: 23 $";

    /**
     * Starts logging. 
     * Opens the logfile specified by logFile. 
     * If the specified logfile is read-only or cannot be created, an exception is raised. 
     * 
     * @param logFile Open an existing file for logging, or create a log file
     * with this name.
     * @exception java.io.IOException Cannot create or append to the specified log file.
     */
    public static void setLogFile(String logFile) throws IOException {
        // The name is stored before any check, so getLogfile reports it even when this method then
        // throws.
        logfilename = logFile;
        File file = new File(logFile);
        if (file.exists()) {
            if (!file.canWrite()) {
                throw new IOException("Not writable: " + file.getAbsolutePath());
            }
        }
        else {
            try {
                // A bare file name has a null parent. new File(null) then throws
                // NullPointerException, which is caught below so the directory check is skipped.
                File dir = new File(file.getParent());
                // An existing file must be writable itself; a new file needs a writable parent
                // directory.
                if (dir != null && !dir.canWrite()) {
                    throw new IOException("Directory not writable: "
                    + dir.getAbsolutePath());
                }
            }
            // file has no parent directory
            catch (NullPointerException ne) {
            }
        }
        // The file is opened in append mode, so earlier log content is kept. Each call creates a
        // new writer with its own daemon thread.
        logWriter = new AppLogWriter(new FileWriter(file
            .getAbsolutePath(), true));
        // logWriter is already set at this point, so initDefaultLogFile registers the contexts
        // without calling setLogFile again. Contexts are appended on every call, so repeated calls
        // register them more than once.
        initDefaultLogFile();
    }

    /**
     * Sets an additional listen stream. 
     * The log messages will be appended to this stream. 
     * 
     * @param plistenStream Additional listen stream.
     */
    public static void setLogOutputStream(PrintStream plistenStream) {
        // Before a log file is opened this does nothing, and the stream is not kept for later.
        if (logWriter != null)
            logWriter.setListenStream(plistenStream);
    }

    /**
     * Closes the listen stream. 
     */
    public static void removeLogOutputStream() {
        if (logWriter != null)
            logWriter.removeListenStream();
    }

    /**
     * Returns the filename of the current logfile. 
     * 
     * @return Filename of the current logfile.
     */
    public static String getLogfile() {
        return logfilename;
    }

    /**
     * Logs the message msg. 
     * This is identical to log("Info", msg)
     * 
     * @param msg Message to be logged.
     * @see #log(String ctx,String message)
     */
    public static void info(String msg) {
        log("Info", msg); // $NON-NLS-1$
    }

    /**
     * Logs the message msg within the context specified by ctx. 
     * Context should consist only of letters and spaces.. 
     * If context is null only the message is written to the log.
     * 
     * @param ctx Context of the message.
     * @param msg Plain text message.
     */
    public static void log(String ctx, String msg) {
        // The first log call without setLogFile opens applog.txt, resolved against the current
        // working directory. If that fails the message is dropped.
        if (logWriter == null) {
            System.out.println("Writing to log cannot be done before the logfile is opened."); // $NON-NLS-1$
            initDefaultLogFile();
            if (logWriter == null) {
                return;
            }
        }
        logWriter.log(ctx, msg);
    }

    /**
     * Logs the Throwable t. 
     * Throwable.getMessage is used as the message.
     * 
     * @param t Throwable to be logged.
     */
    public static void log(Throwable t) {
        // Same lazy opening as log(String, String), but nothing is printed to the console.
        if (logWriter == null) {
            initDefaultLogFile();
            if (logWriter == null) {
                return;
            }
        }
        logWriter.log(t);
    }

    /**
     * Logs the Throwable t with the message ctx. 
     * 
     * @param ctx Message to be logged.
     * @param t Throwable to be logged.
     */
    public static void log(String ctx, Throwable t) {
        if (logWriter == null) {
            System.out.println("Writing to log cannot be done before the logfile is opened."); // $NON-NLS-1$
            initDefaultLogFile();
            if (logWriter == null) {
                return;
            }
        }
        logWriter.log(ctx, t);
    }

    /**
     * Logs the error message msg in the trace context of the logger. 
     * 
     * @param msg Error message.
     */
    public static void error(String msg) {
        // The message is passed as the context with no throwable, so it is logged under the Trace
        // context and counted in the error count.
        log(msg, (Throwable) null);
    }

    /**
     * Writes the current contents of the log queue to the logfile. 
     * The main purpose of this method is to minimize the number of lost messages in case of abnormal program termination. 
     */
    public static void flush() {
        // Flushing never opens the default log file; with no writer it does nothing.
        if (logWriter != null)
            logWriter.flush();
    }

    /**
     * A shortcut to the log method. 
     * This method work as a debug message handler. 
     * 
     * @param msg The Debug message
     * @see #log(String ctx,String message)
     */
    public static void debug(String msg) {
        log(CTX_DEBUG, msg);
    }

    /**
     * Default log file. 
     * It will be used if no log file is specified and a log message is received.
     */
    private static void initDefaultLogFile() {
        try {
            if (logWriter == null) {
                // setLogFile calls back into this method. logWriter is set by then, so the file is
                // not opened twice.
                setLogFile("applog.txt"); // $NON-NLS-1$
            }
            // Register default log contexts
            AppLogWriter.logContext(CTX_SYSTEM);
            AppLogWriter.logContext(AppLogWriter.CTX_TRACE);
            AppLogWriter.logContext(CTX_SMTPERROR);
            AppLogWriter.logContext(CTX_ITP);
            AppLogWriter.logContext(CTX_DBWIZARD);
            AppLogWriter.logContext(CTX_DBACTION);
            AppLogWriter.logContext(CTX_STATUSFORM);
            AppLogWriter.logContext(CTX_SERVERHEALTH);

            // These contexts are registered only when AppCompilerDirectives.DEBUG is set.
            if (AppCompilerDirectives.DEBUG) {
                AppLogWriter.logContext(CTX_DEBUG);
                AppLogWriter.logContext(CTX_DA);
                AppLogWriter.logContext(CTX_WF);
                AppLogWriter.logContext(CTX_GUI);
                AppLogWriter.logContext(CTX_HTTP);
            }
        } catch (IOException ioe) {
            // The failure only goes to stderr. logWriter stays null, so the caller drops its
            // message and the next log call tries again.
            System.err.println("Cannot open default log file applog.txt"); // $NON-NLS-1$
        }

    }

}
