/*
 * Entity for application texts that keeps a status per record and invalidates caches after saves.
 * A new record gets the status from ApplicationTextStatus.getStatusNew. When beginEdit runs with a
 * nonzero entity state and the record still has that status, the status is switched to the read
 * status and saved at once.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;

/**
 * This class implements the APPLICATIONTEXT entity.
 */
public class ApplicationText extends Entity {
	/** The current revision */
	public static final String REVISION = "$Revision: 13 $";

	public void initialize() {
		super.initialize();
		setReadOnly(281478465716323L, true);
		getProperties().setDeleteAllowed(false);
		getProperties().setReadOnly(new AppOID(281478465716321L), true);
		}

	protected void afterCreate() {
		super.afterCreate();
		Object obj = ApplicationTextStatus.getStatusNew(getSession());
		setValue(281478485114983L, obj);
		}

	protected void afterInsert() {
		afterSave();
		}

	protected void afterUpdate() {
		afterSave();
		}

	protected void afterSave() {
		// Does nothing unless attribute 281478465716323 holds an entity whose attribute 28 is set.
		// That value is then used as an AppOID for the last cache call.
		Object entityIDobj = getValue(281478465716323L);
		if (entityIDobj instanceof IAppEntity) {
			Object entityOID = ((IAppEntity)entityIDobj).getValue(28L);
			if (entityOID != null) {
				AppOID entityID = (AppOID)entityOID;
				AppEntityInfo[] entityInfoIDs = AppObjectModel.getAllLocalizedEntities();
				for (int i = 0; i < entityInfoIDs.length; i++)
					AppCacheManager.setAsUnFresh(entityInfoIDs[i].getID().longValue());
				AppCacheManager.setAsUnFresh(entityID);
				}
			}
		}

	public void beginEdit() {
		super.beginEdit();
		if (getEntityState() != 0) {
			AppOID statusNew = getSubOID(281478485114983L);
			if (statusNew != null && statusNew.equals(ApplicationTextStatus.getStatusNew(getSession()))) {
				setValue(281478485114983L, ApplicationTextStatus.getStatusRead(getSession()), false);
				// super.beginEdit reopens the record for editing after the save, so the caller
				// still holds an editable entity, and the status check here is not run again.
				try { if (isChanged()) { saveEdit(); super.beginEdit(); } } catch (Throwable t) { } // a failed save of the read status is ignored
				}
			}
		}

	}
