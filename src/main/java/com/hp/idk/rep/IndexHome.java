/*
 * Adds attribute 1124 to the base invisible selection, fetching its attribute 21 as a nested
 * selection.
 */
package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

public class IndexHome extends EntityHome
{
  public AppAttributeSelection getInvisibleSelection()
  {
    AppAttributeSelection result = super.getInvisibleSelection();
    result.putValue(1124L, new AppAttributeSelection(21L) );
    return result;
  }
}
