/*
 * Decides which attributes of an entity become required depending on the record's status.
 * getAttributeForRequired builds, and caches per entity, the candidate attributes that are neither
 * always required nor computed. getDefs loads a shared table mapping status OIDs to lists of
 * attribute IDs required in that status. setRequiredForStatus and getStatusses combine the two,
 * and setWhereAttribute limits an attribute lookup to the candidates of the master entity. The
 * status table is static, is loaded lazily by each public entry point, and is dropped by
 * cacheUpdate so that the next call reloads it.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRepository;
import com.hp.ifc.rep.IAppCacheUpdateListener;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppLongList;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.SpecificGetWhere;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WFRequiredAttrPerStatus extends Entity implements IAppCacheUpdateListener {
	/**
	 * Maps a status OID to an AppLongList of attribute IDs required in that status; it is null
	 * until getDefs runs and again after cacheUpdate.
	 */
	private static AppHashTable attributesPerStatus;
	/**
	 * Candidate attribute arrays keyed by entity OID; cacheUpdate does not clear it, so an
	 * entity's array stays fixed once it is built.
	 */
	private static Hashtable attributesForRequired = new Hashtable();
	public static final String REVISION = "$Revision: 29 $";
	static {
		try {
			// Registers an instance as a cache listener when the class loads; a failure is only
			// logged, so class loading still succeeds.
			AppCacheManager.addListener(new WFRequiredAttrPerStatus());
		} catch (Throwable t) {
			AppLog.log(t);
		}
	}
	protected void register() {
		super.register();
		// Lookups on this attribute are narrowed by setWhereAttribute.
		registerSpecificGetWhere(231633L, new SpecificGetWhere() {
			public void get(AppWhere where) {
				setWhereAttribute(where);
			}
		});
	}
	public void cacheUpdate(AppOID cache, Object value) {
		// This is the same cache ID that getDefs refreshes, so clearing the table makes the next
		// getDefs(false) reload it.
		if (cache.equals(231626L)) {
			attributesPerStatus = null;
		}
	}
	private void setWhereAttribute(AppWhere where) {
		// The owner of the entity set is needed to find the master entity; without it the where is
		// left unchanged.
		if (getParent() == null || ((IAppEntitySet) getParent()).getParent() == null) {
			return;
		}
		AppOID res = WFStatusHome.getMasterEntity(((IAppEntitySet) getParent()).getParent().getEntity());
		AppOID out[] = getAttributeForRequired(res);
		where.putValue(1, new AppCriterium(21L, out));
		makeWhereUniqueAttribute(where, 231633L);
	}
	private static AppOID[] getAttributeForRequired(AppOID entity) {
		AppOID res[] = null;
		// Null or -1 means there is no entity, and callers then receive null rather than an empty
		// array.
		if (entity == null || entity.longValue() == -1)
			return res;
		res = (AppOID[]) attributesForRequired.get(entity);
		if (res != null) {
			return res;
		}
		AppList attributes = new AppList();
		AppEntityInfo ei = AppObjectModel.getEntityInfo(entity);
		AppAttributeInfo attrs[] = ei.getAttributes();
		// collect attributes that may become required per status; skip required, computed and certain system types
		for (int i = 0; i < attrs.length; i++) {
			AppAttributeInfo attr = attrs[i];
			long code = attr.getSystemType();
			// For example, attributes A that is always required, B that is computed and C that is
			// a plain field of another system type yield the array [C]; ID 25 is dropped as well.
			if (ei.isRequired(attr) || attr.isComputed() || code == 372965379L || code == 372965378L
				|| code == 372965382L || code == 157308L || code == 372965381L || code == 372965383L
				|| attr.getID().longValue() == 25 || (code == 372965377L && attr.isDependent())) {
				continue;
			}
			attributes.addItem(attr.getID());
		}
		// getAllItems needs the element class to build an AppOID[]; the class is looked up once
		// and kept in appOidClass.
		res = (AppOID[]) attributes.getAllItems(appOidClass == null ? (appOidClass = classForName("com.hp.ifc.types.AppOID")) : appOidClass);
		attributesForRequired.put(entity, res);
		return res;
	}
	/**
	 * Keeps only the candidates listed for at least one status, and returns null instead of an
	 * empty array, including when the entity has no candidates.
	 */
	public static AppOID[] getAllRequiredAttributes(AppOID entity) {
		getDefs(false);
		AppOID res[] = getAttributeForRequired(entity);
		Vector requiredAttributes = new Vector();
		if (res != null)
			for (int i = 0; i < res.length; i++) {
				AppOID attr = res[i];
				Enumeration statusLists = attributesPerStatus.elements();
				while (statusLists.hasMoreElements()) {
					AppLongList allStatus = (AppLongList) statusLists.nextElement();
					if (attr != null && allStatus != null && allStatus.containsItem(attr.longValue())) {
						requiredAttributes.addElement(attr);
						// One matching status is enough, so each attribute is added at most once.
						break;
					}
				}
			}
		if (!requiredAttributes.isEmpty()) {
			AppOID toReturn[] = new AppOID[requiredAttributes.size()];
			requiredAttributes.copyInto(toReturn);
			return toReturn;
		}
		return null;
	}
	/**
	 * Sets the required flag on every candidate, so attributes not listed for the new status are
	 * switched back to not required.
	 */
	public static void setRequiredForStatus(IAppEntity entity, Object status, AppSession s) {
		getDefs(false);
		AppOID attributes[] = getAttributeForRequired(entity.getEntity());
		if (attributes == null)
			return;
		for (int i = 0; i < attributes.length; i++) {
			entity.getProperties().setRequired(attributes[i], isRequired(attributes[i], status));
		}
	}
	/**
	 * Accepts the status as an AppOID or as an entity whose ID is taken; null, other types, and
	 * statuses absent from the table all give false.
	 */
	private static boolean isRequired(AppOID attrOID, Object status) {
		if (status == null) {
			return false;
		}
		AppOID statusOID = null;
		if (status instanceof AppOID) {
			statusOID = (AppOID) status;
		} else if (status instanceof IAppEntity) {
			statusOID = ((IAppEntity) status).getID();
		}
		getDefs(false);
		if (statusOID != null && attributesPerStatus.containsKey(statusOID)) {
			AppLongList required = (AppLongList) attributesPerStatus.get(statusOID);
			return (required == null) ? false : required.containsItem(attrOID.longValue());
		}
		return false;
	}
	/**
	 * reload true forces a fresh load; with false, the table is loaded only when it is null, and
	 * the result replaces the shared table for all callers.
	 */
	public static void getDefs(boolean reload) {
		if (!reload && attributesPerStatus != null)
			return;
		attributesPerStatus = (AppHashTable) AppRepository.refresh(231626L, "attrperstatus.rep", "com.hp.ifc.bus.AppSrvRepository", "loadStatusDefinitions", null);
	}
	/**
	 * Lists every record of the entity's status entity together with whether subent, the attribute
	 * OID, is required in it. Returns null when subent is null, when the entity has no status
	 * attribute, or when no status records load.
	 */
	public static RequiredFieldPerStatus[] getStatusses(AppSession s, AppEntityInfo ei, AppOID subent) {
		getDefs(false);
		Vector statuses = new Vector();
		RequiredFieldPerStatus retval[] = null;
		if (subent == null) {
			return retval;
		}
		AppOID statusEntity = WFStatusHome.getStatusEntity(s, ei.getID());
		if (statusEntity == null) {
			return retval;
		}
		AppEntityInfo einfo = AppObjectModel.getEntityInfo(statusEntity);
		// Field 0 holds the primary key and field 1 holds the display text, matching the order in
		// which the values are put here.
		AppAttributeSelection atts = new AppAttributeSelection();
		atts.putValue(einfo.getPrimaryKeyID());
		atts.putValue(einfo.getDefaultShowAttributeID());
		// An empty where loads all status records.
		AppWhere where = new AppWhere();
		AppRecordset rt = s.getEntityHome(statusEntity).load(atts, where);
		if (rt != null && rt.getRecordCount() > 0) {
			rt.moveFirst();
			AppField keyField = (AppField) rt.getField(0);
			AppField showField = (AppField) rt.getField(1);
			while (!rt.getEOF()) {
				AppOID statusoid = new AppOID(keyField.getLong());
				boolean req = isRequired(subent, statusoid);
				statuses.addElement(new RequiredFieldPerStatus(showField.getString(), statusoid, req));
				rt.moveNext();
			}
			retval = new RequiredFieldPerStatus[statuses.size()];
			statuses.copyInto(retval);
		}
		return retval;
	}
	/**
	 * One status row for display; toString gives the status text so that lists show it, and
	 * required can be changed after construction.
	 */
	public static class RequiredFieldPerStatus {
		public final String statusText;
		public final AppOID oid;
		public boolean required;
		public RequiredFieldPerStatus(String status, AppOID ooid, boolean required) {
			this.statusText = status;
			this.oid = ooid;
			this.required = required;
		}
		public String toString() {
			return statusText;
		}
	}
	static Class appOidClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need no
	 * checked exception handling.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException nd_ex) {
			throw new java.lang.NoClassDefFoundError(nd_ex.getMessage());
		}
	}
}
