package com.hp.idk.rep;

import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

/**
 *This kernel object stores logins to your system.
 */
public class SPAccount extends Account {
	public static final String REVISION = "$Revision: 10 $";

	/**
	 * Set 2014 is read-only for users; afterCreate below fills it in code.
	 */
	public void initialize() {
		super.initialize();

		setReadOnly(2014L, true);
	}

	/**
	 * Adds this account to the default access group.
	 */
	public void afterCreate() {
		super.afterCreate();

		// If the account has no such set, no default row is added.
		IAppEntitySet ses = (IAppEntitySet) getValueAsSet(2014L);
		if (ses != null) {
			AppAttributeSelection sel = new AppAttributeSelection();
			sel.putValue(2222L);
			sel.putValue(2223L);
			IAppEntity rolesES = ses.addNew(sel, false);
			rolesES.setValue(2223L,
				new AppOID(3L));
			rolesES.transferChanges();
		}
	}

	/**
	 * Sets the password if it complies with the general password settings
	 * and records the time of the change.
	 */
	protected void onSetPassword(Object o) {
		if (complyWithPasswordSettings(
			o,
			AppGeneralSettings.getValueAsInt(281483625365506L),
			AppGeneralSettings.getValueAsBoolean(281483625365511L),
			AppGeneralSettings.getValueAsBoolean(281483625365516L))) {

			// Stored only when the settings check passes; otherwise both the value and the change
			// time stay as they were.
			standardSetValue(2013L, o);
			// Stored as a Double; getDaysUntilPasswordExpires casts it back to Double.
			setValue(281483615010818L, new Double(AppTimeZone
				.getCurrentUTC()
				.toDouble()));
		}
	}

	/**
	 * Returns the number of days until the password expires once the alert period has started,
	 * otherwise -1.
	 */
	public int getDaysUntilPasswordExpires() {
		if (isSystemAccount()) {
			return -1;
		}

		boolean bExpiredAccounts =
			AppGeneralSettings.getValueAsBoolean(281483673010178L);
		if (!bExpiredAccounts) {
			return -1;
		}

		int iDayToExpire = AppGeneralSettings.getValueAsInt(281483673010188L);
		int iAlertBefore =
			AppGeneralSettings.getValueAsInt(281483673010183L);

		Double dLast = (Double) getValue(281483615010818L);
		AppCalendar last = new AppCalendar(dLast.doubleValue());
		AppCalendar now = AppTimeZone.getCurrentUTC();

		last = new AppCalendar(last.toLong(false));
		// Start of the alert window. For example, expiry 90 and alert 14 put it 76 days after the
		// last change.
		last.addDays(iDayToExpire - iAlertBefore);
		if (now.compareTo(last) > 0) {
			// Moves to the expiry date itself, day 90 in the example.
			last.addDays(iAlertBefore);
			long lNow = now.toLong(true);
			long lLast = last.toLong(true);
			// Integer division drops part-days; past the expiry date the result is zero or
			// negative.
			return (int) ((lLast - lNow) / 864000000000L);
		} else {
			return -1;
		}
	}
}
