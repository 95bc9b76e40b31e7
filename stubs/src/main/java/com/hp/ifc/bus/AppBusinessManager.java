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
import com.hp.ifc.rep.AppUIAccess;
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

	/** The roles */
	static final long ENTITY_ROLE = 202L;

	/** The roles of the accounts: a record per account and role */
	static final long ENTITY_ROLES_PER_ACCOUNT = 222L;

	/** The account of a role of an account */
	static final long ATTR_ACCOUNT = 2222L;

	/** The role of a role of an account */
	static final long ATTR_ROLE = 2223L;

	/** The folders the records of an entity with a folder attribute are kept in */
	static final long ENTITY_FOLDER = 396748L;

	/** The parent of a folder */
	static final long ATTR_PARENT_FOLDER = 396750L;

	/** The access of the roles per entity (com.hp.idk.rep.EntityAccess): a record per role, entity and folder */
	static final long ENTITY_ACCESS = 281478960000200L;

	/** The role, the entity and the folder of an entity access */
	static final long ATTR_ACCESS_ROLE = 2242L;
	static final long ATTR_ACCESS_ENTITY = 2243L;
	static final long ATTR_ACCESS_FOLDER = 281481166520321L;

	/** The rights of an entity access in the order of RIGHTS, and the statuses between which they hold */
	static final long[] ATTR_RIGHTS = {2244L, 2246L, 2245L, 2247L, 281478735659009L, 281481166520354L, 281481166520361L,
		281481166520368L, 281481166520375L, 281481166520323L, 281481166520330L, 281481166520340L, 281481166520347L,
		281481166520396L, 281481166520403L, 281481166520382L, 281481166520389L, 281484113871527L, 281484113871530L};
	static final int[] RIGHTS = {AppItemFolderAccess.acView, AppItemFolderAccess.acInsert, AppItemFolderAccess.acModify,
		AppItemFolderAccess.acDelete, AppItemFolderAccess.acModifyTemplate, AppItemFolderAccess.acViewWhenAssignedToUser,
		AppItemFolderAccess.acViewWhenAssignedToWG, AppItemFolderAccess.acModifyWhenAssignedToUser,
		AppItemFolderAccess.acModifyWhenAssignedToWG, AppItemFolderAccess.acHistoryLineView,
		AppItemFolderAccess.acHistoryLineInsert, AppItemFolderAccess.acHistoryLineModify,
		AppItemFolderAccess.acHistoryLineDelete, AppItemFolderAccess.acHistoryModifyWhenCreatedByUser,
		AppItemFolderAccess.acHistoryModifyWhenCreatedByWG, AppItemFolderAccess.acHistoryDeleteWhenCreatedByUser,
		AppItemFolderAccess.acHistoryDeleteWhenCreatedByWG};

	/** The roles a role includes (com.hp.idk.rep.RolesInclude): the role and the role included */
	static final long ENTITY_ROLES_INCLUDE = 281478960000100L;
	static final long ATTR_INCLUDE_ROLE = 281478960000101L;
	static final long ATTR_INCLUDED_ROLE = 2233L;

	/** The customizations a role allows, in the order of the flags of AppUIAccess */
	static final long[] ATTR_UI_FLAGS = {281480598061245L, 281480598061249L, 281480598061253L, 281480598061257L,
		281480598061261L, 281480598061265L, 281480975155201L, 281485031506263L};

	/** The forms, actions, views and templates a role has access to: entity, role, item */
	static final long[][] UI_ITEMS = {{281478960000510L, 281478960000511L, 281478960000512L},
		{281478960000520L, 281478960000521L, 281478960000522L}, {281478960000530L, 281478960000531L, 281478960000532L},
		{281478960000540L, 281478960000541L, 281478960000542L}};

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
	 * Returns the role information of an account: the rights of all its roles and the roles they
	 * include together, per entity and per folder, and their user interface access. An account with
	 * the role of the system administrator (2) may do all.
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
			addRole(database, roleID, included);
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
	 * Adds a role and the roles it includes, each with the access the data gives it, to the roles
	 * read.
	 */
	private static void addRole(AppServerDatabase database, AppOID roleID, AppHashTable roles)
	{
		if (roles.containsKey(roleID))
			return;
		AppRoleInfo role = getRole(database, roleID);
		roles.put(roleID, role);
		AppRecordset include = database.select(new AppOID(ENTITY_ROLES_INCLUDE), new AppAttributeSelection(ATTR_INCLUDED_ROLE),
			new AppWhere(ATTR_INCLUDE_ROLE, roleID));
		for (include.moveFirst(); include.getRecordCount() > 0 && !include.getEOF(); include.moveNext())
		{
			AppOID includedID = new AppOID(include.getLong(0));
			role.addRoleToInclude(includedID.longValue());
			addRole(database, includedID, roles);
		}
	}

	/**
	 * Returns a role with the access the data gives it: the ACCESS lines of the data file and the
	 * records of the entity access, and its user interface access.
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

		AppAttributeSelection selection = new AppAttributeSelection(AppObjectModel.getEntityInfo(ENTITY_ACCESS).getPrimaryKeyID());
		selection.putValue(ATTR_ACCESS_ENTITY);
		selection.putValue(ATTR_ACCESS_FOLDER);
		for (int i = 0; i < ATTR_RIGHTS.length; i++)
			selection.putValue(ATTR_RIGHTS[i]);
		AppRecordset records = database.select(new AppOID(ENTITY_ACCESS), selection, new AppWhere(ATTR_ACCESS_ROLE, roleID));
		for (records.moveFirst(); records.getRecordCount() > 0 && !records.getEOF(); records.moveNext())
		{
			int mask = 0;
			for (int i = 0; i < RIGHTS.length; i++)
			{
				if (!records.isNullValue(3 + i) && records.getBoolean(3 + i))
					mask |= RIGHTS[i];
			}
			role.setItemFolderAccess(new AppItemFolderAccess(new AppOID(records.getLong(0)), roleID, toOID(records, 1),
				toOID(records, 2), mask, toOID(records, 3 + RIGHTS.length), toOID(records, 4 + RIGHTS.length)));
		}

		AppUIAccess ui = role.getUIAccess();
		AppAttributeSelection customizations = new AppAttributeSelection();
		for (int i = 0; i < ATTR_UI_FLAGS.length; i++)
			customizations.putValue(ATTR_UI_FLAGS[i]);
		AppRecordset flags = database.select(new AppOID(ENTITY_ROLE), customizations, new AppWhere(AppObjectModel.getEntityInfo(ENTITY_ROLE).getPrimaryKeyID().longValue(), roleID));
		if (flags.getRecordCount() > 0)
		{
			flags.moveFirst();
			boolean[] allowed = new boolean[ATTR_UI_FLAGS.length];
			for (int i = 0; i < allowed.length; i++)
				allowed[i] = !flags.isNullValue(i) && flags.getBoolean(i);
			ui.bDefineViewsAllowed = allowed[0];
			ui.bDefineShortcutsAllowed = allowed[1];
			ui.bDefineShortcutGroupAllowed = allowed[2];
			ui.bCustomizeToolbarAllowed = allowed[3];
			ui.bChangeOptionsAllowed = allowed[4];
			ui.bInternetBrowserAllowed = allowed[5];
			ui.bUpdateAllAllowed = allowed[6];
			ui.bCustomizeSystemViewsAllowed = allowed[7];
		}
		AppHashTable[] items = {ui.htForms, ui.htActions, ui.htViews, ui.htTemplates};
		for (int i = 0; i < UI_ITEMS.length; i++)
		{
			AppRecordset rs = database.select(new AppOID(UI_ITEMS[i][0]), new AppAttributeSelection(UI_ITEMS[i][2]), new AppWhere(UI_ITEMS[i][1], roleID));
			for (rs.moveFirst(); rs.getRecordCount() > 0 && !rs.getEOF(); rs.moveNext())
				items[i].put(new AppOID(rs.getLong(0)), Boolean.TRUE);
		}
		return role;
	}

	/**
	 * Returns the id in a field of a record, null when it has none.
	 */
	private static AppOID toOID(AppRecordset records, int field)
	{
		return records.isNullValue(field) ? null : new AppOID(records.getLong(field));
	}
}
