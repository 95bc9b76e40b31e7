/*
 * Stand-in for the session service of the product's application server (not in the tree): it logs
 * the accounts of the stand-in's database (AppServerDatabase) in and out.
 */
package com.hp.ifc.bus;

import com.hp.ifc.bus.common.AppLoginArguments;
import com.hp.ifc.bus.common.AppLoginResult;
import com.hp.ifc.bus.ps.IAppServerSession;
import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.sys.AppLicenseInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;

/**
 * Logs accounts in: the account is found by its name among the accounts (201), its password is
 * checked, and a session is made with the role information of the account. The sessions logged in
 * and this server are kept as records of the sessions and the servers (com.hp.idk.rep.Session, Server).
 */
public final class AppServerSession implements IAppServerSession
{
	public static final String REVISION = "$Revision: 1 $";

	/** The accounts */
	static final long ENTITY_ACCOUNT = 201L;

	/** The name an account logs in with */
	static final long ATTR_NAME = 2011L;

	/** The password of an account */
	static final long ATTR_PASSWORD = 2013L;

	/** The language of an account */
	static final long ATTR_LANGUAGE = 281483296244209L;

	/** The message refusing a log-in */
	static final long MSG_LOGIN_REFUSED = 384274L;

	/** The message refusing a log-in when the licence is not valid */
	static final long MSG_LICENSE_INVALID = 2963537924L;

	/** The message refusing a log-in when the trial has expired */
	static final long MSG_LICENSE_EXPIRED = 2963537925L;

	/** The sessions logged in (com.hp.idk.rep.Session): a record per session */
	static final long ENTITY_SESSION = 281478960000700L;

	/** The ID, account, log-in time, host, type and concurrency of a session */
	static final long ATTR_SESSION_ID = 4046520324L;
	static final long ATTR_SESSION_ACCOUNT = 4046520325L;
	static final long ATTR_SESSION_LOGGED_IN = 4046520328L;
	static final long ATTR_SESSION_HOST = 4046520335L;
	static final long ATTR_SESSION_TYPE = 4046520342L;
	static final long ATTR_SESSION_CONCURRENT = 281479488669846L;

	/** The servers (com.hp.idk.rep.Server): a record per server, its name host:port */
	static final long ENTITY_SERVER = 281478960000750L;
	static final long ATTR_SERVER_NAME = 281478960000751L;

	public AppServerSession()
	{
	}

	/**
	 * Checks that the server is running.
	 */
	public void ping()
	{
		AppBusinessManager.Ping();
	}

	/**
	 * Returns the servers a client may connect to: this one.
	 *
	 * @param runningOnly whether only the running servers are asked for
	 */
	public String[] getServers(boolean runningOnly)
	{
		return new String[] {AppSystem.getServerName() + ":" + AppSystem.getServerPort()};
	}

	/**
	 * Returns all servers: this one.
	 */
	public String[] getAllServers()
	{
		return getServers(false);
	}

	/**
	 * Logs an account in.
	 *
	 * @param args the name and password of the account and the data of the client
	 * @return the session, the server's data and the high value for the client's OIDs
	 * @exception AppException when the name or the password is not valid
	 */
	public AppLoginResult login(AppLoginArguments args)
	{
		AppBusinessManager.Ping();
		AppServerDatabase database = AppServerDatabase.getInstance();
		// in-process (2-tier) the client shares the cache manager of the server, which learns the versions
		// here, before the object model is read through it
		if (AppSystem.isClient())
			AppCacheManager.setServerVersionsImmediate(database.getVersions());
		database.open();

		AppApplAccount account = findAccount(args.applAccountName, args.applPassword);
		AppRoleInfo role = AppBusinessManager.getRoleInfo(account.getID());
		AppSession session = AppWorkflowManager.newSession(0, account, role, args.hostName, args.ipPort);
		checkLicense(session);
		// a 3-tier server registers its sessions when it makes them (AppWorkflowManager.newSession)
		if (!AppSystem.is3TierServer())
			insertSession(new Integer(session.getID()), account.getID(), args.hostName, new Integer(args.ipPort), Boolean.valueOf(account.getConcurrent()));
		insertServer(database);

		AppLoginResult result = new AppLoginResult();
		result.highForOID = database.nextHigh();
		result.serverVersions = database.getVersions();
		result.session = session;

		AppLog.log("Session", "Account " + account.getApplAccountName() + " logged in (session " + session.getID() + ", client " + args.versionClient + ").");
		return result;
	}

	/**
	 * Finds the account with the name and checks its password.
	 *
	 * @return the account as the server knows it
	 * @exception AppException when there is no such account or the password differs
	 */
	private static AppApplAccount findAccount(String name, String password)
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValue(21L);
		selection.putValue(ATTR_NAME);
		selection.putValue(ATTR_PASSWORD);
		selection.putValue(ATTR_LANGUAGE);
		AppRecordset accounts = AppServerDatabase.getInstance().select(new AppOID(ENTITY_ACCOUNT), selection, null);

		for (accounts.moveFirst(); name != null && accounts.getRecordCount() > 0 && !accounts.getEOF(); accounts.moveNext())
		{
			if (!name.equals(accounts.getValue(1)))
				continue;
			String stored = (String) accounts.getValue(2);
			if (!(stored == null ? "" : stored).equals(password == null ? "" : password))
				break;
			AppOID language = accounts.isNullValue(3) ? null : new AppOID(accounts.getLong(3));
			return new AppApplAccount(new AppOID(accounts.getLong(0)), name, language, false);
		}
		AppLog.log("Session", "Log-in of " + name + " refused.");
		throw AppMsg.create(MSG_LOGIN_REFUSED);
	}

	/**
	 * Checks the licence at the log-in, as the product's server does: the keys of the registration or,
	 * without them, the demonstration trial of the general settings, whose start is stored at the first
	 * log-in. A refused session is logged out.
	 *
	 * @exception AppException when the licence is not valid or the trial has expired
	 */
	private static void checkLicense(AppSession session)
	{
		try
		{
			AppLicenseInfo license = new AppLicenseInfo(session);
			if (license.isInvalid())
				throw AppMsg.create(MSG_LICENSE_INVALID);
			if (license.isDemoKey())
				license.setTime(session);
			if (license.isExpired())
				throw AppMsg.create(MSG_LICENSE_EXPIRED);
		}
		catch (AppException e)
		{
			AppWorkflowManager.logout(session.getID());
			AppLog.log("Session", "Log-in of " + session.getApplAccount().getApplAccountName() + " refused: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Logs a node in with a password of the server: the stand-in has no such log-in.
	 */
	public int login(String password, String nodeName)
	{
		throw new AppException("The stand-in application server has no log-in for nodes (" + nodeName + ").");
	}

	/**
	 * Logs a session out.
	 *
	 * @param sessionIndex the session ID
	 */
	public void logout(int sessionIndex)
	{
		logoutStatic(new Integer(sessionIndex));
	}

	/**
	 * Logs a session out, also one that has timed out.
	 *
	 * @param sessionID the session ID
	 */
	public static void logoutStatic(Integer sessionID)
	{
		removeSession(sessionID);
		AppWorkflowManager.logout(sessionID.intValue());
		AppLog.log("Session", "Session " + sessionID + " logged out.");
	}

	/**
	 * Registers a session logged in, as a record of the sessions.
	 *
	 * @exception AppException when a session with the ID is registered already
	 */
	public static void insertSession(Integer sessionID, AppOID accountID, String hostName, Integer sessionType, Boolean concurrent)
	{
		AppServerDatabase database = AppServerDatabase.getInstance();
		synchronized (database)
		{
			if (database.count(new AppOID(ENTITY_SESSION), new AppWhere(ATTR_SESSION_ID, sessionID)) > 0)
				throw new AppException("The session " + sessionID + " exists already.");
			AppAttributeValues values = new AppAttributeValues();
			values.setValue(AppObjectModel.getEntityInfo(ENTITY_SESSION).getPrimaryKeyID(), AppOIDFactory.create());
			values.setValue(ATTR_SESSION_ID, sessionID);
			values.setValue(ATTR_SESSION_ACCOUNT, accountID);
			values.setValue(ATTR_SESSION_LOGGED_IN, new Double(AppTimeZone.getCurrentUTC().toDouble()));
			values.setValue(ATTR_SESSION_HOST, hostName);
			values.setValue(ATTR_SESSION_TYPE, sessionType);
			values.setValue(ATTR_SESSION_CONCURRENT, concurrent);
			insert(database, ENTITY_SESSION, values);
		}
	}

	/**
	 * Removes the record of a session.
	 */
	public static void removeSession(Integer sessionID)
	{
		AppServerDatabase database = AppServerDatabase.getInstance();
		AppOID entityID = new AppOID(ENTITY_SESSION);
		synchronized (database)
		{
			AppAttributeSelection selection = new AppAttributeSelection(AppObjectModel.getEntityInfo(ENTITY_SESSION).getPrimaryKeyID());
			selection.putValue(AppObjectModel.getEntityInfo(ENTITY_SESSION).getLockseqID());
			AppRecordset rs = database.select(entityID, selection, new AppWhere(ATTR_SESSION_ID, sessionID));
			if (rs.getRecordCount() == 0)
				return;
			rs.moveFirst();
			AppIdSet ids = new AppIdSet();
			ids.setValue(new AppOID(rs.getLong(0)), rs.getInt(1));
			AppQuery delete = new AppQuery();
			delete.setDeleteQuery(entityID, ids);
			database.save(new AppQuery[] {delete});
		}
	}

	/**
	 * Registers this server in the servers, when it is not yet.
	 */
	private static void insertServer(AppServerDatabase database)
	{
		String name = AppSystem.getServerName() + ":" + AppSystem.getServerPort();
		synchronized (database)
		{
			if (database.count(new AppOID(ENTITY_SERVER), new AppWhere(ATTR_SERVER_NAME, name)) > 0)
				return;
			AppAttributeValues values = new AppAttributeValues();
			values.setValue(AppObjectModel.getEntityInfo(ENTITY_SERVER).getPrimaryKeyID(), AppOIDFactory.create());
			values.setValue(ATTR_SERVER_NAME, name);
			insert(database, ENTITY_SERVER, values);
		}
	}

	private static void insert(AppServerDatabase database, long entityID, AppAttributeValues values)
	{
		AppQuery insert = new AppQuery();
		insert.setInsertQuery(new AppOID(entityID), values);
		database.save(new AppQuery[] {insert});
	}

	/**
	 * Stops the server, when the account may log in.
	 */
	public void stopServer(String username, String password)
	{
		findAccount(username, password);
		AppBusinessManager.stop();
	}

	/**
	 * Sets whether the changes of a session are written to the log.
	 */
	public void setDMLLogging(Integer session, boolean dmlLoggingFlag)
	{
		AppWorkflowManager.getSession(session.intValue()).setDMLLogging(dmlLoggingFlag);
	}

	/**
	 * Returns whether an account must log in with its name and password: always with this server.
	 */
	public boolean explicitLoginNeeded()
	{
		return true;
	}
}
