package com.hp.ifc.wf;

import com.hp.ifc.bus.common.AppLoginArguments;
import com.hp.ifc.bus.common.AppLoginResult;
import com.hp.ifc.bus.ps.IAppServerSession;
import com.hp.ifc.bus.ps.IAppSrvDispatch;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.net.AppConnectException;
import com.hp.ifc.net.AppURL;
import com.hp.ifc.net.itp.AppItpRequestHandler;
import com.hp.ifc.net.tcp.AppEndPoint;
import com.hp.ifc.net.tcp.AppTcpConnection;
import com.hp.ifc.net.tcp.AppTcpThread;
import com.hp.ifc.net.tcp.AppTcpThreadPool;
import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppInfoManager;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.sys.AppServiceProviderInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppVersionInfo;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppARM;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.AppWeakReferences;
import com.hp.ifc.util.marshal.AppVector;

import java.io.IOException;
import java.net.BindException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Random;

/**
 *	Workflow manager class
 */
public final class AppWorkflowManager {
	private static AppWorkflowManager instance = new AppWorkflowManager();

	private static AppWeakReferences sessionCache;
	private static AppHashTable licences = new AppHashTable();

	private static final SecureRandom sessionIdGenerator = new SecureRandom();

	private static boolean receiverOpened = false;

	private static AppSession systemSession;

	private static java.lang.Long processId;

	private static int clientNotifyPort = 0;

	public final static String REVISION = "$Revision: 118 $";

	// Cached proxy interface classes

	static Class srvDispatchClass;

	static Class serverSessionClass;

	static
	{
		if (AppSystem.isServer())
		{
			processId = new Long(AppOIDFactory.create().longValue());
		}
		else
		{
			// First session has the processID of a random 64-bit number.
			Random rnd = new Random();

			processId = new Long(rnd.nextLong());
		}

		if (AppSystem.is3TierServer())
		{
			int defaultTimeOut = 120;

			// Get the timeout from configuration
			com.hp.ifc.rep.AppSettingsGroup ini = AppSettings.getServerSettings();
			// The value is in minutes. Unless DEBUG is set, anything below 5 is raised to 5, so an
			// idle session is kept for at least five minutes.
			int timeOut = ini.getPropertyAsInt("sessionTimeOut", defaultTimeOut);

			// In the debugging phase, we don't limit the timeout, otherwise you're completely annoyed
			if (!AppCompilerDirectives.DEBUG )
			{
				// At least 5 minutes
				if (timeOut < 5)
				{
					timeOut = 5;
				}
			}

			AppDebug.println("Session timeout set to " + timeOut + " minutes.");
			// The 1000L literal makes the last multiplication a long one. For example, the default
			// 120 minutes gives 120 * 60 * 1000 = 7,200,000 ms.
			sessionCache = new AppWeakReferences( timeOut * 60 * 1000L);
		}
		else
		{
			AppDebug.println("Session timeout set to 1 month.");
			// The day count is cast to long before multiplying. 86400000 * 31 = 2,678,400,000 ms,
			// which is above Integer.MAX_VALUE (2,147,483,647), so plain int arithmetic would
			// overflow to a negative delay.
			sessionCache = new AppWeakReferences((long) 86400000 * 31);
		}
	}

	private AppWorkflowManager()
	{
	}

	public static void setMaxIdleSessionTime(long delayTime)
	{
		sessionCache.setDelayTime(delayTime);
	}

	public static int getNrOfSessions()
	{
		return sessionCache.getSize();
	}

	public static java.lang.Long getProcessId()
	{
		return processId;
	}

	/**
	 * This method does NOT create a session.
	 * It looks up the session in the session cache
	 * and marks the session as being accessed to prevent it from being deleted.
	 *
	 *@param sessionID
	 *		The sessionID
	 *@return the session object
	 */


	public static AppSession getSession(int sessionID) throws AppException
	{
		// See if we login in this session
		AppSession session = null;

		session = (AppSession) sessionCache.getValue(new Integer(sessionID));

		if (AppCompilerDirectives.WFDEBUG)
		{
			if (session != null)
			{
				AppDebug.println("Got session from cache: " + session.getID());
			}
			else
			{
				AppDebug.println("Couldn't retrieve session " + sessionID + " from cache.");
			}
		}

		// A cache miss is not always an error, because the system session lives outside the cache
		// and is matched by ID here.
		if (session == null)
		{
			// The system session is not kept in the session cache.
			if (systemSession.getID() == sessionID)
			{
				return (systemSession);
			}
			else
			{
				throw new AppConnectException(AppDictionary.getInstance().getMessageText(384273L));
			}
		}
		else
		{
			// Reset the session for the current connection, to make sure
			// all calls for this connection get the correct session.
			Thread currentThread = Thread.currentThread();

			if (currentThread instanceof AppTcpThread)
			{
				AppTcpConnection tcpConnection = ((AppTcpThread) currentThread).getTcpConnection();

				// Binding the session to the connection is what lets getCurrentSession return it
				// for later calls on this thread.
				tcpConnection.setSession(session);
			}

			return session;
		}
	}

	public static AppSession getCurrentSession()
	{
		// Threads that do not serve a TCP connection always get the system session.
		Thread currentThread = Thread.currentThread();

		if (currentThread instanceof AppTcpThread)
		{
			AppTcpThread tcpThread = (AppTcpThread) currentThread;

			AppTcpConnection tcpConnection = tcpThread.getTcpConnection();

			if (tcpConnection != null)
			{
				return tcpConnection.getSession();
			}
			else
			{
				// Strange...this should not occur...
				return null;
			}
		}
		else
		{
			return systemSession;
		}
	}

	/**
	 * Creates a session with a random ID and adds it to the session cache.
	 */

	public static AppSession newSession(int organization, AppApplAccount account, AppRoleInfo role, String hostName, int sessionType)
	{
		int retryCount = 0;

		while (true)
		{
			int sessionId;

			try
			{
				// Get an int with a range 0 <= x < Integer.MAX_VALUE
				sessionId = sessionIdGenerator.nextInt(Integer.MAX_VALUE);

				// Put it in the session table.
				if (AppSystem.is3TierServer())
				{
					try
					{
						IAppSrvDispatch srvDispatch = (IAppSrvDispatch) AppORB.proxyOf(srvDispatchClass == null ? (srvDispatchClass = classForName("com.hp.ifc.bus.ps.IAppSrvDispatch")) : srvDispatchClass);

						// Registration on the server happens before the local AppSession exists.
						// It is done only on a 3-tier server, and any failure is swallowed so the
						// local session is still created.
						srvDispatch.invoke("com.hp.ifc.bus.AppServerSession", "insertSession", new Object[]{ new Integer(sessionId), account.getID(), hostName, new Integer(sessionType), new Boolean(account.getConcurrent())});
					}

							// Failure to register the session is ignored
							catch (Throwable t)
					{}
				}
			}

			catch (AppException e)
			{
				retryCount++;

				// After the third AppException in a row, the exception is passed to the caller
				// instead of drawing another ID.
				if (retryCount == 3)
				{
					throw e;
				}

				continue;
			}

			AppSession session = new AppSession(sessionId, account, role, hostName, sessionType);

			addToSessions(session);

			return (session);
		}
	}

	private static void addToSessions(AppSession session)
	{
		sessionCache.setValue(new Integer(session.getID()), session);
	}

	public static boolean logout(int sessionID)
	{
		// The server is told to remove the session only if it was in the local cache and this is a
		// 3-tier server. True is returned only when that remote call completed.
		if (sessionCache.removeValue(new Integer(sessionID)) != null)
		{
			if (AppSystem.is3TierServer())
			{
				try
				{
					IAppSrvDispatch srvDispatch = (IAppSrvDispatch) AppORB.proxyOf(srvDispatchClass == null ? (srvDispatchClass = classForName("com.hp.ifc.bus.ps.IAppSrvDispatch")) : srvDispatchClass);

					srvDispatch.invoke("com.hp.ifc.bus.AppServerSession", "removeSession", new Object[]{ new Integer(sessionID)});
					return true;
				}

						// Failure to unregister the session is ignored
						catch (Throwable t)
				{}
			}
		}

		return false;
	}

	public static AppSession getSystemSession()
	{
		return systemSession;
	}

	public static void setSystemSession(AppSession session)
	{
		systemSession = session;
	}

	public static AppSession begin(String account, String password)
	{
		return begin(account, password, true);
	}

	public static AppSession begin(String account, String password, boolean connect)
	{
		// This should never be allowed
		if (AppSystem.is2Tier())
		{
			// The account-and-password login is refused in 2-tier mode, with an Error rather than
			// an AppException.
			throw new Error("This login method is not supported in 2-tier mode");
		}

		AppApplAccount applAccount = new AppApplAccount();

		applAccount.setApplAccountName(account);

		applAccount.setApplPassword(password);

		AppSession session = new AppSession(applAccount, -1, false);

		session.connect(connect);

		return session;
	}

	/**
	 * Login method
	 */

	public static AppSession begin(boolean interactive, AppApplAccount applAccount, int sessionType) throws AppException
	{
		return begin(interactive, applAccount, sessionType, null, null);
	}

	public static AppSession begin(boolean interactive, AppApplAccount applAccount, int sessionType, String licenceKey, String licenceAnnotation) throws AppException
	{
		// The third argument is true unless the account is an integration account.
		AppSession session = new AppSession(applAccount, sessionType, !applAccount.getIntegration());

		if (licenceKey != null)
		{
			AppVector info = new AppVector();

			info.putValue(licenceKey);

			info.putValue(licenceAnnotation);

			licences.put(session, info);
		}

		// In interactive login, we connect directly
		if (interactive)
		{
			session.connect(true);
		}

				// Otherwise, only initialize...
				else
		{
			AppInfoManager.initialize(session);
			session.setLoginResult(null);
		}
		
		// When the account has no language of its own, the session's current locale is saved for
		// it.
		if(session.getApplAccount().getLanguage() == null)
		{
			session.saveLocale(new AppOID(session.getLocale()));
		}    

		// Everywhere except on a 3-tier server, the last session begun replaces the system
		// session.
		if (!AppSystem.is3TierServer())
		{
			setSystemSession(session);
		}

		return (session);
	}

	/**
	 * Connects the session to the server and logs it in.
	 */
	static synchronized void connect(AppSession session, boolean applicationAccountOnly) throws AppException
	{
		AppSystem.batchProgress(5, 100);

		AppARM connectTime = new AppARM("WFConnect");
		connectTime.initTransaction();
		connectTime.startTransaction();

		// LoginArguments
		AppLoginArguments loginArgs = new AppLoginArguments();
		loginArgs.applAccountName = session.getApplAccount().getApplAccountName();
		loginArgs.applPassword = session.getApplAccount().getApplPassword();
		loginArgs.interactive = session.isInteractive();

		loginArgs.lcid = session.getLocale();
		loginArgs.clientTime = new AppCalendar().toDouble();
		loginArgs.versionClient = AppVersionInfo.getApplicationVersion().toLongVersionString();
		loginArgs.applicationAccountOnly = applicationAccountOnly;

		AppVector info = (AppVector) licences.get(session);

		AppSystem.batchProgress(10, 100);

		if (info != null)
		{
			loginArgs.licenseKey = (String) info.getValue(0);
			loginArgs.licenseAnnotation = (String) info.getValue(1);
		}

		// The licence entry is removed once it has been read, so a key passed to begin is sent
		// with only the next login of this session.
		licences.remove(session);

		if (session.isInteractive())
		{
			AppARM openReceiverTime = new AppARM("WFOpenReceiver");
			openReceiverTime.initTransaction();
			openReceiverTime.startTransaction();

			// The port returned here is written back to the session, so a later connect passes the
			// port that is actually open as its hint.
			loginArgs.ipPort = openReceiver(session.getIPPort());

			openReceiverTime.stopTransaction();

			session.setIPPort(loginArgs.ipPort);

			// A host name is sent only when a receiver port was actually opened. A port of 0 tells
			// the server that the client does not accept return packages.
			if (loginArgs.ipPort > 0)
			{
				loginArgs.hostName = session.getHostName();
			}
		}

		AppARM getServersTime = new AppARM("WFGetServers");
		getServersTime.initTransaction();
		getServersTime.startTransaction();

		IAppServerSession serverSession = trueConnect(session);

		getServersTime.stopTransaction();

		// Connect the system
		AppSystem.connect();

		if (!AppSystem.is3Tier())
		{
			AppLog.log("Workflow", "Connected");
		}

		// Call the login method on IAppServerSession
		AppARM loginTime = new AppARM("WFLoginOnServer");
		loginTime.initTransaction();
		loginTime.startTransaction();

		AppSystem.batchProgress(20, 100);

		AppLoginResult loginResult = serverSession.login(loginArgs);

		AppSystem.batchProgress(30, 100);

		loginTime.stopTransaction();

		if (AppSystem.is3TierClient())
		{
			// On a 3-tier client, the server versions are set before getRoleInfo runs below,
			// because that check compares the cache against them.
			AppCacheManager.setServerVersionsImmediate(loginResult.serverVersions);

			// Initialize local OID factory
			AppOIDFactory.initialize(AppServiceProviderInfo.site, loginResult.highForOID);

			// Use this session as the system session
			AppWorkflowManager.systemSession = session;
		}

		// Set loginResult to session
		session.setLoginResult(loginResult.session);

		// Retrieve the role info, from the local cache if still valid
		session.setRoleInfo(CachedRole.getRoleInfo(loginResult.session.getApplAccount().getID()));

		// Handle locale
		AppOID localeID = session.getApplAccount().getLanguage();

		if (localeID != null)
		{
			session.setLocale(localeID.toLong().intValue());
		}

		connectTime.stopTransaction();

	}

	private static IAppServerSession trueConnect(AppSession session)
	{
		IAppServerSession serverSession = null;
		String serverAddress = null;

		// A list of servers that are tried but do not work
		AppVector excludedServers = null;

		AppApplAccount account = session.getApplAccount();

		// Connect to a remote server when one is configured and we're not a server ourselves
		if (!AppSystem.isServer() && account.getApplServer() != null && !account.getApplServer().trim().equals(""))
		{
			try
			{
				AppORB.setDefaultServerAddress(account.getApplServer());

				serverSession = (IAppServerSession) AppORB.proxyOf(serverSessionClass == null ? (serverSessionClass = classForName("com.hp.ifc.bus.ps.IAppServerSession")) : serverSessionClass);

				serverSession.ping();

				serverAddress = account.getApplServer();
			}

					// If we cannot connect
					catch (Throwable e)
			{
				// Add to menu of invalid servers so it is never tried again
				AppDebug.println("Failed connecting to " + account.getApplServer());
				AppSystem.connecting("Failed connecting to " + account.getApplServer());
				AppLog.log(e);

				// The server that failed to answer is remembered, so neither the backup list loop
				// nor the redirect loop tries it again.
				excludedServers = new AppVector();

				excludedServers.putValue(account.getApplServer());

				// Fall back to the last known list of servers.
				String[] serversList = null;

				// Try to get it from some file
				try
				{
					// This backup list is the one written after the last successful getServers
					// call. If it cannot be read, or no listed server answers the ping, the login
					// fails.
					Object list = AppUtilities.loadObject(AppSystem.getUserFolder() + "srv.DAT");

					serversList = (String[]) list;
				}

						// First time someone runs the app ?
						catch (Throwable t)
				{
					AppLog.log(t);

					throw AppMsg.create(69968L);
				}

				if (serversList == null)
				{
					// Strange...
					throw AppMsg.create(69968L);
				}
				else
				{
					for (int i = 0; i < serversList.length; i++)
					{
						try
						{
							// Try all good servers
							if (!excludedServers.contains(serversList[i]))
							{
								AppDebug.println("Connecting to " + serversList[i]);
								AppSystem.connecting("Connecting to " + serversList[i]);
								AppORB.setDefaultServerAddress(serversList[i]);

								// Test if server is running
								serverSession = (IAppServerSession) AppORB.proxyOf(serverSessionClass == null ? (serverSessionClass = classForName("com.hp.ifc.bus.ps.IAppServerSession")) : serverSessionClass);

								serverSession.ping();

								serverAddress = serversList[i];

								break;
							}
						}

								// If we cannot connect
								catch (Throwable f)
						{
							// Add to menu of invalid servers so it is never tried again
							excludedServers.putValue(serversList[i]);
							AppDebug.println("Failed connecting to " + serversList[i]);
							AppSystem.connecting("Failed connecting to " + serversList[i]);
							AppLog.log(f);
							AppORB.disconnect(serverSession);
						}
					}

					// If there is no server we can connect to
					if (serverAddress == null)
					{
						throw AppMsg.create(69968L);
					}
				}

			}

			IAppServerSession newServerSession = null;

			String newServer = null;

			String[] servers = null;

			// With useOnlyThisServer, the redirect loop only ever sees the server that answered,
			// so no redirect can happen and the server list is not saved.
			if (account.useOnlyThisServer())
			{
				servers = new String[1];

				servers[0] = serverAddress;
			}
			else
			{
				servers = serverSession.getServers(session.isInteractive());

				// Save the backup list of servers available
				try
				{
					AppUtilities.saveObject(servers, AppSystem.getUserFolder() + "srv.DAT");
				}

						// This may occur during remote integrations, where the client has
						// no access to disk.
						catch (Throwable t)
				{
					AppLog.log(t);
				}
			}

			// An empty or missing server list is fatal only for interactive sessions.
			if (session.isInteractive() && (servers == null || servers.length == 0))
			{
				throw (AppMsg.create(69968L));
			}

			// Do not discard the previous servers we have tried
			if (excludedServers == null)
			{
				excludedServers = new AppVector();
			}

			AppURL defaultServerURL = AppORB.getDefaultServerAddress();

			// Try to connect to each server
			for (int i = 0; i < servers.length; i++)
			{
				try
				{
					// Try all good servers
					if (!excludedServers.contains(servers[i]))
					{
						AppORB.setDefaultServerAddress(servers[i]);

						// The first server that is not excluded ends the search. A new proxy is
						// created and pinged only when that server's address differs from the one
						// already connected. Otherwise the loop breaks and the current
						// serverSession is kept.
						if (!defaultServerURL.equals(AppORB.getDefaultServerAddress()))
						{
							AppDebug.println("Redirected to " + servers[i]);
							AppSystem.connecting("Redirected to " + servers[i]);
							newServerSession = (IAppServerSession) AppORB.proxyOf(serverSessionClass == null ? (serverSessionClass = classForName("com.hp.ifc.bus.ps.IAppServerSession")) : serverSessionClass);

							// Test if server is running
							newServerSession.ping();

							newServer = servers[i];
						}

						break;
					}
				}

						// If we cannot connect
						catch (Throwable t)
				{
					AppDebug.println("Failed connecting to " + servers[i]);
					AppSystem.connecting("Failed connecting to " + servers[i]);
					// Add to menu of invalid servers so it is never tried again
					excludedServers.putValue(servers[i]);
					AppLog.log(t);
					AppORB.disconnect(newServerSession);
				}
			}

			// The session that was pinged first is disconnected only once a redirect target has
			// answered its ping. Without a successful redirect, the default address is pointed
			// back at the original server.
			if (newServer != null)
			{
				AppORB.disconnect(serverSession);

				serverSession = newServerSession;

				serverAddress = newServer;
			}
			else
			{
				// Point back to the server that answered the ping
				try
				{
					AppORB.setDefaultServerAddress(serverAddress);
				}
				catch (Throwable t)
				{
					AppLog.log(t);
				}
			}

			AppDebug.println("Connected to " + serverAddress);
			AppSystem.connecting("Connected to " + serverAddress);
			// The host name recorded is the one of the current default address, which is the
			// redirect target when a redirect succeeded.
			account.setLastConnectedToServer(AppORB.getDefaultServerAddress().getAddress().getHostName());

			return (serverSession);
		}
		else
		{
			// Avoid we're trying to do a remote login while on a 3tier server
			AppSystem.runAsServer();

			AppORB.setDefaultServerURL(null);

			return (IAppServerSession) AppORB.proxyOf(serverSessionClass == null ? (serverSessionClass = classForName("com.hp.ifc.bus.ps.IAppServerSession")) : serverSessionClass);
		}

	}

	/**
	 * If 3-tier: check for explicit login the server.

	 *@param account
	 *		The applicationaccount of the client
	 *@return true if the server will only login explicitly with an applicationAccount and
	 *		applicationPassword
	 */

	public static boolean explicitLoginNeeded(AppApplAccount account)
	{
		try
		{
			String server = account.getApplServer();

			// Without a configured server, no explicit login is required. An unknown host is
			// treated as requiring one.
			if (server == null || server.equals(""))
			{
				return (false);
			}

			AppSystem.connecting("Connecting to " + server);

			AppORB.setDefaultServerAddress(server);

			IAppServerSession serverSession = (IAppServerSession) AppORB.proxyOf(serverSessionClass == null ? (serverSessionClass = classForName("com.hp.ifc.bus.ps.IAppServerSession")) : serverSessionClass);

			return (serverSession.explicitLoginNeeded());
		}

		// Cannot reach it
		catch (UnknownHostException e)
		{
			AppLog.log(e);

			return (true);
		}

	}

	/**
	 * Requests a garbage collection
	 */
	public static void releaseAll()
	{
		Runtime.getRuntime().gc();
	}

	/**
	 * finalize method
	 */
	public void finalize() throws Throwable
	{
		super.finalize();

		try
		{
			releaseAll();
		}

				// Finalize thread...do not popup!
				catch (Exception e)
		{
			AppDebug.error(e);
		}

	}

	private static synchronized int openReceiver(int clientNotifyPort)
	{
		// Check if the receiver was opened already
		if (AppWorkflowManager.receiverOpened)
		{
			return (AppWorkflowManager.clientNotifyPort);
		}

		// The flag is set before the endpoint is opened, so only the first call ever tries to open
		// a receiver. If that attempt fails, clientNotifyPort stays 0, and every later call
		// returns 0 without trying again.
		AppWorkflowManager.receiverOpened = true;

		ThreadGroup group = new ThreadGroup("ServiceDesk Receiver");

		// Context-specific port
		if (clientNotifyPort == 0)
		{
			// If there is no client port hint, use the standard port
			try
			{
				// Open client handler as server endpoint
				AppEndPoint endPoint = new AppEndPoint(group, new AppItpRequestHandler(), 40999, false, true);

				endPoint.start();

				// Create pool of one thread
				new AppTcpThreadPool(1, -1);

				AppWorkflowManager.clientNotifyPort = endPoint.getPort();

				return (AppWorkflowManager.clientNotifyPort);
			}

					// Port may already be in use
					catch (IOException e)
			{
				// A BindException is expected when the port is taken, so it is not logged. The
				// method then falls through and returns 0.
				if (!(e instanceof BindException))
				{
					AppLog.log(e);
				}
			}
		}

		// Specific port specified: use only specified port
		else if (clientNotifyPort > 0)
		{
			try
			{
				// Open client handler as server endpoint
				AppEndPoint endPoint = new AppEndPoint(group, new AppItpRequestHandler(), clientNotifyPort, true, false);

				endPoint.start();

				// Create pool of one thread
				new AppTcpThreadPool(1, -1);

				AppWorkflowManager.clientNotifyPort = clientNotifyPort;

				return (AppWorkflowManager.clientNotifyPort);
			}

					// Port cannot be used
					catch (IOException e)
			{
				if (!(e instanceof BindException))
				{
					AppLog.log(e);
				}
			}
		}

		// In this context, we clearly allow the client to NOT accept return packages
		return (0);
	}

	/**
	 * This turns a missing class into an unchecked NoClassDefFoundError. Callers store the result
	 * in a static field on first use, so the lookup normally runs once per name.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Application role information of an account, cached locally
	 * together with the versions it was retrieved for.
	 */

	public static class CachedRole implements IAppPersistable
	{
		private static final String cacheFileRole = AppSystem.getCacheFolder() + "role.rep";

		private AppOID accountID;

		private int versionAccount;

		private int versionRole;

		private int versionGS;

		private int versionFolder;

		private int versionItemAccountDefaults;

		private AppRoleInfo role;

		static Class srvDispatchClass;

		public CachedRole()
		{
		}

		public CachedRole(AppOID accountID, AppRoleInfo role, int versionAccount, int versionRole, int versionGS, int versionFolder, int versionItemAccountDefaults)
		{
			this.accountID = accountID;
			this.role = role;
			this.versionAccount = versionAccount;
			this.versionRole = versionRole;
			this.versionGS = versionGS;
			this.versionFolder = versionFolder;
			this.versionItemAccountDefaults = versionItemAccountDefaults;
		}

		/**
		 * Fields are read in exactly the order save writes them. The leading format number is read
		 * and discarded, so any change to the layout must be made in both methods.
		 */
		public void load(IAppDataStream ds)
		{
			// Format version
			ds.readInt();

			accountID = new AppOID(ds.readLong());
			versionAccount = ds.readInt();
			versionRole = ds.readInt();
			versionGS = ds.readInt();
			versionFolder = ds.readInt();

			versionItemAccountDefaults = ds.readInt();

			role = new AppRoleInfo();
			role.load(ds);
		}

		public void save(IAppDataStream ds)
		{
			// This is the format number that load skips.
			ds.writeInt(1);

			ds.writeLong(accountID.longValue());
			ds.writeInt(versionAccount);
			ds.writeInt(versionRole);
			ds.writeInt(versionGS);

			ds.writeInt(versionFolder);
			ds.writeInt(versionItemAccountDefaults);

			role.save(ds);
		}

		public static AppRoleInfo getRoleInfo(AppOID accountID)
		{
			AppARM roleInfoTime = new AppARM("WFGetRoleInfo");
			roleInfoTime.initTransaction();
			roleInfoTime.startTransaction();

			CachedRole cache = null;

			try
			{
				cache = (CachedRole) AppUtilities.loadObject(cacheFileRole);
			}

			catch (Throwable t)
			{
			}

			// The version of the account (for record 201)
			Integer versionAccountObj = AppCacheManager.getServerVersion(201L);
			int versionAccount = versionAccountObj == null ? -1 : versionAccountObj.intValue();

			// The version of the roles (for record 202)
			Integer versionRoleObj = AppCacheManager.getServerVersion(202L);
			int versionRole = versionRoleObj == null ? -1 : versionRoleObj.intValue();

			// The version for record 155814
			Integer versionGSObj = AppCacheManager.getServerVersion(155814L);
			int versionGS = versionGSObj == null ? -1 : versionGSObj.intValue();

			// The version of the folders (for record 396748)
			Integer versionFolderObj = AppCacheManager.getServerVersion(396748L);
			int versionFolder = versionFolderObj == null ? -1 : versionFolderObj.intValue();

			// The version of the item account defaults
			Integer versionItemAccountDefaultsObj = AppCacheManager.getServerVersion(281481151971329L);
			int versionItemAccountDefaults = versionItemAccountDefaultsObj == null ? -1 : versionItemAccountDefaultsObj.intValue();

			try
			{
				// If the role is there and still valid...
				if (cache != null && cache.accountID.equals(accountID) && cache.versionAccount == versionAccount && cache.versionRole == versionRole && cache.versionGS == versionGS && cache.versionFolder == versionFolder && cache.versionItemAccountDefaults == versionItemAccountDefaults)
				{
					return (cache.role);
				}

				// Do the request at the server.
				IAppSrvDispatch dp = (IAppSrvDispatch) AppORB.proxyOf(srvDispatchClass == null ? (srvDispatchClass = classForName("com.hp.ifc.bus.ps.IAppSrvDispatch")) : srvDispatchClass);

				AppRoleInfo roleInfo = (AppRoleInfo) dp.invoke("com.hp.ifc.bus.AppBusinessManager", "getRoleInfo", new Object[]{ accountID});

				cache = new CachedRole(accountID, roleInfo, versionAccount, versionRole, versionGS, versionFolder, versionItemAccountDefaults);

				AppUtilities.saveObject(cache, cacheFileRole);
			}

					// Fall back to the cached role
					catch (Throwable t)
			{
				// When the server request or the save fails, the role loaded from the file is
				// returned, even if its versions no longer match.
				AppLog.log("System", t);
			}
			finally
			{
				roleInfoTime.stopTransaction();
			}

			return cache.role;
		}

		static Class classForName(String name)
		{
			try
			{
				return Class.forName(name);
			}
			catch (ClassNotFoundException cnfe)
			{
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
		}

	}
}
