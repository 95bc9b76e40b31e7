package com.hp.ifc.wf;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * A test class whose tests run in the client of the tests (AppTestClient): before them the settings
 * of settings/ are copied to a temporary folder and the client starts there; after them the working
 * folder is put back. The @BeforeAll methods of the test class run once the client started.
 */
public abstract class AppClientTest
{
	/** The working folder and the install folder of the client */
	@TempDir
	protected static Path folder;

	@BeforeAll
	static void startTheClient() throws IOException
	{
		AppTestClient.copySettings(folder);
		AppTestClient.startClient(folder);
	}

	@AfterAll
	static void putBackTheWorkingFolder()
	{
		// Runs after the last test of the class, even when tests fail.
		AppTestClient.restoreWorkingFolder();
	}
}
