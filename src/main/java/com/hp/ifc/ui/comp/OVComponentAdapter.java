package com.hp.ifc.ui.comp;

import com.hp.ifc.ui.IOVComponentListener;
import com.hp.ifc.ui.event.OVChangeEvent;
import com.hp.ifc.ui.event.OVMouseEvent;

/**
 * An empty IOVComponentListener: subclasses override only the events they need.
 */
public class OVComponentAdapter implements IOVComponentListener
{
	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	public OVComponentAdapter()
	{
	}

	public void userChange(OVChangeEvent event)
	{
	}

	public void mouseClicked(OVMouseEvent event)
	{
	}
}
