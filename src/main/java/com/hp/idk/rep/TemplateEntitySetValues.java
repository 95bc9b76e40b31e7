package com.hp.idk.rep;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.SpecificGetWhere;

public class TemplateEntitySetValues extends Entity {
	public static final String REVISION = "$Revision: 11 $";

/**
	Register the where method for the entitylink to exclude other attributes.
*/
	public void register() {
		super.register();
		registerSpecificGetWhere(152674L, new SpecificGetWhere() {
			public void get(AppWhere where) {
				getWhereTemplate(where);
			}
		});
	}

/**
	Prepare for a selection on the where property.
	Restricts the selection to templates of the entity the attribute links to.
*/
	private void getWhereTemplate(AppWhere where) {
		// The picklist for 152674 gets the unique-attribute restriction, then a restriction to
		// templates of the entity that the owning value's attribute points at.
		makeWhereUniqueAttribute(where, 152674L);
		// Assumes this row sits in a set whose parent carries 81771. When that attribute is unset,
		// only the first restriction applies.
		AppOID tableattributeid = (AppOID) ((IAppEntitySet) getParent()).getParent().getSubOID(81771L);
		if (tableattributeid != null) {
			AppAttributeInfo ai = AppObjectModel.getAttributeInfo(tableattributeid);
			AppOID entityid = ai.getEntityToInfo().getID();
			where.putValue(1, new AppCriterium(81692L, entityid));
		}
	}
}
