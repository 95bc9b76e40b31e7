package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.idk.rep.IAccount;
import com.hp.idk.rep.SPAccount;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import org.junit.jupiter.api.Test;

/**
 * The account of a session (SPAccount): its password is changed within the password rules of the
 * general settings; when the passwords start to expire the server (AppUpdatePwdModDate) counts every
 * password as modified now, and the account tells the days left once the alert period has begun.
 */
class AppAccountPasswordTest extends AppClientTest
{
	private static final long PASSWORD = 2013L;
	private static final long PASSWORD_MODIFIED = 281483615010818L;
	private static final long ALPHANUMERIC_PASSWORD = 281483625365511L;
	private static final long PASSWORDS_EXPIRE = 281483673010178L;
	/** The account desk, whose password was never changed */
	private static final AppOID DESK = new AppOID(281474976710659L);

	@Test
	void passwordIsChangedWithinTheRulesAndExpires()
	{
		AppSession admin = logIn();
		assertTrue(admin.getAccount().isSystemAccount());
		// Alphanumeric passwords are switched on before the user logs in, so the rule applies to
		// the change below.
		saveSetting(admin, ALPHANUMERIC_PASSWORD, "true");

		AppSession user = logIn("user", "user1234");
		IAccount account = user.getAccount();
		assertTrue(account instanceof SPAccount);
		assertFalse(account.isSystemAccount());
		IAppEntity entity = (IAppEntity) account;
		entity.beginEdit();
		// "secret" has no digit, which the setting refuses. "ab1" has letters and a digit and is
		// still refused, by another rule.
		assertThrows(AppException.class, () -> entity.setValue(PASSWORD, "ab1"));
		assertThrows(AppException.class, () -> entity.setValue(PASSWORD, "secret"));
		entity.setValue(PASSWORD, "secret42");
		entity.saveEdit();
		// Saving a new password stamps its modified date.
		assertNotNull(entity.getValue(new AppOID(PASSWORD_MODIFIED)));
		user.end();
		// The old password no longer logs in; 384274 is the error id the log-in must fail with.
		assertEquals(384274L, assertThrows(AppException.class, () -> logIn("user", "user1234")).getId());
		user = logIn("user", "secret42");
		// -1 while no expiry alert applies.
		assertEquals(-1, user.getAccount().getDaysUntilPasswordExpires());

		// passwords expire (after 90 days, told 10 days before): all start anew now
		AppEntityHome accounts = admin.getEntityHome(201L);
		// Before expiry is on, the desk account has no modified date.
		assertNull(accounts.open(DESK, new AppAttributeSelection(PASSWORD_MODIFIED), false).getValue(new AppOID(PASSWORD_MODIFIED)));
		// Turning expiry on makes the server set every account's modified date, desk's included.
		saveSetting(admin, PASSWORDS_EXPIRE, "true");
		assertNotNull(accounts.open(DESK, new AppAttributeSelection(PASSWORD_MODIFIED), false).getValue(new AppOID(PASSWORD_MODIFIED)));
		// Just counted as modified, the user is 90 days from expiry, outside the 10-day alert, so
		// still -1.
		assertEquals(-1, user.getAccount().getDaysUntilPasswordExpires());

		IAppEntity modified = user.getEntityHome(201L).open(user.getAccountID(), new AppAttributeSelection(PASSWORD_MODIFIED), false);
		modified.beginEdit();
		AppCalendar daysAgo = AppTimeZone.getCurrentUTC();
		daysAgo.addDays(-85);
		// Back-dated 85 days, the account is inside the 10-day alert of a 90-day expiry and must
		// report 4 days left.
		modified.setValue(PASSWORD_MODIFIED, new Double(daysAgo.toDouble()));
		modified.saveEdit();
		assertEquals(4, user.getAccount().getDaysUntilPasswordExpires());
	}
}
