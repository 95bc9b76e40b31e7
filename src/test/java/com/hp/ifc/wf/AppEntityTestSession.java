package com.hp.ifc.wf;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The log-in of the entity job tests, as AppStart does it (2-tier, against the stand-in
 * application server), and the organizations and persons of the stand-in's data.
 */
final class AppEntityTestSession
{
	static final long ORGANIZATION = 9200L;
	static final long ORG_NAME = 9201L;
	static final long ORG_CITY = 9202L;
	static final long ORG_EMPLOYEES = 9203L;
	static final long ORG_CUSTOMER = 9204L;

	static final long PERSON = 9300L;
	static final long PERSON_NAME = 9301L;
	static final long PERSON_EMAIL = 9302L;
	static final long PERSON_ORGANIZATION = 9303L;
	static final long PERSON_BIRTH = 9304L;
	static final long PERSON_ACCOUNT = 9305L;

	static final AppOID HP = new AppOID(281474976710661L);
	static final AppOID ACME = new AppOID(281474976710662L);
	static final AppOID ANN = new AppOID(281474976710671L);
	static final AppOID BOB = new AppOID(281474976710672L);
	static final AppOID CARLA = new AppOID(281474976710673L);

	private AppEntityTestSession()
	{
	}

	/**
	 * Copies the settings of settings/ to a folder, the install folder of the run, and starts
	 * the client with them.
	 */
	static void startClient(Path folder) throws IOException
	{
		Path settings = Paths.get("settings");
		Files.copy(settings.resolve("server_settings.xml"), folder.resolve("server_settings.xml"));
		String user = Files.readString(settings.resolve("user_settings.xml"));
		user = user.replace("<PROPERTY NAME=\"ProductInstallDir\">.</PROPERTY>", "<PROPERTY NAME=\"ProductInstallDir\">" + folder + "</PROPERTY>");
		Files.writeString(folder.resolve("user_settings.xml"), user);
		Files.createDirectories(folder.resolve("repo"));

		System.setProperty("user.dir", folder.toString());
		AppSystem.runAsClient(new String[] {"-settings=" + folder + File.separator});
	}

	/**
	 * Logs the default account (admin, system administrator) in.
	 */
	static AppSession logIn()
	{
		return AppWorkflowManager.begin(true, AppApplAccount.getDefaultApplAccount(), -1);
	}

	/**
	 * Logs an account of the data in.
	 */
	static AppSession logIn(String name, String password)
	{
		AppApplAccount account = AppApplAccount.getDefaultApplAccount();
		account.setApplAccountName(name);
		account.setApplPassword(password);
		return AppWorkflowManager.begin(true, account, -1);
	}

	static AppAttributeSelection selection(long... attributes)
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		for (int i = 0; i < attributes.length; i++)
			selection.putValue(attributes[i]);
		return selection;
	}

	static AppOID[] path(long... attributes)
	{
		AppOID[] path = new AppOID[attributes.length];
		for (int i = 0; i < attributes.length; i++)
			path[i] = new AppOID(attributes[i]);
		return path;
	}
}
