/*
 * Checks the licence rules each log-in is held to, all through one session opened once in
 * firstLogin. Each refusal test changes a general setting through that session, expects
 * AppTestClient.logIn to throw, and puts the old value back in finally. A failing assertion
 * therefore still leaves the original settings for later log-ins.
 */
package com.hp.ifc.sys;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;
import com.hp.ifc.wf.IAppEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The licence as the stand-in application server checks it at each log-in: the seed data holds the
 * demonstration key of an installation, so the system runs in the 60-day trial, whose start the first
 * log-in stores. No key can be registered. Each test puts back the settings it changes.
 */
class AppLicenseInfoTest extends AppClientTest
{
	/**
	 * Ids of the general settings for the licence key and the trial start, and of the registration
	 * entity.
	 */
	private static final long SETTING_KEY = 2950103044L;
	private static final long SETTING_TRIAL_START = 3152150539L;
	private static final long ENTITY_REGISTRATION = 281480198029313L;

	/** The first log-in, inside the trial */
	private static AppSession session;

	@BeforeAll
	static void firstLogin()
	{
		session = AppTestClient.logIn();
	}

	@Test
	void loginInsideTheTrialWorksAndStoresTheTrialStart()
	{
		assertTrue(session.isLoggedOn());
		// The first log-in has stored a trial start, so the value is there even on a fresh store.
		assertNotNull(AppGeneralSettings.getValue(SETTING_TRIAL_START));
		assertFalse(new AppLicenseInfo(session).isExpired());
	}

	@Test
	void loginMoreThan60DaysAfterTheTrialStartIsRefused()
	{
		// The divisor is 86400 seconds times 10^7, so the result is a whole-day count taken from
		// toLong(true).
		long today = new AppCalendar().toLong(true) / (86400L * 10000000L);
		long start = ((Number) AppGeneralSettings.getValue(SETTING_TRIAL_START)).longValue();
		// The stored start is built from today - 61, one day beyond the 60-day trial.
		AppGeneralSettings.saveLongSetting(session, SETTING_TRIAL_START, 18011972 - (today - 61));
		try
		{
			AppException refusal = assertThrows(AppException.class, AppTestClient::logIn);
			// Expiry is refused with its own id, distinct from the invalid-key id.
			assertEquals(2963537925L, refusal.getId());
			assertEquals("The license has expired.", refusal.getMessage());
		}
		finally
		{
			// The original start is written back in finally, so the remaining tests log in inside
			// the trial.
			AppGeneralSettings.saveLongSetting(session, SETTING_TRIAL_START, start);
		}
	}

	@Test
	void loginWithoutTheDemoKeyIsRefused()
	{
		// The current key value is read first so finally can write it back after null has removed
		// it.
		IAppEntity key = session.getEntityHome(AppTestClient.GENERAL_SETTINGS).open(new AppOID(SETTING_KEY), new AppAttributeSelection(AppTestClient.SETTING_VALUE), false);
		Object demoKey = key.getValue(AppTestClient.SETTING_VALUE);
		AppTestClient.saveSetting(session, SETTING_KEY, null);
		try
		{
			AppException refusal = assertThrows(AppException.class, AppTestClient::logIn);
			assertEquals(2963537924L, refusal.getId());
			assertEquals("The license key is not valid.", refusal.getMessage());
		}
		finally
		{
			AppTestClient.saveSetting(session, SETTING_KEY, demoKey);
		}
	}

	@Test
	void savingARegistrationIsRefused()
	{
		// A registration carrying the demo key and annotation is refused on save with the
		// invalid-key id, and the zero count shows nothing was stored.
		IAppEntity registration = session.getEntityHome(ENTITY_REGISTRATION).openNew(new AppAttributeSelection(), false);
		registration.setValue(281480198029314L, AppLicenseInfo.demoLicenseKey);
		registration.setValue(281480198029315L, AppLicenseInfo.demoLicenseAnnotation);

		AppException refusal = assertThrows(AppException.class, registration::saveEdit);
		assertEquals(2963537924L, refusal.getId());
		assertEquals(0, session.getEntityHome(ENTITY_REGISTRATION).count(new AppWhere()));
	}

	@Test
	void licenceInfoListsTheDemoKeyWith10NamedAnd25ConcurrentUsers()
	{
		AppLicenseInfo license = new AppLicenseInfo(session);

		// With only the demo key present, the licence is demo and valid, and allows 10 named and
		// 25 concurrent users.
		assertTrue(license.isDemoKey());
		assertFalse(license.isInvalid());
		assertArrayEquals(new String[] {AppLicenseInfo.demoLicenseKey}, license.getKeys());
		assertArrayEquals(new String[] {AppLicenseInfo.demoLicenseAnnotation}, license.getAnnotations());
		assertEquals(10, license.getNumberOfNamedUsers());
		assertEquals(25, license.getNumberOfConcurrentUsers());
	}
}
