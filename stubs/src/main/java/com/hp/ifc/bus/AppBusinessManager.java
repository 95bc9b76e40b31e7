/*
 * Stand-in for the business manager of the product's application server (not in the tree): the
 * server's state and the roles of the accounts.
 */
package com.hp.ifc.bus;

import com.hp.ifc.net.AppURL;
import com.hp.ifc.net.mq.AppMessageQueue;
import com.hp.ifc.net.mq.IAppMessage;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppItemFolderAccess;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Runs the stand-in application server: it answers pings until it is stopped, and builds the role
 * information of an account from the roles of the account and the access of the roles.
 */
public final class AppBusinessManager
{
	public static final String REVISION = "$Revision: 1 $";

	/** The roles of the accounts: a record per account and role */
	static final long ENTITY_ROLES_PER_ACCOUNT = 2022L;

	/** The account of a role of an account */
	static final long ATTR_ACCOUNT = 2222L;

	/** The role of a role of an account */
	static final long ATTR_ROLE = 2223L;

	/** The folders the records of an entity with a folder attribute are kept in */
	static final long ENTITY_FOLDER = 396748L;

	/** The parent of a folder */
	static final long ATTR_PARENT_FOLDER = 396750L;

	private static boolean stopped = false;

	private AppBusinessManager()
	{
	}

	/**
	 * Checks that the server is running.
	 *
	 * @exception AppException when the server has been stopped
	 */
	public static void Ping()
	{
		if (stopped)
			throw new AppException("The application server has been stopped.");
	}

	/**
	 * Stops the server: it takes no more requests.
	 */
	public static void stop()
	{
		stopped = true;
		AppLog.log(AppLog.CTX_SYSTEM, "Application server stopped.");
	}

	/**
	 * Sends a message (a cache update, server metrics) to the message queue of each application
	 * server of the installation, this one included, over ITP. The stand-in knows the servers
	 * that its sessions name (<code>AppServerSession.getServers</code>).
	 *
	 * @param msg the message
	 */
	public static void multicastSend(IAppMessage msg)
	{
		String[] servers = new AppServerSession().getServers(false);
		for (int i = 0; i < servers.length; i++)
		{
			try
			{
				int pos = servers[i].indexOf(':');
				AppMessageQueue.send(new AppURL("ITP", servers[i].substring(0, pos), Integer.parseInt(servers[i].substring(pos + 1))), false, msg);
			}
			catch (UnknownHostException e)
			{
				AppLog.log(e);
			}
		}
	}

	/**
	 * Returns the role information of an account: the rights of all its roles together, per
	 * entity and per folder. An account with the role of the system administrator (2) may do all.
	 *
	 * @param accountID the account
	 */
	public static AppRoleInfo getRoleInfo(AppOID accountID)
	{
		AppServerDatabase database = AppServerDatabase.getInstance();

		AppAttributeSelection selection = new AppAttributeSelection(ATTR_ROLE);
		AppRecordset roles = database.select(new AppOID(ENTITY_ROLES_PER_ACCOUNT), selection, new AppWhere(ATTR_ACCOUNT, accountID));

		AppRoleInfo result = new AppRoleInfo(new AppOID(0L));
		AppHashTable included = new AppHashTable();
		for (roles.moveFirst(); roles.getRecordCount() > 0 && !roles.getEOF(); roles.moveNext())
		{
			AppOID roleID = new AppOID(roles.getLong(0));
			included.put(roleID, getRole(database, roleID));
			result.addRoleToInclude(roleID.longValue());
		}
		result.merge(null, included);
		result.initialize(null, getFolders(database));
		return result;
	}

	/**
	 * Returns the folders with their parent folders, null when the data holds none.
	 */
	private static AppRecordset getFolders(AppServerDatabase database)
	{
		if (AppObjectModel.getEntityInfo(ENTITY_FOLDER) == null)
			return null;
		AppAttributeSelection selection = new AppAttributeSelection(AppObjectModel.getEntityInfo(ENTITY_FOLDER).getPrimaryKeyID());
		selection.putValue(ATTR_PARENT_FOLDER);
		return database.select(new AppOID(ENTITY_FOLDER), selection, null);
	}

	/**
	 * Returns a role with the access the data gives it.
	 */
	private static AppRoleInfo getRole(AppServerDatabase database, AppOID roleID)
	{
		AppRoleInfo role = new AppRoleInfo(roleID);
		Vector access = database.getAccess();
		for (int i = 0; i < access.size(); i++)
		{
			String[] line = (String[]) access.elementAt(i);
			if (Long.parseLong(line[1]) != roleID.longValue())
				continue;
			String[] rights = line[3].split(",");
			int mask = 0;
			for (int j = 0; j < rights.length; j++)
			{
				String right = rights[j].trim();
				if (right.length() == 0)
					continue;
				else if (right.equals("view"))
					mask |= AppItemFolderAccess.acView;
				else if (right.equals("insert"))
					mask |= AppItemFolderAccess.acInsert;
				else if (right.equals("modify"))
					mask |= AppItemFolderAccess.acModify;
				else if (right.equals("delete"))
					mask |= AppItemFolderAccess.acDelete;
				else if (right.equals("template"))
					mask |= AppItemFolderAccess.acModifyTemplate;
				else
					throw new AppException("Unknown right " + right + " of the access " + line[0]);
			}
			AppOID folder = line.length > 4 ? AppServerDatabase.toOID(line[4]) : null;
			role.setItemFolderAccess(new AppItemFolderAccess(AppServerDatabase.toOID(line[0]), roleID,
				AppServerDatabase.toOID(line[2]), folder, mask, null, null));
		}
		return role;
	}
}
