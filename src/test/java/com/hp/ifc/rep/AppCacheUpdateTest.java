package com.hp.ifc.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;
import com.hp.ifc.wf.IAppEntity;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A saved general setting makes the application server's data layer send a
 * cache update through the cache manager: the general settings held by the
 * client and their cache file become stale, and the next read reloads them
 * from the server. Logged in 2-tier as AppStart does, with the settings of
 * settings/ copied to a temporary folder.
 */
class AppCacheUpdateTest
{
	/** The general settings entity, also the id of their cache */
	private static final long ENTITY_GENERAL_SETTINGS = 155814L;

	/** The value of a general setting */
	private static final long ATTR_VALUE = 155826L;

	/** The general setting "Minimum password length" */
	private static final long MIN_PASSWORD_LENGTH = 281483625365506L;

	@TempDir
	static Path folder;

	@BeforeAll
	static void startClient() throws IOException
	{
		AppTestClient.copySettings(folder);
		AppTestClient.startClient(folder);
	}

	@AfterAll
	static void restoreWorkingFolder()
	{
		AppTestClient.restoreWorkingFolder();
	}

	@Test
	void cacheUpdateMarksTheSettingsStaleAndTheNextReadReloadsThem()
	{
		AppSession session = AppTestClient.logIn();
		assertEquals(4, AppGeneralSettings.getValueAsInt(MIN_PASSWORD_LENGTH));

		saveMinimumPasswordLength(session, "6");
		assertFalse(AppCacheManager.isFresh(ENTITY_GENERAL_SETTINGS));
		assertEquals(6, AppGeneralSettings.getValueAsInt(MIN_PASSWORD_LENGTH));
		// reloaded from the server and saved to the cache file, which is fresh now
		assertTrue(AppCacheManager.isFresh(ENTITY_GENERAL_SETTINGS));

		saveMinimumPasswordLength(session, "8");
		assertFalse(AppCacheManager.isFresh(ENTITY_GENERAL_SETTINGS));
		assertEquals(8, AppGeneralSettings.getValueAsInt(MIN_PASSWORD_LENGTH));

		session.end();
	}

	private static void saveMinimumPasswordLength(AppSession session, String value)
	{
		IAppEntity setting = session.getEntityHome(ENTITY_GENERAL_SETTINGS).open(new AppOID(MIN_PASSWORD_LENGTH), new AppAttributeSelection(ATTR_VALUE), false);
		setting.beginEdit();
		setting.setValue(ATTR_VALUE, value);
		setting.saveEdit();
	}
}
