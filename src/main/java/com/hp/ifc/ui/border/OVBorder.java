package com.hp.ifc.ui.border;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * <p>The <b>OVBorder</b> class represents the border of a container: either
 * empty space of a given size around the contents, or a titled line, as
 * used by property groups.
 */

public class OVBorder
{
	// a component to measure borders (a titled border needs one for its font)
	private static final Component reference = new JPanel();

	private final Border border;		// underlying swing border

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for an empty border.
	 *
	 * @param  top     Space above the contents.
	 * @param  left    Space left of the contents.
	 * @param  bottom  Space below the contents.
	 * @param  right   Space right of the contents.
	 */
	public OVBorder(int top, int left, int bottom, int right)
	{
		border = BorderFactory.createEmptyBorder(top, left, bottom, right);
	}

	/**
	 *  Constructor for a titled border.
	 *
	 * @param  title  The title shown in the border line.
	 */
	public OVBorder(String title)
	{
		border = BorderFactory.createTitledBorder(title);
	}

	/**
	 *  Returns the space the border takes on each side.
	 *
	 * @return    The insets of the border.
	 */
	public Insets getInsets()
	{
		return border.getBorderInsets(reference);
	}

	/**
	 * @exclude EXCLUDE FROM DOCS
	 */
	public Border getJBorder()
	{
		return border;
	}
}
