package com.hp.ifc.ui.event;

import com.hp.ifc.ui.IOVComponent;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * <p>The <b>OVMouseEvent</b> class represents a mouse action (click, release,
 * drag) on a component. It wraps the Swing mouse event and names the
 * IOVComponent it happened on.
 */

public class OVMouseEvent extends EventObject
{
	private final MouseEvent event;		// underlying swing event

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for OVMouseEvent objects.
	 *
	 * @param  source  The component the mouse action happened on.
	 * @param  event   The swing mouse event.
	 */
	public OVMouseEvent(IOVComponent source, MouseEvent event)
	{
		super(source);

		this.event = event;
	}

	/**
	 *  Returns the number of mouse clicks of this event (2 for a double click).
	 *
	 * @return    The click count.
	 */
	public int getClickCount()
	{
		return event.getClickCount();
	}

	/**
	 *  Tells whether the left mouse button was used.
	 *
	 * @return    true if the left button was used.
	 */
	public boolean isLeftButton()
	{
		return SwingUtilities.isLeftMouseButton(event);
	}
}
