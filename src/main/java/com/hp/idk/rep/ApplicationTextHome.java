package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * This class is the home class for the APPLICATIONTEXT entity.
 */
public class ApplicationTextHome extends EntityHome {
	/** The current revision */
	public static final String REVISION = "$Revision: 1 $";

	protected void initialize() {
		super.initialize();
		// Texts cannot be inserted through this home.
		setInsertAllowed(false);
		}

	public AppAttributeSelection getInvisibleSelection() {
		AppAttributeSelection anAttrSel = super.getInvisibleSelection();
		// The attribute is added to the inherited invisible attributes with an empty nested
		// selection.
		anAttrSel.putValue(281478465716325L, new AppAttributeSelection());
		return anAttrSel;
		}
	
	}
