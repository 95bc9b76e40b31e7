package com.hp.ifc.ui.comp;

import com.hp.ifc.ui.event.OVChangeEvent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * <p>The <b>OVCheckBox</b> class represents a check box. Every change of
 * its state is reported to the listeners; the change event carries the new
 * state as a Boolean.
 */

public class OVCheckBox extends OVAbstractComponent 
{
	private final JCheckBox checkBox;		// implementor

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for OVCheckBox objects.
	 *
	 * @param  selected  The initial state.
	 */
	public OVCheckBox(boolean selected) 
	{
		// pass to our implementor...
		super(new JCheckBox());

		checkBox = (JCheckBox)component;
		checkBox.setSelected(selected);

		// report each state change...
		checkBox.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				fireChange(new OVChangeEvent(OVCheckBox.this, Boolean.valueOf(checkBox.isSelected())));
			}
		});
	}

	/**
	 *  Sets the text shown next to the check box.
	 *
	 * @param  text  The text.
	 */
	public void setText(String text) 
	{
		checkBox.setText(text);
		super.setText(text);
	}

	/**
	 *  Sets the state of the check box.
	 *
	 * @param  selected  true to check it.
	 */
	public void setSelected(boolean selected) 
	{
		checkBox.setSelected(selected);
	}

	/**
	 *  Returns the state of the check box.
	 *
	 * @return    true if it is checked.
	 */
	public boolean isSelected() 
	{
		return checkBox.isSelected();
	}
}
