package com.hp.ifc.ui.comp;

import java.awt.Insets;

import javax.swing.JPasswordField;

/**
* <p>The <b>OVPasswordEdit</b> class represents a password implementor
 * of the edit component: a single line edit whose characters are masked.
 * <p>
 * <hr><center><IMG BORDER=0 SRC="edit-single-dialog.gif" HSPACE=6 VSPACE=6></center><hr>
 * <p>
 */

public class OVPasswordEdit extends OVAbstractEdit 
{
	private final JPasswordField edit;		// implementor    
  
	/** Version of the component */
	public static final String REVISION = "$Revision: $";

	/**
	 *  Constructor for the OVPasswordEdit object.
	 */
	public OVPasswordEdit() 
	{
		this("");
	}

	/**
	 *  Constructor for the OVPasswordEdit object
	 *
	 * @param  string  The string of text to display inside the edit component.
	 */
	public OVPasswordEdit(String string) 
	{
		// pass to our implementor...
		super(new JPasswordField());

		edit = (JPasswordField)component;

		// Margins in pixels: top 0, left 1, bottom 1, right 3. Typed characters show masked.
		edit.setMargin(new Insets(0/*top*/, 1/*left*/, 1/*bottom*/, 3/*right*/));
    
		// put string
		setText(string);
	}
}
