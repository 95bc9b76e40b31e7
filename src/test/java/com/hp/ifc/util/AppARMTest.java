package com.hp.ifc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import armapi.ARMApplication;
import armapi.ARMTransactionInstance;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With the user setting ARM on, the log-in of AppStart times its transactions through the ARM API:
 * each is started and stopped, with a good status, in the order of the log-in.
 */
class AppARMTest
{
	@TempDir
	static Path folder;

	private static String workingFolder;

	@BeforeAll
	static void startClientWithARM() throws IOException
	{
		Path settings = Paths.get("settings");
		Files.copy(settings.resolve("server_settings.xml"), folder.resolve("server_settings.xml"));
		String user = new String(Files.readAllBytes(settings.resolve("user_settings.xml")), "UTF-8");
		user = user.replace("<PROPERTY NAME=\"ProductInstallDir\">.</PROPERTY>", "<PROPERTY NAME=\"ProductInstallDir\">" + folder + "</PROPERTY>\n<PROPERTY NAME=\"ARM\">true</PROPERTY>");
		Files.write(folder.resolve("user_settings.xml"), user.getBytes("UTF-8"));
		Files.createDirectories(folder.resolve("repo"));

		workingFolder = System.getProperty("user.dir");
		System.setProperty("user.dir", folder.toString());
		AppSystem.runAsClient(new String[] {"-settings=" + folder + File.separator});
	}

	@AfterAll
	static void restoreWorkingFolder()
	{
		System.setProperty("user.dir", workingFolder);
	}

	@Test
	void loginWritesItsTimedTransactions()
	{
		AppSession session = AppWorkflowManager.begin(true, AppApplAccount.getDefaultApplAccount(), -1);
		session.end();

		Vector names = new Vector();
		ARMTransactionInstance[] transactions = ARMApplication.getRecordedTransactions();
		for (int i = 0; i < transactions.length; i++)
		{
			names.addElement(transactions[i].getTransactionName());
			assertTrue(transactions[i].isStopped(), transactions[i].toString());
			assertEquals(ARMTransactionInstance.GOOD, transactions[i].getStatus());
			assertTrue(transactions[i].getStopTime() >= transactions[i].getStartTime());
		}
		assertTrue(names.indexOf("SDWFConnect") >= 0, names.toString());
		assertTrue(names.indexOf("SDWFGetServers") > names.indexOf("SDWFConnect"), names.toString());
		assertTrue(names.indexOf("SDWFLoginOnServer") > names.indexOf("SDWFGetServers"), names.toString());
	}
}
