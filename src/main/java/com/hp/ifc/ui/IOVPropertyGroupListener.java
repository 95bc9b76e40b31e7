package com.hp.ifc.ui;

import com.hp.ifc.ui.datafld.container.OVPropertyGroup;

/**
 * Listener of a property group: informed when its check box is toggled
 */
public interface IOVPropertyGroupListener {

  /**
   * The version of this code.
   */
  public static final String REVISION = "$Revision: 1 $";

  /**
   * Gets called when the check box of the property group was selected or deselected
   * @param group the property group
   * @param selected true if the group is selected (and its fields enabled)
   */
  void selectionChanged(OVPropertyGroup group, boolean selected);
}
