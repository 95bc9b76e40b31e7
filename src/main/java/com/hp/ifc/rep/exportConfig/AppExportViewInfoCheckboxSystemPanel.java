/*
 * Returns null for both the checkbox items and the related entity IDs and throws AppException when
 * asked for an extraction visitor, so the class adds nothing beyond the values passed to the
 * superclass constructor.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;

/*
* This class is for the system panel selections, which has no checkbox items.
*/
public class AppExportViewInfoCheckboxSystemPanel
  extends  AppExportViewInfoCheckbox
{
  public AppExportViewInfoCheckboxSystemPanel(AppOID HEaderItemID,
    boolean checkboxVisible, AppOID[] itemIDs, long menuCmdID)
  {
    super(HEaderItemID, checkboxVisible, itemIDs, menuCmdID);
  }

  public AppExportViewInfoCheckboxSystemPanel() { }

  protected AppList getCheckboxItems() { return null; }

  public AppList getAllRelatedEntityIds() { return null; }

  public AppAbstractExtractionVisitor getExtractionVisitor()
  {
    throw new AppException("Not supported");
  }
}
