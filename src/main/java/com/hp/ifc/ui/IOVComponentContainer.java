package com.hp.ifc.ui;

import com.hp.ifc.ui.border.OVBorder;
import com.hp.ifc.ui.layout.OVLayoutConstraints;

/**
 * AppBase swing component containers (used to simplify swing API)
 */
public interface IOVComponentContainer extends IOVComponent {

  /**
   * The version of this code.
   */
  public static final String REVISION = "$Revision: 1 $";

  /**
   * add a component
   * @param component
   */
  void add(IOVComponent component);

  /**
   * add a component with constraints
   * @param component the component
   * @param constraints the constraints
   */
  void add(IOVComponent component, OVLayoutConstraints constraints);

  /**
   * sets the constraints
   * @param component the component
   * @param constraints the constraints
   */
  void setConstraints(IOVComponent component, OVLayoutConstraints constraints);

  /**
   * return the constraints
   * @param component the component
   * @return the constraints
   */
  OVLayoutConstraints getConstraints(IOVComponent component);

  /**
   * remove the component from the contianer
   * @param component the component to remove
   */
  void remove(IOVComponent component);

  /**
   * returns all the component of this contianer
   * @return the component
   */
  IOVComponent[] getComponents();

  /**
   * returns the number of components in the container
   * @return the number of components
   */
  int getComponentCount();

  /**
   * add a component listener
   * @param listener the component listener
   */
  void addListener(IOVComponentContainerListener listener);


  /**
   * remove a component listener
   * @param listener the component listener
   */
  void removeListener(IOVComponentContainerListener listener);

  /**
   * enables or disables all component within this container
   * @param enable enable flag
   */
  void setEnabled(boolean enable);

  /**
   * sets the border of the component
   * @param border the border
   */
  void setBorder(OVBorder border);

  /**
   * returns the border of the component
   * @return the border
   */
  OVBorder getBorder();

}
