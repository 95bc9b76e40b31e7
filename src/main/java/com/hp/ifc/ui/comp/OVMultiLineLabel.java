package com.hp.ifc.ui.comp;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * <p>The <b>OVMultiLineLabel</b> class represents a interface to the multi-line label component. Multi-Line labels are really multi-line text areas that cannot be edited or focused. A label is typically used when you want to provide the user with information about what a particular part of the interface is for.<br>
 * 
 */

public class OVMultiLineLabel extends OVAbstractComponent 
{
	private final JTextArea label;			// implementor of text area

	/** Version of the component */
	public static final String REVISION = "$Revision: $";

	/**
	 *  Constructor for the OVMultiLineLabel object
	 */
	public OVMultiLineLabel() 
	{
		this("");
	}

	/**
	 *  Constructor for the OVMultiLineLabel object. The text is wrapped at word boundaries.
	 *
	 * @param  text  The text on this component
	 */
	public OVMultiLineLabel(String text) 
	{
		// pass to our implementor...
		super(new JLabelArea());

		// Set up to read like a label: words wrap, editing is off, there is no border, and a click
		// does not take focus.
		label = (JTextArea)component;
		label.setLineWrap(true);
		label.setWrapStyleWord(true);
		label.setEditable(false);
		label.setBorder(null);
		label.setRequestFocusEnabled(false);

		setText(text);
	}

	/**
	 *  Set the text of the label component.
	 *
	 * @param  txt  The new text
	 */
	public void setText(String txt) 
	{
		// override for text area: set single text...
		label.setText(txt);
		super.setText(txt);
	}

	/**
	 *  Gets the text of the label.
	 *
	 * @return    The label's displayed text
	 * @see		  #setText
	 *
	 */
	public String getText() 
	{
		// Reads from the text area, so it returns what is shown.
		return label.getText();
	}

	// internal class that looks like a JLabel, 
	// except that it does it using a JTextArea
	private static class JLabelArea extends JTextArea
	{
		public JLabelArea() 
		{
			super();
		}
    
		/**
		 * Kept out of Tab traversal.
		 */
		public boolean isFocusTraversable() 
		{
			return false;
		}

		public void paint(Graphics g) 
		{
			// Takes the background of a fresh JLabel on every paint, so it follows the current
			// look and feel's label color.
			setBackground(new JLabel().getBackground());
	    
			super.paint(g);
		}
	}
}
