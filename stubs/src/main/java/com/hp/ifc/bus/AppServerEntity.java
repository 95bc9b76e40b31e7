/*
 * Stand-in for the entity service of the product's application server (not in the tree): it reads
 * and changes the records of the in-memory tables of the stand-in's database (AppServerDatabase).
 */
package com.hp.ifc.bus;

import com.hp.ifc.bus.ps.IAppServerEntity;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;

/**
 * Finds, counts and saves the records of the entities for the sessions of the server. The first
 * argument of each method is the ID of the session asking.
 */
public final class AppServerEntity implements IAppServerEntity
{
	public static final String REVISION = "$Revision: 1 $";

	public AppServerEntity()
	{
	}

	/**
	 * Reads the records of a select; with authorization the role of the session may limit them.
	 *
	 * @param prodClass the session ID
	 * @param queries the select
	 * @return a field for each attribute of the selection, in its order
	 */
	public AppRecordset find(int prodClass, AppQuery queries)
	{
		authorize(prodClass, queries);
		return AppServerDatabase.getInstance().select(queries.getEntityID(), queries.getSelection(), (AppWhere) queries.getWhere());
	}

	/**
	 * Counts the records of a select; with authorization the role of the session may limit them.
	 *
	 * @param prodClass the session ID
	 * @param query the select
	 */
	public int count(int prodClass, AppQuery query)
	{
		authorize(prodClass, query);
		return AppServerDatabase.getInstance().count(query.getEntityID(), (AppWhere) query.getWhere());
	}

	/**
	 * Saves the changes of a transaction: all or none.
	 *
	 * @param prodClass the session ID
	 * @param start the time the client started the save
	 * @param recordSet the state the transaction is committed with
	 * @param queries the inserts, updates and deletes in their order
	 */
	public void save(int prodClass, long start, Object recordSet, AppQuery[] queries)
	{
		AppSession session = AppWorkflowManager.getSession(prodClass);
		if (session.getDMLLogging())
		{
			for (int i = 0; i < queries.length; i++)
				AppLog.log("DML", "Session " + prodClass + ": " + toString(queries[i]));
		}
		AppServerDatabase.getInstance().save(queries);
	}

	/**
	 * Checks the session and lets its role limit the where of the select.
	 */
	private static void authorize(int sessionID, AppQuery query)
	{
		AppSession session = AppWorkflowManager.getSession(sessionID);
		AppRoleInfo role = session.getRoleInfo();
		if (query.useAuthorization() && role != null)
			role.changeQueryForAuthorization(session, query);
	}

	private static String toString(AppQuery query)
	{
		String[] types = {"select", "insert", "update", "delete"};
		return types[query.getType()] + " " + query.getEntityID() + " " + (query.getWhere() != null ? query.getWhere() : query.getValues());
	}
}
