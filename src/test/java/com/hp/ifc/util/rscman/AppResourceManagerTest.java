/*
 * Exercises AppResourceManager on files in a temporary folder: create starts a manager for a file,
 * setProperty and save write it, and get reads it back. Managers are kept in the static managers
 * map by file name, so each reading test removes the entry first and get has to load the file
 * instead of returning the instance just written. The tests cover typed values, a save that
 * throws, a value that is skipped and the key renaming done by upgrade.
 */
package com.hp.ifc.util.rscman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppLongList;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The resource manager saves its resources to a file and reads them back;
 * when a save fails, the file is restored from its backup copy.
 */
class AppResourceManagerTest
{
	/**
	 * An instance field gives each test a fresh folder, so app.rs1 never exists at the start of a
	 * test.
	 */
	@TempDir
	Path dir;

	@Test
	void savesResourcesAndReadsThemBack() throws Exception
	{
		String file = dir.resolve("app.rs1").toString();
		AppResourceManager arm = AppResourceManager.create(file);
		arm.setProperty("Name", "Service desk");
		arm.setProperty("Count", 42);
		arm.setProperty("Visible", true);
		// An ID above the int range checks that the long list keeps full 64-bit values through
		// save and load.
		arm.setProperty("Ids", new AppLongList(new long[] { 1023L, 281479567769727L }));
		arm.save();

		AppResourceManager.managers.remove(file);
		AppResourceManager read = AppResourceManager.get(file);

		assertEquals("Service desk", read.getProperty("Name"));
		// The overloads with a default must return the stored 42 and true, not the defaults 0 and
		// false.
		assertEquals(42, read.getProperty("Count", 0));
		assertTrue(read.getProperty("Visible", false));
		assertEquals(new AppLongList(new long[] { 1023L, 281479567769727L }), read.getProperty("Ids"));
	}

	@Test
	void failedSaveRestoresTheBackup() throws Exception
	{
		// Sends the log of this test to the temporary folder.
		AppLog.setLogFile(dir.resolve("applog.txt").toString());
		String file = dir.resolve("app.rs1").toString();
		String backup = dir.resolve("app.rs0").toString();
		AppResourceManager arm = AppResourceManager.create(file);
		arm.setProperty("Name", "first");
		arm.save();

		// create() again moves the saved file to the backup
		AppResourceManager again = AppResourceManager.create(file);
		assertTrue(new File(backup).exists());
		assertFalse(new File(file).exists());
		again.setProperty("Name", "second");
		// Its save always throws, so the save below fails.
		again.setProperty("Broken", new Unsaveable());
		assertThrows(RuntimeException.class, again::save);

		// After the failure the backup is still there, and a fresh load sees first, not second, so
		// the file was restored from it.
		assertTrue(new File(backup).exists());
		AppResourceManager.managers.remove(file);
		assertEquals("first", AppResourceManager.get(file).getProperty("Name"));
	}

	/**
	 * A value of a type the writer cannot write is left out; the properties after it are still read back.
	 */
	@Test
	void unwritableValueIsSkippedAndTheOthersAreReadBack() throws Exception
	{
		String file = dir.resolve("app.rs1").toString();
		AppResourceManager arm = AppResourceManager.create(file);
		String[] names = { "A", "B", "C", "D", "E", "F" };
		for (String name : names)
			arm.setProperty(name, "value " + name);
		// Set last, after six ordinary strings whose values must all come back unharmed.
		arm.setProperty("Buffer", new StringBuffer("unwritable"));
		arm.save();

		AppResourceManager.managers.remove(file);
		AppResourceManager read = AppResourceManager.get(file);

		for (String name : names)
			assertEquals("value " + name, read.getProperty(name));
		// The skipped value leaves no entry, so the lookup gives null.
		assertNull(read.getProperty("Buffer"));
	}

	/**
	 * Resources saved by another version have their keys renamed by the upgrade map.
	 */
	@Test
	void upgradeRenamesKeysOfAnotherVersion()
	{
		AppResourceManager arm = AppResourceManager.create(dir.resolve("app.rs1").toString());
		// A version string different from the running one is what lets upgrade apply the map.
		arm.setProperty("App.Version", "0.0");
		arm.setProperty("Old.Name", "Service desk");

		// Each inner pair maps an old key to its new name.
		arm.upgrade(new String[][] { { "Old.Name", "Name" } });

		assertEquals("Service desk", arm.getProperty("Name"));
		assertNull(arm.getProperty("Old.Name"));
		// Once the keys are renamed, the resources carry the running version's long version
		// string.
		assertEquals(AppSystem.getVersionInfo().toLongVersionString(), arm.getProperty("App.Version"));
	}

	/** A resource whose save fails. */
	public static class Unsaveable implements IAppPersistable
	{
		/**
		 * Nothing to read; only a failing save matters to the tests.
		 */
		public void load(IAppDataStream stream)
		{
		}

		public void save(IAppDataStream stream)
		{
			// Makes every save of a manager that holds this value fail with a RuntimeException.
			throw new IllegalStateException("cannot be saved");
		}
	}
}
