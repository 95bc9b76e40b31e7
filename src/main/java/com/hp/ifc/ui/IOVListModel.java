package com.hp.ifc.ui;

import com.hp.ifc.ui.comp.OVListItem;
import com.hp.ifc.util.IAppComparator;

/**
 * AppBase swing list model component (used to simplify swing API)
 */
public interface IOVListModel {

  /**
   * The version of this code.
   */
  public static final String REVISION = "$Revision: 1 $";

  /**
   * set items of this listmodel
   * @param items the items
   */
  void setItems(OVListItem[] items);

  /**
   * add an item to this list
   * @param item the item
   */
  void addItem(OVListItem item);

  /**
   * remove an element to this list
   * @param item the item
   */
  void removeItem(OVListItem item);

   /**
    * removes all elements from this list
    */
  void removeAll();

  /**
   * return the selection object of this list
   * @return the objet
   */
  OVListItem getSelectedItem();

  /**
   * returns all selected items
   * @return the items
   */
  OVListItem[] getSelectedItems();

  /**
   * retuns all items of this list
   * @return the items
   */
  OVListItem[] getItems();

  /**
   * selects the item
   * @param item the item
   */
  void setSelected(OVListItem item);

  /**
   * set selected to index
   * @param index the index to select
   */
  void setSelected(int index);

  /**
   * returns the selected index
   * @return the index
   */
  int getSelected();


  /**
   * sort the model by compare
   * @param strategy the stategy how to sort
   */
  void sort(IAppComparator strategy);
}
