package com.hp.ifc.ui;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * AppBase swing component (used to simplify swing API)
 */
public interface IOVComponent {

  /**
   * The version of this code.
   */
  public static final String REVISION = "$Revision: 1 $";

  /**
   * enable/disable component
   * @param enable true enables the component
   */
  void setEnabled(boolean enable);

  /**
   * returns the state of the component
   * @return true if component is enabled
   */
  boolean isEnabled();

  /**
   * set text, only applies to labels,...
   * @param text the component text
   */
  void setText(String text);

  /**
   * returns component text (only for labels and those that display text
   * @return the text
   */
  String getText();

  /**
   * sets the what this button does help id
   * @param id the help id
   */
  void setWhatsThisHelpID(long id);

  /**
   * gets the what this does help id
   * @return the id
   */
  long getWhatsThisHelpID();

  /**
   * Indicates if the component is enabled and visible
   * @return true if component is enabled
   */
  boolean isActive();

  /**
   * set the tooltip by id
   * @param id the id
   */
  void setToolTip(long id);

  /**
   * setTooltip
   * @param text the tooltip text to set
   */
  void setToolTip(String text);

  /**
   * gets the tooltip text
   * @return the tooltip text
   */
  String getToolTipText();

  /**
   * Sets a fixed size on it
   * @param size the fixed size
   */
  void setFixedSize(Dimension size);

   /**
    * returns the preferred size
    */
  Dimension getPreferredSize();

  /**
   * sets the requestFocusEnabled value
   * @param enable
   */
  void setRequestFocusEnabled(boolean enable);

  /**
   * gets the requestFocusEnabled value
   * @return requestFocusEnabled true or false
   */
  boolean isRequestFocusEnabled();

  /**
   * request focus on it
   */
  void requestFocus();

  /**
   * Add listener
   * @param listener the listener
   */
  void addListener(IOVComponentListener listener);

  /**
   * Sets the parent of this component
   * @param component the parent component, null is a permitted value.
   */
  void setParent(IOVComponent component);

  /**
   * remove listener
   * @param listener the listener
   */
   void removeListener(IOVComponentListener listener);

   /**
    * Returns the Swing component this wrapper stands for. Callers use it for plain Swing calls
    * such as repaint.
    */
   JComponent getJComponent();

   /**
    * Returns the component given to setParent, which may be null.
    */
   IOVComponent getParent();

}
