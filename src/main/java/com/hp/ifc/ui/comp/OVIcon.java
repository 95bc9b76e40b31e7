package com.hp.ifc.ui.comp;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * <p>The <b>OVIcon</b> class represents a implementation of the widget that 
 * is used to display pictures, images or icons. This widget is useful
 * if you are making a catalog-type display: it is used for setting up 
 * lists of items that have unique icons representing them. Although icon 
 * widgets typically display little pictures and are often very small, it
 * is possible display much larger pictures with this widget. For example, 
 * here is a picture of a large icon:</p>
 *
 * <hr>
 * <center><p><IMG BORDER=0 SRC="icon-large.gif" HSPACE=6 VSPACE=6></p></center> 
 *
 * <p>The following example shows several small icons that represent folders in Windows:</p>
 *
 * <center><p><IMG BORDER=0 SRC="icon-small.gif" HSPACE=6 VSPACE=6></p></center> 
 *
 */

public class OVIcon extends OVAbstractComponent 
{
	/** The corresponding icon object (set during loading) */
	private ImageIcon icon = null;

	private final JLabel label;

	/** Version of the component */
	public static final String REVISION = "$Revision: $";
 
	/**
	 *  Constructor for the OVIcon object.
	 *
	 */
	public OVIcon() 
	{
		this("");
	}

	/**
	 *  Constructor for the OVIcon object. The icon file is looked up as given
	 *  first, then under the ./images folder.
	 *
	 * @param  icon  The icon file name
	 */
	public OVIcon(String icon) 
	{
		// pass to our implementor:
		super(new JLabel());

		label = (JLabel)component;

		load(icon);
	}

	/**
	 * Loads a new OVIcon
	 * @param nicon New Icon
	 */
	public void load(String nicon) 
	{
		// Cleared first, so after a failed load getJIcon returns null.
		icon = null;

		try 
		{
			File file = new File(nicon);

			// A name not found as given, relative to the working directory, is tried under
			// ./images.
			if ( !file.exists() ) 
			{
				file = new File("."+File.separator+"images"+File.separator+nicon);

				if ( !file.exists() )
					throw new RuntimeException("File does not exist.");
			}

			icon = new ImageIcon(file.getPath());
		}
		catch ( Throwable thr ) 
		{
			// Any failure, including a missing file, shows "!!" and puts the reason in the tool
			// tip.
			label.setText("!!");
			setToolTip("Could not load icon ("+nicon+")."+thr.getMessage());
		}

		if ( icon != null ) 
		{
			// Clears the "!!" left by an earlier failed load.
			label.setText("");
			label.setIcon(icon);
		}
	}

	/**
	 * @exclude EXCLUDE FROM DOCS
	 */
	public ImageIcon getJIcon() 
	{
		// Null when the last load failed.
		return icon;
	}
	
}
