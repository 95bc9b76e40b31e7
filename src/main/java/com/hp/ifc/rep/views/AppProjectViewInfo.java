package com.hp.ifc.rep.views;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
* AppProjectViewInfo is the class used to represent information for a project
* view of the information in the underlying entity. 
*/
public class AppProjectViewInfo extends AppAbstractViewInfo {

  private boolean workMonday;
  private boolean workTuesday;
  private boolean workWednesday;
  private boolean workThursday;
  private boolean workFriday;
  private boolean workSaturday;
  private boolean workSunday;
  /**
   * Transient cache, never saved. It is built on the first getAvailableFields call, and the
   * roleInfo given on later calls is ignored.
   */
  private transient AppFieldInfo[] fisAvailable;
  /**
   * May be null. It is saved through AppStreamer.writeValue, which load reads back as a
   * PredecessorInfo.
   */
  private PredecessorInfo predecessor;
  public static final String REVISION = "$Revision: 12 $";
  
  /**
   * Holds the predecessor and successor attribute IDs as raw longs, plus the entity resolved
   * through AppObjectModel.
   */
  public static class PredecessorInfo  implements IAppPersistable {

    private AppEntityInfo entityInfo;
    private long predecessor;
    private long successor;

    public PredecessorInfo() {}
    
    public void load(IAppDataStream stream) {
      // The version is read and ignored. Only version 1 is written.
      stream.readInt();  
      
      predecessor = stream.readLong();
      successor = stream.readLong();
      // An ID of zero or below means no entity. Save writes -1 for a null entity, so a null
      // round-trips.
      long eid = stream.readLong();
      if (eid>0)
        entityInfo = AppObjectModel.getEntityInfo(new AppOID(eid));
      else 
        entityInfo = null;
    }

    public void save(IAppDataStream stream) {
      stream.writeInt(1);
      stream.writeLong(predecessor);
      stream.writeLong(successor);
      // Saves the resolved entity's ID, not the eid given to the constructor. If that lookup gave
      // null, -1 is written.
      stream.writeLong((entityInfo!=null)? entityInfo.getID().longValue() : -1);
    }
    
    public PredecessorInfo(long eid, long predecessor_attrid, long successor_attrid) {
      entityInfo = AppObjectModel.getEntityInfo(new AppOID(eid));
      this.predecessor = predecessor_attrid;
      this.successor = successor_attrid;
    }
    
    public String getExtension() { return ""; }
    
    public AppEntityInfo getEntityInfo() {
      return entityInfo;
    }
    public AppOID getPredecessorAttribute() { 
      return new AppOID(predecessor); 
    }
    public AppOID getSuccessorAttribute() { 
      return new AppOID(successor); 
    }
    
  }
  
  public static class TypeInfo extends AppAbstractViewInfo.TypeInfo {
    @Override
    @SuppressWarnings("unchecked")
    public Class getViewerClass() {
      try {
        return Class.forName("com.hp.ifc.ui.AppProjectView");
      } catch (ClassNotFoundException e) {
      }
      return null;
    }
    @Override
    public boolean getBase() { return false; }
    @Override
    public boolean getNavigation() { return false; }
  }
  
  /**
   * Default work week is Monday to Friday. Both date slots start as placeholder fields with empty
   * OIDs, so validate is already true.
   */
  public AppProjectViewInfo(AppOID view_id, AppOID entity_id, AppRoleInfo roleInfo) {
    super(view_id, entity_id, roleInfo);
    // Default work week is Monday to Friday
    this.workMonday = true;
    this.workTuesday = true;
    this.workWednesday = true;
    this.workThursday = true;
    this.workFriday = true;
    this.workSaturday = false;
    this.workSunday = false;
    // Set up the default start and end dates
    this.setFields(new AppFieldInfo[] {
      new AppFieldInfo(new AppOID()), new AppFieldInfo(new AppOID())
    });

    this.setGroups(null);
    this.setSortKeys(null);
    this.setFmtConditions(null);
    this.setFilterInfo(new AppFilterInfo(view_id));
  }

  /**
   * Sets the same work-week defaults, so data loaded from a version 0 stream still gets Monday to
   * Friday.
   */
  public AppProjectViewInfo() {
    this.workMonday = true;
    this.workTuesday = true;
    this.workWednesday = true;
    this.workThursday = true;
    this.workFriday = true;
    this.workSaturday = false;
    this.workSunday = false;
  }

  @Override
  public void load(IAppDataStream stream)
  {
    super.load(stream);
    
    int version = stream.readInt();
    
    // We need to make sure we have exactly 2 fields here
    if (getFields()==null || getFields().length!=2)
      this.setFields(new AppFieldInfo[] {
        new AppFieldInfo(new AppOID()), new AppFieldInfo(new AppOID())
      });

    // Version 1 adds seven work-day flags, Monday through Sunday. The order must match save.
    if(version>0)
    {
      this.workMonday = stream.readBoolean();
      this.workTuesday = stream.readBoolean();
      this.workWednesday = stream.readBoolean();
      this.workThursday = stream.readBoolean();
      this.workFriday = stream.readBoolean();
      this.workSaturday = stream.readBoolean();
      this.workSunday = stream.readBoolean();
    }
    
    // Version 2 adds the predecessor. Older data leaves predecessor unchanged, which is null for a
    // new instance.
    if(version>1)
    {
      predecessor = (PredecessorInfo)AppStreamer.readValue(stream);
    }
    
  }

  @Override
  public void save(IAppDataStream stream)
  {
    super.save(stream);
    // Always version 2, so both the work-day flags and the predecessor follow.
    stream.writeInt(2);
    
    stream.writeBoolean(this.workMonday);
    stream.writeBoolean(this.workTuesday);
    stream.writeBoolean(this.workWednesday);
    stream.writeBoolean(this.workThursday);
    stream.writeBoolean(this.workFriday);
    stream.writeBoolean(this.workSaturday);
    stream.writeBoolean(this.workSunday);

    AppStreamer.writeValue(stream, predecessor);
  }
  
  /**
   * @return the type of view this is, which is the project view type (7)
   */
  @Override
  public int getType() { return 7; }

  /**
   * This sets the <code>AppFieldInfo</code> object that stores the field which
   * maps to the starting attribute for the project period.
   *
   * @param fisStart the <code>AppFieldInfo</code> with the start date for this view
   */
  public void setStartDate(AppFieldInfo fisStart) { this.getFields()[0] = fisStart; }

  /**
   * This gets the <code>AppFieldInfo</code> object that stores the field that
   * maps to the starting attribute for the project period.
   *
   * @return The <code>AppFieldInfo</code> for the start date field for this view
   */
  public AppFieldInfo getStartDate() { return this.getFields()[0]; }

  /**
   * This sets the <code>AppFieldInfo</code> object that stores the field which
   * maps to the ending attribute for the project period.
   *
   * @param fisEnd the <code>AppFieldInfo</code> to use as the ending date
   */
  public void setEndDate(AppFieldInfo fisEnd) { 
    // fisEnd must be non-null. The end field is placed at column position 2, while setStartDate
    // leaves the position alone.
    fisEnd.setColPosition((short) 2);
    this.getFields()[1] = fisEnd; }

  /**
   * This gets the <code>AppFieldInfo</code> object that maps to the
   * ending attribute for the project period.
   *
   * @return The <code>AppFieldInfo</code> with the end date for this view
   */
  public AppFieldInfo getEndDate() { return this.getFields()[1]; }

  
  /**
   * This method does nothing -- Attributes do not apply to a project chart.
   */
  @Override
  protected void checkAttributes() { }
  
  /**
   * Sets whether week days are considered work days or not.  The value is
   * true by default.
   *
   * @param work whether work occurs on Monday or not
   */
  public void setWorkMonday(boolean work) {
    workMonday = work;
  }
  
  /**
   * Whether work days are allowed on Monday.
   *
   * @return true if work is allowed, false if it is not
   */
  public boolean getWorkMonday() {
    return workMonday;
  }
  
  /**
   * Sets whether week days are considered work days or not.  The value is
   * true by default.
   *
   * @param work whether work occurs on Tuesday or not
   */
  public void setWorkTuesday(boolean work) {
    workTuesday = work;
  }
  
  /**
   * Whether work days are allowed on Tuesday.
   *
   * @return true if work is allowed, false if it is not
   */
  public boolean getWorkTuesday() {
    return workTuesday;
  }
  
  /**
   * Sets whether week days are considered work days or not.  The value is
   * true by default.
   *
   * @param work whether work occurs on Wednesday or not
   */
  public void setWorkWednesday(boolean work) {
    workWednesday = work;
  }
  
  /**
   * Whether work days are allowed on Wednesday.
   *
   * @return true if work is allowed, false if it is not
   */
  public boolean getWorkWednesday() {
    return workWednesday;
  }
  
  /**
   * Sets whether week days are considered work days or not.  The value is
   * true by default.
   *
   * @param work whether work occurs on Thursday or not
   */
  public void setWorkThursday(boolean work) {
    workThursday = work;
  }
  
  /**
   * Whether work days are allowed on Thursday.
   *
   * @return true if work is allowed, false if it is not
   */
  public boolean getWorkThursday() {
    return workThursday;
  }
  
  /**
   * Sets whether week days are considered work days or not.  The value is
   * true by default.
   *
   * @param work whether work occurs on Friday or not
   */
  public void setWorkFriday(boolean work) {
    workFriday = work;
  }
  
  /**
   * Whether work days are allowed on Friday.
   *
   * @return true if work is allowed, false if it is not
   */
  public boolean getWorkFriday() {
    return workFriday;
  }
  
  /**
   * Sets whether week days are considered work days or not.  The value is
   * false by default.
   *
   * @param work whether work occurs on Saturday or not
   */
  public void setWorkSaturday(boolean work) {
    workSaturday = work;
  }
  
  /**
   * Whether work days are allowed on Saturday.
   *
   * @return true if work is allowed, false if it is not
   */
  public boolean getWorkSaturday() {
    return workSaturday;
  }
  
  /**
   * Sets whether week days are considered work days or not.  The value is
   * false by default.
   *
   * @param work whether work occurs on Sunday or not
   */
  public void setWorkSunday(boolean work) {
    workSunday = work;
  }
  
  /**
   * Whether work days are allowed on Sunday.
   *
   * @return true if work is allowed, false if it is not
   */
  public boolean getWorkSunday() {
    return workSunday;
  }
    
  /**
   * This method checks for errors in the view object.  It validates that both
   * the start and the end dates have been set.
   *
   * @return <code>true</code> if the object is valid, <code>false</code> otherwise
   */
  @Override
  public boolean validate() {
    // Only checks for non-null slots. The placeholder fields from the constructor or load count as
    // set.
    if (this.getEndDate()!=null && this.getStartDate()!=null)
      return true;
    else
      return false;
  }

  /**
   * Change the view type for the <code>AppProjectViewInfo</code> object and return
   * it as a new view info.  The following transformations are allowed -- Any
   * other transformation returns null.
   * <ul>
   * <li>The project view type returns a clone of <code>this</code>.
   * </ul>
   *
   * @param viewType The type of view to create
   * @param roleInfo The role definition that the current user as for the context 
   *     in which the view is being used
   * @return the new view info object or null if no valid transform exists
   */
  public IAppViewInfo toView(int viewType, AppRoleInfo roleInfo) {
    // The only allowed target is this view's own type, 7, which yields a clone. Every other type
    // returns null.
    switch (viewType) {
    case 7:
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
    return new int[] { 7 };
  }

  /**
   * Returns the attributes required by the project chart view formatted as an
   * <code>AppAttributeSelection</code>.  The project chart view requires the
   * primary key attribute, the entity title attribute and the functional ID
   * attribute.
   *
   * @return The selected attributes for the project chart
   */
  @Override
  public AppAttributeSelection toAttributeSelection() {
    AppAttributeSelection attSel = new AppAttributeSelection();
    attSel.putValue(getEntityInfo().getPrimaryKeyID());
    attSel.putValue(getEntityInfo().getDefaultShowAttributeID());
    attSel.putValue(getEntityInfo().getFunctionalIDAttributeID());
    return attSel;
  }

  /**
   * Returns the attributes required by the project chart view formatted as an
   * <code>AppAttributeSelection</code>, and the single value dependencies.
   * 
   * @return The selected attributes for the project chart
   */
  public AppAttributeSelection toAttributeSelectionEx() {
    AppAttributeSelection attSel = new AppAttributeSelection();
    attSel.putValue(getEntityInfo().getPrimaryKeyID());
    attSel.putValue(getEntityInfo().getDefaultShowAttributeID());
    attSel.putValue(getEntityInfo().getFunctionalIDAttributeID());
    
    // process start date attribute
    AppOID[] startAttributeID = getStartDate().getAttribute();
    AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(startAttributeID[0]);
    // The start path's first attribute must reference an entity, or the next lines throw a
    // NullPointerException.
    AppEntityInfo pinfo = attrInfo.getEntityToInfo();

    AppAttributeSelection sset = new AppAttributeSelection();
    
    sset.putValue(pinfo.getPrimaryKeyID());
    sset.putValue(pinfo.getFunctionalIDAttributeID());
    sset.putValue(pinfo.getDefaultShowAttributeID());
    sset.putValue(startAttributeID[startAttributeID.length-1]);//this one to determine resource name in view
    
    // The end date's last attribute is fetched under the start date's reference, so both dates are
    // expected to go through the same reference.
    AppOID[] endAttributeID = getEndDate().getAttribute();
    sset.putValue(endAttributeID[endAttributeID.length-1]);
    
    // Nests the sub-selection under the reference attribute, so the referenced entity's key, ID,
    // title and both dates come back with each row.
    attSel.putValue(startAttributeID[0], sset);
    
    return attSel;
  }

  
  /**
   * Returns an array of <code>AppFieldInfo</code> objects that represent the
   * fields that are available to be selected for the project chart.  The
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
        AppAttributeInfo ai = (AppAttributeInfo)attrInfos[i];
        // Only attributes of system type 372965378 are considered, and each must be visible, shown
        // in the selector and viewable under roleInfo.
        switch (ai.getSystemType()) {
          case 372965378:
            if (ai.getVisible() && ai.isShowInFieldSelector() && roleInfo.viewAllowed(this.getEntityInfo(), ai)) {
              AppEntityInfo einfoRef = ai.getEntityToInfo();
              // A reference with no target entity contributes no fields.
              if (einfoRef != null) {
                AppAttributeInfo[] rai = einfoRef.getAttributes();
                for (int j = 0; j < rai.length; j++) {
                  if (rai[j].getPrimitiveType() == 1) {
                    // Each field is a two-element path. For example, a reference whose entity has
                    // three primitive-type-1 attributes yields three fields.
                    AppOID[] attids = { ai.getID(), rai[j].getID() };
                    lFields.addItem(new AppFieldInfo(attids));
                  }
                }
              }
            }
            break;
        }
      }
      // The Class object is looked up once and kept in a static. Passing it to getAllItems lets
      // the result be cast to AppFieldInfo[].
      this.fisAvailable = (AppFieldInfo[])lFields.getAllItems(appFieldInfoClass!=null ? appFieldInfoClass : (appFieldInfoClass=classForName("com.hp.ifc.rep.views.AppFieldInfo")));
    }
    return this.fisAvailable;
  }

  private static Class appFieldInfoClass;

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

  public PredecessorInfo getPredecessorInfo() {
    return predecessor;
  }
  
  public void setPredecessorInfo(PredecessorInfo pred) {
    predecessor = pred;
  }
  
}
