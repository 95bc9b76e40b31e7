package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppSequenceAttributeValues;
import com.hp.ifc.util.marshal.AppWhere;

import java.util.Vector;

/**
 * <p>Description: This interface is used to access an entity in the database. The
 * entity can be retrieved for one or more attributes. It is also possible to get dependency sets as well
 * as lists.</p>
 */

public interface IAppEntity
{
	/**
  * Initialize the entity. This is the method that is called instead of the constructor
  */
	public void initialize();
	
	/**
	 * @return the unique identity of this entity
	 */
	public AppOID getID();
	/**
	 * @return Functional id of the entity, or null if not set
	 */
	
	public Long getFunctionalId();
	/**
	 * @return Entity OID of the entity.
	 */
	public AppOID getEntity();
	/**
	 * @return true if the entity has changed since it was loaded.
	 */
	public boolean isChanged();
	/**
	 * @param attributeID
	 * @return true if the attribute has changed in this instance of the entity
	 */
	public boolean isChanged(AppOID attributeID);
	/**
	 * @return true if the entity is new
	 */
	public boolean isNew();
	/**
	 * @return true if the entity is used for an aggregated attribute
	 */
	public boolean isAggregated();
	/**
	 * @return the state of the entity
	 */
	public int getEntityState();
	/**
	 * @param a
	 * @return the subtype if it's an scalar subtype or the entity key if
	 * it's a relation subtype
	 */
	public AppOID getSubOID(long a);
	/**
	 * @param a
	 * @param entityAttr 
	 * @return the subtype if it's an scalar subtype or the entity key if
	 * it's a relation subtype, returns null if the actual subtype is not equal
	 * entityAttr
	 */
	public AppOID getSubOID(long a, long entityAttr);

	/**
	 *	Get value of given child attribute for entity<br>
	 *	@param	attID Attribute to get value for
	 *	@return	An Object containing the value
	 */
	public Object getValue(AppOID attID);

	/*
	*	Get attribute value given an attribute index.
	*	see: {@link #getValue(AppOID attID)}.
	*/
	public Object getValue(long attidx);


	/**
 * getValue gets the value of an entity attribute given an attribute path. Relations in the
 * path are traversed to reach the final attribute.
 *
 * Remember to check the parent relation whether it is null or not.
 *
 * @param attpath The attribute path to load.
 *
 * @return An Object containing the value
 */
	public Object getValue(AppOID[] attpath);
	/**
	 * getValueAsString is the same as getValue, except that it returns the value of the specified attribute
	 * as a String.	
	 *
	 * @param attpath For a description of attpath see {@link #getValue(AppOID[] attpath)}.
	 * @return the value as a string
	 *
	 */
	public String getValueAsString(AppOID[] attpath);
	/**
	 * Get the entity value of an attribute id as a string.
	 *
	 * @param attID The id of the attribute
	 * @return the value as a string
	 */
	public String getValueAsString(AppOID attID);
	/**
	 * Get an entity attribute value as a string.
	 *
	 * @param attID Attribute to get as string
	 * @return String containing the value.
	 */
	public String getValueAsString(long attID);
	/**
	 * Get attribute value given an attribute id, as a boolean.<br>
	 *
	 * @param attID attribute to get value for
	 * @return true or false
	 */
	public boolean getValueAsBoolean(long attID);
	
	/**
	 * Get attribute value given an attribute id, as an int.<br>
	 *
	 * @param attID attribute to get value for
	 * @return the requested attribute value as an int
	 */
	public int getValueAsInt(long attID);
	/**
	 * Get attribute value given an attribute id, as a double.<br>
	 *
	 * @param attID attribute to get value for
	 * @return the requested attribute value as a Double
	 */
	public Double getValueAsDouble(long attID);
	/**
	 * Get a list from an existing entity
	 *
	 * @param a The entity attribute for the list
	 * @return The list from the entity
	 */
	public IAppEntitySet getValueAsSet(long a);
	/**
	 * Get a list from an existing entity with a given selection
	 *
	 * @param a The entity attribute for the list
	 * @param sel The entity attribute sub selection for the list
	 * @return The list from the entity
	 */
	public IAppEntitySet getValueAsSet(long a, AppAttributeSelection sel);
	/**
	 * Get entity value from a one cardinality entity for a given entity attribute id
	 * @param a The entity attribute id for the entity
	 * @return The entity object for the value of the given attribute
	 */
	public IAppEntity getValueAsEntity(long a);

	/**
 * Returns the original value of a scalar attribute or reference.
 */
  public Object getOriginalValue(AppOID attname);
  /**
   * Overload that takes a long instead of the AppOID used by getOriginalValue(AppOID).
   */
  public Object getOriginalValue(long a);
  /**
   * Gives the original value typed as an AppOID. The two-long form takes a second long, in the
   * same way that getSubOID has a one-long and a two-long form.
   */
  public AppOID getOriginalValueAsOID(long a);
  public AppOID getOriginalValueAsOID(long a, long b);
  
  /**
   * Returns the selection used for this entity.
   */
   
  public AppAttributeSelection getSelection();
  /**
   * @return the AppOID of the primary key attribute of the entity.
   */
  public AppOID getPrimaryKeyAttr();

  /**
   * @return the entity info for this entity instance.
   */
  public AppEntityInfo getEntityInfo();
  /**
   * @return the parent of this entity
   */
  public Object getParent();
  /**
   * Returns the attribute in parent entity pointing to this entity.
   * @return parent attribute
   */
  public AppOID getParentAttribute();

  /**
   * Returns the lock sequence attribute AppOID for this entity
   */
  public AppOID getLockSequenceAttr();

  /**
   * Set value for given child attribute.
   * @param entinfo
   * @param value
   */
  public void setValue(AppOID entinfo, Object value);

  /**
   * Overload with a long first argument and no validate flag. The three-argument forms below take
   * the flag explicitly.
   */
  public void setValue(long a, Object value);


/**
 * Set value for given attribute.
 *
 * @param attinfo Attribute to set value on.
 * @param value the value.
 * @param validate If true, the value should be validated
 */
  public void setValue(AppOID attinfo, Object value, boolean validate);
  public void setValue(long a, Object value, boolean validate);


	/**
	 *	Set value for given child attribute
	 *	@param	attpath	AppOID path to attribute
	 *	@param	value	value to set
	 *	@param	validate	If true, the domain should be validated
	 */
	public void setValue(AppOID[] attpath, Object value, boolean validate);

   /**
    * Set value set for a list, previous set to values are removed.
    * @param seq value(s).
    */
  public void setValueSet(AppSequenceAttributeValues seq);

	/**
	 *	Standardized way to use setvalue.
	 */
	public void standardSetValue(long suppressValChange, Object validateDomain);
	/**
	 * This overload takes an AppOID first and adds a boolean. The parameter names are those of the
	 * long form; which overload is chosen depends on the argument types, not the names.
	 */
	public void standardSetValue(AppOID suppressValChange, Object validateDomain, boolean boolFlag);

	/** Set default value of an attribute.
	 * @param attinfo Attribute to set value for
	 * @param value Attribute value to set
	 */
  	public void setDefault(AppOID attinfo, Object value);
  
	/**
	 * Overload of setDefault with a long instead of an AppOID.
	 */
	public void setDefault(long a, Object value );
	/**
	 * getList selects the entity set for the given attribute. The where clause is applied and may be null.
	 *
	 * @param entinfo The relation attribute.
	 * @param sel The selection for the list.
	 * @param where The where clause for this particular list, or null.
	 */
	public IAppEntitySet getList(AppOID entinfo, AppAttributeSelection sel, AppWhere where);

	
	/**
	 *	Start editing the entity.
	 */
	 public void beginEdit();

	/**
	 *	Start editing the entity.
	 *
	 *	@param smartVal If smart validation should be set.
	 */
	public void beginEdit(boolean smartVal);

	/**
	 *	The opposite of beginEdit. Reverts the changes made since beginEdit.
	 */
	 public void cancelEdit();

   /**
   * Refresh entity from database during edit.
   */

   public void refreshEdit();

  /**
   * The session and home this entity belongs to. IAppEntitySet.getHome gives the same kind of
   * object for a set.
   */
  public AppSession getSession();
  public AppEntityHome getHome();

  /**
   * Save the entity.
   * @return AttributeValues set for update
   */

  public AppAttributeValues saveEdit();

  /**
   * Transfer the changes.
   */
  public void transferChanges();

  /**
   * Transfer the changes without validation.
   */
  public void transferWithoutValidation();

  /**
   * Read-only and enabled are set per attribute, keyed by the attribute's AppOID.
   */
  public void setReadOnly(AppOID attid, boolean readOnly);
	public void setEnabled(AppOID attid, boolean enabled);


  /**
   * Destroy the entity.
  */
  public void destroy();

   /**
    * @param validate Set to true to validate.
  */
  public void destroy(boolean validate);

	/**
	 * Add a listener to this entity.
	 * @param listener1 the listener to add.
	 */
	public void addEntityListener(IAppEntityListener listener1);
	/**
	 * Remove listener from this entity.
	 * @param listener1 the listener to remove.
	 */
	public void removeEntityListener(IAppEntityListener listener1);
	/**
	 * @return the originalChanged
	 */
	public boolean isOriginalChanged();
	/**
	 * Populate the dependency list.
	 */
	 public void queryDependencies();
	/**
	 * Populate the associations so that children can be accessed 
	 */
	 public void queryAssociations();
	/**
	 * Get the dependency set.
	 * @return dependencies
	 */
	 public IAppEntitySet getDependencies();
	/**
	 * Get the associations
	 * @return association set
	 */
	 public IAppEntitySet getAssociations();

	/**
	 * Get the property list.
	 * @return prop list
	 */
	 public AppProperties getProperties();

	/**
	 * Get the children
	 * @return children
	 */
	 public Vector getChildren();
	/**
	 * Get the parents 
	 * @return parents
	 */
	 public Vector getParents();
	/**
	 * @return the usedAsUpdater
	 */
	public boolean isUsedAsUpdater();
	/**
	 * Get the listwhere for the given attribute and put into the supplied Where
	 * @param a the attribute to get
	 * @param ret the where to put the restrictions into 
	 */
	public void getListWhere(AppOID a, AppWhere ret);
	/**
	 * Set a dynamic extra where for the given attribute
	 * @param a the attribute to set for
	 * @param ret the restrictions 
	 */
	public void setDynamicExtraWhere(AppOID a, AppWhere ret);

  
    /**
    *	Set the state of the object.
    * @param state An object
    */
	public void setState(Object state);

    /**
     * Clear the entity.
     */
    public void clear();


  /**
   * Clear all entities in an entity set for the specified attribute.
   * @param a either a relation attribute or an entity set attribute
   */
  public void clearEntitySet(long a);
  /**
   * Gives back an IAppEntity. copyRecursive and copyAttributeValues work the other way round and
   * take the source entity as their argument.
   */
  public IAppEntity copy();

  public void copyRecursive(IAppEntity entity);
  public void copyAttributeValues(IAppEntity entity);

  /**
   * The arguments match IAppEntityListener.entityEvent, the callback of listeners registered
   * through addEntityListener.
   */
  public void notifyListeners(IAppEntity entity, AppEntityEvent evt);
  public String toStringEx(AppAttributeInfo info);

  /**
   * Every object already has toString from Object, so this declaration adds nothing an implementer
   * must write. It only lists the method as part of the interface.
   */
  public String toString();

  /**
   * toStringEx also comes in a form that takes an AppAttributeInfo.
   */
  public String toStringEx();
}
