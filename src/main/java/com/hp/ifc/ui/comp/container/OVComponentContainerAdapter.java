/*
 * Listener for container mouse drags and releases whose methods do nothing, so subclasses override
 * only the events they need.
 */
package com.hp.ifc.ui.comp.container;

import com.hp.ifc.ui.IOVComponentContainerListener;
import com.hp.ifc.ui.event.OVMouseEvent;

public class OVComponentContainerAdapter
    implements IOVComponentContainerListener
{
  public static final String REVISION = "$Revision: $";

  public OVComponentContainerAdapter(){}

  public void mouseDragged(OVMouseEvent e){}

  public void mouseReleased(OVMouseEvent e){}
}
