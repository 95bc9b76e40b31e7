/*
 * Fetches repository objects, preferring a cached file on clients and otherwise calling a server
 * method by class and method name through the ORB dispatch proxy. A server result is written back
 * to the cache file and marked fresh in AppCacheManager. buildIndex turns an info array into a
 * table from each ID to its array position, and managers can be registered by ID.
 */
package com.hp.ifc.rep;

import com.hp.ifc.bus.ps.IAppSrvDispatch;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppUtilities;

import java.io.IOException;

/**
 * Loads repository data from the local cache files or from the server.
 */
public class AppRepository {
    private static final AppHashTable infoManagers = new AppHashTable();
    static Class srvDispatchClass;

    public static void initialize() {
    }

    public static void registerManager(AppOID managerID, IAppInfoManager infoManager) {
        infoManagers.put(managerID, infoManager);
    }

    public static Object refresh(long cacheID, String fileName, String className, String methodName, Object[] parameters) {
        Object obj = null;
        if (AppCompilerDirectives.CACHEDEBUG) {
            AppDebug.println(" Cache refresh: " + AppCacheManager.getCacheText(cacheID) + ": " + fileName);
        }

        // A name with no backslash is treated as relative and placed in the cache folder; a name
        // containing one is used as given.
        if (fileName.indexOf('\\') == -1) {
            fileName = AppSystem.getCacheFolder() + fileName;
        }

        // The file is read only on a client that is offline or whose cache ID is fresh; an
        // IOException leaves obj null, so the server is asked instead.
        if (!AppSystem.is3TierServer() && (!AppSystem.isConnected() || AppCacheManager.isFresh(cacheID))) {
            try {
                obj = AppUtilities.loadObject(fileName);
                if (AppCompilerDirectives.CACHEDEBUG) {
                    AppDebug.println("                " + AppCacheManager.getCacheText(cacheID) + ": loaded from file ");
                }
            } catch (IOException e) {
            }
        }

        if (obj == null) {
            // The dispatch interface class is resolved once and cached in srvDispatchClass.
            obj = ((IAppSrvDispatch)AppORB.proxyOf((srvDispatchClass == null ? (srvDispatchClass = loadClass("com.hp.ifc.bus.ps.IAppSrvDispatch")) : srvDispatchClass))).invoke(className, methodName, parameters);
            if (AppCompilerDirectives.CACHEDEBUG) {
                AppDebug.println("                " + AppCacheManager.getCacheText(cacheID) + ": loaded from server/db ");
            }

            // If saving the file fails, setAsFresh is skipped, so the cache is not marked fresh
            // for that load.
            try {
                if (!AppSystem.is3TierServer()) {
                    AppUtilities.saveObject(obj, fileName);
                }

                AppCacheManager.setAsFresh(cacheID);
            } catch (IOException e) {
            }
        }

        return obj;
    }

    /**
     * Null entries are skipped but still count as positions; for {A, null, B} the table maps A to
     * 0 and B to 2.
     */
    public static AppHashTable buildIndex(IAppInfo[] infos) {
        AppHashTable indexTable = new AppHashTable(infos.length);

        for(int i = 0; i < infos.length; ++i) {
            IAppInfo info = infos[i];
            if (info != null) {
                indexTable.put(info.getID(), new Integer(i));
            }
        }

        return indexTable;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
