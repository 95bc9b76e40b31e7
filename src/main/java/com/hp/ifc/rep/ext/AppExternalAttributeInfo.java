/*
 * Describes one external attribute: an ID, a name, the OIDs of the attributes it targets, a key
 * flag, an optional search attribute, and value mappings from external strings to internal OIDs.
 * load and save stream these fields in a fixed version-2 order. mMappingIndex is derived and never
 * streamed. setRedundantFields rebuilds it from aValueMappings after load and after
 * addValueMapping. getMappedValue then uses it to turn an external string into the internal value
 * of a mapping.
 */
package com.hp.ifc.rep.ext;

import com.hp.ifc.io.AppStreamException;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;

public class AppExternalAttributeInfo extends AppAbstractInfo {
	private String sName;
	private AppOID attribOID[];
	private boolean bKey;

	private AppOID searchAttr;
	private AppValueMappingInfo aValueMappings[];
	/**
	 * Maps each mapping's external value to its position in aValueMappings. It goes stale if the
	 * array is replaced without calling setRedundantFields.
	 */
	private AppHashTable mMappingIndex;

	public static final String REVISION = "$Revision: 12 $";

	public AppExternalAttributeInfo(
		AppOID oid,
		String name,
		AppOID attOID[],
		boolean isKey,
		AppOID sAttr) {
		setID(oid);
		this.sName = name;
		attribOID = attOID;
		bKey = isKey;
		searchAttr = sAttr;
		// Starts empty rather than null, so addValueMapping and hasValueMapping can read its
		// length.
		aValueMappings = new AppValueMappingInfo[0];
	}

	public AppExternalAttributeInfo() {
	}

	public void load(IAppDataStream dataS) {
		int i,
			nSize;
		int nVers = dataS.readInt();

		if (nVers == 2) {
			setID(AppStreamer.readOID(dataS));
			sName = AppStreamer.readUTF(dataS);

			nSize = dataS.readInt();

			// A negative count is what save writes for a null array, so the field is left as it
			// was.
			if (nSize >= 0) {
				attribOID = new AppOID[nSize];

				for (i = 0; i < nSize; i++) {
					attribOID[i] = AppStreamer.readOID(dataS);
				}
			}

			bKey = dataS.readBoolean();

			nSize = dataS.readInt();

			if (nSize >= 0) {
				aValueMappings = new AppValueMappingInfo[nSize];

				for (i = 0; i < nSize; i++) {
					aValueMappings[i] = new AppValueMappingInfo();
					aValueMappings[i].load(dataS);
				}
			}

			searchAttr = AppStreamer.readOID(dataS);

			// -1 stands for no search attribute
			if (searchAttr != null && searchAttr.longValue() == -1) {
				searchAttr = null;
			}

			setRedundantFields();
		} else {
			throw new AppStreamException("Invalid class version.");
		}
	}

	public void save(IAppDataStream dataS) {
		int i,
			nSize;

		// Write order must match load exactly: version, ID, name, OID count and OIDs, key flag,
		// mapping count and mappings, then search attribute. A count of -1 stands for a null
		// array.
		dataS.writeInt(2);

		AppStreamer.writeOID(dataS, getID());

		AppStreamer.writeUTF(dataS, sName);

		if (attribOID != null) {
			nSize = attribOID.length;
			dataS.writeInt(nSize);

			for (i = 0; i < nSize; i++) {
				AppStreamer.writeOID(dataS, attribOID[i]);
			}
		} else
			dataS.writeInt(-1);

		dataS.writeBoolean(bKey);

		if (aValueMappings != null) {
			nSize = aValueMappings.length;
			dataS.writeInt(nSize);

			for (i = 0; i < nSize; i++) {
				aValueMappings[i].save(dataS);
			}
		} else
			dataS.writeInt(-1);

		if (searchAttr == null) {
			// -1 stands for no search attribute
			AppStreamer.writeOID(dataS, new AppOID(-1L));
		} else {
			AppStreamer.writeOID(dataS, searchAttr);
		}
	}

	public String getName() {
		return sName;
	}
	
	public long getIDAsLong() {
		return getID().longValue();
	}	

	public AppOID[] getAttributeIDs() {
		return attribOID;
	}

	public long[] getAttributeIDAsLong() {
		AppOID[] oids = getAttributeIDs();
		int nSize = oids.length;
		long[] lids = new long[nSize];
		
		for (int i = 0; i < nSize; i++) {
			lids[i] = oids[i].longValue();
		}
		
		return lids;
	}

	public boolean isKey() {
		return bKey;
	}

	/**
	 * Ignores a mapping whose ID equals an existing one's. Otherwise it copies the mappings into
	 * an array one longer and reindexes. With IDs 10 and 11 stored, adding 11 changes nothing,
	 * while adding 12 puts it at position 2.
	 */
	public void addValueMapping(AppValueMappingInfo valueMap) {
		boolean bFound = false;
		int nSize = aValueMappings.length;

		for (int i = 0; i < nSize; i++) {
			if (valueMap.getID().longValue()
				== aValueMappings[i].getID().longValue()) {
				bFound = true;
				break;
			}
		}

		if (!bFound) {
			AppValueMappingInfo aNewMaps[] = new AppValueMappingInfo[nSize + 1];

			for (int i = 0; i < nSize; i++) {
				aNewMaps[i] = aValueMappings[i];
			}

			aNewMaps[nSize] = valueMap;
			aValueMappings = aNewMaps;
			setRedundantFields();
		}
	}

	public boolean hasValueMapping() {
		return (aValueMappings.length != 0);
	}

	public boolean hasSearchAttribute() {
		return (searchAttr != null);
	}

	public AppOID getMappedValue(String sKey) {
		AppOID oNb = null;
		Integer nIndex = (Integer) mMappingIndex.get(sKey);

		if (nIndex != null) {
			int nPos = nIndex.intValue();
			oNb = aValueMappings[nPos].getInternalValue();
		} else {
			// An external value with no mapping is an error, reported with that value and this
			// attribute's name.
			throw AppMsg.create(
				2721185793L,
				sKey,
				getName());
		}

		return oNb;
	}

	public AppOID getSearchAttribute() {
		return searchAttr;
	}

	public void setRedundantFields() {
		if (aValueMappings != null) {
			int nSize = aValueMappings.length;
			// The index is rebuilt from scratch, so every stored position matches the current
			// array.
			mMappingIndex = new AppHashTable(nSize);

			for (int i = 0; i < nSize; i++) {
				mMappingIndex.put(
					aValueMappings[i].getExternalValue(),
					new Integer(i));
			}
		}
	}

}
