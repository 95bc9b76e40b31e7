/*
 * Status rows for application texts. Two boolean flags each mark at most one row as the new or the
 * read status. After every insert or update, afterSave clears each flag on every other row once
 * this row has it set. The static lookups depend on that rule, because they give a result only
 * when exactly one row carries the flag.
 */
package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

/**
 * This class contains the possible statuses of an ApplicationText.
 */
public class ApplicationTextStatus extends LocalizableItem {
	/** The current revision */
	public static final String REVISION = "$Revision: 5 $";

	protected void afterCreate() {
		setDefaultOrderingAttribute(281478609567752L);
		}

	/**
	 * Returns the single row whose attribute 281478609567749 is true. It returns null when no row
	 * or more than one row matches; setUniqueStatus keeps that count at one.
	 */
	public static AppOID getStatusRead(AppSession session) {
		AppEntityHome h = session.getEntityHome(new AppOID(281478485114971L));
		AppWhere w = new AppWhere(281478609567749L, Boolean.valueOf(true));
		AppOID[] ids = h.find(new AppAttributeSelection(), w).getIdList();
		if (ids.length == 1)
			return ids[0];
		else
			return null;
		}

	/**
	 * Same lookup as getStatusRead, on flag 281478609567746.
	 */
	public static AppOID getStatusNew(AppSession session) {
		AppEntityHome h = session.getEntityHome(new AppOID(281478485114971L));
		AppWhere w = new AppWhere(281478609567746L, Boolean.valueOf(true));
		AppOID[] ids = h.find(new AppAttributeSelection(), w).getIdList();
		if (ids.length == 1)
			return ids[0];
		else
			return null;
		}

	protected void afterInsert() {
		super.afterInsert();
		afterSave();
		}

	protected void afterUpdate() {
		super.afterUpdate();
		afterSave();
		}

	protected void afterSave() {
		setUniqueStatus(281478609567746L);
		setUniqueStatus(281478609567749L);
		}

	/** Clears the given flag on all other statuses when it is set on this one. */
	protected void setUniqueStatus(long uniqueOID) {
		// Example: saving row B with the flag true finds row A, the other row still flagged, and
		// clears and saves it. A's own afterUpdate then sees false and does nothing, so the chain
		// stops after one level.
		if (getValueAsBoolean(uniqueOID)) {
			AppAttributeSelection anAttrSel = new AppAttributeSelection(uniqueOID);
			AppWhere aWhere = new AppWhere();
			aWhere.putValue(1, new AppCriterium(uniqueOID, Boolean.valueOf(true)));
			AppCriterium aCriterium = new AppCriterium(getEntityInfo().getPrimaryKeyID().longValue(), getID());
			// The negated primary key criterion leaves this row out, so it never clears its own
			// flag.
			aCriterium.setNegator(true);
			aWhere.putValue(1, aCriterium);
			IAppEntitySet anEntitySet = getHome().find(anAttrSel, aWhere);
			if (anEntitySet.getEntityCount() > 0) {
				AppOID[] anIds = anEntitySet.getIdList();
				for (int i = 0; i < anIds.length; i++) {
					IAppEntity anEntity = anEntitySet.open(anIds[i]);
					anEntity.beginEdit();
					anEntity.setValue(uniqueOID, Boolean.valueOf(false), false);
					anEntity.saveEdit();
					}
				}
			}
		}

	}
