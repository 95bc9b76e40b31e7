package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.IAppInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * <BR>Description: 
 * This is the root view info interface which is extended by all view specific
 * info classes.
 *
 */
public interface IAppViewInfo extends IAppInfo, Cloneable {
   /**
    * <br>Description: 
    * The properties/constants for this class.<br>
    */
   public static final String REVISION = "$Revision: 25 $";

   /**
    * <BR>Description: 	 This method allows for specifying designer role for
    * 		  for which this view will be rendered.
    *      
    * @param   role An AppRoleInfo object for the designer role.
    * @return  void
    */
   public void setRole(AppRoleInfo role);
   
   /**
    * <BR>Description: 	 This view returns type of view information object.
    *      
    * @return  int Type value from AppViewType class
    * @see com.hp.ifc.rep.views.AppViewTypeEnum
    */
   public int getType();
   
   /**
    * <BR>Description: 	 Returns view target entity information object.
    * 		  When view is rendered this is the entity which data view is
    * 		  showing. Every view is always assigned to target entity and
    * 		  to a designer role.
    *      
    * @return  An AppEntityInfo object of the target entity.
    */
   public AppEntityInfo getEntityInfo();
   
   /**
    * <BR>Description: 	 This returns the view type info object for this view.
    * 		  Every view type has its own properties which are represented
    * 		  with the Info object. This method returns the info object for
    * 		  the type of this view.
    * @return  An IAppViewTypeInfo for this view.
    * */
   public IAppViewTypeInfo getViewTypeInfo();
   
   /**
    * <BR>Description: 	 Returns the list of AppFieldInfo object which represents
    * 		  fields that are available on this particular view. This means
    * 		  that list of fields is filtered with the designer role specified
    * 		  during the creation or set during the session. In order to get
    * 		  the list of all fields (i.e. to get complete list on entity)
    * 		  the null value should be passed into this method as role.
    *      
    * @param   role The AppRoleInfo of the designer role for which to
    *               filter fields. If the value is set to NULL, no field
    *               filtering is performed.
    * @return  An array of AppFieldInfo objects.
    */
   public AppFieldInfo[] getAvailableFields(AppRoleInfo role);
   
   /**
    * <BR>Description: 	 Sets list of fields which will be rendered by  the view.
    *      
    * @param   fields An array of AppFieldInfo which will be rendered
    *                 by view.
    * @return  void
    */
   public void setFields(AppFieldInfo[] fields);
   
   /**
    * <BR>Description: 	 This method returns the list of AppFieldInfo objects
    * 		  which represents the fields that will be rendered on view.
    * @return  An array of AppFieldInfo objects.
    */
   public AppFieldInfo[] getFields();
   
   /**
    * <BR>Description: 	 This method returns information wether Fields 
    * 		  after any filter has been applied are usefull or not
    * 		  A field on which user does not have permission the filter is disabled.
    * @return  boolean True or False.
    */
   public boolean getFieldsEnabled();
   
   /**
    * <BR>Description: This method returns information wether this view object
    * 		  basic view or customized filtered view
    * @return  boolean True or False.
    */
   public boolean isCustomizable();
   
   /**
    * <BR>Description: 	 Sets list of sort keys for current view:
    * 		  Each sort key must:
    *        1. Be contained in list of fields
    * 		  
    * @param   keys An array of AppOrderInfo objects representing
    *               sort key fields.
    * @return  void
    */
   public void setSortKeys(AppOrderInfo[] keys);
   
   /**
    * <BR>Description: 	 Returns the array of sort keys for current view. An empty
    * 		  array should not be cause for concern, but rather represents
    * 		  the fact that current view is unsorted.
    *      
    * @return  array of AppOrderInfo objects.
    */
   public AppOrderInfo[] getSortKeys() ;
   
   /**
    * <BR>Description: 	 Sets list of group keys for current view:
    * 		  Each group key must:
    *        1. Be contained in list of fields
    * 		  
    * @param   keys An array of AppOrderInfo objects representing
    *               group key fields.
    * @return  void
    */
   public void setGroups(AppOrderInfo[] keys);
   
   /**
    * <BR>Description: 	 Returns the array of group keys for current view. An empty
    * 		  array should not be cause for concern, but rather represents
    * 		  the fact that current view is not grouped.
    * @return  array of AppOrderInfo objects.
    */
   public AppOrderInfo[] getGroups() ;
   
   /**
    * <BR>Description: 	 This method sets filter info objects for current view.
    *      
    * @param   filter An AppFilterInfo object which represents filter
    *                 which is set for view.
    * @return  void
    */
   public void setFilterInfo(AppFilterInfo filter);
   
   /**
    * <BR>Description: 	 This method returns filter info objects for current view.
    * 		  Method should return filter info object which is empty if no
    * 		  filters are defined for the view.
    * @return  AppFilterInfo object
    */
   public AppFilterInfo getFilterInfo() ;
   
   /**
    * <BR>Description: 	 This methods sets format conditions for this view.
    * 		  Those conditions will apply only to this view.
    *      
    * @param   conds Array of AppFormatInfo whcih represent format
    *                conditions to set for this view.
    * @return  void
    */
   public void setFmtConditions(AppFormatInfo[] conds);
   
   /**
    * <BR>Description: 	 Returns the array of AppFormatInfo objects which represent
    * 		  format conditions defined for this view.
    * @return  An array of AppFormatInfo objects.
    */
   public AppFormatInfo[] getFmtConditions();
   
   /**
    * <BR>Description: 	 This coordinates which field of the view is for 
    * 		  this attribute.
    * @return int 0 based column index or -1 if not found
    */
   public int getColumnIndexForAttribute(AppOID[] attribs);
   
   /**
    * <BR>Description: 	 This method converts view to a different one
    * 		  (e.g. Table to HTML).
    * @param   type One of the view types from AppViewType class
    * @param   role A designer role for which new view is generated
    * @return  IAppViewInfo object which is result of conversion.
    */
   public IAppViewInfo toView(int type, AppRoleInfo role);
   
   /**
    * <BR>Description: 	 This method returns array of view type values
    * 		  to which this view might be converted to.
    *      
    * @return  Array of AppViewType values to which this view might be converted.
    */
   
   public int[] getTargetViewTypes();
   
   /**
    * <BR>Description: 	 This method returns AppAttributeSelection which corresponds
    * 		  to the view information object. This method is used in
    * 		  order to load entity arrays for the view.
    * @return AppAttributeSelection which is based on view info object.
    */
   public AppAttributeSelection toAttributeSelection();
   
   /**
    * <BR>Description: 	 This method sets name for view instance. Views created
    * 		  by users should be saved with unique name within the
    * 		  entity-designerRole scope.
    *      
    * @param   name String representing view name
    * @return  void
    */
   public void setName(String name);
   
   /**
    * <BR>Description: 	 When we refer to a view, the unique name of the view
    * 		  provides the best distinction.
    * @return  String naming the view.
    */
   public String toString();
   
   /**
    * <BR>Description: 	 This returns a description for this view.  For instance
    * 		  would include; name of entity, type of view and description
    * 		  of any filters, grouping or sorting.
    * @return  String 
    */
   public String toStringEx();
   
   /**
    * <BR>Description: 	 Clones this view object
    *      
    * @return  Clone of this view information object.
    */
   public Object clone() throws CloneNotSupportedException;
   
   /**
    * <BR>Description: 	 This methos checks the validity of this view.
    * 		  It returns false if this view should be discarded (filtered out).
    * @return  boolean indicating if view is valid to be used.
    */
   public boolean validate();
   
   /**
    * <BR>Description: 	 Sets both the attribute id and the lookup value id
    * 		  to filter on for a system view object of views involving lookup values.
    * @param   attribID An AppOID value representing the attribute id
    * @param   lkupValID An AppOID value representing the lookup value id
    * @return void
    */
   public void setFilter(AppOID attribID, AppOID lkupValID);
   
   /**
    * <BR>Description: 	 Returns the attribute id involved in system view object 
    * 		  of which the lookup field is the target field
    * @return AppOID The value, if null no attribute involved.  
    */
   public AppOID getFilteredAttributeID();
   
   /**
    * <BR>Description: 	 Returns the value id filtered in system view object 
    * 		  of which the lookup field is the target field
    * getFilteredAttributesValue method does not work if we
    * have a filter which includes a join
    * 
    * If filter is join id will be returned in the value
    * @return AppOID The value, if null no attribute involved.  
    */
   public AppOID getFilteredAttributeValue();
   
   /**
    * <BR>Description: 	 Sets this view to be a search view
    * @return void
    */
   public void setSearchView();
    
}
