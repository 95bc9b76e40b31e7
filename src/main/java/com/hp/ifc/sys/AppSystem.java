package com.hp.ifc.sys;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.ui.AppPrintStream;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.rscman.AppResourceManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * Defines a collection of methods used to gather system
 * information, such as paths to system folders and system
 * information.
 */
public class AppSystem {

	// Common system properties, just to shorten code...
	/** File path separator */
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/** File path separator char */
	public static final char FILE_SEPARATOR_CHAR = FILE_SEPARATOR.charAt(0);

	/** Path list separator */
	public static final String PATH_SEPARATOR = System.getProperty("path.separator");

	/** Path list separator char */
	public static final char PATH_SEPARATOR_CHAR = PATH_SEPARATOR.charAt(0);
	

	// All class folders
	private static String classesFolder;
	private static String imagesFolder;
	private static String binaryFolder;
	private static String libraryFolder;
	private static String repositoryFolder;
	private static String systemFolder;
	private static String localeFolder;
	private static String cacheFolder;
	private static String styleSheetFolder;
	private static String tempFolder;
	private static String logFolder;

	private static final AppList systemListeners = new AppList();
	private static final AppList progressListeners = new AppList();

	/** Is the server started? */
	protected static boolean serverStarted = false;

	/** Is the client application started? */
	protected static boolean userStarted = false;

	/** Connected to server? */
	public static boolean connected = false;
	
	/** Client mode type application */
	public static boolean client = false;

	/** Server mode type application */
	public static boolean server = false;


	private static String logFileServer = "logserver.txt";
	private static String logFileClient = "logclient.txt";
	private static boolean logFileOpened = false;

	/**
	 * Current revision
	 */
	public static final String REVISION = "$Revision: 58 $";
	
	/**
	 * Returns a text banner with product name and copyright.
	 */
	public static String getBanner()
	{
		AppVersionInfo version = AppVersionInfo.getApplicationVersion();
		
		return (version.toString() + "\n" + version.getCopyright());
	}

	/**
	 * Returns the Application Version Information object.
	 */
	public static AppVersionInfo getVersionInfo()
	{
		return AppVersionInfo.getApplicationVersion();
	}

	/**
	 * Returns <b>true</b> if this application is a server.
	 */
	public static final boolean isServer()
	{
		return server;
	}
	
	/**
	 * Returns <b>true</b> if this application is a client.
	 */
	public static final boolean isClient()
	{
		return client;
	}
	
	/**
	 * Returns <b>true</b> if the client and server are running in the
	 * same JVM.
	 */
	public static final boolean is2Tier()
	{
		// True only when both runAsServer and runAsClient have been called in this JVM.
		return client && server;
	}
	
	/**
	 * Returns <b>true</b> if the client and server are running in separate
	 * JVMs.
	 */
	public static final boolean is3Tier()
	{
		// True whenever the two flags differ or neither is set, so a process that was never
		// started also counts as 3-tier.
		return !client || !server;
	}

	/**
	 * Returns <b>true</b> if the application is a 3-tier server.
	 */
	public static final boolean is3TierServer()
	{
		return !client && server;
	}

	/**
	 * Returns <b>true</b> if the application is a 3-tier client.
	 */
	public static final boolean is3TierClient()
	{
		return client && !server;
	}

	/**
	 * Adds a listener to the system.
	 */
	public static void addListener(final IAppSystemListener listener)
	{
		systemListeners.addItem(listener);
	}

	/**
	 * Removes a listener from the system.
	 */
	public static void removeListener(final IAppSystemListener listener)
	{
		systemListeners.removeItem(listener);
	}

	/**
	 * Sends the system event to all listeners.
	 */
	private static void notifyListeners(final AppSystemEvent event)
	{
		// A listener that throws is logged and stays registered, and the remaining listeners are
		// still notified.
		for (Enumeration e=systemListeners.getItemEnumerator(); e.hasMoreElements();) {
			try {
				IAppSystemListener listener = (IAppSystemListener)e.nextElement();
				listener.systemEvent(event);
			} catch (Throwable t) {
				// One of the listeners failed; log it and continue
				AppLog.log(t);
			}
		}
	}

	/**
	 * Adds a progress listener to the system.
	 */
	public static void addProgressListener(final IAppLoaderProgressListener listener)
	{
		progressListeners.addItem(listener);
	}

	/**
	 * Removes a progress listener from the system.
	 */
	public static void removeProgressListener(final IAppLoaderProgressListener listener)
	{
		progressListeners.removeItem(listener);
	}

	/**
	 * Sends the system event to all progress listeners.
	 */
	private static void notifyProgressListeners(final String text, final int current, final int total)
	{
		for (Enumeration e=progressListeners.getItemEnumerator(); e.hasMoreElements();) {
			try {
				// A null text marks a batch update, so download(null, ...) is reported as
				// batchProgress rather than progress.
				if (text==null) {
					IAppLoaderProgressListener listener = (IAppLoaderProgressListener)e.nextElement();
					
					listener.batchProgress(current, total);
				} else {
					// Normal download event
					IAppLoaderProgressListener listener = (IAppLoaderProgressListener)e.nextElement();
					listener.progress(text, current, total);
				}
			} catch (Throwable t) {
				// One of the listeners failed; log it and continue
				AppLog.log(t);
			}
		}
	}

	/**
	 * Sends download progress info to the progress listeners.
	 */
	public static void download(final String text, final int current, final int total)
	{
		notifyProgressListeners(text, current, total);
	}

	/**
	 * Sends batch progress info to the progress listeners.
	 */
	public static void batchProgress(final int current, final int total)
	{
		notifyProgressListeners(null, current, total);
	}
	
	/**
	 * Starts the system as a server.
	 */
	public static final void runAsServer()
	{
		runAsServer(null, null, null);
	}

	/**
	 * Starts the system as a server.
	 */
	public static final void runAsServer(final String logFileName)
	{
		runAsServer(null, logFileName, null);
	}

		
	/**
	 * Starts the system as a server.
	 */
	public static final void runAsServer(final String[] arguments)
	{
		runAsServer(null, null, arguments);
	}
	
	/**
	 * Starts the system as a server.
	 */
	public static final void runAsServer(final AppPrintStream ps, final String[] arguments)
	{
		runAsServer(ps, null, arguments);
	}

	/**
	 * Starts the system as a server.
	 */
	private static final void runAsServer(final AppPrintStream ps, final String logFileName, final String[] arguments)
	{
		// These flags are set on every call, even when the server is already started; only the
		// block below runs once.
		server = true;
		connected = true;

		// The settings must be initialized before initialize() and the log setup, because both
		// read the root and user folders from AppSettings. startSystem comes after the log file is
		// set so that its banner goes into that file.
		if (!serverStarted) {
			
			// Initialize the server settings
			AppSettings.initializeServer(arguments);

			// Resolve and initialize all system paths
			initialize();

			// Set the server logfile
			setLogFileServer(logFileName);

			// Set alternative print stream (if passed)
			if (ps != null) {
				AppLog.setLogOutputStream(ps);
			}
			
			// Start the system logging
			startSystem();
			
			// This is set only after every step succeeds; if initialize() throws, a later call
			// runs the whole sequence again.
			serverStarted = true;
		}
	}

	/**
	 * Starts the system as an agent.
	 */
	public static final void runAsAgent(final String[] arguments)
	{
		// Initialize the settings
		AppSettings.initializeAgent(arguments);
	}

	/**
	 * Starts the system as a client.
	 */
	public static void runAsClient()
	{
		runAsClient(null);
	}

	/**
	 * Starts the system as a client with given properties
	 */
	public static void runAsClient(final String[] arguments)
	{
		// The client flag is set inside this guard, so a repeated call changes nothing.
		if (!userStarted) {
			
			// Initialize the settings
			AppSettings.initializeUser(arguments);
			
			// Identify this as a client
			client = true;

			// Do some extra initialization
			initialize();

			// Set the client logfile
			setLogFileClient();

			// Start the logging and notify the listeners
			startSystem();
			
			userStarted = true;
		}
	}

	/**
	 * Sets the logfile for the server.
	 */
	private static void setLogFileServer(final String logFileName)
	{
		// The file is chosen once per process: the flag is set even when opening fails, and
		// shutdown never clears it.
		if (!logFileOpened) {
			
			// Use the passed logfile name, else the configured one, else the default
			String filename = logFileName;
			// Precedence is the passed name, then the "logFileName" server setting, then
			// logserver.txt in the log folder. An exception while reading settings counts as the
			// setting being unset.
			if (filename==null) {
				try {
					filename = AppSettings.getServerSettings().getProperty("logFileName");
				} catch (Throwable t) {
				}
				if (filename==null) {
					filename = getLogFolder() + logFileServer;
				} 
			}

			try {
				AppLog.setLogFile(filename);
			} catch (IOException e) {
				System.err.println("Couldn't open logfile "+filename);
				System.err.println("Writing to log has been disabled.");
			}
			
			logFileOpened = true;
		}
	}

	/**
	 * Starts the logging and gives the proper channels as
	 * well as some basic information.
	 */
	public static void startSystem()
	{
		AppLog.log("System", "");
		AppLog.log("System", "------------------------------------------------------------------------");

		AppLog.log("System", getVersionInfo().getProductName()+" "+getVersionInfo().toShortVersionString()+" (v"+getVersionInfo().toLongVersionStringHelpAbout()+")");
		AppLog.log("System", getVersionInfo().getCopyright());

		// A 2-tier process has both flags set and logs both settings files.
		if (isClient()) {
			AppLog.log("System", "User settings file  : "+ AppSettings.USER_SETTINGS);
		}
		if (isServer()) {
			AppLog.log("System", "Server settings file: "+ AppSettings.SERVER_SETTINGS);
		}
		AppLog.log("System", "Install folder      : "+ AppSettings.getRootFolder());
		AppLog.log("System", "Data folder         : "+ AppSettings.getUserFolder());
		if (isServer()) {
			AppLog.log("System", "Java runtime name   : "+ System.getProperty("java.runtime.name"));
			AppLog.log("System", "Java runtime vendor : "+ System.getProperty("java.vm.vendor"));
			AppLog.log("System", "Java runtime version: "+ System.getProperty("java.vm.version"));
			AppLog.log("System", "Java runtime home   : "+ System.getProperty("java.home"));
			AppLog.log("System", "Servername          : "+ getServerName());
			AppLog.log("System", "IP Address          : "+ getLocalIPAddress());
			AppLog.log("System", "OS name             : "+ System.getProperty("os.name"));
			AppLog.log("System", "OS version          : "+ System.getProperty("os.version"));
			AppLog.log("System", "OS architecture     : "+ System.getProperty("os.arch"));
		}

		// Notify all listeners (started)
		notifyListeners(new AppSystemEvent(1));
	}

	/**
	 * Sets and opens the logfile for the client.
	 */
	public static void setLogFileClient()
	{
		// This does not check logFileOpened, so every call opens the client log again.
		String filename = getLogFolder()+logFileClient;
		try {
			AppLog.setLogFile(filename);
		} catch (IOException e) {
			System.err.println("Couldn't open logfile "+filename);
			System.err.println("Writing to log has been disabled.");
		}
	}

	/**
	 * Shuts down the system as a server or as a client.
	 * Notifies all listeners.
	 */
	public static void shutdown()
	{
		// Notify all listeners (shutting down)
		notifyListeners(new AppSystemEvent(2));

		// The flags are reset only after the shutdown event, so listeners handling it still see
		// isStarted() as true. The client, server, connected and logFileOpened flags are left
		// unchanged.
		serverStarted = false;
		userStarted = false;

		// Write to log
		AppLog.log("System", "End session.");
		// Resources are saved before the flush, so anything logged while saving is written out.
		AppResourceManager.saveAll();
		AppLog.flush();

		try {
			// getTempFolder creates the folder if it is missing. Only plain files are deleted and
			// subfolders are left in place.
			AppFile f = new AppFile(getTempFolder());
			String[] files = f.list();

			if (files!=null) {
				for (int i=0; i<files.length; i++) {
					// Each file is handled separately, so one file that cannot be deleted does not
					// stop the rest.
					try {
						// The temp folder path always ends with a separator, so plain
						// concatenation gives the full file path.
						String fileName = getTempFolder()+files[i];
						if (AppFile.isFile(fileName)) {
							AppFile.delete(fileName);
						}
					} catch(Throwable t) {
						AppDebug.println(t);
					}
				}			
			}
		} catch(Throwable t) {
			AppDebug.println(t);
		}

		// Brief pause before returning
		try { Thread.sleep(500); } catch(Exception e) {}
	}

	/**
	 * Call this method when server is available.
	 * Notifies all listeners.
	 */
	public static void connect()
	{
		connected = true;

		// Notify all listeners (connected)
		notifyListeners(new AppSystemEvent(3));
	}

	/**
	 * Call this method when server is unavailable.
	 * Notifies all listeners.
	 * Note: Will not trigger for servers.
	 */
	public static void disconnect()
	{
		// This has no effect in any process that has the server flag, and connected stays true
		// there. If neither flag is set, connected is cleared but no event is sent.
		if (!server) {
			connected = false;

			if (client) {
				// Notify all listeners (disconnected)
				notifyListeners(new AppSystemEvent(4));
			}
		}
	}

	/**
	 * Call this method when reconnection is in progress.
	 * Notifies all listeners.
	 * Note: Will not trigger for servers.
	 */
	public static void connecting(final String message)
	{
		// Sent only in a 3-tier client; 2-tier and server processes never receive the connecting
		// event.
		if (is3TierClient()) {
			// Notify all listeners (connecting)
			notifyListeners(new AppSystemEvent(5, message));
		}
	}

	/**
	 * Is the system connected to the server?
	 */
	public static boolean isConnected()
	{
		return connected;
	}

	/**
	 * Returns the full path to the temp folder.
	 */
	public static String getTempFolder()
	{
		// The path is computed once, on first use. The field is assigned before the folder is
		// created, so after a failure later calls return the path without trying to create it
		// again.
		if (tempFolder==null) {
			// The user folder is expected to end with a separator, because "tmp" is appended
			// directly.
			tempFolder = AppFile.addSeparator(getUserFolder() + "tmp");
			
			try {
				AppFile.createDirectories(tempFolder);
			} catch (IOException e) {
				throw new RuntimeException("Could not create temp folder.\r\n"+e.getMessage());
			}
		}
		return tempFolder;
	}

	/**
	 * Returns the full path to the log folder.
	 */
	public static String getLogFolder()
	{
		if (logFolder==null) {
			logFolder = AppFile.addSeparator(getUserFolder() + "log");
			
			try {
				AppFile.createDirectories(logFolder);
			} catch (IOException e) {
				throw new RuntimeException("Could not create log folder.\r\n"+e.getMessage());
			}
		}
		return logFolder;
	}


	/**
	 * Initializes folder paths etc.
	 */
	private static void initialize()
	{
		String sep;

		sep = File.separator;
		
		// Folders always reside under the application root
		repositoryFolder = getRootFolder() + "repo" + sep;
		classesFolder = getRootFolder() + "classes" + sep;
		binaryFolder = getRootFolder() + "bin" + sep;
		imagesFolder = getRootFolder() + "images" + sep;
		libraryFolder = getRootFolder() + "lib" + sep;

		// Folders placed under the repository folder
		systemFolder = getRepositoryFolder() + "system" + sep;
		localeFolder = getRepositoryFolder() + "locales" + sep;
		styleSheetFolder = getRepositoryFolder() + "xsl" + sep;

		// Create the user root folder if necessary
		if (!AppFile.exists(AppSettings.getUserFolder())) {
			try {
				AppFile.createDirectories(AppSettings.getUserFolder());
			} catch (IOException e) {
				throw new RuntimeException("Could not create user folder. "+e.getMessage());
			}
		}

		// User cache folder
		cacheFolder = AppSettings.getUserFolder() + "cache" + File.separator;
		if (!AppFile.exists(cacheFolder)) {
			try {
				AppFile.createDirectories(cacheFolder);
			} catch (IOException e) {
				throw new RuntimeException("Could not create user cache folder. "+e.getMessage());
			}
		}
	}

	/**
	 * Returns the full path to the deployed application.
	 */
	public static String getRootFolder()
	{
		return AppSettings.getRootFolder();
	}

	/**
	 * Returns the full path to the repository.
	 */
	public static String getRepositoryFolder()
	{
		return repositoryFolder;
	}


	/**
	 * Returns the full path to the classes folder.
	 */
	public static String getClassesFolder()
	{
		return classesFolder;
	}

	/**
	 * Returns the full path to the binary folder.
	 */
	public static String getBinaryFolder()
	{
		return binaryFolder;
	}


	/**
	 * Returns the full path to the images folder.
	 */
	public static String getImagesFolder()
	{
		return imagesFolder;
	}


	/**
	 * Returns the full path to the system folder.
	 */
	public static String getSystemFolder()
	{
		return systemFolder;
	}

	/**
	 * Returns the full path to the library folder.
	 */
	public static String getLibraryFolder()
	{
		return libraryFolder;
	}

	/**
	 * Returns the full path to the locales folder.
	 */
	public static String getLocaleFolder(final int localeId)
	{
		// The id is appended in decimal; for example, 7 gives the locales folder followed by "7"
		// and a separator.
		return localeFolder+localeId+File.separator;
	}

	/**
	 * Returns the full path to the user root folder.
	 */
	public static String getUserFolder()
	{
		return AppSettings.getUserFolder();
	}

	/**
	 * Returns the full path to the cache folder.
	 */
	public static String getCacheFolder()
	{
		return cacheFolder;
	}

	/**
	 * Returns the full path to the sounds folder.
	 */
	public static String getSoundsFolder()
	{
		// This is built on each call from the root folder, so unlike the other getters it does not
		// depend on initialize().
		return getRootFolder()+"sounds"+File.separator;
	}

	/**
	 * Returns the full path to the style sheets folder.
	 */
	public static String getStyleSheetFolder()
	{
		return styleSheetFolder;
	}

	/**
	 * Returns the computer name.
	 */
	public static String getComputerName()
	{
		return getServerName();
	}


	/**
	 * Returns the local IP address.
	 */
	public static String getLocalIPAddress()
	{
		// Returns null when the local host cannot be resolved.
		String address = null;
		try {
			address = InetAddress.getLocalHost().getHostAddress();			
		} catch (UnknownHostException e) {}
		
		return address;
	}


	/**
	 * Returns the computer name.
	 */
	public static String getLocalHostname()
	{
		return getServerName();
	}

	/**
	 * Utility method that returns the server port.
	 */
	public static int getServerPort()
	{
		try {
			// Reads "port" from the "itp" subgroup of the server settings. Any failure, including
			// missing settings, falls back to 30999.
			return AppSettings.getServerSettings().getSubGroup("itp").getPropertyAsInt("port", 30999);
		} catch (Throwable t) {
		}
		
		// If all else fails return default port
		return 30999;
	}

	/**
	 * Returns the computer name.
	 */
	public static String getServerName()
	{
		try {
			// The name comes from a reverse lookup of the local address rather than the configured
			// host name. Any failure is logged and "unknown" is returned.
			InetAddress addr1 = InetAddress.getLocalHost();
			InetAddress addr2 = InetAddress.getByName(addr1.getHostAddress());
			return addr2.getHostName();
		} catch(Throwable t) {
			AppLog.log("System", t);
		}
		return "unknown";
	}

	/**
	 * Check if the application (client or server) is started.
	 */
	public static boolean isStarted()
	{
		return serverStarted || userStarted;
	}

}
