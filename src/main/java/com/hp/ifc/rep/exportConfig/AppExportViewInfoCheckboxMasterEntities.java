/*
 * Builds the checkbox list shared by the master-entity export views. It walks every entity type in
 * the object model and keeps those that are master entities and that the system session's role may
 * view. Each kept type becomes an item carrying its ID, text and icon name.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;
import com.hp.ifc.wf.AppWorkflowManager;

public abstract class AppExportViewInfoCheckboxMasterEntities
    extends AppExportViewInfoCheckbox
{
  protected final static AppOID
      entityInfoID = new AppOID(102L);

  public AppExportViewInfoCheckboxMasterEntities(long id, boolean isActive,
                                  AppOID[] dependendOnIDs, long labelID)
  {
      this(new AppOID(id), isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxMasterEntities(AppOID id, boolean isActive,
                                  AppOID[] dependendOnIDs, long labelID)
  {
      super(id, isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxMasterEntities() {};

  protected AppList getCheckboxItems()
  {
    AppList result = new AppList();
    AppEntityInfo [] entityInfo = AppObjectModel.getAllEntities();
    for ( int i = 0; i < entityInfo.length; i++)
    {
        AppEntityInfo ei = entityInfo[i];

        // View rights are checked through the system session's role, not through a user session.
        if (AppWorkflowManager.getSystemSession().getRoleInfo().viewAllowed(ei)
            &&
            ei.isMaster() )
        {
            // The item ID is the entity type's ID, so the selection stored by setSelectionData
            // holds entity type IDs.
            AppExportViewCheckboxItem item = new AppExportViewCheckboxItem(
                ei.getID(), ei.getText(), ei.getIconName());
            result.addItem(item);
        }
    }

    return result;
  }
}
