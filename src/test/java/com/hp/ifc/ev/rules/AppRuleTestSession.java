package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The log-in of the rule tests, as AppStart does it (2-tier, against the stand-in
 * application server), and the service calls of the stand-in's data the rules run on.
 */
final class AppRuleTestSession
{
	static final long CALL = 281478920000100L;
	static final long DESCRIPTION = 281478920000101L;
	static final long STATUS = 281478920000102L;
	static final long PRIORITY = 281478920000103L;
	static final long ESCALATIONS = 281478920000104L;
	static final long CALLER = 281478920000105L;
	static final long CONTACT_EMAIL = 281478920000106L;
	static final long ESCALATED_AT = 281478920000107L;
	static final long DEADLINE = 281478920000108L;
	static final long URGENT = 281478920000109L;

	/** The urgent open call of Ann Smith about the printer */
	static final AppOID PRINTER_CALL = new AppOID(281474976720001L);
	/** The closed call without a caller about a mouse */
	static final AppOID MOUSE_CALL = new AppOID(281474976720002L);

	static final long PERSON = 9300L;
	static final long PERSON_NAME = 9301L;
	static final long PERSON_EMAIL = 9302L;
	static final AppOID ANN = new AppOID(281474976710671L);
	static final AppOID BOB = new AppOID(281474976710672L);
	static final AppOID CARLA = new AppOID(281474976710673L);

	private AppRuleTestSession()
	{
	}

	/**
	 * Copies the settings of settings/ to a folder, the install folder of the run.
	 */
	static void copySettings(Path folder) throws IOException
	{
		Path settings = Paths.get("settings");
		Files.copy(settings.resolve("server_settings.xml"), folder.resolve("server_settings.xml"));
		String user = Files.readString(settings.resolve("user_settings.xml"));
		user = user.replace("<PROPERTY NAME=\"ProductInstallDir\">.</PROPERTY>", "<PROPERTY NAME=\"ProductInstallDir\">" + folder + "</PROPERTY>");
		Files.writeString(folder.resolve("user_settings.xml"), user);
		Files.createDirectories(folder.resolve("repo"));
	}

	/**
	 * Starts the client with the settings of a folder and logs the default account in.
	 */
	static AppSession logIn(Path folder)
	{
		System.setProperty("user.dir", folder.toString());
		AppSystem.runAsClient(new String[] {"-settings=" + folder + File.separator});
		return AppWorkflowManager.begin(true, AppApplAccount.getDefaultApplAccount(), -1);
	}

	static AppOID[] path(long... attributes)
	{
		AppOID[] path = new AppOID[attributes.length];
		for (int i = 0; i < attributes.length; i++)
			path[i] = new AppOID(attributes[i]);
		return path;
	}

	/**
	 * Reads a service call with the given attributes.
	 */
	static IAppEntity openCall(AppSession session, AppOID id, long... attributes)
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		for (int i = 0; i < attributes.length; i++)
			selection.putValue(attributes[i]);
		return session.getEntityHome(CALL).open(id, selection);
	}
}
