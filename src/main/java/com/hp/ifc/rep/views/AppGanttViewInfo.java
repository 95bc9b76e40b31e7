package com.hp.ifc.rep.views;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
* AppGanttViewInfo is the class used to represent information for a Gantt
* chart view of the information in the underlying entity. 
*/
public class AppGanttViewInfo extends AppAbstractViewInfo {

  /**
   * Transient cache, never saved. It is built on the first getAvailableFields call, and the
   * roleInfo given on later calls is ignored.
   */
  private transient AppFieldInfo[] fisAvailable;
  public static final String REVISION = "$Revision: 12 $";

  /**
   * Viewer metadata for Gantt views: not a base view and not a navigation view.
   */
  public static class TypeInfo extends AppAbstractViewInfo.TypeInfo {
		@Override
		@SuppressWarnings("unchecked")
		public Class getViewerClass() {
			try {
				// Resolved by name at run time. Returns null when the UI class cannot be found.
				return Class.forName("com.hp.ifc.ui.AppGanttView");
			} catch (ClassNotFoundException e) {
			}
			return null;
		}

		@Override
		public boolean getBase() {
			return false;
		}
		@Override
		public boolean getNavigation() { return false; }
	}

  /**
   * Fields always hold exactly two slots: index 0 is the start date and index 1 the end date. Both
   * stay null here until set, so validate is false.
   */
  public AppGanttViewInfo(AppOID view_id, AppOID entity_id, AppRoleInfo roleInfo) {
    super(view_id, entity_id, roleInfo);
    // Set up the default start and end dates
    this.setFields(new AppFieldInfo[] {null, null});

    this.setGroups(null);
    this.setSortKeys(null);
    this.setFmtConditions(null);
    this.setFilterInfo(new AppFilterInfo(view_id));
  }

  public AppGanttViewInfo() {}

  @Override
  public void load(IAppDataStream stream)
  {
    super.load(stream);
    // The version is read and discarded because version 1 has nothing after it. Load then restores
    // the two slots if the stored fields are null or have another length.
    stream.readInt();  // version
    // We need to make sure we have exactly 2 fields here
    if (getFields()==null || getFields().length!=2)
      this.setFields(new AppFieldInfo[] {
        new AppFieldInfo(new AppOID()), new AppFieldInfo(new AppOID())
      });
  }

  @Override
  public void save(IAppDataStream stream)
  {
    super.save(stream);
    stream.writeInt(1);  // version
  }

  /**
   * @return the type of view this is, which is the Gantt view type (10)
   */
  @Override
  public int getType() { return 10; }

  /**
   * This sets the <code>AppFieldInfo</code> object that stores the field which
   * maps to the starting attribute for the Gantt chart period.
   *
   * @param fisStart the <code>AppFieldInfo</code> with the start date for this view
   */
  public void setStartDate(AppFieldInfo fisStart) { this.getFields()[0] = fisStart; }

  /**
   * This gets the <code>AppFieldInfo</code> object that stores the field that
   * maps to the starting attribute for the Gantt chart period.
   *
   * @return The <code>AppFieldInfo</code> for the start date field for this view
   */
  public AppFieldInfo getStartDate() { return this.getFields()[0]; }

  /**
   * This sets the <code>AppFieldInfo</code> object that stores the field which
   * maps to the ending attribute for the Gantt chart period.
   *
   * @param fisEnd the <code>AppFieldInfo</code> to use as the ending date
   */
  public void setEndDate(AppFieldInfo fisEnd) {
    // fisEnd must be non-null. The end field is placed at column position 2, while setStartDate
    // leaves the position alone.
    fisEnd.setColPosition((short) 2);
    this.getFields()[1] = fisEnd;
  }

  /**
   * This gets the <code>AppFieldInfo</code> object that maps to the
   * ending attribute for the Gantt chart period.
   *
   * @return The <code>AppFieldInfo</code> with the end date for this view
   */
  public AppFieldInfo getEndDate() { return this.getFields()[1]; }


  /**
   * This method does nothing -- Attributes do not apply to a Gantt chart.
   */
  @Override
  protected void checkAttributes() { }

  /**
   * This method checks for errors in the view object.  It validates that both
   * the start and the end dates have been set.
   *
   * @return <code>true</code> if the object is valid, <code>false</code> otherwise
   */
  @Override
  public boolean validate() {
    // Only checks for non-null slots. The placeholder fields created by load count as set.
    if (this.getEndDate()!=null && this.getStartDate()!=null)
      return true;
    else
      return false;
  }

  /**
   * Change the view type for the <code>AppGanttViewInfo</code> object and return
   * it as a new view info.  The following transformations are allowed -- Any
   * other transformation returns null.
   * <ul>
   * <li>The Gantt view type returns a clone of <code>this</code>.
   * </ul>
   *
   * @param viewType The type of view to create
   * @param roleInfo The role definition that the current user as for the context 
   *     in which the view is being used
   * @return the new view info object or null if no valid transform exists
   */
  public IAppViewInfo toView(int viewType, AppRoleInfo roleInfo) {
    // The only allowed target is this view's own type, 10, which yields a clone. Every other type
    // returns null.
    switch (viewType) {
    case 10:
      try {
        return (IAppViewInfo)this.clone();
      } catch (java.lang.CloneNotSupportedException exc) {
        // Shouldn't happen
      }
      break;
    default:
      // Can't transform into it
    }
    return null;
  }

  /**
   * Gets the list of view types that are valid to transform this view into.
   *
   * @return a list of valid view types
   */
  public int[] getTargetViewTypes() {
    return new int[] { 10 };
  }

  /**
   * Returns the attributes required by the Gantt chart view formatted as an
   * <code>AppAttributeSelection</code>.  The Gantt chart view requires the
   * primary key attribute, the start and end attributes, and the entity title
   * attribute.
   *
   * @return The selected attributes for the Gantt chart
   */
  @Override
  public AppAttributeSelection toAttributeSelection() {
    AppAttributeSelection attSel = new AppAttributeSelection();
    // Start and end dates must be non-null, or this throws a NullPointerException.
    attSel.putValue(getEntityInfo().getPrimaryKeyID());
    attSel.putValue(getStartDate().getAttribute());
    attSel.putValue(getEndDate().getAttribute());
    attSel.putValue(getEntityInfo().getDefaultShowAttributeID());
    // Functional ID might be null.
    if (this.getEntityInfo().getFunctionalIDAttributeID() != null)
      attSel.putValue(getEntityInfo().getFunctionalIDAttributeID());
    return attSel;
  }

  /**
   * Returns an array of <code>AppFieldInfo</code> objects that represent the
   * fields that are available to be selected for the Gantt chart.  The
   * <code>AppRoleInfo</code> passed in is used to determine what
   * fields are available.
   *
   * @return the list of available fields for this class.
   */
  @Override
  public AppFieldInfo[] getAvailableFields(AppRoleInfo roleInfo) {
    if (this.fisAvailable==null) {
      AppAttributeInfo[] attrInfos = this.getEntityInfo().getAttributes();
      AppList lFields = new AppList(attrInfos.length);
      for (int i = 0; i < attrInfos.length; i++) {
        AppAttributeInfo attrInfo = (AppAttributeInfo)attrInfos[i];
        // Only attributes of primitive type 1 that are visible, shown in the field selector and
        // viewable under roleInfo are offered.
        if (attrInfo.getVisible() && attrInfo.getPrimitiveType()==1 &&
            attrInfo.isShowInFieldSelector() && roleInfo.viewAllowed(this.getEntityInfo(), attrInfo))
          lFields.addItem(new AppFieldInfo(attrInfo.getID()));
      }
      // The Class object is looked up once and kept in a static. Passing it to getAllItems lets
      // the result be cast to AppFieldInfo[].
      this.fisAvailable = (AppFieldInfo[])lFields.getAllItems(appFieldInfoClass!=null ? appFieldInfoClass : (appFieldInfoClass=classForName("com.hp.ifc.rep.views.AppFieldInfo")));
    }
    return this.fisAvailable;
  }

  private static Class appFieldInfoClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
   * catch.
   */
  static Class classForName(String typeName)
  {
    try
    {
      return Class.forName(typeName);
    }
    catch(ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }

  }
}
