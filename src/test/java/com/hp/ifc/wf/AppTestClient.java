package com.hp.ifc.wf;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The client of the tests, started as AppStart starts it (2-tier, against the stand-in application
 * server): the settings of settings/ are copied to a folder, the working folder and the install
 * folder of the run, the client starts there and logs accounts in. Also the organizations and
 * persons of the stand-in's data.
 */
public final class AppTestClient
{
	public static final long ORGANIZATION = 9200L;
	public static final long ORG_NAME = 9201L;
	public static final long ORG_CITY = 9202L;
	public static final long ORG_EMPLOYEES = 9203L;
	public static final long ORG_CUSTOMER = 9204L;

	public static final long PERSON = 9300L;
	public static final long PERSON_NAME = 9301L;
	public static final long PERSON_EMAIL = 9302L;
	public static final long PERSON_ORGANIZATION = 9303L;
	public static final long PERSON_BIRTH = 9304L;

	public static final AppOID HP = new AppOID(281474976710661L);
	public static final AppOID ACME = new AppOID(281474976710662L);
	/** In the folder Customers */
	public static final AppOID GLOBEX = new AppOID(281474976710663L);
	/** In the folder Suppliers; nothing refers to it */
	public static final AppOID INITECH = new AppOID(281474976710664L);
	public static final AppOID ANN = new AppOID(281474976710671L);
	public static final AppOID BOB = new AppOID(281474976710672L);
	public static final AppOID CARLA = new AppOID(281474976710673L);

	/** The general settings entity, also the id of their cache */
	public static final long GENERAL_SETTINGS = 155814L;
	/** The value of a general setting */
	public static final long SETTING_VALUE = 155826L;

	/** The install folder of settings/, as the settings name it */
	private static final String INSTALL_FOLDER = "<PROPERTY NAME=\"ProductInstallDir\">.</PROPERTY>";

	/** The working folder of the process before a client was started, null when it is back */
	private static String workingFolder;

	private AppTestClient()
	{
	}

	/**
	 * Copies the server and the user settings of settings/ to a folder.
	 */
	public static void copySettings(Path folder) throws IOException
	{
		copyServerSettings(folder);
		copyUserSettings(folder);
	}

	/**
	 * Copies the server settings of settings/ to a folder, the install folder of the server, which
	 * holds the repo folder. The edits are pairs of a text of the settings and the text it becomes.
	 */
	public static void copyServerSettings(Path folder, String... edits) throws IOException
	{
		// The edits are applied before writing, and the repo folder is created even when it
		// already exists.
		Files.writeString(folder.resolve("server_settings.xml"), edit(Paths.get("settings", "server_settings.xml"), edits));
		Files.createDirectories(folder.resolve("repo"));
	}

	/**
	 * Copies the user settings of settings/ to a folder, the install folder of the client, which
	 * holds the repo folder. The edits are pairs of a text of the settings and the text it becomes.
	 */
	public static void copyUserSettings(Path folder, String... edits) throws IOException
	{
		// The install folder is replaced after the edits, so an edit that changes the
		// INSTALL_FOLDER text leaves the install folder unreplaced.
		String user = edit(Paths.get("settings", "user_settings.xml"), edits)
			.replace(INSTALL_FOLDER, "<PROPERTY NAME=\"ProductInstallDir\">" + folder + "</PROPERTY>");
		Files.writeString(folder.resolve("user_settings.xml"), user);
		Files.createDirectories(folder.resolve("repo"));
	}

	private static String edit(Path file, String[] edits) throws IOException
	{
		String text = Files.readString(file);
		// Edits go in pairs, applied in order, each replacing every occurrence; a later edit sees
		// the text of the earlier ones. An odd count throws ArrayIndexOutOfBoundsException on the
		// last edit, and no edits copy the file unchanged.
		for (int i = 0; i < edits.length; i += 2)
			text = text.replace(edits[i], edits[i + 1]);
		return text;
	}

	/**
	 * Returns the arguments of a program started with the settings of a folder.
	 */
	public static String[] arguments(Path folder)
	{
		// The folder ends with the separator, e.g. "-settings=/tmp/run/client/".
		return new String[] {"-settings=" + folder + File.separator};
	}

	/**
	 * Makes a folder the working folder of the process, as a start of the program there does.
	 */
	public static void setWorkingFolder(Path folder)
	{
		// Only the first call saves the folder, so repeated calls without a restore still restore
		// the folder the process started with.
		if (workingFolder == null)
			workingFolder = System.getProperty("user.dir");
		System.setProperty("user.dir", folder.toString());
	}

	/**
	 * Puts back the working folder the process had before a client was started.
	 */
	public static void restoreWorkingFolder()
	{
		if (workingFolder != null)
			System.setProperty("user.dir", workingFolder);
		// Reset so the next setWorkingFolder saves again; a restore without a set before it
		// changes nothing.
		workingFolder = null;
	}

	/**
	 * Starts the client in a folder, with the settings copied there.
	 */
	public static void startClient(Path folder)
	{
		// The working folder is set before the start, so the client sees it from its first step.
		setWorkingFolder(folder);
		AppSystem.runAsClient(arguments(folder));
	}

	/**
	 * Logs the default account (admin, system administrator) in.
	 */
	public static AppSession logIn()
	{
		return AppWorkflowManager.begin(true, AppApplAccount.getDefaultApplAccount(), -1);
	}

	/**
	 * Logs an account of the data in.
	 */
	public static AppSession logIn(String name, String password)
	{
		// The name and password are set on the object getDefaultApplAccount returns before logging
		// in.
		AppApplAccount account = AppApplAccount.getDefaultApplAccount();
		account.setApplAccountName(name);
		account.setApplPassword(password);
		return AppWorkflowManager.begin(true, account, -1);
	}

	/**
	 * Saves the value of a general setting through a session, as a record of the general settings.
	 */
	public static void saveSetting(AppSession session, long setting, Object value)
	{
		// The setting's id is the record's id; only the value is read before the edit.
		IAppEntity entity = session.getEntityHome(GENERAL_SETTINGS).open(new AppOID(setting), new AppAttributeSelection(SETTING_VALUE), false);
		entity.beginEdit();
		entity.setValue(SETTING_VALUE, value);
		entity.saveEdit();
	}

	/**
	 * Returns a port of this machine that is free now.
	 */
	public static int freePort() throws IOException
	{
		// Port 0 lets the system choose a free port. The socket is closed on return, so another
		// process may take the port before it is used.
		try (ServerSocket free = new ServerSocket(0))
		{
			return free.getLocalPort();
		}
	}

	/**
	 * The attributes in the order given; none gives an empty selection.
	 */
	public static AppAttributeSelection selection(long... attributes)
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		for (int i = 0; i < attributes.length; i++)
			selection.putValue(attributes[i]);
		return selection;
	}

	/**
	 * One id per attribute, in the order given.
	 */
	public static AppOID[] path(long... attributes)
	{
		AppOID[] path = new AppOID[attributes.length];
		for (int i = 0; i < attributes.length; i++)
			path[i] = new AppOID(attributes[i]);
		return path;
	}
}
