/*
 * Container backed by a new JPanel that gets the inherited GridBagLayout; the boolean turns Swing
 * double buffering on or off.
 */
package com.hp.ifc.ui.comp.container;

import javax.swing.JPanel;

public class OVPanel
    extends OVAbstractComponentContainer
{

  protected final JPanel panel;

  public static final String REVISION = "$Revision: 1 $";

  public OVPanel()
  {
    this(true);
  }

  public OVPanel(boolean b)
  {
    super(new JPanel());

    panel = (JPanel) component;
    panel.setDoubleBuffered(b);
  }

}
