/*
 * Stand-in for the password date service of the product's application server (not in the tree): it
 * sets the password modification date of the accounts in the stand-in's database (AppServerDatabase).
 */
package com.hp.ifc.bus;

import com.hp.ifc.bus.ps.IAppUpdatePwdModDate;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/**
 * Starts the password period of the accounts of a module anew. When the passwords start to expire
 * (the general setting is switched on, see <code>GeneralSettings.beforeUpdate</code>) the password of
 * every account of the module counts as modified now, so that none has expired at once.
 */
public final class AppUpdatePwdModDate implements IAppUpdatePwdModDate
{
	public static final String REVISION = "$Revision: 1 $";

	/** The module of the service desk accounts, whose passwords expire with the setting 281483673010178 */
	static final long MODULE_SERVICE_DESK = 281481481158664L;

	/** The service desk accounts */
	static final long ENTITY_SP_ACCOUNT = 281483615010817L;

	/** The time the password of an account was modified */
	static final long ATTR_PASSWORD_MODIFIED = 281483615010818L;

	public AppUpdatePwdModDate()
	{
	}

	/**
	 * Sets the password modification date of all accounts of a module to now (UTC).
	 *
	 * @param moid_in the module
	 * @exception AppException when the module has no accounts in this server
	 */
	public void updatePasswordModificationDates(AppOID moid_in)
	{
		if (moid_in == null || moid_in.longValue() != MODULE_SERVICE_DESK)
			throw new AppException("The application server has no accounts of the module " + moid_in + ".");

		AppServerDatabase database = AppServerDatabase.getInstance();
		AppOID entityID = new AppOID(ENTITY_SP_ACCOUNT);
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValue(21L);
		selection.putValue(29L);
		AppRecordset accounts = database.select(entityID, selection, null);

		AppIdSet ids = new AppIdSet();
		for (accounts.moveFirst(); accounts.getRecordCount() > 0 && !accounts.getEOF(); accounts.moveNext())
			ids.setValue(new AppOID(accounts.getLong(0)), accounts.getInt(1));
		if (ids.getSize() == 0)
			return;

		AppAttributeValues values = new AppAttributeValues();
		values.setValue(new AppOID(ATTR_PASSWORD_MODIFIED), new Double(AppTimeZone.getCurrentUTC().toDouble()));
		AppQuery query = new AppQuery();
		query.setUpdateQuery(entityID, values, ids);
		database.save(new AppQuery[] {query});
		AppLog.log("Session", "Password modification date of " + ids.getSize() + " accounts set.");
	}
}
