/*
 * Prepares a client working folder with the server settings and with user settings in which an ARM
 * property set to true is placed ahead of the Accounts group, then starts the client from it once
 * for the class. The test logs in and out and inspects every transaction the ARM API recorded. The
 * working folder is restored after all tests.
 */
package com.hp.ifc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import armapi.ARMApplication;
import armapi.ARMTransactionInstance;

import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import java.io.IOException;
import java.nio.file.Path;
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

	@BeforeAll
	static void startClientWithARM() throws IOException
	{
		AppTestClient.copyServerSettings(folder);
		// The Accounts group's opening tag is replaced by the property followed by that same tag,
		// so the group itself stays intact.
		AppTestClient.copyUserSettings(folder, "<GROUP NAME=\"Accounts\">", "<PROPERTY NAME=\"ARM\">true</PROPERTY>\n\n<GROUP NAME=\"Accounts\">");
		AppTestClient.startClient(folder);
	}

	@AfterAll
	static void restoreWorkingFolder()
	{
		AppTestClient.restoreWorkingFolder();
	}

	@Test
	void loginWritesItsTimedTransactions()
	{
		AppSession session = AppTestClient.logIn();
		session.end();

		Vector names = new Vector();
		ARMTransactionInstance[] transactions = ARMApplication.getRecordedTransactions();
		for (int i = 0; i < transactions.length; i++)
		{
			names.addElement(transactions[i].getTransactionName());
			// Each recorded transaction must be stopped, have GOOD status and a stop time not
			// before its start.
			assertTrue(transactions[i].isStopped(), transactions[i].toString());
			assertEquals(ARMTransactionInstance.GOOD, transactions[i].getStatus());
			assertTrue(transactions[i].getStopTime() >= transactions[i].getStartTime());
		}
		// The first name must be present; since indexOf gives -1 for a missing name, each later
		// check fails both when its step is missing and when it comes too early.
		assertTrue(names.indexOf("SDWFConnect") >= 0, names.toString());
		assertTrue(names.indexOf("SDWFGetServers") > names.indexOf("SDWFConnect"), names.toString());
		assertTrue(names.indexOf("SDWFLoginOnServer") > names.indexOf("SDWFGetServers"), names.toString());
	}
}
