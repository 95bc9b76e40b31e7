/*
 * Lists entities from the object model as checkbox items for the export configuration, for
 * selection only: it reports no related entity IDs and cannot supply an extraction visitor.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;
import com.hp.ifc.wf.AppWorkflowManager;

/**
 * Offers the entity infos as checkbox items for the export configuration.
 */
public class AppExportViewInfoCheckboxSearch
  extends  AppExportViewInfoCheckbox
{
  protected final static AppOID entityInfoID = new AppOID(102L);

  public AppExportViewInfoCheckboxSearch(long HEaderItemID,
    boolean checkboxVisible, AppOID[] itemIDs, long menuCmdID)
  {
    this(new AppOID(HEaderItemID), checkboxVisible, itemIDs, menuCmdID);
  }

  public AppExportViewInfoCheckboxSearch(AppOID HEaderItemID,
    boolean checkboxVisible, AppOID[] itemIDs, long menuCmdID)
  {
    super(HEaderItemID, checkboxVisible, itemIDs, menuCmdID);
  }

  public AppExportViewInfoCheckboxSearch() { }

  protected AppList getCheckboxItems()
  {
    AppList results = new AppList();
    AppEntityInfo[]  allentInfo = AppObjectModel.getAllEntities();
    for(int i = 0; i < allentInfo.length; i++)
    {
      AppEntityInfo ei = allentInfo[i];

      AppRoleInfo rinf = AppWorkflowManager.getSystemSession().getRoleInfo();

      // the KernelDesigner gets every entity
      if(!AppRoleInfo.isKernelDesigner())
      {
        if(!AppWorkflowManager.getSystemSession().getRoleInfo().viewAllowed(ei))
          continue;
        if(ei.isUsedInDesigner() )
          continue;
        if(ei.isCode() || ei.isAbstract())
          continue;
      }
      results.addItem(new AppExportViewCheckboxItem(ei.getID(), ei.getText(),
        ei.getIconName()));
    }
    return results;
  }

  public AppList getAllRelatedEntityIds()
  {
    return null;
  }

  /**
   * Always throws AppException, so this view cannot be exported through a visitor.
   */
  public AppAbstractExtractionVisitor getExtractionVisitor()
  {
    throw new AppException("Not supported");
  }
}
