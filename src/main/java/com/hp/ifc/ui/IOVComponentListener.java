package com.hp.ifc.ui;

import com.hp.ifc.ui.event.OVChangeEvent;
import com.hp.ifc.ui.event.OVMouseEvent;

/**
 * AppBase panel component listener (used to simplify swing API)
 */
public interface IOVComponentListener {

  /**
   * The version of this code.
   */
  public static final String REVISION = "$Revision: $";

  /**
   * Gets called when user did a change
   * @param event containg the ui component
   */
  void userChange(OVChangeEvent event);

  /**
   * Gets called when user clicks on a component
   * @param event containg the formatted object represented in the button
   */
  void mouseClicked(OVMouseEvent event);
}
