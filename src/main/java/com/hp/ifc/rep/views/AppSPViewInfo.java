package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;

/**
* AppSPViewInfo is the class used to represent the information for a special
* table view.  This builds on much of the table view functionality.
*
*/
public class AppSPViewInfo extends AppTableViewInfo {

  public static final String REVISION = "$Revision: 7 $";

  /**
   * Keeps the table view metadata and only swaps in the special viewer class. Returns null if that
   * class cannot be found.
   */
  public static class TypeInfo extends AppTableViewInfo.TypeInfo {
    @Override
    @SuppressWarnings("unchecked")
    public Class getViewerClass() {
      try {
        return Class.forName("com.hp.ifc.ui.AppSPView");
      } catch (ClassNotFoundException e) {
      }
      return null;
    }
  }
  
  /**
   * The table setup runs first. Groups and format conditions are then cleared, while sort keys are
   * kept.
   */
  public AppSPViewInfo(AppOID viewID, AppOID entityID, AppRoleInfo roleInfo) {
    super(viewID, entityID, roleInfo);
    this.setGroups(null);
    this.setFmtConditions(null);
  }
  
  public AppSPViewInfo() { }
  
  @Override
  public int getType() { return 9; }
  
  /**
   * Returns whether the <code>AppFieldInfo</code> objects allow changing of
   * the value of the underlying attribute via the view.  Returns true, if
   * <code>AppRoleInfo</code> indicates that the user is an application
   * designer, otherwise return false.
   *
   * @return true, if the user is an application designer, false otherwise
   */
  @Override
  public boolean getFieldsEnabled() {
    // Uses the static designer check, not the roleInfo this view was built with.
    return AppRoleInfo.isApplicationDesigner();
  }
  
  @Override
  public int[] getTargetViewTypes() {
    // Only transforms into its own type, 9.
    return new int[] { 9 };
  }
  
  @Override
  public boolean validate() {
    // Valid whenever a filter exists. Fields are not checked.
    return (this.getFilterInfo() != null);
  }
  
}
