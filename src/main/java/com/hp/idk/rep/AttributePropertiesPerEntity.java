/*
 * After each insert, update or delete, copies this record's required and
 * show-related-data-in-lookup flags into the in-memory entity info of the referenced entity, keyed
 * by the referenced attribute.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

public class AttributePropertiesPerEntity extends Entity {
	
	static final public String REVISION = "$Revision: 2 $";
	
	protected void afterInsert() {
		afterSave();
	}
	
	protected void afterUpdate() {
		afterSave();
	}
	
	protected void afterDelete() {
		afterSave();
	}
	
	private void afterSave() {
		AppOID entityID = getSubOID(281481099018248L);
		AppOID attrID = getSubOID(281481099935745L);
		
		// Nothing is copied unless both the entity and attribute references are set.
		if(entityID != null && attrID != null) {
			AppEntityInfo entityInfo = AppObjectModel.getEntityInfo(entityID);
			entityInfo.setRequired(attrID, getValueAsBoolean(281481099935747L));
			entityInfo.setShowRelatedDataInLookup(attrID, getValueAsBoolean(281481099935748L));
		}
	}
}
