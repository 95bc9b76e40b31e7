package com.hp.ifc.ui.comp;

import java.awt.Insets;

import javax.swing.JTextField;

/**
 * <p>The <b>OVEdit</b> class represents a single line implementor of the
 * edit component. The text is reported to the listeners when the user
 * presses enter or leaves the edit.
 * <p>
 * <hr><center><IMG BORDER=0 SRC="edit-single-dialog.gif" HSPACE=6 VSPACE=6></center><hr>
 * <p>
 */

public class OVEdit extends OVAbstractEdit 
{
	private final JTextField edit;		// implementor

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for the OVEdit object.
	 */
	public OVEdit() 
	{
		// pass to our implementor...
		super(new JTextField());

		edit = (JTextField)component;

		edit.setMargin(new Insets(0/*top*/, 1/*left*/, 1/*bottom*/, 3/*right*/));
	}
}
