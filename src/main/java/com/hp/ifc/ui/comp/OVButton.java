package com.hp.ifc.ui.comp;

import com.hp.ifc.ui.event.OVChangeEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * <p>The <b>OVButton</b> class represents a push button. Pressing it is
 * reported to the listeners as a change (without parameters).
 * <p>
 * A button may have a type: typed buttons (ADD, MODIFY, REMOVE) get their
 * caption from the type, and a button group finds its buttons by type.
 * Type 0 is an untyped button.
 */

public class OVButton extends OVAbstractComponent 
{
	/** Button type: adds an item */
	public static final int ADD = 32;

	/** Button type: modifies the selected item */
	public static final int MODIFY = 64;

	/** Button type: removes the selected item */
	public static final int REMOVE = 128;

	private final JButton button;		// implementor

	private final int type;

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for an untyped OVButton.
	 */
	public OVButton() 
	{
		this(0);
	}

	/**
	 *  Constructor for a typed OVButton.
	 *
	 * @param  type  The button type (ADD, MODIFY, REMOVE) or 0.
	 */
	public OVButton(int type) 
	{
		// pass to our implementor...
		super(new JButton());

		button = (JButton)component;
		this.type = type;

		String text = getTypeText(type);
		button.setText(text);
		super.setText(text);

		// a press is a change...
		button.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				fireChange(new OVChangeEvent(OVButton.this, null));
			}
		});
	}

	// caption of a typed button
	private static String getTypeText(int type)
	{
		switch ( type )
		{
			case ADD:		return "Add...";
			case MODIFY:	return "Modify...";
			case REMOVE:	return "Remove";
		}
		return "";
	}

	/**
	 *  Returns the type of this button.
	 *
	 * @return    The button type, 0 if untyped.
	 */
	public int getType() 
	{
		return type;
	}

	/**
	 *  Sets the caption of the button.
	 *
	 * @param  text  The caption.
	 */
	public void setText(String text) 
	{
		button.setText(text);
		super.setText(text);
	}

	/**
	 *  Sets the icon shown on the button.
	 *
	 * @param  icon  The icon, null removes it.
	 */
	public void setIcon(OVIcon icon) 
	{
		button.setIcon((icon == null) ? null : icon.getJIcon());
	}

	/**
	 *  Presses the button, as if the user did.
	 */
	public void click() 
	{
		button.doClick();
	}
}
