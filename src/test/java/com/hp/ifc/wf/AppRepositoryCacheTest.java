package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppRepository;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The repository cache: AppRepository.refresh saves what the server serves in a *.rep file of the
 * cache folder and reads the file back while AppCacheManager finds it fresh (its version is the
 * server's); a change saved on the server makes it stale.
 */
class AppRepositoryCacheTest extends AppClientTest
{
	private static final String SRV_REPOSITORY = "com.hp.ifc.bus.AppSrvRepository";
	/** The entities of the object model */
	private static final long ENTITIES = 102L;
	private static final AppOID MIN_PASSWORD_LENGTH = new AppOID(281483625365506L);

	@Test
	void refreshWritesTheCacheFilesAndReadsThemBackWhileFresh() throws Exception
	{
		AppSession session = logIn();
		String settingsFile = AppSystem.getCacheFolder() + "gensettings.rep";
		String entitiesFile = AppSystem.getCacheFolder() + "entities.rep";
		// Logging in has already written both cache files.
		assertTrue(new File(settingsFile).exists() && new File(entitiesFile).exists());

		// read from the server and saved, the caches are fresh: their files are read back
		assertEquals(new Integer(4), refreshSettings().get(MIN_PASSWORD_LENGTH));
		AppEntityInfo[] entities = refreshEntities();
		assertTrue(AppCacheManager.isFresh(GENERAL_SETTINGS) && AppCacheManager.isFresh(ENTITIES));

		AppHashTable cached = (AppHashTable) AppCacheManager.loadLocally(GENERAL_SETTINGS, settingsFile);
		cached.put(MIN_PASSWORD_LENGTH, new Integer(5));
		AppCacheManager.saveLocally(cached, GENERAL_SETTINGS, settingsFile);
		// 5 was written only to the local file. Getting it back proves that a fresh cache is read
		// from the file, not asked of the server.
		assertEquals(new Integer(5), refreshSettings().get(MIN_PASSWORD_LENGTH));

		// kept[0] is always the organization and kept[1] the person, whatever order the server
		// gave.
		AppEntityInfo[] kept = new AppEntityInfo[2];
		for (int i = 0; i < entities.length; i++)
		{
			if (entities[i].getID().longValue() == ORGANIZATION)
				kept[0] = entities[i];
			else if (entities[i].getID().longValue() == PERSON)
				kept[1] = entities[i];
		}
		AppCacheManager.saveLocally(kept, ENTITIES, entitiesFile);
		AppEntityInfo[] read = refreshEntities();
		// Two entities means the trimmed file was read, not the full list of the server.
		assertEquals(2, read.length);
		assertEquals("Organization", read[0].getName());
		assertEquals(new AppOID(PERSON_ORGANIZATION), read[1].getAttribute("Organization")[0]);

		// a setting saved on the server makes its file stale: the server is asked again
		saveSetting(session, MIN_PASSWORD_LENGTH.longValue(), "6");
		// Only the settings cache goes stale; loadLocally then throws instead of returning the
		// file.
		assertFalse(AppCacheManager.isFresh(GENERAL_SETTINGS));
		assertThrows(Exception.class, () -> AppCacheManager.loadLocally(GENERAL_SETTINGS, settingsFile));
		assertEquals(new Integer(6), refreshSettings().get(MIN_PASSWORD_LENGTH));
		// The entities cache stays fresh, so its trimmed file of 2 is still read.
		assertEquals(2, refreshEntities().length);
		session.end();
	}

	private static AppEntityInfo[] refreshEntities()
	{
		return (AppEntityInfo[]) AppRepository.refresh(ENTITIES, "entities.rep", SRV_REPOSITORY, "loadEntities", null);
	}

	private static AppHashTable refreshSettings()
	{
		return (AppHashTable) AppRepository.refresh(GENERAL_SETTINGS, "gensettings.rep", SRV_REPOSITORY, "loadGeneralSettings", null);
	}
}
