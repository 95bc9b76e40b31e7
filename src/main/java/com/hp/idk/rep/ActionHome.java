package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * The class ActionHome is home class for Action
 */
public class ActionHome extends LocalizableItemHome {
	
	/**
	 * The entity reference 416189 is hidden on top of the inherited invisible attributes.
	 */
	public AppAttributeSelection getInvisibleSelection() {
		AppAttributeSelection anAttrSel = super.getInvisibleSelection();
		anAttrSel.putValue(416189L);
		return anAttrSel;
		}
		
	}
