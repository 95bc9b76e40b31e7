package com.hp.ifc.rep;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.net.mq.AppMessageQueue;
import com.hp.ifc.net.mq.AppMessageQueueReader;
import com.hp.ifc.net.mq.IAppMessage;
import com.hp.ifc.net.mq.IAppMessageHandler;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.util.rscman.AppResourceManager;
import com.hp.ifc.util.taskman.AppTaskManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages the client cache of entity instances. For every cached entity
 * instance a local data version is kept in a resource file in the cache
 * folder, and a server data version is kept in memory. An instance is
 * considered fresh when both versions are equal.
 * <p>
 * Cache update messages received from the message queue mark the affected
 * entities as unfresh and are passed on to the registered listeners.
 */
public final class AppCacheManager implements IAppMessageHandler {
	/**
	 * Local version used when the server version is undefined, and the default
	 * for entries that have no local version.
	 */
	private static final int CLIENT_VERSION_UNDEFINED = -1;

	/**
	 * Server version reported for entities with no known server version.
	 */
	private static final int SERVER_VERSION_UNDEFINED = -2;

	/**
	 * Version stored as both local and server version when a purged entry is
	 * set as fresh again.
	 */
	private static final int FRESH_VERSION = -3;

	/**
	 * Server version marking an entry as purged, so that it is not considered
	 * fresh until it is set as fresh again.
	 */
	private static final int CACHE_PURGED = -99;
	
	/**
	 * Table of local data versions for every entity instance cached locally.
	 */
	private static final AppResourceManager localVersions = AppResourceManager
		.get(AppSystem.getCacheFolder()
		+ "localVersions.dat");
	
	/**
	 * Table of server data versions for every entity instance cached locally.
	 * It is replaced by <code>setServerVersionsImmediate</code> and updated
	 * whenever entries are marked as unfresh.
	 */
	private static AppHashTable serverVersions = new AppHashTable();
	
	/**
	 * Cache update listeners keyed by entity identifier; the identifier -1
	 * holds the listeners for all entities.
	 */
	private static Hashtable listeners = new Hashtable();
	/**
	 * Initialised before the static block further down runs, because static initialisers run in
	 * textual order, so the subscription there never sees a null handler.
	 */
	private static AppCacheManager self = new AppCacheManager();

	/**
	 * Constructor
	 */
	private AppCacheManager() {
	}
	
	/**
	 * Set the cache manager with the specified table of server versions. This
	 * method simply asynchronously calls <code>setServerVersionsImmediate
	 * ()</code> method with the same table as argument.
	 * 
	 * @param ht Table of server versions.
	 * @see #setServerVersionsImmediate(AppHashTable)
	 */
	public static void setServerVersions (final AppHashTable ht) {
		// The table is handed over by reference and becomes the live table once the task runs, so
		// later changes the caller makes to it become visible to the cache.
		AppTaskManager.global().schedule (new Runnable() {
			public void run () {
				setServerVersionsImmediate (ht);
			}
		});
	}
	
	/**
	 * Set the cache manager with the specified table of server versions.
	 * <p>
	 * This method may involve heavy processing as it checks for all versions
	 * and notifies listeners about new versions.
	 * 
	 * @param serverVersions Table of server versions.
	 */
	public static void setServerVersionsImmediate (AppHashTable serverVersions) {
		if (AppCompilerDirectives.CACHEDEBUG) {
			AppDebug.println (" Cache: received new versions");
		}

		// Only entities present in both the old and new table with different values raise an
		// update. For example, old {5:3} and new {5:4} notify entity 5, while an entity new to the
		// table or dropped from it raises nothing.
		IAppIterator i = serverVersions.getIterator();
		while (!i.atEnd()) {
			Object oldVersion = AppCacheManager.serverVersions.get(i.key());
			if (oldVersion != null && !i.value().equals(oldVersion)) {
				AppCacheUpdateMessage m = new AppCacheUpdateMessage(
					((AppOID) i.key()).longValue(), null);
				// This runs while the old table is still installed, so listeners see the old table
				// and the purge mark written into it. Both are discarded by the swap below.
				self.handleMessage(m);
			}
			i.advance();
		}
		
		// Swapped only after all notifications, replacing every purge mark written above with the
		// new values.
		AppCacheManager.serverVersions = serverVersions;
	}
	
	/**
	 * Tests if the specified entity instance is fresh. If the entity
	 * instance's local cached data version matches its server data version,
	 * the entity is declared to be fresh and <code>true</code> is returned,
	 * otherwise returns <code>false</code>.
	 * 
	 * @param entity An entity identifier.
	 * @return <code>true</code> if the instance is fresh, otherwise
	 *         <code>false</code>.
	 * @see #isFresh(long, int)
	 * @see #setAsFresh(long)
	 * @see #setAsUnFresh(long)
	 * @see #loadLocally(long, String)
	 * @see #saveLocally(Object, long, String)
	 */
	public static boolean isFresh (long entity) {
		// Any folder value not greater than 0 selects the plain key without a folder prefix.
		return isFresh(entity, -1);
	}
	
	/**
	 * Tests if the specified entity instance is fresh. If the entity
	 * instance's local cached data version matches its server data version,
	 * the entity is declared to be fresh and <code>true</code> is returned,
	 * otherwise returns <code>false</code>.
	 * 
	 * @param entity An entity identifier.
	 * @param folderID Numeric identifier of the folder from which entity was
	 *            loaded if it was obtained from a file.
	 * @return <code>true</code> if the instance is fresh, otherwise
	 *         <code>false</code>.
	 * @see #isFresh(long, int)
	 * @see #setAsFresh(long)
	 * @see #setAsUnFresh(long)
	 * @see #loadLocally(long, String)
	 * @see #saveLocally(Object, long, String)
	 */
	public static boolean isFresh(long entity, int folderID) {
		//Test local and server versions
		Integer iLocalVersion = getLocalVersion(entity, folderID);
		// Neither lookup returns null: a missing local entry gives -1 and a missing server entry
		// gives -2, so an entity unknown on both sides is never fresh.
		Integer iServerVersion = getServerVersion(new AppOID(entity));
		
		// A purged server entry (-99) never equals a local version, because setLocalVersion stores
		// -3 instead of -99.
		boolean bFresh = iLocalVersion != null
			&& iServerVersion != null
			&& iLocalVersion.equals(iServerVersion);
		
		if (AppCompilerDirectives.CACHEDEBUG) {
			AppDebug.println("                " + getCacheText(entity) + ": "
				+ (bFresh ? "Fresh" : "Not fresh"));
		}
		
		return bFresh;
	}
	
	/**
	 * Load instance of the specified object from the specified file in the file
	 * IO system. If the object is fresh, call
	 * <code>AppUtilities.loadObject(String)</code> and return the value
	 * returned by that method. Otherwise throw an exception.
	 * 
	 * @param entity An entity identifier.
	 * @param file Full path to the file that contains the object that needs to
	 *            be loaded.
	 * @return Object or instance loaded from the file.
	 * @throws Exception if the specified object is not considered fresh.
	 * @see #isFresh(long)
	 * @see #isFresh(long, int)
	 * @see #setAsFresh(long)
	 * @see #setAsUnFresh(long)
	 * @see #saveLocally(Object, long, String)
	 */
	public static synchronized Object loadLocally(long entity, String file)
		throws Exception {
		// Same default folder as isFresh(long), so keys written by saveLocally(Object, long,
		// String) are found.
		return loadLocally(entity, -1, file);
	}
	
	/**
	 * Load instance of the specified object from the specified file in the file
	 * IO system. If the object is fresh, call
	 * <code>AppUtilities.loadObject(String)</code> and return the value
	 * returned by that method. Otherwise throw an exception.
	 * 
	 * @param entity An entity identifier.
	 * @param folderID Numeric identifier of the folder from which entity was
	 *            loaded if it was obtained from a file. Values not greater
	 *            than 0 mean no folder.
	 * @param file Full path to the file that contains the object that needs to
	 *            be loaded.
	 * @return Object or instance loaded from the file.
	 * @throws Exception if the specified object is not considered fresh.
	 * @see #isFresh(long)
	 * @see #isFresh(long, int)
	 * @see #setAsFresh(long)
	 * @see #setAsUnFresh(long)
	 * @see #saveLocally(Object, long, String)
	 */
	public static synchronized Object loadLocally(long entity, int folderID,
		String file) throws Exception {
		//Test local and server versions
		if (!isFresh(entity, folderID))
			throw new Exception();
		// Reached only after the freshness check, so a stale file is never read. A stale entry
		// raises an Exception with no message instead.
		return AppUtilities.loadObject(file);
	}
	
	/**
	 * Save specified object into the local cache. Call
	 * <code>AppUtilities.saveObject(o, file)</code> and set the entity as
	 * fresh if the saving succeeds. Failures are ignored.
	 * 
	 * @param o An object to be cached.
	 * @param entity An entity-wide identifier of the <code>o</code> object.
	 * @param file Full path to the file that's used for the caching of the
	 *            object.
	 * @see #isFresh(long)
	 * @see #isFresh(long, int)
	 * @see #setAsFresh(long)
	 * @see #setAsUnFresh(long)
	 * @see #loadLocally(long, String)
	 */
	public static void saveLocally(Object o, long entity, String file) {
		saveLocally(o, entity, -1, file);
	}
	
	/**
	 * Save specified object into the local cache. Call
	 * <code>AppUtilities.saveObject(o, file)</code> and set the entity as
	 * fresh if the saving succeeds. Failures are ignored.
	 * 
	 * @param o An object to be cached.
	 * @param entity An entity-wide identifier of the <code>o</code> object.
	 * @param folderID Nmeric identifier of the folder where all the local
	 *            caches for a particular entity are stored.
	 * @param file Full path to the file that's used for the caching of the
	 *            object.
	 * @see #isFresh(long)
	 * @see #isFresh(long, int)
	 * @see #setAsFresh(long)
	 * @see #setAsUnFresh(long)
	 * @see #loadLocally(long, String)
	 */
	public static void saveLocally(Object o, long entity, int folderID,
		String file) {
		try {
			// If saving throws, setAsFresh is skipped and the previous local version stays, so the
			// entry keeps its earlier freshness.
			AppUtilities.saveObject(o, file);
			// Copies the current server version into the local table, making the entry fresh
			// unless the server version is undefined.
			setAsFresh(entity, folderID);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Declare an instance of an entity to be unfresh relative to the instance
	 * on the server. Call <code>setAsUnFresh(o, true)</code>.
	 * 
	 * @param entity An entity identifier.
	 * @see #isFresh(long)
	 * @see #isFresh(long, int)
	 * @see #setAsFresh(long)
	 * @see #loadLocally(long, String)
	 * @see #saveLocally(Object, long, String)
	 */
	public static void setAsUnFresh (long entity) {
		setAsUnFresh (new AppOID (entity));
	}
	
	/**
	 * Declare an instance of an entity to be unfresh relative to the instance
	 * on the server, notifying the listeners and, on a 3-tier server, the
	 * other JVMs. Call <code>setAsUnFresh(entity, true)</code>.
	 * 
	 * @param entity An entity identifier.
	 * @see #isFresh(long)
	 * @see #isFresh(long, int)
	 * @see #setAsFresh(long)
	 * @see #loadLocally(long, String)
	 * @see #saveLocally(Object, long, String)
	 */
	public static void setAsUnFresh (AppOID entity) {
		setAsUnFresh (entity, true);
	}
	
	/**
	 * Declare an instance of an entity, and every entity it inherits from that
	 * tracks versions, to be unfresh relative to the instance on the server.
	 * <p>
	 * If <code>notifyAll</code> is set, an <code>AppCacheUpdateMessage</code>
	 * is handled locally and, on a 3-tier server, multicast to the other JVMs.
	 * This is a heavy operation and it should be used with care. Otherwise
	 * only the server version is marked as purged.
	 * 
	 * @param entity An entity identifier.
	 * @param notifyAll Defines if the message should also be sent to all the
	 *            other instances of the application.
	 * @see #isFresh(long)
	 * @see #isFresh(long, int)
	 * @see #setAsFresh(long)
	 * @see #loadLocally(long, String)
	 * @see #saveLocally(Object, long, String)
	 */
	public static void setAsUnFresh (AppOID entity, boolean notifyAll) {
		//Mark the entity and the entities it inherits from
		if (AppCompilerDirectives.CACHEDEBUG) {
			AppDebug.println("                " + getCacheText(entity.longValue())
				+ ": set as unfresh " );
		}
		// A null info means the identifier is handled as a single entry with no inheritance chain.
		AppEntityInfo eInfo = AppObjectModel.getEntityInfo(entity);

		if (eInfo == null) {
			// handleMessage calls setAsUnFresh with false, so this path also writes the purge mark
			// and cannot recurse.
			if (notifyAll) {
				AppCacheUpdateMessage m = new AppCacheUpdateMessage(entity.longValue(),
						null);
					 self.handleMessage(m);
					if (AppSystem.is3TierServer()) {
						AppMessageQueue.multicastSend(m);
					}				
			}
			else
			   serverVersions.put(entity, new Integer(CACHE_PURGED));
			return;
		}
		// Each level that tracks versions gets its own mark or message, and the starting entity is
		// skipped too if it does not track versions. All-entity listeners are therefore called
		// once per tracking level.
		do {
			if (eInfo.trackVersion()) {
				if (notifyAll) {
					AppCacheUpdateMessage m = new AppCacheUpdateMessage(eInfo.getID().longValue(),
							null);
					self.handleMessage(m);
					if (AppSystem.is3TierServer()) {
						AppMessageQueue.multicastSend(m);
					}
				}
				else
					serverVersions.put(eInfo.getID(), new Integer (CACHE_PURGED));
			}
			eInfo = eInfo.getInheritedFromInfo();
		}  while (eInfo != null);
	}
	
	/**
	 * Declare an instance of an entity to be fresh relative to the instance on
	 * the server. Call <code>setAsFresh(o, -1)</code>.
	 * 
	 * @param oID An identifier of an entity instance.
	 * @see #isFresh(long)
	 * @see #isFresh(long, int)
	 * @see #setAsUnFresh(long)
	 * @see #loadLocally(long, String)
	 * @see #saveLocally(Object, long, String)
	 */
	public static void setAsFresh (long oID) {
		setAsFresh(oID, -1);
	}
	
	/**
	 * Declare an instance of an entity to be fresh (synchronized) relative to
	 * the instance on the server.
	 * 
	 * @param entity An entity identifier.
	 * @param folderID Numeric identifier of the folder from which entity was
	 *            loaded if it was obtained from a file.
	 * @see #isFresh(long)
	 * @see #isFresh(long, int)
	 * @see #setAsUnFresh(long)
	 * @see #loadLocally(long, String)
	 * @see #saveLocally(Object, long, String)
	 */
	public static void setAsFresh (long entity, int folderID) {
		if (AppCompilerDirectives.CACHEDEBUG) {
			AppDebug.println("                " + getCacheText(entity)
				+ ": set as fresh ");
		}
		// Server 7 stores local 7 (fresh). Server -2 stores local -1 (stays unfresh). Server -99
		// stores -3 on both sides (fresh).
		setLocalVersion(entity, folderID, getServerVersion(new AppOID(entity)));
	}
	
	/**
	 * Empty the client caching system on the current client by deleting all the
	 * local cache files in the caching repository.
	 */
	public static void purgeCache () {
		//Delete localVersions.dat
		try {
			AppFile.delete(AppSystem.getCacheFolder() + "localVersions.dat");
		} catch (Throwable e) {
		}

		//delete the files in the cache directory, then the directory itself
		try {
			// A null listing skips the loop. Only plain files are deleted, and one failing file is
			// logged without stopping the rest.
			String fn[] = new AppFile(AppSystem.getCacheFolder()).list();
			if (fn != null) {
				for (int i = 0; i < fn.length; i++) {
					try {
						String absName = AppSystem.getCacheFolder()
								+ fn[i];
						if (AppFile.isFile(absName))
							AppFile.delete(absName);
					} catch (Throwable e) {
						AppDebug.println(e);
					}
				}
			}
			// The folder itself is recreated at the end, so later saves still have a directory to
			// write into.
			AppFile.removeDirectory(AppSystem.getCacheFolder());
		} catch (Throwable e) {
			AppDebug.println(e);
		}
		
		//delete srv.DAT
		try {
			AppFile.delete(AppSystem.getUserFolder() + "srv.DAT");
		} catch (Throwable e) {
		}
		
		//delete sfs.DAT
		try {
			AppFile.delete(AppSystem.getUserFolder() + "sfs.DAT");
		} catch (Throwable e) {
		}
		
		//recreate the cache directory
		try {
			AppFile.createDirectories(AppSystem.getCacheFolder());
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Adds a listener interested in all version updates for all entities.
	 * 
	 * @param listener Listener that will process version updates from cache
	 *            manager.
	 */
	public static void addListener(IAppCacheUpdateListener listener) {
		// Key -1 is the shared bucket that handleMessage consults for every entity.
		addListener(listener, new AppOID(-1L));
	}
	
	/**
	 * Add a listener for version updates of the specified entity.
	 * 
	 * @param listener Listener that will process version updates from cache
	 *            manager.
	 * @param eiID An identifier of the entity wanted.
	 */
	public static void addListener(IAppCacheUpdateListener listener,
		AppOID eiID) {
		// Same lock as the notification loop in handleMessage, so registration waits until a
		// running notification ends.
		synchronized (listeners) {
			Vector entityListeners =
				(Vector) listeners.get(eiID);
			if (entityListeners == null) {
				entityListeners = new Vector(2);
				listeners.put(eiID, entityListeners);
			}
			// Duplicates within one key are ignored. A listener registered both for an entity and
			// for -1 is called twice for that entity.
			if (!entityListeners.contains(listener))
				entityListeners.addElement(listener);
		}
	}
	
	/**
	 * Remove a listener interested in all version updates for all entities.
	 * 
	 * @param listener Listener that will stop processing version updates from
	 *            cache manager.
	 */
	public static void removeListener(IAppCacheUpdateListener listener) {
		removeListener(listener, new AppOID(-1L));
	}
	
	/**
	 * Remove a listener for version updates of the specified entity.
	 * 
	 * @param listener Listener that will stop processing version updates from
	 *            cache manager.
	 * @param EntityID An identifier of the entity.
	 */
	public static void removeListener(IAppCacheUpdateListener listener,
		AppOID EntityID) {
		synchronized (listeners) {
			Vector entityListeners =
				(Vector) listeners.get(EntityID);
			// An emptied vector stays in the table, which is harmless to the null and size checks
			// in handleMessage.
			if (entityListeners != null && entityListeners.contains(listener))
				entityListeners.removeElement(listener);
		}
	}
	
	/**
	 * Register this caching system to receive cache update messages from the
	 * environment's message queue.
	 */
	static {
		// Relies on self being assigned above; moving this block before that field would subscribe
		// null.
		AppMessageQueueReader.subscribe(self);
	}
	
	/**
	 * Process cache update messages coming from the
	 * <code>AppMessageQueueReader</code>. The entity is marked as unfresh and
	 * the listeners for the entity and for all entities are called.
	 */
	public void handleMessage(IAppMessage m) {
		// Other message types are silently ignored.
		if (m instanceof AppCacheUpdateMessage) {
			try {
				AppCacheUpdateMessage cup = (AppCacheUpdateMessage) m;
				if (AppCompilerDirectives.CACHEDEBUG) {
					AppDebug.println(" Cache Manager got cache update msg : "
						+ getCacheText(cup.getEntityID().longValue()));
				}

				//<--- CRITICAL CODE SECTION
				AppOID oid = cup.getEntityID();
				// false only marks the entry as purged, without re-sending the message to other
				// JVMs or back to this handler.
				setAsUnFresh(oid, false);

				// Listeners run while holding the lock, so add and remove calls from other threads
				// wait until they return.
				synchronized (listeners) {
					Vector entityListeners =
						(Vector) listeners.get(oid);
					if (entityListeners != null) {
						int size = entityListeners.size();
						for (int i = 0; i < size; i++) {
							IAppCacheUpdateListener listener =
								(IAppCacheUpdateListener) entityListeners
									.elementAt(i);
							// Listeners for the specific entity are called before the all-entity
							// listeners.
							listener.cacheUpdate(oid, cup.getInstance());
						}
					}
					entityListeners =
						(Vector) listeners.get(new AppOID(-1L));
					if (entityListeners != null) {
						int size = entityListeners.size();
						for (int i = 0; i < size; i++) {
							IAppCacheUpdateListener listener =
								(IAppCacheUpdateListener) entityListeners
									.elementAt(i);
							listener.cacheUpdate(oid, cup.getInstance());
						}
					}
				}
				//CRITICAL CODE SECTION --->

			} catch (Throwable e) {
				// A Throwable from one listener ends this pass, so the remaining listeners are not
				// called for this message.
				AppLog.log(e);
			}
		}
	}
	
	/**
	 * Return (check) the local cached data version for the specified entity
	 * instance.
	 * 
	 * @param id An entity identifier.
	 * @return Local cached data version or CLIENT_VERSION_UNDEFINED if the
	 *         node key for the specified identifier could not be found.
	 */
	private static Integer getLocalVersion (final long id) {
		return getLocalVersion (id, -1);
	}
	
	/**
	 * Return (check) the local cached data version for the specified entity
	 * instance.
	 * 
	 * @param id An entity identifier.
	 * @return Local cached data version or CLIENT_VERSION_UNDEFINED if the
	 *         node key for the specified identifier could not be found.
	 */
	private static Integer getLocalVersion (final AppOID id) {
		return getLocalVersion (id.longValue());
	}
	
	/**
	 * Return (check) the local cached data version for the specified entity
	 * instance.
	 * 
	 * @param id An entity identifier.
	 * @param folderID Numeric identifier of the folder where the entity
	 *            instance would reside if persisted.
	 * @return Local cached data version or CLIENT_VERSION_UNDEFINED if the
	 *         node key for the specified identifier could not be found.
	 */
	private static Integer getLocalVersion(final long id, int folderID) {
		String key;
		if (folderID > 0) {
			// Must match the key built in setLocalVersion. For example, folder 12 and id 345 give
			// "12\345", while folder 0 or -1 gives "345".
			key = "" + folderID + "\\" + id;
		} else {
			key = id + "";
		}

		// A missing key yields -1 (CLIENT_VERSION_UNDEFINED), so this never returns null.
		Integer r = new Integer(localVersions.getProperty(key, -1));
		if (AppCompilerDirectives.CACHEDEBUG) {
			AppDebug.println("                " + getCacheText(id) + ": local  "
				+ r);
		}
		return r;
	}
	
	/**
	 * Return (check) the local cached data version for the specified entity
	 * instance.
	 * 
	 * @param id An entity identifier.
	 * @param folderID Numeric identifier of the folder where the entity
	 *            instance would reside if persisted.
	 * @return Local cached data version or CLIENT_VERSION_UNDEFINED if the
	 *         node key for the specified identifier could not be found.
	 */
	private static Integer getLocalVersion(final AppOID id, int folderID) {
		return getLocalVersion(id.longValue(), folderID);
	}
	
	/**
	 * Returns the server data version for the specified entity instance.
	 * 
	 * @param id An entity identifier.
	 * @return Server data version for the entity instance or default value if
	 *         not found.
	 */
	public static Integer getServerVersion (long id) {
		return getServerVersion(new AppOID(id));
	}
	
	/**
	 * Returns the server data version for the specified entity instance.
	 * 
	 * @param id An entity identifier.
	 * @return Server data version or SERVER_VERSION_UNDEFINED if the
	 *         cache hashtable does not hold data for the specified entity
	 *         identifier.
	 */
	private static Integer getServerVersion(AppOID id) {
		Integer iRet = (Integer)serverVersions.get(id);
		if (iRet == null) {
			// A missing entry becomes -2 (SERVER_VERSION_UNDEFINED), so callers never receive
			// null.
			iRet = new Integer(SERVER_VERSION_UNDEFINED);
		}
		if (AppCompilerDirectives.CACHEDEBUG) {
			AppDebug.println("                " + getCacheText(id.longValue())
				+ ": server " + iRet);
		}
		return iRet;
	}
	
	/**
	 * Set the specified local data version for the specified entity instance.
	 * 
	 * @param id An entity identifier.
	 * @param iFileName Specified local data version to set.
	 */
	private static void setLocalVersion(long id, Integer iFileName) {
		setLocalVersion(id, -1, iFileName);
	}
	
	/**
	 * Set the specified local data version for the specified entity instance
	 * according to it's Id, the Id of folder it's stored in if any and the
	 * version will cached.
	 * 
	 * @param id An entity identifier.
	 * @param iFolderID Numeric identifier of the folder where the entity
	 *            instance resides if exists.
	 * @param iFileName Specified local data version to set.
	 */
	private static void setLocalVersion(long id, int iFolderID,
		Integer iFileName) {
		if (AppCompilerDirectives.CACHEDEBUG) {
			AppDebug.println("                " + getCacheText(id)
				+ ": set local version " + iFileName.intValue());
		}

		// -2 is stored as -1, so an undefined server version never equals the stored local one.
		if (iFileName.intValue() == SERVER_VERSION_UNDEFINED)
			iFileName = new Integer(CLIENT_VERSION_UNDEFINED);
		else if (iFileName.intValue() == CACHE_PURGED) {
			// Both sides get -3 so the purged entry now counts as fresh. The server table is
			// written too, otherwise -99 would remain and never match.
			iFileName = new Integer(FRESH_VERSION);
			//Update server versions
			serverVersions.put(new AppOID(id), iFileName);
		}

		//Set local version in a resource file.
		String key;
		// Key format must stay identical to getLocalVersion, or stored versions are never read
		// back.
		if (iFolderID > 0) {
			key = "" + iFolderID + "\\" + id;
		} else {
			key = id + "";
		}

		localVersions.setProperty(key, iFileName.intValue());
	}

	/**
	 * Returns null unless CACHEDEBUG is set, so it is meant only inside the debug blocks.
	 */
	public static String getCacheText(long id) {

		if (AppCompilerDirectives.CACHEDEBUG) {
			try {
				return AppObjectModel.getEntityInfo(new AppOID(id)).getText();
			} catch (Throwable e) {
				// Any lookup failure, including an unknown entity, falls back to the plain numeric
				// identifier.
				return id + "";
			}
		} else {
			return null;
		}
	}
}
