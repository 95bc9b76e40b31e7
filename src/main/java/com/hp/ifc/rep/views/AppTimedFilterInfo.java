package com.hp.ifc.rep.views;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppFilterPageEnum;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppSession;

import java.util.Enumeration;

/**
 * This class is a container for a set of timed condition objects (timedCondition). Beneath the
 * immediate features of the union of those classes, it also provides internal information
 * containers for fast access to timedConditions and persistency.
 * 
 * REVISION INFO: "$Revision: 9 $"
 * 
 */
public final class AppTimedFilterInfo extends AppFilterInfo {

  /* revision constant */
  public final static String REVISION = "$Revision: 9 $";

  /**
   * Creates a <code>TimedFilterInfo</code> object from a <code>FilterInfo</code> object.
   * The <code>conditionInfo</code> are converted to <code>TimedConditionInfo</code> whereby
   * <code>when</code> is <code>0</code> and the time attributes are <code>null</code>.
   * 
   * @param aFilter
   */

  public AppTimedFilterInfo(AppFilterInfo aFilter) {
    // Only the entity is taken from aFilter. null is passed as the filter ID, so the page indexes
    // of aFilter are not taken over.
    super(aFilter.getEntityID(), null);

    // aFilter and its condition array must be non-null.
    final AppConditionInfo[] currConditions = aFilter.getConditionInfo();
    final AppTimedConditionInfo[] newConditions = new AppTimedConditionInfo[currConditions.length];

    AppOID[] attributes;
    int operatorID;
    Object value1;
    Object value2;
    Object[] values;

    for (int i = 0; i < currConditions.length; ++i) {
      // ---> Copy attribute and operator
      attributes = currConditions[i].getAttribute();
      operatorID = currConditions[i].getOperator();
      // ---> Split values[]
      values = currConditions[i].getValues();
      // value2 is set only when there are exactly two values. For {a, b, c} the result is value1 =
      // a, value2 = null, and c is dropped.
      value1 = ((values != null) ? ((values.length >= 1) ? values[0] : null) : null);
      value2 = ((values != null) ? ((values.length == 2) ? values[1] : null) : null);
      // ---> Build the new TimedCondition
      newConditions[i] = new AppTimedConditionInfo(attributes, operatorID, value1, value2);
      // The whole array is set on every pass, with the slots after i still null. The last pass
      // leaves it complete, and with no conditions it is never called.
      setTimedConditionInfo(newConditions);
    }

  }

  /**
   * Initializes a new instance of the TimedFilterInfo class for a specified data entity.
   * 
   * @param entityID
   *          ID of the data entity for which this filter is valid. Can be null.
   */
  public AppTimedFilterInfo(AppOID entityID) {
    this(entityID, null);
  }

  /**
   * Initializes a new instance of the TimedFilterInfo class for a specified data entity.
   * 
   * @param entityID
   *          ID of the data entity for which this filter is valid.
   * @param filterInfoID
   *          ID of the FilterInfo object, or null to create a unique ID for this object.
   */
  public AppTimedFilterInfo(AppOID entityID, AppOID filterInfoID) {
    super(entityID, filterInfoID);
  }

  /**
   * Initializes a new instance of the TimedFilterInfo class.
   */
  public AppTimedFilterInfo() {
    super();
  }

  /**
   * Implementation of the IAppLoad method.
   * 
   * @see IAppLoad
   */
  public void load(IAppDataStream dataStream) {
    super.load(dataStream);
  }

  /**
   * Implementation of the IAppSave method.
   * 
   * @see IAppSave
   */
  public void save(IAppDataStream dataStream) {
    super.save(dataStream);
  }

  /**
   * Gets the EntityInfo object this filter info belongs to.
   */
  public AppEntityInfo getEntityInfo() {
    return AppObjectModel.getEntityInfo(this.entityID);
  }

  /**
   * Returns an array of invalid conditions
   * 
   * @return An array of <code>TimedConditionInfo</code> objects representing invalid conditions..
   */
  public AppTimedConditionInfo[] getTimedInvalidConditionInfo(com.hp.ifc.wf.AppSession session) {
    // Returns an empty array when every condition is valid.
    final AppList invalidConditions = new AppList();
    final AppTimedConditionInfo[] timedConditions = getTimedConditionInfo();

    for (int i = 0; i < timedConditions.length; ++i) {
      if (!timedConditions[i].isValid(session)) {
        invalidConditions.addItem(timedConditions[i]);
      }
    }

    return (AppTimedConditionInfo[]) invalidConditions.getAllItems(AppTimedConditionInfo.class);
  }

  /**
   * Gets the sub objects of this object.
   */
  public AppTimedConditionInfo[] getTimedConditionInfo() {
    return (AppTimedConditionInfo[]) this.conditionInfo.getAllItems(AppTimedConditionInfo.class);
  }

  /**
   * (internal)
   * 
   * Sets the sub objects of this object.
   * 
   * @param items
   *          An array of objects to be set.
   */
  public void setTimedConditionInfo(AppTimedConditionInfo[] items) {
    this.conditionInfo.setAllItems(items);
  }

  /**
   * Number of the page the specified <code>ConditionInfo</code> is located on.
   * <p>
   * If <code>cond</code> is <code>null</code> or doesn't have a page index, <code>-1</code> is
   * returned.
   * 
   * @param cond
   *          <code>ConditionInfo</code> to get the page index above for.
   */
  public int getPageIndex(AppConditionInfo cond) {
    // Page indexes are keyed by condition ID. The result is -1 for a null condition or one without
    // a stored index.
    int pageIndex = -1;
    if (cond != null && this.htPages.get(cond.getID()) != null) {
      final Integer storedIndex = (Integer) this.htPages.get(cond.getID());
      pageIndex = storedIndex.intValue();
    }
    return pageIndex;
  }

  /**
   * Sets the page index for the <code>ConditionInfo</code> object cond
   * 
   * @param cond
   *          <code>ConditionInfo</code> to set the index on.
   * @param pageIndex
   *          Page index number for the <code>cond</code>.
   */
  public void setPageIndex(AppConditionInfo cond, int pageIndex) {
    // An invalid page index or a null condition is ignored without any error.
    if (AppFilterPageEnum.valid(pageIndex) && cond != null) {
      this.htPages.put(cond.getID(), new Integer(pageIndex));
    }
  }

  public void removeAll() {
    // Only the condition list is cleared; page indexes already stored in htPages remain.
    this.conditionInfo.removeAllItems();
  }

  /**
   * (internal)
   * 
   * Adds a sub object to the object set.
   */
  public void add(AppConditionInfo condition) {
    // Accepts plain conditions into the same list that getTimedConditionInfo reads.
    this.conditionInfo.addItem(condition);
  }

  /**
   * (internal)
   * 
   * Adds a sub object to the timedObject set.
   */
  public void add(AppTimedConditionInfo condition) {
    this.conditionInfo.addItem(condition);
  }

  /**
   * (internal)
   * 
   * Adds a sub object to the object set with a page index.
   */
  public void add(AppTimedConditionInfo condition, int pageIndex) {
    // The condition is added even when the page index is invalid; only the index is then dropped.
    add(condition);
    setPageIndex(condition, pageIndex);
  }

  /**
   * Removes a sub object from the object set.
   */
  public void remove(AppTimedConditionInfo condition) {
    // Any page index stored for the condition is left in htPages.
    this.conditionInfo.removeItem(condition);
  }

  /**
   * Returns the where object that a filter represents. This internal method is used by query
   * operations.
   */
  public final AppWhere getWhere(AppSession session) {
    final AppWhere where = new AppWhere();
    AppConditionInfo filter;
    // Every criterion is put under the same key 1. How repeated puts combine is up to AppWhere.
    final Enumeration conditionEnum = this.conditionInfo.getItemEnumerator();
    while (conditionEnum.hasMoreElements()) {
      filter = (AppConditionInfo) conditionEnum.nextElement();
      where.putValue(1, filter.toCriterium(session));
    }
    return where;
  }

  /**
   * (internal)
   * 
   * Returns the underlying AppFilterInfo object.
   */
  public AppFilterInfo getAppFilterInfo() {
    // Returns this object, not a copy.
    return this;
  }

}
