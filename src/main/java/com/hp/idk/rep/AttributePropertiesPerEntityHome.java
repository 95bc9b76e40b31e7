/*
 * Adds the entity reference read by AttributePropertiesPerEntity.afterSave to the base invisible
 * selection.
 */
package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

public class AttributePropertiesPerEntityHome extends EntityHome {
	 
	public AppAttributeSelection getInvisibleSelection() {
		AppAttributeSelection selection = super.getInvisibleSelection();
		selection.putValue(281481099018248L);
		return selection;
	}
	
}
