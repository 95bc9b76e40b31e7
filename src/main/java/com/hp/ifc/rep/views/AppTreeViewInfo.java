package com.hp.ifc.rep.views;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;

/**
 * This class contains all information to describe how to visualize a specific view of a data entity
 * using a tree.
 */
public class AppTreeViewInfo extends AppAbstractViewInfo {

  /**
   * Both defaults stay in effect when a version 1 stream is loaded.
   */
  private boolean bIncludeTopNode = false;
  private boolean bAutoSort = true;

  public final static String REVISION = "$Revision: 12 $";

  /**
   * Create a new TreeView from the given entityID and the specified RoleInfo
   * 
   * @param entityID
   * @param appViewInfoID
   * @param roleInfo
   */
  public AppTreeViewInfo(AppOID entityID, AppOID appViewInfoID, AppRoleInfo roleInfo) {
    super(entityID, appViewInfoID, roleInfo);

    // Set default values for initial contents on first view in tree view
    if (entityID != null) {
      // A non-null entityID must resolve to entity info, because getDefaultShowAttributeID() is
      // called on the result.
      AppEntityInfo entityInfo = AppObjectModel.getEntityInfo(entityID);
      if (entityInfo.getDefaultShowAttributeID() != null) {
        // Add the default show attribute to the fields
        AppFieldInfo tField = new AppFieldInfo(new AppOID[] {entityInfo.getDefaultShowAttributeID()});
        setFields(new AppFieldInfo[] {tField});
      } else {
        setFields(new AppFieldInfo[0]);
      }
    }
    setFilterInfo(new AppFilterInfo(entityID));
  }


  /**
   * Create a new TreeView
   * 
   */
  public AppTreeViewInfo() {
    super();
  }

  /**
   * Load the state of the new TreeView from given data stream
   */
  public void load(IAppDataStream dataStream) {
    super.load(dataStream);

    // Version 1 or lower carries only the superclass data.
    int classVersion = dataStream.readInt();

    if (classVersion > 1) {
      this.bIncludeTopNode = dataStream.readBoolean();
      this.bAutoSort = dataStream.readBoolean();
    }
  }

  /**
   * Save the state of this TreeViewInfo to given data stream
   */
  public void save(IAppDataStream dataStream) {
    super.save(dataStream);

    // Save always writes version 2 and both flags. load reads them only for versions above 1.
    dataStream.writeInt(2); // class version
    dataStream.writeBoolean(this.bIncludeTopNode);
    dataStream.writeBoolean(this.bAutoSort);
  }

  /**
   * Returns the view info type for this view definition
   * 
   * @return The tree view type (6).
   */
  public int getType() {
    // Type 6 identifies tree views.
    return (6);
  }

  /**
   * Determine whether this TreeViewInfo is a valid one or not
   */
  public boolean validate() {
    // Same rule as the table view: at least one visible field is required.
    boolean result = false;
    AppFieldInfo[] fields = getFields();
    if (fields != null) {
      for (int i = 0; i < fields.length; i++) {
        if (fields[i].getVisible()) {
          result = true;
          break;
        }
      }
    }
    return (result);
  }

  /**
   * Set if the view will include the top node
   * 
   */
  public void setIncludeTopNode(boolean includeTopNode) {
    this.bIncludeTopNode = includeTopNode;
  }

  /**
   * Check whether the view will include the top node
   */
  public boolean getIncludeTopNode() {
    return (this.bIncludeTopNode);
  }

  /**
   * Set the autoSort flag.
   * 
   */
  public void setAutoSort(boolean autoSort) {
    this.bAutoSort = autoSort;
  }

  /**
   * Gets the autoSort flag.
   */
  public boolean getAutoSort() {
    return (this.bAutoSort);
  }

  /**
   * Type specific information about AppTreeViewInfo objects.
   */
  public static class TypeInfo extends AppAbstractViewInfo.TypeInfo {

    /**
     * Determines the viewer class for this view type. Overridden from AppAbstractViewInfo.
     */
    public Class getViewerClass() {
      try {
        // Loaded by name at run time; null is returned when the class cannot be found.
        return (Class.forName("com.hp.ifc.ui.AppTreeView"));
      } catch (ClassNotFoundException e) {
        return null;
      }
    }
  }

}
