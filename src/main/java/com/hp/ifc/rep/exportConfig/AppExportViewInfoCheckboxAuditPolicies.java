/*
 * Exposes a checkbox export view whose items are the master entity types the system session may
 * view, reused unchanged from the parent. It reports no related entity IDs, and
 * getExtractionVisitor always throws an AppException, so this view cannot drive an extraction.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;

/**
@exclude
 */
public class AppExportViewInfoCheckboxAuditPolicies
    extends AppExportViewInfoCheckboxMasterEntities
{
  protected final static AppOID
      entityInfoID = new AppOID(102L);

  public AppExportViewInfoCheckboxAuditPolicies(long id, boolean isActive,
                                                AppOID[] dependendOnIDs,
                                                long labelID)
  {
      // Wraps the raw long ID in an AppOID and delegates to the AppOID constructor.
      this(new AppOID(id), isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxAuditPolicies(AppOID id, boolean isActive,
                                                AppOID[] dependendOnIDs,
                                                long labelID)
  {
      super(id, isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxAuditPolicies() {};

  public AppList getAllRelatedEntityIds()
  {
      return null;
  }

  public AppAbstractExtractionVisitor getExtractionVisitor()
  {
      throw new AppException("Not supported");
  }
}
