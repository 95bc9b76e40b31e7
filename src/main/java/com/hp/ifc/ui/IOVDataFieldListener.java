package com.hp.ifc.ui;

/**
 * AppBase data field listener
 */
public interface IOVDataFieldListener {

  /**
   * The version of this code.
   */
  public static final String REVISION = "$Revision: 1 $";


  /**
   * Callback for valueChanged on a data field
   */
  void valueChanged(IOVDataField source, Object value);
}
