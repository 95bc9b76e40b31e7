package com.hp.ifc.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import org.junit.jupiter.api.Test;

/**
 * The client logs in as AppStart does: AppSystem.runAsClient reads the user settings and
 * AppWorkflowManager.begin logs the default account in, 2-tier, against the stand-in application
 * server. The settings of settings/ are copied (AppTestClient) to a temporary folder, which is the
 * working folder and the install folder of the run.
 */
class AppStartLoginTest extends AppClientTest
{
	/** The language of an account */
	private static final long ATTR_LANGUAGE = 281483296244209L;

	@Test
	void defaultAccountLogsInAndItsLocaleIsSaved()
	{
		// The default account logs in, 2-tier, as at a start.
		AppSession session = AppWorkflowManager.begin(true, AppApplAccount.getDefaultApplAccount(), -1);

		assertTrue(session.isLoggedOn());
		assertEquals("admin", session.getApplAccount().getApplAccountName());
		// The account has no language, yet a locale is chosen and saved to the account as a
		// reference.
		assertNull(session.getApplAccount().getLanguage());
		assertTrue(session.getRoleInfo().isSystemAdministrator());

		IAppEntity account = session.getEntityHome(201L).open(session.getAccountID(), new AppAttributeSelection(ATTR_LANGUAGE), false);
		assertEquals(new AppOID(session.getLocale()), account.getValue(ATTR_LANGUAGE));

		session.end();
	}

	@Test
	void wrongPasswordIsRefused()
	{
		AppApplAccount account = AppApplAccount.getDefaultApplAccount();
		// The password is changed on the account passed to begin. The refusal comes at log-in.
		account.setApplPassword("wrong");

		AppException refusal = assertThrows(AppException.class, () -> AppWorkflowManager.begin(true, account, -1));
		assertEquals(384274L, refusal.getId());
		assertEquals("The account name or the password is not valid.", refusal.getMessage());
	}
}
