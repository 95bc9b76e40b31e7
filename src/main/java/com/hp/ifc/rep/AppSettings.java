/*
 * Locates, loads and holds the user and server settings trees as static state shared by the whole
 * process. initializeServer and initializeUser each resolve an XML file path, load it into an
 * AppSettingsGroupRoot, and derive the data folder and the product folder (the folder holding
 * "repo"). Missing values are written back into the tree. The path comes from a -settings= or
 * /settings= argument first, then the working directory, stepping from a trailing bin folder to
 * its parent. The accessors run an argument-less initialization on first use and create any
 * missing subgroup, and a failed load shows a message box and exits with status 1.
 */
package com.hp.ifc.rep;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.ui.AppAwtMessageBox;
import com.hp.ifc.util.AppLog;

import java.io.File;
import java.io.IOException;

public abstract class AppSettings
{
	protected static final	String		fs						= File.separator;
	protected static final	String		USER_SETTINGS_FILENAME	= "user_settings.xml";
	protected static final	String		SERVER_SETTINGS_FILENAME= "server_settings.xml";
	protected static final	String		APPL_PATH_ROOT			= "Hewlett-Packard" + fs + "OpenView" + fs + "Service Desk" + fs;
	protected static final	String		RELOCATED_AT			= "Relocated at";
	protected static final	String		PRODUCT_PATH			= "productPath";

	private static	String				userSettingsFile;
	private static	boolean				initializedUser			= false;
	private static	String				serverSettingsFile;
	private static	boolean				initializedServer		= false;
	private static	String 				userFolder;
	private static  String				productFolder;

	/**
	 * Every folder findFile examines is appended here, each followed by ";" and a line separator,
	 * for the not-found messages. initializeServer resets it but initializeUser does not, so the
	 * user message also lists earlier checks.
	 */
	private static StringBuffer			checkedPaths			= new StringBuffer();
	/**
	 * Set by the first findFile call that reaches the folder check and never reset; a missing user
	 * file is created in this folder.
	 */
	private static String				firstCheckedPath		= null;

//  root groups of the user and server settings files.
	public static AppSettingsGroup 		USER_SETTINGS;
	public static AppSettingsGroup 		SERVER_SETTINGS;

	static public final String REVISION = "$Revision: 2 $";

	protected AppSettings()
	{}

	/**
	 * Lazy initialization passes null arguments, so only the working directory is searched; call
	 * initializeUser(argv) first to honour a command-line path.
	 */
	private static void assureUserInit()
			{ if ( initializedUser == false ) initializeUser( null ); }

	private static void assureServerInit()
			{ if ( initializedServer == false ) initializeServer( null ); }

	/**
	 * Marking both trees initialized with empty roots means later accessors never read a file;
	 * getCUAccounts then just creates "Accounts" in memory.
	 */
	public static void initializeAgent( String[] argv ) {
		// initializes the settings for the Agent without reading the files
		SERVER_SETTINGS	= new AppSettingsGroupRoot();
		USER_SETTINGS	= new AppSettingsGroupRoot();
		initializedUser = true;
		initializedServer = true;
	}

	public static void initializeServer( String argv[] )
	{
		if (checkedPaths != null) {
			checkedPaths = new StringBuffer();
		}

		// Server settings file is different from client user settings file.
		setServerSettingsFile(findSettingsFile(argv));

		// setServerSettingsFile keeps the previous value when findFile fails, so this runs when no
		// argument was given or its file was not found.
		if (serverSettingsFile == null) {
			setServerSettingsFile(System.getProperty("user.dir"));
		}

		if(serverSettingsFile == null) {
			// Could not find settings file
			AppAwtMessageBox.show(3,
					"Could not find an existing server_settings.xml file. The following paths were checked:" +
					System.getProperty("line.separator") + checkedPaths.toString() + 
					"A new settings file will be created with all the defaults.");
			
			// Falls back to server_settings.xml in the working directory; what a missing file
			// yields is decided by AppSettingsGroupRoot.load.
			serverSettingsFile = System.getProperty("user.dir").concat(File.separator).concat("server_settings.xml");
			new File(serverSettingsFile);
				
		}
		
		try
		{
			SERVER_SETTINGS = AppSettingsGroupRoot.load(serverSettingsFile);
			
			// AppSettingsGroup uppercases property keys, so "ProductDataDir" here and
			// "productDataDir" below address the same entry.
			setUserFolder(SERVER_SETTINGS.getProperty("ProductDataDir"));
			if (userFolder == null)
			{
				setUserFolder(AppFile.getDirectory(serverSettingsFile));
				SERVER_SETTINGS.setProperty("productDataDir", AppFile.addSeparator(AppFile.getDirectory(serverSettingsFile)));
			}
			
			// setProductFolder accepts only a folder where findFile locates "repo" and otherwise
			// leaves productFolder unchanged. For example, "C:\app\bin" with no repo there falls
			// back to "C:\app\", which holds repo.
			setProductFolder(SERVER_SETTINGS.getProperty("ProductInstallDir"));
			if (productFolder == null) {
				setProductFolder(System.getProperty("user.dir"));
				SERVER_SETTINGS.setProperty("productInstallDir",productFolder);
				// The tree is saved only when the install folder had to be derived.
				SERVER_SETTINGS.save();
			}

			// The other tree gets an empty root so its accessors do not see null; its initialized
			// flag stays false, so first use still loads it from disk.
			initializedServer = true;
			// now that we have the server settings initialized, if the client ones haven't been by now, do it.
			if (USER_SETTINGS == null) USER_SETTINGS = new AppSettingsGroupRoot();
		}

		catch (Exception e)
		{
			// Any exception while loading or deriving folders is logged and flushed before the
			// process exits with status 1.
			AppAwtMessageBox.show(1, "Could not read the settings (" + serverSettingsFile + ").");

			AppLog.log( e );
			AppLog.flush();

			try { Thread.sleep( 500 ); } catch ( Exception ignore ) {}

			System.exit( 1 );
		}
	}

	public static void initializeUser( String argv[] )
	{
		// A user file that cannot be found is created empty in firstCheckedPath, so the null
		// branch below is reached only if that file still cannot be located.
		setUserSettingsFile(argv);

		if(userSettingsFile == null)
		{
			AppAwtMessageBox.show(1, "Could not find the user_settings.xml file. " +
				"The following paths were checked:" + System.getProperty("line.separator") + checkedPaths.toString());

			System.exit(1);
		}

		try
		{
			USER_SETTINGS = AppSettingsGroupRoot.load( userSettingsFile );

			setUserFolder(USER_SETTINGS.getProperty("ProductDataDir"));
			if (userFolder == null) {
				setUserFolder(AppFile.getDirectory(userSettingsFile));
				USER_SETTINGS.setProperty("productDataDir", AppFile.addSeparator(AppFile.getDirectory(userSettingsFile)));
			}

			setProductFolder(USER_SETTINGS.getProperty("ProductInstallDir"));
			if (productFolder == null) {
				setProductFolder(System.getProperty("user.dir"));
				if (productFolder != null) {
					USER_SETTINGS.setProperty("productInstallDir",productFolder);
					USER_SETTINGS.save();
				}
			}

			// productFolder is still null only when neither the configured folder nor the working
			// directory led to a "repo" folder.
			if ( productFolder == null )
			{
				// the install folder is unknown, stop.
				String installDirEntry = USER_SETTINGS.getProperty( "ProductInstallDir" );
				// A non-empty entry means the configured folder was checked and rejected;
				// otherwise no folder was configured.
				if ( installDirEntry != null && installDirEntry.length() > 0 )
				{
					AppAwtMessageBox.show(1, "The install folder '" +
						installDirEntry + "' is not valid. Change the install folder or " +
						"start the program from the product folder.");
				}
				else AppAwtMessageBox.show(1, "Could not find the install folder. " +
						"Start the program from the product folder.");
				System.exit( 1 );
			}

			initializedUser = true;

			// now that we have the client settings initialized, if the server ones haven't been by now, do it.
			if (SERVER_SETTINGS == null) SERVER_SETTINGS = new AppSettingsGroupRoot();
		}

		catch ( Exception e )
		{
			AppAwtMessageBox.show( 1, "Could not read the user settings (" + userSettingsFile + ")." );

			AppLog.log( e );
			AppLog.flush();

			try { Thread.sleep( 500 ); } catch ( Exception ignore ) {}

			System.exit( 1 );
		}
	}

	private static String findSettingsFile(String[] argv)
	{
		if (argv != null) {

			for (int i = 0; i < argv.length; i++)
			{
				String arg = argv[i].toLowerCase();

				if (arg.startsWith("/settings=") || arg.startsWith("-settings="))
				{
					return argv[i].substring(10);
				}
			}
		}
		else
		{
			return null;
		}
		return null;
	}

	/**
	 * Null or empty input leaves the previous value, which both initializations share. Otherwise
	 * the path is made absolute with exactly one trailing separator.
	 */
	protected static void setUserFolder(String folder)
	{

		if (folder != null && folder.length() != 0)
		{
			folder = AppFile.addSeparator(folder);
			folder = AppFile.getFullPath(folder);
			folder = AppFile.addSeparator(folder);
			userFolder = folder;
		}
	}

	private static void setProductFolder(String folder) {

		// the product folder is the one containing "repo"
		String resultFolder = findFile(folder, "repo", false);

		if (resultFolder != null) {
			productFolder = resultFolder;
		}
	}

	/**
	 * Order: command-line path, then working directory, then a newly written empty file.
	 */
	private static void setUserSettingsFile(String[] argv)
	{
		// look in the command line arguments
		setUserSettingsFile(findSettingsFile(argv));
		if (userSettingsFile != null)
		{
			return;
		}

		// look in the current folder
		setUserSettingsFile(System.getProperty("user.dir"));
		if (userSettingsFile != null)
		{
			return;
		}
		else
		{
			AppSettingsGroupRoot dummy = new AppSettingsGroupRoot();
			dummy.saveAs(firstCheckedPath + USER_SETTINGS_FILENAME);

			setUserSettingsFile(firstCheckedPath + USER_SETTINGS_FILENAME);
		}
	}

	public static void setUserSettingsFile(String folder)
	{
		String	fileName = findFile(folder, USER_SETTINGS_FILENAME, true);

		if (fileName != null)
		{
			userSettingsFile = fileName;
		}
	}

	public static void setServerSettingsFile(String folder)
	{
		String	fileName = findFile(folder, SERVER_SETTINGS_FILENAME, true);

		if (fileName != null)
		{
			serverSettingsFile = fileName;
		}
	}

	/**
	 * With scanFolders true this returns the full path of fileName; with false it returns only the
	 * containing folder with a trailing separator. It returns null when nothing matches.
	 */
	private static String findFile(String folder, String fileName, boolean scanFolders)
	{
		if (folder == null) return null;
		
		// support a direct path to the settings file
		if (fileName.toLowerCase().endsWith(".xml") && scanFolders && folder.toLowerCase().endsWith(".xml")) {
			if (AppFile.exists(folder)) return AppFile.getFullPath(folder);
			else folder = AppFile.getDirectory(folder);
		}
		
		// if filename is passed then strip it leaving dir
		try {
			// A path naming the sought file itself is reduced to its parent folder.
			if (AppFile.isFile(folder))
			{
				if (new AppFile(folder).getName().equals(fileName))
				{
					folder = new AppFile(folder).getParent();
				}
			}
		} catch (IOException ignore) {}
		folder = AppFile.addSeparator(folder);
			
		checkedPaths.append(folder + ";" + System.getProperty("line.separator"));
		
		String	settingsFile;

		if (firstCheckedPath == null)
		{
			firstCheckedPath = folder;
		}

		try
		{
			File	fcheck = new AppFile(folder);

			if (fcheck.exists() && fcheck.isDirectory())
			{
				settingsFile = folder + fileName;

				if (AppFile.exists(settingsFile))
				{
					return AppFile.addSeparator(AppFile.getFullPath(folder)) + (scanFolders ? fileName : "");
				}

				// A folder ending in "bin" plus a separator is retried in its parent. Dropping 5
				// characters removes "bin" and both separators: "C:\app\bin\" becomes "C:\app".
				if (folder.length() > 4 && folder.lastIndexOf("bin") == folder.length() - 4)
				{
					// look in the parent folder of the bin...
					String	parent = folder.substring(0, folder.length() - 5);

					// recurse
					return findFile(parent, fileName, scanFolders);
				}

				// An existing folder without the file, and not ending in bin, ends the search
				// here; a nonexistent folder falls through to the final null.
				return null;
			}
		}
		catch (IOException ioe)
		{
			// didn't parse properly.  whatever.
		}

		return null;
	}

	public static String getUserFolder()
	{
		return userFolder;
	}

	/**
	 * The two-argument getSubGroup never creates, so a missing "Accounts" group is created
	 * explicitly, which marks the root changed.
	 */
	public static AppSettingsGroup getCUAccounts()
	{
		assureUserInit();

		AppSettingsGroup		group = USER_SETTINGS.getSubGroup("Accounts", false);

		if (group == null)
		{
			group = USER_SETTINGS.createSubGroup("Accounts");
		}

		return group;
	}

	public static AppSettingsGroup getDBAccounts()
	{
		assureServerInit();

		AppSettingsGroup		group = SERVER_SETTINGS.getSubGroup("Accounts", false);

		if (group == null)
		{
			group = SERVER_SETTINGS.createSubGroup("Accounts");
		}

		return group;
	}

	public static AppSettingsGroup getServerSettings()
	{
		assureServerInit();

		AppSettingsGroup		group = SERVER_SETTINGS.getSubGroup("Server", false);

		if (group == null)
		{
			group = SERVER_SETTINGS.createSubGroup("Server");
		}

		return group;
	}

	public static AppSettingsGroup getItpSettings()
	{
		return getProtocolSettings("Itp");
	}

	public static AppSettingsGroup getHttpSettings()
	{
		return getProtocolSettings("Http");
	}

	public static AppSettingsGroup getSmtpSettings()
	{
		return getProtocolSettings("Smtp");
	}

	/**
	 * Protocol groups sit under the "Server" subgroup, so "Http" resolves to Server\Http in the
	 * server tree.
	 */
	private static AppSettingsGroup getProtocolSettings(String whichSubgroup)
	{
		assureServerInit();

		AppSettingsGroup		settings = getServerSettings();
		AppSettingsGroup		group = settings.getSubGroup(whichSubgroup, false);

		if (group == null)
		{
			group = settings.createSubGroup(whichSubgroup);
		}

		return group;
	}

	/**
	 * Holds the folder containing "repo" with a trailing separator, or null; unlike the other
	 * accessors, this does not trigger initialization.
	 */
	public static String getRootFolder() {
		return productFolder;
	}
}
