/*
 * Keeps one process-wide, static set of external load settings and the lookups into it. initialize
 * fetches the settings from the repository once and builds an OID index and a name index, both
 * mapping to array positions. It then creates the singleton, which registers for cache updates.
 * Lookups by OID, long or name go through those indexes, and the OID and name arrays are built
 * lazily from them. When one of five watched OIDs changes, cacheUpdate drops the singleton and
 * runs initialize again. load and save stream the same static array in a version-1 format.
 */
package com.hp.ifc.rep.ext;

import com.hp.ifc.io.AppStreamException;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppRepository;
import com.hp.ifc.rep.IAppCacheUpdateListener;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;

public final class AppExternalDataModel
	implements IAppPersistable, IAppCacheUpdateListener {
	/**
	 * Non-null means the settings are loaded; initialize fetches only while it is null.
	 */
	private static AppExternalDataModel mySelf = null;
	/**
	 * Static and shared by every caller. Both index tables hold positions into it, so they must be
	 * rebuilt whenever it is replaced.
	 */
	private static AppExternalLoadSetting aLoadSettings[];

	/**
	 * Lazy copies of the index keys; null means they are rebuilt on the next request.
	 */
	private static AppOID aLoadSettingOIDs[] = null;
	private static String aLoadSettingNames[] = null;

	private static AppHashTable mPrimitiveTypes = new AppHashTable();

	private static AppHashTable mLoadSettingIndex = new AppHashTable();
	private static AppHashTable mLoadSettingNameIndex;

	public static final String REVISION = "$Revision: 17 $";

	private AppExternalDataModel() {
		AppCacheManager.addListener(this);
	}

	/**
	 * Overwrites the shared static settings, not per-instance state. A negative count leaves the
	 * previous settings and indexes in place.
	 */
	public void load(IAppDataStream dataS) {
		int i,
			nSize;
		int nVers = dataS.readInt();

		if (nVers == 1) {
			nSize = dataS.readInt();

			if (nSize >= 0) {
				aLoadSettings = new AppExternalLoadSetting[nSize];

				for (i = 0; i < nSize; i++) {
					aLoadSettings[i] = new AppExternalLoadSetting();
					aLoadSettings[i].load(dataS);
				}

				setRedundantFields();
			}
		} else {
			throw new AppStreamException("Invalid class version.");
		}
	}

	public void save(IAppDataStream dataS) {
		dataS.writeInt(1); // version

		if (aLoadSettings.length != 0) {
			int i,
				nSize;

			nSize = aLoadSettings.length;
			dataS.writeInt(nSize);

			for (i = 0; i < nSize; i++) {
				aLoadSettings[i].save(dataS);
			}
		} else {
			// An empty array is written as -1, which load then skips.
			dataS.writeInt(-1);
		}
	}

	public String getExtension() {
		return null;
	}

	static synchronized public void initialize() {
		if (mySelf == null) {
			aLoadSettings =
				(AppExternalLoadSetting[]) AppRepository
					.refresh(
						381184L,
						"loadsettings.rep",
						"com.hp.ifc.bus.AppSrvRepository",
						"loadExternalMapping",
						null);

			setRedundantFields();

			// The instance is created last, after the indexes exist; its constructor registers it
			// as a cache listener.
			mySelf = new AppExternalDataModel();
		}

	}

	static public AppOID[] getAvailableLoadSettings() {
		if (aLoadSettingOIDs == null) {
			int nSize = mLoadSettingIndex.size();
			aLoadSettingOIDs = new AppOID[nSize];

			Object keys[] = mLoadSettingIndex.getKeyList();

			for (int i = 0; i < nSize; i++) {
				aLoadSettingOIDs[i] = (AppOID) keys[i];
			}
		}

		// Callers get the cached array itself, which is kept until setRedundantFields clears it.
		return aLoadSettingOIDs;
	}

	static public long[] getAvailableLoadSettingsAsLong() {
		AppOID[] oids = getAvailableLoadSettings();
		int nSize = oids.length;
		long[] lids = new long[nSize];

		for (int i = 0; i < nSize; i++) {
			lids[i] = oids[i].longValue();
		}

		return lids;
	}

	static public String[] getAvailableLoadSettingNames() {
		if (aLoadSettingNames == null) {
			int nSize = mLoadSettingNameIndex.size();
			aLoadSettingNames = new String[nSize];

			Object keys[] = mLoadSettingNameIndex.getKeyList();

			for (int i = 0; i < nSize; i++) {
				aLoadSettingNames[i] = (String) keys[i];
			}
		}

		return aLoadSettingNames;
	}

	static public AppExternalLoadSetting getExternalLoadSetting(AppOID oid) {
		AppExternalLoadSetting oLoadSetting = null;

		Integer loadSetId = (Integer) mLoadSettingIndex.get(oid);

		if (loadSetId != null) {
			int nPos = loadSetId.intValue();
			oLoadSetting = aLoadSettings[nPos];
		} else {
			throw AppMsg.create(
				2715353093L,
				oid.toString());
		}

		return oLoadSetting;
	}

	static public AppExternalLoadSetting getExternalLoadSetting(long oid) {
		return getExternalLoadSetting(new AppOID(oid));
	}

	static public AppExternalLoadSetting getExternalLoadSetting(String sName) {
		AppExternalLoadSetting loadSetting = null;
		Integer intId = (Integer) mLoadSettingNameIndex.get(sName);

		if (intId != null) {
			loadSetting = (AppExternalLoadSetting) aLoadSettings[intId.intValue()];
		} else {
			// An unknown name is reported with the same message code as an unknown OID.
			throw AppMsg.create(
				2715353093L,
				sName);
		}

		return loadSetting;
	}

	static private void setRedundantFields() {
		// Clearing the lazy arrays makes the getters rebuild them from the new indexes.
		aLoadSettingOIDs = null;
		aLoadSettingNames = null;
		mLoadSettingIndex = AppRepository.buildIndex(aLoadSettings);

		// With no settings, the name index keeps whatever it held before, possibly null.
		if (aLoadSettings != null) {
			int nSize = aLoadSettings.length;
			mLoadSettingNameIndex = new AppHashTable(nSize);

			for (int i = 0; i < nSize; i++) {
				mLoadSettingNameIndex.put(
					aLoadSettings[i].getName(),
					new Integer(i));
			}
		}
	}

	// IAppCacheUpdateListener
	public void cacheUpdate(AppOID oid, Object cache) {
		if ((oid.equals(381184L)
			|| oid.equals(381221L)
			|| oid.equals(423348L)
			|| oid.equals(381193L)
			|| oid.equals(381334L))) {
			// Removed first because initialize creates a new instance, which registers itself
			// again.
			AppCacheManager.removeListener(this);

			// Clearing the singleton lets initialize pass its guard and fetch the settings again.
			mySelf = null;

			initialize();
		}
	}

}
