package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.types.AppCalendar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AppStart started again in the folder of an earlier start, each start a JVM of its own as the program
 * is started: AppStart shuts the system down after its log-in (AppSystem.shutdown saves the local versions
 * of the cache) and the stand-in gives unchanged data the same versions at each start, so the next start
 * reads its *.rep files; a changed data file is loaded anew. The stand-in keeps the start of the trial
 * in the data folder, so a start continues the trial of the installation. The output of a start goes to
 * client.out in its folder.
 */
class AppStartRestartTest
{
	private static final long SETTING_TRIAL_START = 3152150539L;

	@TempDir
	static Path folder;

	@AfterAll
	static void putBackTheWorkingFolder()
	{
		restoreWorkingFolder();
	}

	@Test
	void secondStartReadsTheCacheFilesAndAChangedDataFileIsLoadedAnew() throws Exception
	{
		Path client = Files.createDirectories(folder.resolve("client"));
		copySettings(client);
		String classPath = System.getProperty("java.class.path");
		// 0 is the exit value of a start that logged in and shut down.
		assertEquals(0, start(client, classPath));

		Path entities = client.resolve("cache").resolve("entities.rep");
		// The time of the file is set back to 0. An unchanged time after the next start proves the
		// file was read and not written again.
		FileTime written = FileTime.fromMillis(0L);
		Files.setLastModifiedTime(entities, written);
		assertEquals(0, start(client, classPath));
		assertEquals(written, Files.getLastModifiedTime(entities));

		// the data file changed: a copy with another name of a person, first in the class path
		Path changed = folder.resolve("changed");
		Path data = Files.createDirectories(changed.resolve(Paths.get("com", "hp", "ifc", "bus")));
		// Paths.get of the resource's URI works only while the resource is a file on disk, not
		// inside a jar.
		String text = Files.readString(Paths.get(ClassLoader.getSystemResource("com/hp/ifc/bus/repository.txt").toURI()));
		Files.writeString(data.resolve("repository.txt"), text.replace("Ann Smith", "Ann Jones"));
		// The changed folder comes first in the class path, so its repository.txt is found before
		// the original.
		assertEquals(0, start(client, changed + File.pathSeparator + classPath));
		// A changed data file gets a new version, so the cache file is written again.
		assertNotEquals(written, Files.getLastModifiedTime(entities));
	}

	@Test
	void startAfterTheTrialExpiredIsRefused() throws Exception
	{
		Path installation = Files.createDirectories(folder.resolve("installation"));
		copySettings(installation);
		// This JVM runs as a client in the installation folder only to save the trial start. The
		// next start in that folder reads it there.
		startClient(installation);
		AppSession session = logIn();
		// today comes from the current clock, so the saved value follows the day the test runs.
		long today = new AppCalendar().toLong(true) / (86400L * 10000000L);
		AppGeneralSettings.saveLongSetting(session, SETTING_TRIAL_START, 18011972 - (today - 61));
		session.end();

		// Exit value 1 is a refused start. The refusal is read from client.out.
		assertEquals(1, start(installation, System.getProperty("java.class.path")));
		assertTrue(Files.readString(installation.resolve("client.out")).contains("AppException: The license has expired."));
	}

	/**
	 * Starts AppStart in a folder with its settings and waits for its end.
	 *
	 * @return the exit value
	 */
	static int start(Path folder, String classPath) throws Exception
	{
		// The child uses the java of this JVM. The settings path ends with a separator.
		Process client = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", classPath, "com.hp.ifc.wf.AppStart", "-settings=" + folder + File.separator)
			.directory(folder.toFile()).redirectErrorStream(true).redirectOutput(folder.resolve("client.out").toFile()).start();
		// A start running past 60 seconds fails the test.
		assertTrue(client.waitFor(60, TimeUnit.SECONDS), "AppStart does not end");
		return client.exitValue();
	}
}
