/*
 * Offers the inherited checkbox list of viewable master entity types, but reports no related
 * entity IDs and refuses extraction: getExtractionVisitor always throws an AppException.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;

/**
@exclude
 */
public class AppExportViewInfoCheckboxCalculatedFields
    extends AppExportViewInfoCheckboxMasterEntities
{
  protected final static AppOID
      entityInfoID = new AppOID(102L);

  public AppExportViewInfoCheckboxCalculatedFields(long id, boolean isActive,
                                  AppOID[] dependendOnIDs, long labelID)
  {
      // The long ID is wrapped in an AppOID before delegating.
      this(new AppOID(id), isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxCalculatedFields(AppOID id, boolean isActive,
                                  AppOID[] dependendOnIDs, long labelID)
  {
      super(id, isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxCalculatedFields() {};

  public AppList getAllRelatedEntityIds()
  {
      return null;
  }

  public AppAbstractExtractionVisitor getExtractionVisitor()
  {
      throw new AppException("Not supported");
  }
}
