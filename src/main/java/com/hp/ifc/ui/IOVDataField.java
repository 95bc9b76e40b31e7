package com.hp.ifc.ui;

import com.hp.ifc.ui.comp.container.OVButtonGroup;

/**
 * AppBase datafield component (used to simplify swing API)
 */
public interface IOVDataField {

  /**
   * The version of this code.
   */
  public static final String REVISION = "$Revision: 1 $";


  /**
   * return the container of this field (e.g. the container it was stored into).
   * @return the container
   */
  IOVComponent getContainer();

  /**
   * sets this componet to read only
   * @param readOnly
   */
  void setReadonly(boolean readOnly);


  /**
   * returns true if this field is readonly
   * @return readonly true or false
   */
  boolean isReadonly();

  /**
   * sets true if this field is required to have a value
   * @param isRequired true or false
   */
  void setRequired(boolean isRequired);


  /**
   * returns true if the field is required true or false
   * @return the required flag
   */
  boolean isRequired();

  /**
   * Indicates that this field can grow as high as necessary (e.g. like an
   * edit box in verticale direction)
   * @param isScalable set to true if scalable
   */
  void setScalable(boolean isScalable);

  /**
   * returns true if the field is scalable
   * @return the scalable flag true or false
   */
  boolean isScalable();

  /**
   * set to changes explicitly (e.g. in case of attachments).
   * @param isChanged true or false
   */
  void setChanged(boolean isChanged);

  /**
   * returns true if the field was changed or made changed
   * @return the changed flag
   */
  boolean isChanged();

  /**
   * set the value
   * @param value
   */
  void setValue(Object value);

 /**
   * returns the value
   * @return the value
   */
  Object getValue();

  /**
   * forces validation on force (usually a edit box)
   * @return true if success, false if not
   */
  boolean validate();

  /**
   * sets the text id for the data field
   * @param idCrypt the text id
   */
  void setText(long idCrypt);

  /**
   * sets the text for the data field
   * @param text the text
   */
  void setText(String text);

  /**
   * returns the text
   * @return the text
   */
  String getText();

  /**
   * sets the focus to this field
   * @return true on success, false if not
   */
  boolean focus();

    /**
     * sets a label display component, such a JLabel, etc
     * @param comp the component
     */
    void setLabel(IOVComponent comp);

    /**
     * gets the label display component, such a JLabel, etc
     * @return IOVComponent the component or null if not set
     */
    IOVComponent getLabel();

    /**
     * sets the requested label width
     * @param width the width
     */
    void setLabelWidth(int width);

    /**
     * returns the label width
     * @return the width
     */
    int getLabelWidth();

    /**
     * sets a selector, such a search button, etc
     * @param comp the component
     */
    void setSelector(IOVComponent comp);

    /**
     * gets the selector, search button, etc
     * @return IOVComponent the component or null if not set
     */
    IOVComponent getSelector();


    /**
     * sets a buttons, such add,.. etc
     * @param buttonGroup the button group
     */
    void setButtons(OVButtonGroup buttonGroup);

    /**
     * gets the buttons, add, ..
     * @return the buttons
     */
    OVButtonGroup getButtons();

     /**
      * add change listener
      * @param listener the listener
      */
    void addListener(IOVDataFieldListener listener);

    /**
     * remove change listener
     * @param listener the listener
     */
     void removeListener(IOVDataFieldListener listener);

}
