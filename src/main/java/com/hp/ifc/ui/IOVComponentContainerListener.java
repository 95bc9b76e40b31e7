package com.hp.ifc.ui;

import com.hp.ifc.ui.event.OVMouseEvent;

/**
 * AppBase panel component listener (used to simplify swing API)
 */
public interface IOVComponentContainerListener {

  /**
   * The version of this code.
   */
  public static final String REVISION = "$Revision: $";

  /**
   * Gets called when mouse is released
   * @param event the mouse event
   */
  void mouseReleased(OVMouseEvent event);

  /**
   * Gets called when mouse is dragged
   * @param dragged the mouse event
   */
  void mouseDragged(OVMouseEvent dragged);

}
