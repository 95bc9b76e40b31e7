package com.hp.ifc.wf;

import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/**
 * <p>Description: This interface is used as an entityset for some entity. It is possible to add and 
 * remove members of the entity set. It is also possible to modify attribute values in the entities in
 * the set. </p>
 */
public interface IAppEntitySet extends IAppPersistable
{
 /**
  * Get the entity info for this entityset
  */
  public AppEntityInfo getEntityInfo();

 /**
  * Get the entity key for this entityset
  */
 public AppOID getEntity();
    /**
     * Return the AppEntityHome for this IAppEntitySet
     * @return the AppEntityHome
     */
    public AppEntityHome getHome();


 /**
  * Get the entity key of the given entity
  */
 public AppOID getEntity(AppOID index);


 /**
  * Are there any changed entities in this entityset
  */

 public boolean isChanged();

  /**
  *	Forget all modifications done to the object.
  */
  public void cancelEdit();
  
  /**
  *	Get the parent IAppEntity if any.
  *	@return the parent or null
  */
  
 public IAppEntity getParent();

 /**
  * Get the parent attribute if any.
  * @return AppOID of the parent attribute
  */
 public AppOID getParentAttribute();

  /**
  *	Get the attribute selection for this IAppEntitySet.
  * @return this entities attribute selection
  */
  public AppAttributeSelection getAttributeSelection();

  /**
   * Get number of entities in the entityset
   * @return int, entity count
   */
  public int getEntityCount();

  /**
   * Get a list of OIDs for every entity
   * @return a list of AppOID's
   */

  public AppOID[] getIdList();

  /**
   * The attribute of a member entity is given as a long index, an AppOID or an AppOID path,
   * matching the getValue overloads of IAppEntity.
   */
  public Object getAttributeValue(AppOID entity, long idx);

  public Object getAttributeValue(AppOID entity, AppOID attr);

  public Object getAttributeValue(AppOID entity,AppOID[] attributePath);

 /**
  * Find a record id from an attribute with a given value.
  * @param a the attribute to find the value for
  * @param o the value to search for.
  * @return the AppOID found or null if no record with given value was found
  */
  public AppOID getRecordID(AppOID a, Object o); 

 /**
  * Get new records in an array
  * @return New records
  */
 public AppOID[] getNewRecords();

  /**
   * Get updated records.
   * @return Changed records
   */
  public AppOID[] getUpdatedRecords();

  /**
   * Get records that have been added.
   * @return Added records
   */
  public AppOID[] getAddedRecords();

  /**
   * Get the deleted records in the entityset.
   * @return Deleted records
   */
  public AppOID[] getDeletedRecords();

  /**
   * Does the entityset contain the given oid
   * @param o the OID to find
   * @return true if the entityset contains the id
   */
  public boolean containsOID(AppOID o);

  /**
  *	Open an entity with a given id.
  *	@param	id	AppOID of the object to open.
  *	@param	sel	AppAttributeSelection to use for opening the object.
  *	@return		The opened object.
  */
  public IAppEntity open(AppOID id, AppAttributeSelection sel);
  
  /**
   * The open overloads differ only in whether a selection and the exclusive flag are passed.
   */
  public IAppEntity open(AppOID id);
  
  public IAppEntity open(AppOID id, AppAttributeSelection sel, boolean exclusive);

  public IAppEntity open(AppOID id, boolean exclusive);
	
	/**
	 *	Add a new object to this entityset.
	 *	@return	Newly created object.
	 */
	public IAppEntity addNew(AppOID id, AppAttributeSelection sel);
	
  /**
   * The addNew overloads combine an optional id, an optional parentID and an optional commit flag.
   * Both (AppOID, AppAttributeSelection) and (AppAttributeSelection, AppOID) exist, so
   * addNew(null, null) will not compile without a cast.
   */
  public IAppEntity addNew(AppAttributeSelection sel);

  public IAppEntity addNew(AppAttributeSelection sel, boolean commit);
  
  public IAppEntity addNew(AppOID id, AppAttributeSelection sel, AppOID parentID);
  
  public IAppEntity addNew(AppAttributeSelection sel, AppOID parentID);
  
  public IAppEntity addNew(AppOID id, AppAttributeSelection sel, boolean commit);
  
  public IAppEntity addNew(AppOID id, AppAttributeSelection sel, AppOID parentID, boolean commit);
  
  /**
   * Here parentID comes before the selection, while in the other four-argument form the selection
   * comes second. Check argument order when switching between them.
   */
  public IAppEntity addNew(AppOID defaultID, AppOID parentID, AppAttributeSelection sel, boolean commit);
	
  /**
   * Takes an existing IAppEntity rather than creating one from an id and a selection.
   */
  public IAppEntity addNewEntity(IAppEntity entity);
  
  public IAppEntity addNewEntity(IAppEntity entity, boolean commit, AppAttributeSelection sel);

  /**
   * Adds an entity by id with a selection. The overload below takes the entity object itself.
   */
  public void addEntity(AppOID entityID, AppAttributeSelection sel);

  /**
   * Add an entity to this entity set.
   * @param entity The entity to add, the entity must be of same type as the entity set.
   */
  public void addEntity(IAppEntity entity);

  public void deleteEntity(AppOID id);

  /**
  *	Delete the object.
  *	@param	an_oid	AppOID of the object to delete.
  *	@param	deleteImmediate	whether to delete immediately
  */
public void delete(AppOID an_oid,boolean deleteImmediate);
/**
 * One-argument delete with no deleteImmediate flag. undelete takes the same kind of AppOID.
 */
public void delete(AppOID an_oid);
//
// Restore a deleted object.
//

public void undelete(AppOID an_oid);

 /**
  * Save the entity changes in the entity set.
  */
public void saveChanges();

  //Get the properties for the given OID.
  public AppProperties getProperties(AppOID id);

  /**
   * Get the recordset for the entityset. 
   * @return The recordset for the entity set.
   */
  public AppRecordset getRecordset();
  public IAppEntity getMultiUpdateEntity(AppAttributeSelection sel);
  
 /**
  * Both multiUpdate forms declare throws Exception, so every caller must catch it or declare it.
  * The second form takes an array of entities in place of a single one.
  */
 public IAppEntitySet multiUpdate(AppOID[] list, IAppEntity entity) throws Exception;

 public IAppEntitySet multiUpdate(AppOID[] list, IAppEntity[] entities) throws Exception;

	public void refresh();
	/**
	 * refresh with an explicit selection and where clause. The no-argument form takes neither.
	 */
	public void refresh(AppAttributeSelection as, AppWhere clause);
	/**
	 * Add an EntitySetListener
	 * @param listener
	 */
	public void addEntitySetListener(IAppEntitySetListener listener);
	/**
	 * Remove an EntitySetListener
	 * @param listener
	 */
	public void removeEntitySetListener(IAppEntitySetListener listener);

    /**
     * Copies one member given by its AppOID. copyEntitySet and copyEntitySetRecursive take a whole
     * source set.
     */
    public IAppEntity copy(AppOID o,AppAttributeSelection sel);

    /**
     * Copy an entityset recursive.
     */
    public void copyEntitySetRecursive(IAppEntitySet source, IAppEntity parent);
    public void copyEntitySet(IAppEntitySet source);

      /**
 * Get the dependency entityset for a member of this entityset
 * @param o the OID to get dependencies for
 * @return the dependency entityset
 */
 public IAppEntitySet getDependencies(AppOID o);

  /**
   * Set the sort for the member entity.
   * @param nr the column number.
   */
public void setSort(int[] nr);
/**
 * Single-column form of setSort(int[]).
 */
public void setSort(int nr);
/**
 * Get the attribute number in the recordset for the primary key
 */
public int getPrimaryKeyColumnNr();
/**
 * Get the attribute number in the recordset for the lock sequence
 */
public int getLockSequenceColumnNr();
}
