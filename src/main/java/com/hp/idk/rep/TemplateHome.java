package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
	Home for Templates.
*/
public class TemplateHome extends EntityHome {

	public static final String REVISION = "$Revision: 1 $";

	/**
		Customize field in the home.
	*/
	public void initialize() {
		super.initialize();
		setInsertAllowed(true);
	}

	/**
		Also get the EntityID and the TemplateValues of the template.
	*/
	public AppAttributeSelection getInvisibleSelection() {
		AppAttributeSelection sel = super.getInvisibleSelection();
		// Always loads 81692 and the full 81795 set, which Template reads in fillDummyAttributes
		// and getTemplateValues even when they are not shown.
		sel.putValue(81692L);
		// load all values.
		sel.putValue(81795L, new AppAttributeSelection());
		return sel;
	}
}
