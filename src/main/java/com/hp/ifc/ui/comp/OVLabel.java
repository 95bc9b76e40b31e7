package com.hp.ifc.ui.comp;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The OVLabel component is used to provide a string with which to label
 * other components.
 * <p>
 * <center><b><i>Button component labels image component:</i></b></center>
 * <center><p><IMG BORDER=0 SRC="label-image.gif" HSPACE=6 VSPACE=6></p></center>
 * <p><br>
 * <center><b><i>Multiple labels give context to checkbox options:</i></b></center>
 * <center><p><IMG BORDER=0 SRC="label-checks.gif" HSPACE=6 VSPACE=6></p></center>
 * <p>Note that the labels are not interactive; their primary purpose is
 * to provide a description to the user.
 */

public class OVLabel extends OVAbstractComponent
{
	private final JLabel label;			// underlying label...

	private String fullLabelText;		// currently set text to display...

	private int maxWidth = -1;			// maximum width, or -1 for "no maximum"
	
	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";
	
	/**
	 * Constructor for OVLabel objects.
	 */
	public OVLabel() 
	{
		this("");
	}

	/**
	 * Constructor for OVLabel objects.
	 * @param text Text displayed for the label
	 */
	public OVLabel(String text) 
	{
		// pass to our implementor first...
		super(new JLabel());

		label = (JLabel)component;

		label.setAlignmentX(JLabel.LEFT_ALIGNMENT);

		// set our label
		setText(text);
	}

	/**
	 *  Set the text of a label component.
	 *
	 * @param  text  New text to set label to.
	 */
	public void setText(String text) 
	{
		// store full text
		fullLabelText = (text == null || text.equals("")) ? "" : text;

		// set abbreviated version in JLabel...
		if ( maxWidth != -1 )
			text = abbreviateText();
			
		// set our label
		label.setText(text);
		
		// The base class receives the possibly abbreviated text, while getText returns the full
		// text.
		super.setText(text);
	}

	/**
	 *  Sets a fixed size to this OVLabel. When a size is given, the displayed
	 *  text is abbreviated to fit its width and the full text is shown as a
	 *  tool tip; null restores the full text.
	 * 
	 * @param d New size specifier
	 */
	public void setFixedSize(Dimension d) 
	{
		super.setFixedSize(d);
	
		// With no fixed size the full text shows again.
		if ( d == null )
		{
			// dynamic size: always display full label
			maxWidth = -1;
			label.setText(fullLabelText);
		}
		
		else
		{
			// Only the width limits the text; the height goes to the base class alone.
			maxWidth = d.width;

			// set abbreviated version in JLabel...
			label.setText(abbreviateText());
		}
	}

	/**
	 *  Gets the full text of this OVLabel component.
	 *
	 * @return    The text of the label.
	 * @see		  #setText
	 */
	public String getText() 
	{
		// override to return full text, not abbreviated...
		return fullLabelText;
	}

	// used to stop rest of text if it can't be displayed in component...
	private String abbreviateText()
	{
		String s = fullLabelText;
		// Widths use the font current at this call; a later font change does not abbreviate again.
		FontMetrics fm = getJComponent().getFontMetrics (getJComponent().getFont());
		// Each pass cuts four characters and adds "...", so the text loses one character per pass.
		// "Hello World" becomes "Hello W...", then "Hello ...", then "Hello...". Text of three or
		// fewer characters is never cut, even when wider than maxWidth.
		int width  = SwingUtilities.computeStringWidth(fm, s);

		// while we are wider than current allowed width...
		while ( width > maxWidth && s.length() > 3 )
		{
			// then get the next substring (leaving room for '...': pop it off...
			s = s.substring(0, s.length() - 4) + "...";
			width = SwingUtilities.computeStringWidth(fm, s);
		}

		// if we were abbreviated: show the full text as tooltip...
		if ( !s.equals(fullLabelText) )
			setToolTip(fullLabelText);

		return s;
	}
}
