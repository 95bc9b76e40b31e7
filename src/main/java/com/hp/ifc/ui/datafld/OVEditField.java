package com.hp.ifc.ui.datafld;

import com.hp.ifc.ui.comp.OVEdit;

/**
 * A data field that contains an OVEdit container.
 */
public class OVEditField
extends OVAbstractEditField {

    
    /** $Revision: 1 $ */
    public static final String REVISION = "$Revision: 1 $";

    
	/**
	 * Creates an edit field.
	 */
	public OVEditField() {
		this("");
	}
	
	
	/**
	 * Creates an edit field.
	 * @param label The label text.
	 */
	public OVEditField(String label) {
		super(label, new OVEdit());
		// Starts with empty text. This runs the subclass setValue, such as the one in
		// OVChooseFileField.
		setValue("");
	}
}
