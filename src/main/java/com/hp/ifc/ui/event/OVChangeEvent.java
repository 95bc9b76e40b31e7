package com.hp.ifc.ui.event;

import com.hp.ifc.ui.comp.OVAbstractComponent;

import java.util.EventObject;

/**
 * <p>The <b>OVChangeEvent</b> class represents a change that the user did on
 * a component: a button was pressed, a check box toggled, an item selected
 * or the text of an edit committed. It is passed to
 * <code>IOVComponentListener.userChange</code>.
 * <p>
 * The parameters depend on the component that sends the event, e.g. the
 * Boolean state of a check box or the selected item(s) of a list.
 */

public class OVChangeEvent extends EventObject
{
	private final Object parameters;		// component specific details

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for OVChangeEvent objects.
	 *
	 * @param  source      The component the user changed.
	 * @param  parameters  Component specific details of the change, may be null.
	 */
	public OVChangeEvent(OVAbstractComponent source, Object parameters)
	{
		super(source);

		this.parameters = parameters;
	}

	/**
	 *  Returns the component specific details of the change.
	 *
	 * @return    The parameters, or null if the component has none.
	 */
	public Object getParameters()
	{
		return parameters;
	}
}
