package com.hp.ifc.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import org.junit.jupiter.api.Test;

/**
 * A saved general setting makes the application server's data layer send a
 * cache update through the cache manager: the general settings held by the
 * client and their cache file become stale, and the next read reloads them
 * from the server. Logged in 2-tier as AppStart does, with the settings of
 * settings/ copied to a temporary folder.
 */
class AppCacheUpdateTest extends AppClientTest
{
	/** The general setting "Minimum password length" */
	private static final long MIN_PASSWORD_LENGTH = 281483625365506L;

	@Test
	void cacheUpdateMarksTheSettingsStaleAndTheNextReadReloadsThem()
	{
		AppSession session = AppTestClient.logIn();
		// Four is the value in the copied settings; the saves below use six and eight, so each
		// read shows whether a reload happened.
		assertEquals(4, AppGeneralSettings.getValueAsInt(MIN_PASSWORD_LENGTH));

		AppTestClient.saveSetting(session, MIN_PASSWORD_LENGTH, "6");
		// Checked right after the save, before any read: the cache update alone marks the settings
		// stale.
		assertFalse(AppCacheManager.isFresh(AppTestClient.GENERAL_SETTINGS));
		assertEquals(6, AppGeneralSettings.getValueAsInt(MIN_PASSWORD_LENGTH));
		// reloaded from the server and saved to the cache file, which is fresh now
		assertTrue(AppCacheManager.isFresh(AppTestClient.GENERAL_SETTINGS));

		// A second save shows that settings reloaded after a cache update are marked stale again,
		// not only those loaded at log-in.
		AppTestClient.saveSetting(session, MIN_PASSWORD_LENGTH, "8");
		assertFalse(AppCacheManager.isFresh(AppTestClient.GENERAL_SETTINGS));
		assertEquals(8, AppGeneralSettings.getValueAsInt(MIN_PASSWORD_LENGTH));

		session.end();
	}
}
