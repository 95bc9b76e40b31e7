package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppCopyAttributesManager;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppARM;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppMap;
import com.hp.ifc.util.marshal.AppSequenceAttributeValues;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppFieldFactory;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Workflow implementation of a single entity record.
 * <br><br>Attribute values are read with <code>getValue(AppOID)</code> and changed with
 * <code>setValue(AppOID, Object)</code>. Changes are kept in memory and written to the
 * database by <code>saveEdit()</code>, together with the changes of aggregated sub entities
 * and changed entity sets.
 * <br><br>Sub entities and entity sets are created from the sub-selections of the
 * attribute selection. Registered <code>IAppEntityListener</code>s are notified of changes.
 */
public class AppEntity implements IAppEntity, IAppEntityListener, IAppVisitable {
	/**
	 * Count of live instances. It is only kept up to date when AppCompilerDirectives.MEMDEBUG is
	 * set; otherwise it stays 0.
	 */
	public static int nrOfInstances = 0;
	/**
	 * Marker value -1. For an entity used as an updater, standardSetValue stores it without
	 * validation, and setObject fires no events for it.
	 */
	public static AppOID makeAttributeEmpty = new AppOID(-1L);
	private static boolean idAfterCreate = false;		// assign the functional ID on insert instead of on creation
	
	
	private AppSession session;
	private AppEntityHome home;
	private AppEntityInfo entityInfo;
	private AppOID entity;                 // The entity we're working on
	private AppOID id;                 // The primary key ID of the record
	private AppEntityData entityData;            // The data as handled by the entity
	private int entityState;                    // The state of the entity: 0 new, 1 edited, 2 saved
	private boolean isChanged;                  // Is the entity changed?
	private boolean isTransfered;
	private boolean isAggregated;                // The entity has no primary key and belongs to a parent entity
	private Hashtable getMethods;              // Specific get methods per attribute
	private Hashtable setMethods;              // Specific set methods per attribute
	private Hashtable getWhereMethods;		   // Specific getWhere methods per attribute
	private Hashtable getWhereMessages;
	private AppOID primaryKeyAttr;         // The primary key attribute
	private AppOID lockSequenceAttr;       // The locksequence attribute
	private int lockSequenceId;            // The 'id' of the lock sequence
	private Vector computedFields;               // The computed fields
	private Vector entitySets = new Vector();
	private Vector entitySetObjects = new Vector();
	private Hashtable entitySetInits = new Hashtable();           // This is used to check whether an entityset was called for already or not
	private Vector listeners = new Vector();
	private Vector aggregatedChilds = new Vector();
	protected Object parent;		                    // The parent entity or entity set
	private AppOID parentAttribute;                  // In case the entity is aggregated, this is a reference to the parent attribute
	private boolean originalChanged;
	private boolean inserted;
	private boolean modified;
	private boolean valuesChecked;
	private AppProperties properties;
	private AppAttributeSelection attributeSelection;
	private IAppEntitySet dependencies, associations;
	private boolean businessRulesUsed;
	private boolean dependenciesQueried =false;
	private boolean associationsQueried =false;

	private Object state;       	// Passed to the transaction commit
	private boolean deleted = false;	// Set after the entity has been destroyed
	private boolean useAuthorization = true;

	private boolean isComputingEntity = false;
	private Hashtable dynamicExtraWheres = new Hashtable();


	static {
		// Retrieve the setting from the system Parameters
		try {
			// Read once when the class loads. If reading fails, the error is logged and
			// idAfterCreate stays false, so functional IDs are then handed out at creation.
			idAfterCreate = AppGeneralSettings.getValueAsBoolean(155882L); 
		} catch (Throwable t) {
			AppLog.log("Workflow", "Error in static block of AppEntity : \r\n" + t.getMessage());
        }
	}
	
	/**
	 * The constructor of the Entity.
	 */
	protected AppEntity() {
		// Runs inside the constructor, before subclass field initializers and before
		// initialize(...) sets session and home. Overrides of register() must not depend on
		// either.
		register();
		if (AppCompilerDirectives.MEMDEBUG) {
			nrOfInstances++;
		}
	}


	/**
	 * The destructor of the Entity.
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() throws Throwable {
		super.finalize();
		if (AppCompilerDirectives.MEMDEBUG) {
			nrOfInstances--;
		}
	}


	/**
	 * @return the active session object from which this entity has been created.
	 */
	final public AppSession getSession() {
		return session;
	}


	/** 
	 * @return the entityhome conjugated with this entity.
	 */
	final public AppEntityHome getHome() {
		return home;
	}


	/** 
	 * @return the <code>AppEntityInfo</code> instance conjugated with this entity.
	 * @see AppEntityInfo
	 */
	final public AppEntityInfo getEntityInfo() {
		return entityInfo;
	}

	/** 
	 * @return the <code>AppOID</code> of the entity.
	 */
	final public AppOID getEntity() {
		return entity;
	}


	/** 
	 * @return the attribute selection of this entity.
	 * @see AppAttributeSelection
	 */
	final public AppAttributeSelection getSelection() {
		return attributeSelection;
	}


	/** 
	 * @return the AppOID of the lock sequence attribute of this entity.
	 */
	final public AppOID getLockSequenceAttr() {
		return lockSequenceAttr;
	}


	/** 
	 * @return the AppOID of the primary key attribute of this entity.
	 * @see #getLockSequenceAttr()
	 */
	final public AppOID getPrimaryKeyAttr() {
		return primaryKeyAttr;
	}


	/** 
	 * Checks whether this entity is new or that it is based on an existing record.
	 * @return <code>true</code> if the entity is new.
	 */
	final public boolean isNew() {
		return entityState == 0;
	}


	/**
	 * Is this entity aggregated?
	 * @return true if the entity is aggregated, false if it is not.
	 */
	final public boolean isAggregated() {
		return isAggregated;
	}

	public void queryDependencies() {
		// Pre-fetches the set so that the next getDependencies() call returns it without querying.
		dependencies = AppWfAssociationsCheck.getDependencies(session, entity, getID());
		dependenciesQueried = true;
	}

	public void queryAssociations() {
		// Pre-fetches the set so that the next getAssociations() call returns it without querying.
		associations = AppWfAssociationsCheck.getAssociations(session, entity, getID());
		associationsQueried = true;
	}

	/**
	 * Retrieves the set of dependencies of this entity.
	 * A set queried by {@link #queryDependencies} is returned once; otherwise the
	 * dependencies are queried now.
	 * @return the set of entities that depend on the current entity.
	 */
	public IAppEntitySet getDependencies() {
		if (!dependenciesQueried)
			dependencies = AppWfAssociationsCheck.getDependencies(session, entity, getID());
		dependenciesQueried = false; // only refetch once more
		return dependencies;
	}


	/**
	 * Retrieves the set of associations of this entity.
	 * A set queried by {@link #queryAssociations} is returned once; otherwise the
	 * associations are queried now.
	 * @return the set of entities that are associated with the current entity.
	 */
	public IAppEntitySet getAssociations() {
		if (!associationsQueried)
			associations = AppWfAssociationsCheck.getAssociations(session, entity, getID());
		associationsQueried = false;	// only refetch once more
		return associations;
	}


	/**
	 * Returns the primary key of the record that is worked on.
	 * For aggregated entities the key of the parent entity is returned,
	 * or null when there is no parent.
	 * @return the primary key of the record that is worked on.
	 */
	final public AppOID getID() {
		// An aggregated entity has no key of its own. Its parent must be an AppEntity, and the ID
		// comes from the nearest non-aggregated ancestor.
		if (!isAggregated) {
			return id;
		} else {
			if (parent != null) {
				return ((AppEntity) parent).getID();
			} else
				return null;
		}
	}


	final public int getLockID() {
		return lockSequenceId;
	}


	/**
	 * Returns the functional entity id.
	 * Null is returned when there is no functional id
	 */
	final public Long getFunctionalId() {
		if (!isAggregated) {
			AppOID funcIdAttr = home.getFunctionalIDAttr();
			if (funcIdAttr!=null) {
				// The functional ID attribute must hold a Long or null.
				return (Long) getObject(funcIdAttr);
			}
		} else {
			return ((AppEntity) parent).getFunctionalId();
		}
		return null;
	}

	/**
	 * Checks if this entity is used as an updater: no business rules, no ID and
	 * no parent, or a parent that is itself used as an updater.
	 */
	public boolean isUsedAsUpdater() {
		// Recursive up the parent chain. A parent that is not an IAppEntity, such as an entity
		// set, makes this false.
		return businessRulesUsed == false && 
				getID() == null && (parent == null || ((parent instanceof IAppEntity) && ((IAppEntity) parent).isUsedAsUpdater()) );
	}


	/**
	* Returns whether the state of the record (!) has been changed. The aggregated
	* child entities are checked for changed state, as well as the entitiesets, 
	* that might have changed in this record.
	* @return whether the state of the record has been changed.	
	*/
	final public boolean isChanged() {
		// After afterDestroy the entity always reports unchanged. A deleted non-aggregated entity
		// is therefore refused by saveEdit with message 7.
		if (deleted) {
			return false;
		}
		if (isChanged) {
			return true;
		} else {
			// Only when the own flag is clear are aggregated children and the entity sets already
			// loaded through getValue taken into account.
			for (Enumeration e = aggregatedChilds.elements(); e.hasMoreElements(); ) {
				IAppEntity childEntity = (IAppEntity) e.nextElement();
				if (childEntity.isChanged()) {
					return true;
				}
			}

			for (Enumeration e = entitySetObjects.elements(); e.hasMoreElements(); ) {
				if (((AppEntitySet)e.nextElement()).isChanged()) 
					return true;
			}
			return false;
		}
	}


	/**
	* Transferred state? 
	*/
	final public boolean isTransfered() {
		return isTransfered;
	}

	
	/**
	* Checks if the current value of the attribute differs from its original value.
	*/
	final public boolean isChanged(AppOID key) {
		return AppEntityCheck.isChanged(getObject(key), getOriginalValue(key));		
	}


	final public int getEntityState() {
		return entityState;
	}

	/**
	 * Hook called at the end of the initialization of the entity.
	 */
	public void initialize() {
	}

	public void setState(Object state) {
		this.state = state;
	}

	public Object getState() {
		return state;
	}
	
	public void clear() {
		clear(true);
	}
	
	void clear(boolean primary) {
		// The fresh data replaces entityData only after the loop, so getObject still reads the old
		// values while sub entities and sets are collected.
		AppEntityData newData = new AppEntityData();
				
		// Clear first level subentities and entitysets
		int size = attributeSelection.getSize();
		AppAttributeInfo attrInfo;
		AppOID oid;
		for (int i = 0; i < size; i++) {
			oid = attributeSelection.getAttributeId(i);
			attrInfo = AppObjectModel.getAttributeInfo(oid);
			long attrType = attrInfo.getSystemType();
			if (attributeSelection.containsSubSelection(i)) {
				Object value;
				// Sub entities of this system type are kept. They are cleared themselves (without
				// a new key) and carried into the new data.
				if (attrType == 372965377L) {
					value = getObject(oid);
					if (value != null && value instanceof AppEntity) {
						// Clear first level aggregated entities
						((AppEntity)value).clear(false);
						newData.putCurrentElement(oid, value);
					}
				} else if (attrType == 372965378L) {
					// Entity sets are cleared in place and not copied into newData. The next
					// getValue finds them again through entitySetInits.
					value = getObject(oid);
					if (value != null && value instanceof AppEntitySet) {
						// Clear first level entitysets
						((AppEntitySet)value).clear();
					}
				}
			}
		}
		
		// Must come before the setValue below. In state 2 setValue refuses any non-computed
		// attribute.
		entityState = 0;
		entityData = newData;
		
		if (primary) {
			// Create a new primary key & locksequence
			setObject(primaryKeyAttr, AppOIDFactory.create(), true);
			// With idAfterCreate the functional ID is assigned only in saveEdit, just before the
			// insert.
			if (home.getFunctionalIDAttr() != null && idAfterCreate == false) {
				setObject(home.getFunctionalIDAttr(), home.getNewFunctionalID(), true);
			}
			// The lock sequence restarts at 1 without marking the entity changed.
			setValue(lockSequenceAttr, new Long(1L), false, false);
			afterCreate();
		} else {
			// A cleared sub entity runs afterCreate only when it is aggregated.
			if (isAggregated) 
				afterCreate();
		}
	}

	/**
	 * Binds the entity to its session and home.
	 */
	final void initialize(AppSession session, AppEntityHome home) {
		this.session = session;
		this.home = home;
		entityInfo = home.getEntityInfo();
		entity = entityInfo.getID();
		primaryKeyAttr = entityInfo.getPrimaryKeyID();
		lockSequenceAttr = entityInfo.getLockseqID();
		// The absence of a primary key attribute is what makes an entity aggregated.
		isAggregated = primaryKeyAttr == null;
		properties = new AppProperties(session.getRoleInfo(), entityInfo, this);
	}

	/**
	 * Adds a localized data record for every language when not all are present.
	 */
	private void setAllLocales() {
			// Called from saveEdit only for new localized entities. localizedData must be in the
			// selection; otherwise only a debug line is printed.
			IAppEntitySet localizedData = (IAppEntitySet)getValue(entityInfo.getAttributeIDLocalizedData());
			if (localizedData!=null) {
				Object defaultLanguage = getValue(entityInfo.getLocalizedAttributeID());
				AppEntityHome languageHome = session.getEntityHome(new AppOID(204L));
				final IAppEntitySet languageList = languageHome.find(new AppAttributeSelection(), null);
				final AppOID[] languageIdList = languageList.getIdList();
				final AppEntityInfo relEntity = (AppObjectModel.getAttributeInfo(entityInfo.getAttributeIDLocalizedData())).getEntityToInfo();
				final AppAttributeInfo[] attributes = relEntity.getAttributes();
				AppOID localizedLanguage = null;
				// Finds the attribute of the related entity that references entity 204. If none
				// does, localizedLanguage stays null.
				for(int i=0;i<attributes.length;i++) {
					if ((attributes[i].getEntityToInfo()!=null) && (attributes[i].getEntityToInfo().getID().longValue()==204L)) {
						localizedLanguage = attributes[i].getID();
						break;
					}
				}
				// Nothing is added when the localized set already holds as many records as
				// languageList.
				if (localizedData.getIdList().length==languageIdList.length)
					return;
				for(int i=0;i<languageIdList.length;i++) {
					// For each record of languageList, a record is added with that ID and the
					// entity's localized value in the default show attribute.
					final IAppEntity localizedEntity = localizedData.addNew(localizedData.getAttributeSelection(),false);
					localizedEntity.setValue(localizedLanguage,languageIdList[i],false);
					localizedEntity.setValue(relEntity.getDefaultShowAttributeID(),defaultLanguage,false);
					localizedEntity.transferChanges();
				}
			} else {
				AppDebug.println("Add invisible selection of localisation attribute");
			}
	}

	public String toString() {
		// Example: functional ID 1042 and name "Main" give " 1042 Main", with a leading space.
		// Without entity info the result is "".
		String result = "";
		final AppEntityInfo info = getEntityInfo();
		if (info!=null) {
			if (info.getFunctionalIDAttributeID()!=null)
				result += " "+ getValueAsString(info.getFunctionalIDAttributeID());
			if (info.getDefaultShowAttributeID()!=null)
				result += " "+ getValueAsString(info.getDefaultShowAttributeID());
		}
		return result;
	}

	final void initialize(
		AppSession session,
		AppEntityHome home, 
		AppOID id,
		AppWhere where,
		AppAttributeSelection attributeSelection,
		AppAttributeSelection initialSelection, 
		AppAttributeValues valuesFromContainerRecord,
		boolean isNew,
		Object parent, 
		AppOID parentAttribute, 
		boolean assignIDs, 
		boolean queryCalls, 
		boolean businessRulesUsed,
		boolean useAuthorization,
		AppOID templateID // value for the template attribute of a new entity
	) {
		// Stored before anything else, because the load and setValue below read it.
		this.useAuthorization = useAuthorization;

		initialize(session, home);

		Object result = null;
		AppRecordset recordset = null;
		AppAttributeValues attribValues = null;

		// New entities start in state 0 with empty values. Loaded ones start in state 2 and cannot
		// be changed until beginEdit.
		if (isNew) {
			entityState = 0;
			attribValues = new AppAttributeValues();
		} else {
			entityState = 2;
		}
		originalChanged = false;
		isTransfered = true;
		this.parent = parent;
		this.parentAttribute = parentAttribute;
		this.id = id;
		this.businessRulesUsed = businessRulesUsed;
		if (!isNew && queryCalls){
			beforeQuery();
		}

		this.attributeSelection = attributeSelection;

		// Computed fields are taken from the caller's selection before invisible and computed
		// selections are merged into it.
		computedFields = AppEntityCheck.getComputedFields(this.attributeSelection);

		// Without container values the record is loaded here. With them, the values come from the
		// containing record's query and no IDs are assigned.
		if (valuesFromContainerRecord == null) {

			if (this.businessRulesUsed) {
				if (isNew) {
					// For a new entity, the home's invisible selection is merged unless the parent
					// is an entity whose info has no relating entity.
					boolean addLanguageFilter = false;
					if (parent instanceof IAppEntity) {
						addLanguageFilter = ((IAppEntity) parent).getEntityInfo().isRelatingEntity() != null;
					} else {
						addLanguageFilter =true;
					}					
					if (addLanguageFilter) {
						AppEntityCheck.mergeInvisibleSelections(session, this.attributeSelection, home.getInvisibleSelection());
					}
				} else {
					// For a loaded detail (parent is an entity), the detail variant of the
					// invisible selection is merged instead.
					if (parent instanceof IAppEntity) {
						AppEntityCheck.mergeInvisibleSelections(session, this.attributeSelection, home.getInvisibleDetailSelection());
					} else {
						AppEntityCheck.mergeInvisibleSelections(session, this.attributeSelection, home.getInvisibleSelection());
					}
				}
			}

			// A new entity without assigned IDs skips the attribute check.
			if (!isNew || assignIDs) {
				AppEntityCheck.checkAttributes(this);
			}

			// Computed selections are added to the full selection but filtered out again below, so
			// only stored attributes are loaded.
			home.addComputedSelections(this.attributeSelection, true);

			// Filter out the computed fields
			AppAttributeSelection singleSelection = AppEntityCheck.filterSelection(this.home, this.attributeSelection);

			if (!isNew) {

				// The ARM transaction measures only the load. It is stopped in the finally block,
				// so it is stopped on failure too.
				AppARM arm = new AppARM("WFOpenEntity"+getEntityInfo().getName());
				arm.initTransaction();
				arm.startTransaction();

				try {
					if (id != null) {
						recordset = home.loadSingleRecord(this.id, singleSelection, useAuthorization);
					} else {
						recordset = home.loadSingleRecord(singleSelection, where, useAuthorization);
					}

					// An empty result raises message 4474929155 when the where has exactly one
					// Long or AppOID value; otherwise it raises 2. getRefEntity reacts to id 2.
					if (recordset.getRecordCount() == 0) {
						if ((where != null) && (where.getSize() == 1) && (where.getValue(0) != null) && (where.getValue(0).getValue() instanceof Long))
							throw AppMsg.create(4474929155L, entity, id);
						else if ((where != null) && (where.getSize() == 1) && (where.getValue(0) != null) && (where.getValue(0).getValue() instanceof AppOID))
							throw AppMsg.create(4474929155L, entity, id);
						else
							throw AppMsg.create(2L, entity, id);
					}
					attribValues = AppQueryResultUtil.toAttributeValues(recordset, singleSelection);
				} finally {
					// The recordset of a cached entity is kept; all others are released after
					// conversion.
					if (recordset != null && home.getEntityInfo().isCached() == false) {
						recordset.release();
					}
					arm.stopTransaction();
				}
			}

			// Parse the values
			entityData = new AppEntityData(parseValues(this.attributeSelection, singleSelection, attribValues));

			if (isNew) {
				// When the record is new we have to fill the primary key
				// and the locksequence manually
				if (assignIDs) {
					// The key comes from the id argument. setValue is allowed here because the
					// state is 0.
					setValue(primaryKeyAttr, id, true, false);

					if (home.getFunctionalIDAttr() != null && idAfterCreate == false) {
						setValue(home.getFunctionalIDAttr(), home.getNewFunctionalID(), true, false);	
					}
					AppOID result1;

					// handle itemtype
					result1 = entityInfo.getItemTypeAttributeID();
					if (result1!=null) {
						// The item type attribute receives the ID of this entity itself, without
						// marking the entity changed.
						setObject(result1, entityInfo.getID(), false);
					}

					// handle templates
					if (templateID!=null) {
						result1 = entityInfo.getTemplateAttributeID();
						if (result1!=null) {
							setValue(result1, templateID, false, false);
						}
					}
					// afterCreate runs once per new entity: with assigned IDs, or for an
					// aggregated entity whose parent already has an ID.
					afterCreate();
				} else if (isAggregated && getID() != null) {
					afterCreate();
				}
			}

		} 
		else {
			// Parse the values
			entityData = new AppEntityData(
					parseValues(
							this.attributeSelection, 
							initialSelection, 
							valuesFromContainerRecord));
		} 

		if (!isAggregated) {
			if (!isNew) {
				// The stored lock sequence of a loaded record must be an Integer.
				Object value = getObject(lockSequenceAttr);
				if (value != null) {
					this.lockSequenceId = ((Integer) value).intValue();
				}

				// Set the ID of the entity (The primary key)
				this.id = (AppOID) getValue(primaryKeyAttr);
			} else {
				// A new non-aggregated entity starts with lock sequence 1, not marked as a change.
				setValue(lockSequenceAttr, new Integer(1), false, false);
			}
		}

		if (!isNew && queryCalls){
			afterQuery();
		}
		// These flags are reset after every load, so the first saveEdit validates the record
		// again.
		inserted = false;
		modified = false;
		valuesChecked = false;
		
		if (queryCalls) {
			// The initialize() hook runs last, when values, sets and flags are complete.
			initialize();	
		}
	}


	/**
	 * Returns the ID of the attribute value: the ID of a sub entity or the value itself.
	 */
	final public AppOID getSubOID(long attributeID) {
		// The attribute must hold an IAppEntity, an AppOID or null. Any other value fails the
		// cast.
		Object value = getValue(attributeID);
		if (value instanceof IAppEntity)
			return ((IAppEntity) value).getID();
		return (AppOID) value;
	}

	public AppOID getSubOID(long attributeID, long subAttributeID) {
		Object value = getValue(attributeID);
		if (value instanceof IAppEntity) {
			return ((IAppEntity) value).getSubOID(subAttributeID);
		}
		return null;
	}

	public AppOID getOriginalValueAsOID(long attributeID) {
		Object originalValue = getOriginalValue(attributeID);
		if (originalValue instanceof AppOID) {
			return (AppOID) originalValue;
		}
		if (originalValue instanceof IAppEntity) {
			return ((IAppEntity) originalValue).getID();
		}
		return null;
	}

	public AppOID getOriginalValueAsOID(long attributeID, long subAttributeID) {
		// Reaches the sub entity through the current value, then reads the sub attribute's
		// original value there.
		Object value = getValue(attributeID);
		if (value instanceof IAppEntity) {
			return ((IAppEntity) value).getOriginalValueAsOID(subAttributeID);
		}
		return null;
	}

	/**
	 * Get the original value of the attribute.
	 * @return the original value
	 */
	final public Object getOriginalValue(long attributeID) {
		Object result = entityData.getOriginalValue(new AppOID(attributeID));
		return result;
	}


	final public Object getOriginalValue(AppOID relationID) {
		Object result = entityData.getOriginalValue(relationID);
		return result;
	}

	/**
	 * Gets the value from the attribute identified by AppOID.
	 */
	final public Object getValue(AppOID relationID) {
		return getValue(relationID, null);
	}

	/**
	 * Gets the value from the attribute identified by AppOID.
	 * Entity sets are created and queried on first access.
	 */
	final private Object getValue(AppOID relationID, AppAttributeSelection attrSelection) {
		
		if (relationID != null) {
			AppAttributeInfo relationInfo = AppObjectModel.getAttributeInfo(relationID);

			// Computed custom fields are calculated on every read and never taken from entityData.
			if (relationInfo.isCustomField() && relationInfo.isComputed()) {
				return AppCustomComputedFields.calculateValue(this, relationID);
			}

			Object result = null;

			// Only a console warning. The read goes on, and an unselected attribute yields null.
			if (AppCompilerDirectives.CHECKSELECTION && attributeSelection.indexOf(relationID) < 0) {
				String attr_name = AppObjectModel.getAttributeInfo(relationID).getName();
				System.out.println("*****WARNING in getValue(..)");
				System.out.println("WARNING : attribute " + this.entityInfo.getName() + "." + attr_name + " is not in the selection");
				System.out.println("Selection : ");
				System.out.println(attributeSelection.toStringEx());
			}

			Object getMethod = null;
			// A registered specific get replaces the stored value completely, including the lazy
			// creation of entity sets.
			if ((getMethods != null) && (getMethod = getMethods.get(relationID)) != null) {
				return((SpecificGet) getMethod).get();
			} else {
				// Retrieve the object. The object can be:
				// - empty (null)
				// - a normal attribute value (String, ..)
				// - an entity
				// - an entityset
				result = getObject(relationID);

				// entity set attribute
				if (relationInfo.getSystemType() == com.hp.ifc.rep.AppSystemTypeEnum.stEntitySetRef) {
					// A selection may be given only on the first read of an entity set of a new
					// entity.
					if (attrSelection != null && !this.isNew()) {
						throw new RuntimeException("Programmer's error : non-null selection is only allowed for the first retrieval of a new entityset");
					}
					
					// Check if initialized
					if (result == null) {
						// If not initialized check if a selection is already available
						// else return null.
						AppAbstractEntitySet storedEntitySet = (AppEntitySet) entitySetInits.get(relationID);
						if (storedEntitySet != null || attrSelection != null) {
							if (storedEntitySet == null || storedEntitySet.getRecordset() == null) { //init the ENTITYSET (either from stored value or create a new using queried selection)
								AppAbstractEntitySet tmpEntitySet;
								// For a new entity the given selection replaces the prepared set.
								// Records added to the old set move over, and the old set stops
								// listening.
								if (this.isNew() && attrSelection != null) {
									AppAttributeSelection newAttrSelection = new AppAttributeSelection(relationID, attrSelection);
									tmpEntitySet = createEntitySet(relationInfo.getEntityToInfo(), attrSelection);
									entitySetInits.put(relationID, tmpEntitySet);
									if (storedEntitySet!=null) {
										//reattach listeners to new entitySet
										removeEntityListener(storedEntitySet);
										tmpEntitySet.addedNewRecords = storedEntitySet.addedNewRecords;
									}
									storedEntitySet = tmpEntitySet;
								}
								
								// Loads the set for a saved entity, or builds an empty recordset
								// for a new one.
								result = querySetRef(relationID);
							} else {
								result = storedEntitySet;		
							}
							// Storing the set does not mark the entity changed, and postSave is
							// applied to this attribute only.
							setObject(relationID, result, false);
							entityData.postSave(relationID);
						} else {
							result = null;
						}
					}
				}
			}

			return result;
		}
		else
			return null;

	}


	/**
	 * Gets the value from the attribute identified by long.
	 */
	final public Object getValue(long relationID) {
		return getValue(new AppOID(relationID));
	}
	
	
	/**
	 * Gets the value from the attribute identified by a AppOID array.
	 * Use only for attributes of type reference
	 */
	final public Object getValue(AppOID[] relationID) {
		// Follows a path of references. Example: {a, b} returns b of the entity held in a. If a
		// holds only an AppOID, a null element or a non-entity midway, the result is null.
		Object value;
		if (relationID != null) {
			IAppEntity entity = this;			
			for (int i = 0; i < relationID.length; i++) {
				if (relationID[i] == null)
					return null;
				value = entity.getValue(relationID[i]);
				if (!(value instanceof IAppEntity)) {
					if (value != null && i == relationID.length - 1)
						return value;
					else
						return null;
				}
				else {
					entity = (IAppEntity) value;
					if (i == relationID.length - 1)
						return entity;	
				}
			}
			
		}
		return null;
	}

	/**
	 * Convenience function which allows a property being retrieved directly as a String.
	 */
	final public String getValueAsString(AppOID[] attributeID) {
		if(attributeID != null) {
			Object value = getValue(attributeID);
			if (value != null) {
				// The formatting is done by the last attribute of the path.
				final AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(attributeID[attributeID.length-1]);
				if (attrInfo != null)
					return attrInfo.valueToString(getSession(), value);
			}
		}
		return null;
	}

	/**
	 * Convenience function which allows a property being retrieved directly as a String.
	 */
	final public String getValueAsString(AppOID attributeID) {
		if(attributeID != null) {
			Object value = getValue(attributeID);
			if (value != null) {
				final AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(attributeID);
				if (attrInfo != null)
					return attrInfo.valueToString(getSession(), value);
			}
		}
		return null;
	}


	/**
	 * Convenience function which allows a property being retrieved directly as a String.
	 */
	final public String getValueAsString(long attributeID) {
		return getValueAsString(new AppOID(attributeID));
	}


	/**
	 * Retrieve a boolean based on the value of the attribute; false if it is no Boolean.
	 */
	public boolean getValueAsBoolean(long attributeID) {
		Object value = getValue(attributeID);

		if (value instanceof Boolean)
			return((Boolean) value).booleanValue();

		return false;
	}


	/**
	 * Retrieve a Double based on the value of the attribute; null if it is no Number.
	 */
	public Double getValueAsDouble(long attributeID) {
		Object value = getValue(attributeID);
		Double rtn = null;
		if (value instanceof Double)
			rtn = (Double) value;
		else if (value instanceof Number)
			rtn = new Double(((Number)value).doubleValue());
		
		return rtn;
	}


	/**
	 * Retrieve an int based on the value of the attribute; 0 if it is no Number.
	 */
	public int getValueAsInt(long attributeID) {
		Object value = getValue(attributeID);

		return (value instanceof Number) ? ((Number)value).intValue() : 0;
	}


	/**
	 * Retrieve the Set in the case the value is an entityset.
	 * @param selection selection for the first retrieval of the entityset of a new entity
	 */
	public IAppEntitySet getValueAsSet(long attributeID, AppAttributeSelection selection) {
		Object value = getValue(new AppOID(attributeID),selection);

		if (value instanceof IAppEntitySet)
			return((IAppEntitySet) value);

		return null;
	}


	/**
	 * Retrieve the Set in the case the value is an entityset.
	 */
	public IAppEntitySet getValueAsSet(long attributeID) {
		return getValueAsSet(attributeID, null);
	}
	
	/**
	 * Retrieve the entity in the case the value is an entity.
	 */
	public IAppEntity getValueAsEntity(long attributeID) {
		Object value = getValue(attributeID);
		if (value instanceof IAppEntity)
			return((IAppEntity) value);
		return null;
	}


	/**
	 * Set value to the entity.
	 * Only the current values are modified.
	 * @param markTransient whether the entity is marked as changed
	 * @param checkReadOnly whether setting a read-only attribute raises an error
	 */
	public final void setValue(AppOID relationID, Object value, boolean markTransient, boolean checkReadOnly) {
		// Setting an equal value does nothing: no read-only check, no conversion, no event. The
		// comparison uses the value before the date conversion below.
		if (AppEntityCheck.isChanged(getObject(relationID), value)) {
		    if (checkReadOnly && properties.isReadOnly(relationID)) {
	    	    throw AppMsg.create(337313793L, entity, new AppOID[]{relationID});
		    }
			// In state 2 (not in edit) only computed attributes may change; beginEdit must come
			// first.
			if (entityState == 2 && ! AppObjectModel.getAttributeInfo(relationID).isComputed()) {
  			    throw AppMsg.create(337313794L, entity);
			}

			AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(relationID);
			// An Integer is taken as a number of days from today; a String is converted.
			if (attrInfo.getPrimitiveType() == 1L) {
				if (value instanceof Integer) {
					// Example: Integer 7 becomes the current UTC date plus 7 days, stored as a
					// Double.
					int days = ((Integer) value).intValue();
					AppCalendar currentDate = AppTimeZone.getCurrentUTC();
					currentDate.addDays(days);
					value = new Double(currentDate.toDouble());
				} else
					if (value instanceof String) {
						value = attrInfo.toObject(getSession(), value);
				}
			}

			Object method = null;

			// A registered specific set takes over completely; markTransient is not passed to it.
			if ((setMethods != null) && (method = setMethods.get(relationID)) != null) {
				((SpecificSet) method).set(value);
			} else {
				standardSetValue(relationID, value, markTransient);
			}
		}
	}


	public final void setValue(AppOID relationID, Object value, boolean checkReadOnly) {
		setValue(relationID, value, true, checkReadOnly);
	}
	
	/**
	 * Sets the value of an attribute path of one or two AppOIDs.
	 */
	public void setValue(AppOID[] relationID, Object value, boolean checkReadOnly) {
		// Only paths of length 1 or 2 are handled; an empty array also raises the exception. For
		// length 2 the referenced entity is changed and transferred without validation.
		if (relationID != null) {
			if (relationID.length == 1)
				setValue(relationID[0], value, checkReadOnly);
			else if (relationID.length == 2) {
				IAppEntity reference = getValueAsEntity(relationID[0].longValue());
				if (reference != null) {
					reference.setValue(relationID[1], value, checkReadOnly);
					reference.transferWithoutValidation();
				}
				else {
					// A missing reference is only logged, and the value is dropped.
					AppDebug.println("AppEntity.setValue(AppOID[], Object, boolean): attribute: " +relationID[0]+ " not in selection");
				}
			}
			else 
				throw new AppException("Error in AppEntity.setValue(AppOID[], Object, boolean): attribute too long");
		}

	}


	public final void setValue(long attributeID, Object value, boolean checkReadOnly) {
		setValue(new AppOID(attributeID), value, true, checkReadOnly);
	}


	/**
	 * Sets the default value for this entity, without marking it as changed.
	 * @see #setValue(AppOID, Object, boolean, boolean)
	 */
	public final void setDefault(AppOID relationID, Object value) {
		setValue(relationID, value, false, false);
	}


	public final void setDefault(long attributeID, Object objSubEntity) {
		setValue(new AppOID(attributeID), objSubEntity, false, false);
	}

	/**
	 * Overload of <code>setValue(AppOID, Object, boolean, boolean)</code> that marks the entity as changed.
	 */
	public final void setValue(AppOID relationID, Object value) {
		// The read-only check follows useAuthorization.
		setValue(relationID, value, true, useAuthorization);
	}


	/**
	 * Overload of <code>setValue(AppOID, Object)</code>.
	 */
	public final void setValue(long attributeID, Object value) {
		setValue(new AppOID(attributeID), value, true, useAuthorization);
	}


	final public void setValueSet(AppSequenceAttributeValues values) {
		AppFieldFactory ff = AppFieldFactory.getInstance();
		AppRecordset rs = new AppRecordset();
		AppAttributeSelection attribs = new AppAttributeSelection(getPrimaryKeyAttr());
		attribs.constructRecordset(rs);
		AppField[] fields = rs.getFields();
		int size = fields.length;
		AppField[] extendedFields = new AppField[size+1];
		for (int i = 0; i < size; i++) {
			extendedFields[i] = fields[i];
		}
		extendedFields[size] = ff.createField(7,"Message",500);
		rs.setFields(extendedFields);
		rs.open();
		AppMap map = values.getValues();
		Vector seq = values.getSequence();
		// Values are applied in the order of values.getSequence(). Nested values go into the sub
		// entity currently held by the attribute, which is then transferred.
		for (int i = 0; i < seq.size(); i++) {
			AppOID currentOid = (AppOID) seq.elementAt(i);
			Object currentValue = map.getValue(currentOid);
			Object entity;
			if (currentValue instanceof AppSequenceAttributeValues && (entity = getValue(currentOid)) instanceof IAppEntity) {
				IAppEntity detail = (IAppEntity) entity;
				detail.setValueSet((AppSequenceAttributeValues) currentValue);
				detail.transferChanges();
			} else {
				setValue(currentOid,currentValue);
			}
		}
	}


	/*
	* ******************************************************************************
	* U T I L I T Y   F U N C T I O N S
	* ******************************************************************************
	*/
	final public IAppEntitySet getList(AppOID relationID, AppAttributeSelection selection, AppWhere where) {
		AppEntityInfo foreignEntityInfo = AppObjectModel.getAttributeInfo(relationID).getEntityToInfo();
		AppOID entityID = foreignEntityInfo.getID();

		// Default selection: primary key and default show attribute of the referenced entity.
		if (selection == null) {
			// Default selection: primary key and default show attribute
			selection = new AppAttributeSelection();
			selection.putValue(foreignEntityInfo.getPrimaryKeyID());
			selection.putValue(foreignEntityInfo.getDefaultShowAttributeID());
		}
		
		if (foreignEntityInfo.getOrderingAttributeID()!=null) {
		}

		AppWhere newwhere;
		if (where == null) {
			newwhere = new AppWhere();
		} else {
			// The caller's where is cloned and stays unchanged.
			newwhere = (AppWhere) where.clone();
		}

		// Add any filters on the attribute AppOID
		getListWhere(relationID, newwhere);

		AppEntityHome foreignEntityHome = session.getEntityHome(foreignEntityInfo.getID());
		AppRecordset recordset = foreignEntityHome.load(selection, newwhere, true);
		IAppEntitySet collection = new AppListEntitySet(foreignEntityHome, entityID, selection, newwhere, recordset);
		return collection;
	}


	/**
	 * Begins editing this entity and its aggregated entities.
	 */
	public void beginEdit() {
		beginEdit(useAuthorization);
	}
	
	final public void beginEdit(boolean useAuthorization) {

		beforeBeginEdit();
		this.useAuthorization = useAuthorization;
		// Check the authorization first (for top-entities only).
		// Subentities are part of another entity.
		if (!isAggregated
			&& !properties.modifyAllowed()
			&& entityState == 2
			&& useAuthorization ) {
    		throw AppMsg.create(4L, entity);
		}
		// Change state for this entity
		if (entityState == 2) {
			entityState = 1;
			isChanged = false;
		}

		// Change the editstate for aggregated entities
		Enumeration e = aggregatedChilds.elements();
		while (e.hasMoreElements()) {
			IAppEntity entity = (IAppEntity) e.nextElement();
			// Aggregated children start editing with the same authorization setting.
			entity.beginEdit(useAuthorization);
		}

		valuesChecked = false;
		afterBeginEdit();
	}


	final public void cancelEdit() {
		cancelEdit(0);
	}
	
	/**
	 * Sets are undone first, then this record, then aggregated children, each at level + 1.
	 */
	final void cancelEdit(int level) {
		beforeCancel();
		Enumeration e = entitySetObjects.elements();
		while (e.hasMoreElements()) {
			AppAbstractEntitySet entitySet = (AppAbstractEntitySet) e.nextElement();
			entitySet.cancelEdit(level+1);
		}
		this.isChanged = entityData.cancelCurrent(level);
		// A new entity with nothing left to undo forgets earlier transfers.
		if (entityState == 0 && !isChanged) {
			originalChanged = false;
		}
		e = aggregatedChilds.elements();
		while (e.hasMoreElements()) {
			AppEntity entity = (AppEntity) e.nextElement();
			entity.cancelEdit(level + 1);
		}
		notifyListeners(new AppEntityEvent(4, new Integer(level)));
		isTransfered = true;
		afterCancel();
	}


	/**
	 * Reloads the entity from the database and begins editing it again.
	 */
	final public void refreshEdit() {
		// The old entity sets stop receiving events, because the reload below prepares new ones.
		synchronized (listeners) {	
			for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
				IAppEntityListener listener = (IAppEntityListener)e.nextElement();
				if (listener instanceof AppEntitySet) {
					AppEntitySet tmpEntitySet = (AppEntitySet)listener;
					if (entitySetInits.contains(tmpEntitySet)) {
					  removeEntityListener(tmpEntitySet);
					}
				}
			}
		}
		entitySetObjects.removeAllElements(); 
		// Reloads as a saved record by id with query hooks and business rules. parent and
		// parentAttribute are passed as null.
		initialize(
			session, 
			home,
			id,
			null,
			attributeSelection,
			null,
			null,
			false,
			null,
			null,
			false,
			true,
			true,
			true,
			null);
		beginEdit();
		notifyListeners(new AppEntityEvent(3));
	}


	/**
	 * Handles the saving of the data in the database.
	 * The changes of the entity and of its changed entitysets are saved in one transaction.
	 */
	final public AppAttributeValues saveEdit() {

		AppTransactionEx transaction = null;
		Vector changed = new Vector();
		Vector deleted = new Vector();
		Vector originalChanged = new Vector();
		AppAttributeValues differences = null;
		// This entity, its sub entities and its changed sets all go into this single transaction.
		transaction = new AppTransactionEx(this.home);
		differences = saveEdit(transaction, changed, deleted, originalChanged);
		try {
			transaction.commit(state);
		} catch (AppException ae) {
			// Remove the entity from the updated records of its parent list
			if (parent != null) {
				if (parent instanceof AppFreeEntitySet)
					((AppFreeEntitySet) parent).updatedRecords.removeElement(this);
				else if (parent instanceof AppMultiEntitySet)
					((AppMultiEntitySet) parent).updatedRecords.removeElement(this);
			}
			throw ae;
		}

		// Call the afterInsert/afterUpdate
		Enumeration e = originalChanged.elements();
		while (e.hasMoreElements()) {
			AppAbstractEntitySet es = (AppAbstractEntitySet) e.nextElement();
			es.afterCommit();
		}
		e = changed.elements();
		while (e.hasMoreElements()) {
			AppEntity entity = (AppEntity) e.nextElement();
			entity.afterCommit();
		}
		e = deleted.elements();
		while (e.hasMoreElements()) {
			AppEntity entity = (AppEntity) e.nextElement();
			entity.afterDestroy();
		}
		
		return differences;
	}


	// Used when there is a transaction already available, we're in one transaction.
	final AppAttributeValues saveEdit(AppTransactionEx transaction, Vector changed, Vector deleted, Vector originalChanged) {

		AppAttributeValues differences = null;
		Vector updatedSets = new Vector();

		// State 2 means beginEdit was never called.
		if (entityState == 2) {
    		throw AppMsg.create(6L, entity);
		}
		if (!isChanged() && !isAggregated) {
    		throw AppMsg.create(7L, entity);
		}
		
		// Entities marked only-detail skip the insert and modify rights checks.
		if (entityState == 0 && this.useAuthorization && !getEntityInfo().isOnlyDetail() && !session.getRoleInfo().insertAllowed(getEntityInfo(), this)) {
			AppDebug.println(getEntityInfo().getText());
    		throw AppMsg.create(1005125633L, entityInfo.getID());
		} else if (entityState == 1 && this.useAuthorization && !getEntityInfo().isOnlyDetail() && !session.getRoleInfo().modifyAllowed(getEntityInfo(), this)) {
			AppDebug.println(getEntityInfo().getText());
    		throw AppMsg.create(4L, entityInfo.getID());
		}
		
		// Entityset attributes
		for (Enumeration enumeration = entitySets.elements(); enumeration.hasMoreElements();) {
			updatedSets.addElement(enumeration.nextElement());
		}

		// Skipped when transferChanges already validated since the last beginEdit or save.
		if (!valuesChecked) {
			validateRecord();
		}
		
		// The before hooks run before the mandatory check, so values they set count as filled.
		if (entityState == 0) {
			beforeInsert();
		} else {
			beforeUpdate();
		}

		// Check for mandatory fields
		checkMandatoryFields();
		
		if (entityState == 0 && entityInfo.isLocalized() == true) {
			setAllLocales();
		}

		// The attributes in updatedSets (entity set attributes and the lock sequence) are given to
		// getDifferences.
		updatedSets.addElement(lockSequenceAttr);

		differences = entityData.getDifferences(updatedSets);

		Enumeration enumeration;

		// Referenced sub entities: new ones owned by this entity are saved first,
		// the difference holds their ID.
		for (IAppIterator it = differences.begin(); !it.atEnd(); it.advance()) {
			AppOID key = (AppOID) it.key();
			AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(key);

			if (attributeInfo.getSystemType() == 372965377L) {
				Object value = getValue(key);
				if (value != null && value instanceof AppEntity) {
					AppEntity subEntity = (AppEntity) value;
					if (!subEntity.isAggregated() && this == subEntity.getParent() && subEntity.isNew() && subEntity.getID() != null) {
						subEntity.saveEdit(transaction, changed, deleted, originalChanged);
					}
					differences.setValue(key, subEntity.getID());
				}
			}
		}

		// Aggregated subentities
		for (enumeration = aggregatedChilds.elements(); enumeration.hasMoreElements();) {
			AppEntity aggregatedEntity = (AppEntity) enumeration.nextElement();
			AppAttributeValues values = aggregatedEntity.saveEdit(transaction, changed, deleted, originalChanged);
			if (values != null) {
				differences.setValue(aggregatedEntity.getSelection().getParentId(), (AppAttributeValues) values);
			}
		}
		
		// With no differences, no row is written, and this entity is not added to changed, so its
		// afterCommit is not called.
		if (differences.getSize() == 0)
			differences=null;
		
		if (!isAggregated && differences != null) {
			switch (entityState) {

				case 0 :
					// With idAfterCreate, a missing functional ID is drawn now and added to the
					// differences, which were computed before.
					if (!(home.getFunctionalIDAttr()==null) && getValue(home.getFunctionalIDAttr())==null && idAfterCreate) {
						Long newID = home.getNewFunctionalID();
						setValue(home.getFunctionalIDAttr(), newID, true, false);
						differences.setValue(home.getFunctionalIDAttr(), newID);

					}
					
					transaction.insert(entity, differences);
					changed.addElement(this);
					inserted = true;
					modified= false;
					valuesChecked = false;
					break;

				case 1 :
					// The update is given the lock sequence read at load time.
					transaction.update(entity, id, lockSequenceId, differences);
					changed.addElement(this);
					modified= true;
					inserted=false;
					valuesChecked = false;
					break;
						
			}
		} else if (isAggregated) {
			switch (entityState) {
				case 0 :
					changed.addElement(this);
					inserted = true;
					modified= false;
					valuesChecked = false;
					break;

				case 1 :
					changed.addElement(this);
					modified= true;
					inserted=false;
					valuesChecked = false;
					break;
			}
		
		}

		// Only the top-level entity saves entity sets, including those of its aggregated children.
		if (!isAggregated) {
			// Local containers
			for (Enumeration entitySetObjectElements = entitySetInits.elements(); entitySetObjectElements.hasMoreElements();) {
				AppEntitySet entitySet = (AppEntitySet) entitySetObjectElements.nextElement();

				if (entitySet.isChanged()) {
					entitySet.saveChanges(transaction, changed, deleted, originalChanged);
				}
			}
			// aggregated entity containers
			for (Enumeration aggregatedChildEntities = aggregatedChilds.elements(); aggregatedChildEntities.hasMoreElements();) {
				AppEntity aggregatedChildEntity = (AppEntity) aggregatedChildEntities.nextElement();

				for (Enumeration entitySetObjectElements = aggregatedChildEntity.getEntitySets().elements(); entitySetObjectElements.hasMoreElements();) {
					AppEntitySet entitySet = (AppEntitySet) entitySetObjectElements.nextElement();
					if (entitySet.isChanged()) {
						entitySet.saveChanges(transaction, changed, deleted, originalChanged);
					}
				}
			}
		}

		return differences;
	}


	
	/**
	 * Returns the entitysets that have been retrieved through getValue().
	 */
	Vector getEntitySets() {
		return entitySetObjects; 
	}


	/**   
	 * This function will be called as the last action in a save process.
	 * The locksequence will be advanced, the after-insert or after-update hook is called,
	 * the isChanged will be set to false and finally the registered listeners get an update.
	 */
	void afterCommit(boolean modified) {
		this.modified = modified;
		afterCommit();
	}

	void afterCommit() {
		if(!isAggregated) {	
			// The local lock sequence follows the increment made by the update, without marking a
			// change.
			lockSequenceId++;
			setObject(lockSequenceAttr, new Integer(lockSequenceId), false);
		}
		// modified takes precedence over inserted.
		if (modified) {
			afterUpdate();
		} else if (inserted) {
			// During afterInsert isNew() reports false.
			entityState = 1;
			afterInsert();
			entityState = 0;
		}
		entityData.postSave();
		isChanged = false;
		notifyListeners(new AppEntityEvent(2, 100));
		isTransfered = true;

		// After a save the entity stays in edit (state 1), so a further saveEdit needs no
		// beginEdit.
		entityState = 1;

		// Add the saved entity to the sessiontable
		session.entitySaved(this);	
	}

	void afterDestroy() {
		// afterDelete runs before the deleted flag is set.
		afterDelete();
		deleted = true;
	}

	/**
	 * Gives a vector of keys that represents the 'tree' to the top
	 */
	public Vector getParents() {
		AppOID ptrAttr;
		Vector vector = new Vector();
		if ((ptrAttr = entityInfo.getParentAttributeID()) != null) {
			retrieveParents(ptrAttr, vector);
		}
		return vector;
	}

	/**
	 * Collects ancestor IDs from the nearest upward; for example, C with parent B with parent A
	 * gives [B, A]. Each step opens one record.
	 */
	private void retrieveParents(AppOID parentAttr, Vector vector) {
		AppOID parentID = null;
		Object result = getValue(parentAttr);
		if (result != null) {
			if (result instanceof AppEntity) {
				parentID = ((IAppEntity) result).getID();
			} else {
				parentID = (AppOID) result;
			}

			if (parentID != null) {
				AppAttributeSelection selection = new AppAttributeSelection(getPrimaryKeyAttr());
				AppAttributeSelection parentSelection = new AppAttributeSelection();
				parentSelection.putValue(parentAttr, selection);

				vector.addElement(parentID);
				AppEntity parent = (AppEntity) getHome().open(parentID, parentSelection);
				parent.retrieveParents(parentAttr, vector);
			}
		}

	}

	public Vector getChildren() {
		Vector children = new Vector();
		retrieveChildren(getHome(), getID(), getPrimaryKeyAttr(), getEntityInfo().getParentAttributeID(), children);
		return children;
	}

	/**
	 * Depth first with one find per record. For example, A with children B (child D) and C gives
	 * [B, D, C].
	 */
	private static void retrieveChildren(AppEntityHome home, AppOID ID, AppOID pkid, AppOID ptrAttr, Vector children) {
		if ((home == null) || (ID == null) || (pkid == null) || (ptrAttr == null)) {
			return;
		}
		IAppEntitySet entitySet = home.find(new AppAttributeSelection(pkid), new AppWhere(ptrAttr.longValue(), ID));
		if (entitySet != null) {
			AppOID[] keys = entitySet.getIdList();
			for (int i = 0; i < keys.length; i++) {
				children.addElement(keys[i]);
				retrieveChildren(home, keys[i], pkid, ptrAttr, children);
			}
		}
	}



	/**
	 * Create a copy of the current instance.
	 */
	public IAppEntity copy() {
		AppAttributeSelection selection = getSelection();
		IAppEntity result = home.openNew(selection);

		AppOID sourceEntity = getEntityInfo().getTemplateAttributeID();

		try {
			// The template is set first, and any failure is ignored. copyAttributeValues skips the
			// template attribute for references.
			if (sourceEntity != null) {
				result.setValue(sourceEntity, getValue(sourceEntity), false);
			}
			} catch (Throwable t) {}

		result.copyAttributeValues(this);

		AppOID nameAttribute = getEntityInfo().getDefaultShowAttributeID();

		if (nameAttribute != null) {
			if (AppCopyAttributesManager.copyAttribute(getEntityInfo().getID(), nameAttribute)) {
				Object name = getValue(nameAttribute);
				if (name instanceof String) {
					// Example: label "X" and name "ab c" give "X ab c". If that is refused, the
					// fallback drops spaces and uppercases to "XABC", and with a max length of 3
					// cuts it to "XAB". A failing fallback leaves the name as copied.
					String newName = getSession().getDictionary().getLabelText(281478665404417L) + " " + ((String) name);
					try {
						result.setValue(nameAttribute, newName, false);
					} catch(Throwable t) {
						try {
							String s = AppUtilities.replace(newName," ","",false).toUpperCase();
							AppAttributeInfo info = AppObjectModel.getAttributeInfo(nameAttribute);
							if (s.length() > info.getMaxLength()) {
								s = s.substring(0, info.getMaxLength());
							}
							result.setValue(nameAttribute, s, false);
						} catch(Throwable t1) {}
					}

				}
			}
		}

		return result;
	}


	/**
	 * Copy the attribute values of the given entity into the current entity.
	 */
	public final void copyAttributeValues(IAppEntity sourceEntity) {
		Vector copiedIds = new Vector();
		AppOID[][] ids = sourceEntity.getSelection().getAttribsSet();
		for (int i = 0; i < ids.length; i++) {
			AppOID oid = ids[i][0];
			AppAttributeInfo info = AppObjectModel.getAttributeInfo(oid);
			if (info == null) {
				continue;
			}

			// copiedIds is only filled for directly set values, so every selection entry of a
			// dependent reference is processed.
			if (copiedIds.contains(oid)) {
				continue;
			}

			if (!AppCopyAttributesManager.copyAttribute(sourceEntity.getEntityInfo().getID(), info.getID())) {
				continue;
			}

			// Skip relationtable
			if (info.getEntityToInfo() != null) {
				// References to entity 555024385 are never copied.
				if (info.getEntityToInfo().getID().longValue() == 555024385L) {
					continue;
				}
			}

			AppOID targetId = AppCopyAttributesManager.getDestinationAttribute(getEntityInfo(), info);
			if (targetId == null) {
				continue;
			}

			long systemType = info.getSystemType();

			try {

				if (systemType == 372965377L && ! info.getID().equals(getEntityInfo().getTemplateAttributeID())) {
					// For a dependent reference only the first sub attribute of this selection
					// entry is copied into the sub entity this entity already holds.
					if (info.isDependent()) {
						AppOID[] selectionItem = ids[i];
						Object subEntity = getValue(oid);
						if (subEntity instanceof IAppEntity && selectionItem.length > 1) {
							AppOID destSubEntitySelectionItemId = selectionItem[1];
							Object value = sourceEntity.getValue(new AppOID[] { oid, destSubEntitySelectionItemId });
							IAppEntity es = (IAppEntity) subEntity;
							es.setValue(destSubEntitySelectionItemId, value, false);
							es.transferChanges();
						}

					} else {
						setValue(targetId, sourceEntity.getValue(oid), false);
						copiedIds.addElement(oid);
					}
				} else if (systemType == 372965385L || systemType == 372965383L
						|| systemType == 372965384L) {
					// For these system types, values that are read-only in the source are left
					// out.
					if (!sourceEntity.getProperties().isReadOnly(oid)) {
						setValue(targetId, sourceEntity.getValue(oid), false);
						copiedIds.addElement(oid);
					}
				}

			} catch (Exception e) {

			}
		}
	}


	public final synchronized void addEntityListener(IAppEntityListener list) {
		// A listener is registered at most once.
		if (listeners.contains(list))
			return;
		listeners.addElement(list);		
	}
	
	
	public final synchronized void removeEntityListener(IAppEntityListener list) {
		listeners.removeElement(list);
	}
	
	
	public final void notifyListeners(AppEntityEvent event) {
		notifyListeners(this, event);
	}

	public final void notifyListeners(IAppEntity source, AppEntityEvent event) {
		// Works on a copy, so listeners may add or remove listeners while being notified.
		Vector clonedListeners = (Vector) listeners.clone();
		for (Enumeration e = clonedListeners.elements(); e.hasMoreElements();) {
			IAppEntityListener list = (IAppEntityListener)
			e.nextElement();
			if (list instanceof AppEntitySet) {
				AppEntitySet tmpEntitySet = (AppEntitySet)list;
				// This entity's own entity sets receive parentEvent instead of entityEvent.
				if (entitySetInits.contains(tmpEntitySet)) {
				  tmpEntitySet.parentEvent(source,event);
				  continue;
				}
			}
			list.entityEvent(source, event);
		}
	}

	protected final void setSelection(AppAttributeSelection newSelection) {
		this.attributeSelection = newSelection;
	}
	


	protected final boolean isValuesChecked() {
		return valuesChecked;
	}
	
	
	public final void transferChanges() {
		transferChanges(0, true, false);
	}

	final void transferChanges(int level, boolean checkRequiredFields) {
		transferChanges(0, checkRequiredFields, false);
	}

	final void transferChanges(int level, boolean checkRequiredFields, boolean ignoreTransferOfChanges) {
		// Mandatory fields are checked only when business rules are used.
		if (businessRulesUsed && checkRequiredFields) {
			checkMandatoryFields();
		}
		if (ignoreTransferOfChanges) {
			isTransfered = false;
		}
		// Call the same function for all aggregated subentities
		// and the child entityset AppEntities!
		for (Enumeration e = entitySetObjects.elements(); e.hasMoreElements();) {
			((AppAbstractEntitySet) e.nextElement()).transferChanges(level + 1, checkRequiredFields);
		}

		for (Enumeration e = aggregatedChilds.elements(); e.hasMoreElements();) {
			((AppEntity) e.nextElement()).transferChanges(level + 1, checkRequiredFields, ignoreTransferOfChanges);
		}

		if (checkRequiredFields) {
			validateRecord();
		}

		entityData.saveCurrent(level);
		notifyListeners(this, new AppEntityEvent(2));
		// An aggregated entity also reports the change to the parent's listeners as a change of
		// its parent attribute.
		if (isAggregated()) {
			((AppEntity) parent).notifyListeners(this, new AppEntityEvent(1, new AppOID[] { parentAttribute }));
		}

		isTransfered = true;
		this.originalChanged = true;
		// Only a validated transfer lets saveEdit skip validateRecord.
		if (checkRequiredFields) {
			valuesChecked = true;
		}
	}


		/**
		 * Transfers the changes without checking mandatory fields and without validating the record.
		 * @see #transferChanges(int, boolean)
		 * @see #validateRecord()
		 * @see #checkMandatoryFields()
		 */
		public final void transferWithoutValidation() {
			transferChanges(0, false);
		}

		public final boolean isOriginalChanged() {
			return originalChanged;
		}

		/**
		 * Deletes this entity in its own transaction.
		 * @param checkRights if <code>true</code> nothing happens when deleting is not allowed
		 */
		final public void destroy(boolean checkRights) {
			// With checkRights, a refused delete silently does nothing; the transactional variant
			// raises 1011417089 instead.
			if (!checkRights || properties.deleteAllowed()) {
				AppTransactionEx transaction = null;

				transaction = new AppTransactionEx(this.home);
				Vector deleted = new Vector();
				destroy(transaction, deleted, checkRights);
				transaction.commit();
				Enumeration e = deleted.elements();
				while (e.hasMoreElements()) {
					AppEntity entity = (AppEntity) e.nextElement();
					entity.afterDestroy();
				}
				notifyListeners(new AppEntityEvent(12));
			}
		}

		/**
		 * Deletes this single record, checking the delete rights.
		 */
		public final void destroy() {
			destroy(true);
		}

		/**
		 * Adds the deletion of this single record to the transaction.
		 */
		final void destroy(AppTransactionEx transaction, Vector deleted, boolean requestCheck) {
			// Aggregated entities are not checked for delete rights.
			if((requestCheck) && !(properties.deleteAllowed()) && !isAggregated) {	
    			throw AppMsg.create(1011417089L, entity);
			}
			AppIdSet idSet = new AppIdSet();
			// The delete is given the lock sequence read at load time.
			idSet.setValue(id, lockSequenceId);
			beforeDelete();
			deleted.addElement(this);
			transaction.destroy(entity, idSet);
		}

		final public Object getParent() {
			return parent;
		}
	
		public final AppOID getParentAttribute() {
			return parentAttribute;
		}

		final protected void setParent(Object parent){
			this.parent = parent;
		}

		/**
		 * Called by the listener when an event has occured.
		 */
		public void entityEvent(IAppEntity source, AppEntityEvent event) {
		}



		/**
		 * Hook to register the specific get, set and getWhere methods.
		 */
		protected void register() {
		};
			
		public AppProperties getProperties() {
			return properties;
		}

		/**
		 * Enables or disables the attribute; a disabled attribute is read-only.
		 */
		public final void setEnabled(AppOID attrs, boolean enabled) {
			// A disabled attribute is also read-only; enabling clears read-only again.
			properties.setReadOnly(attrs, !enabled);
			properties.setEnabled(attrs, enabled);
		}
		
		/**
		 * Enables or disables the attribute; a disabled attribute is read-only.
		 */
		protected final void setEnabled(long attrID, boolean enabled) {
			this.setEnabled(new AppOID(attrID), enabled);
		}

		/**
		 * Sets the attribute to required.
		 */
		protected final void setRequired(AppOID attrs, boolean required) {
			properties.setRequired(attrs, required);
		}

		/**
		 * Sets the attribute to required.
		 */
		protected final void setRequired(long attrID, boolean required) {
			this.setRequired(new AppOID(attrID), required);
		}

		public final void setReadOnly(AppOID attrs, boolean readonly) {
			setReadOnly(attrs, readonly, true);
		}

		/**
		 * Sets the attribute to readonly.
		 */
		public final void setReadOnly(AppOID attrs, boolean readonly, boolean cascade) {
			properties.setReadOnly(attrs, readonly, cascade);
		}

		/**
		 * Sets the attribute to readonly.
		 */
		protected final void setReadOnly(long attrID, boolean readonly) {
			this.setReadOnly(new AppOID(attrID), readonly);
		}


		protected void beforeDelete() {};				// Prepare to delete data
		void beforeAction(int action) {				// 0 insert, 1 delete, 2 query, 3 update
			switch (action) {
				case 0 :
					beforeInsert();
					break;
				case 1 :
					beforeDelete();
					break;
				case 2 :
					beforeQuery();
					break;
				case 3 :
					beforeUpdate();
					break;
			};
		}
		void afterAction(int action) {				// 0 insert, 1 delete, 2 query, 3 update
			switch (action) {
				case 0 :
					afterInsert();
					break;
				case 1 :
					afterDelete();
					break;
				case 2 :
					afterQuery();
					break;
				case 3 :
					afterUpdate();
					break;
			};
		}


		protected void checkMandatoryFields() {
			AppEntityCheck.checkMandatoryFields(this);
		}

		protected void afterDelete() {};
		protected void beforeUpdate() {};				// Prepare to update data
		protected void afterUpdate() {};
		protected void beforeInsert() {};				// Prepare to insert data
		protected void afterInsert() {};

		
		/**
		 * Hook called after a new entity has been created.
		 */
		protected void afterCreate() {}	;

		protected void afterQuery() {};
		protected void beforeQuery() {};

		/**
		 * Overloadable method that is called to validate the record.
		 */
		protected void validateRecord() {}

		protected void beforeCancel() {};
		protected void afterCancel() {};

		protected void beforeBeginEdit() {};
		protected void afterBeginEdit() {};

		/**
		 * Registers a specific get method for the attribute.
		 */
		protected final void registerSpecificGet(AppOID attrs, SpecificGet function) {
			if (getMethods == null) {
				getMethods = new Hashtable();
			}
			getMethods.put(attrs, function);
		}

		/**
		 * Registers a specific get method for the attribute.
		 */
		protected final void registerSpecificGet(long attrID, SpecificGet function) {
			registerSpecificGet(new AppOID(attrID), function);
		}

		/**
		 * Registers a specific set method for the attribute.
		 */
		protected final void registerSpecificSet(AppOID attrs, SpecificSet function) {
			if (setMethods == null) {
				setMethods = new Hashtable();
			}
			setMethods.put(attrs, function);
		}

		/**
		 * Registers a specific set method for the attribute.
		 */
		protected final void registerSpecificSet(long attrID, SpecificSet function) {
			registerSpecificSet(new AppOID(attrID), function);
		}

		/**
		 * Overloading the getWhere, based on attributeOID. Typically used for entity lookup selections.
		 */
		protected final void registerSpecificGetWhere(AppOID attrs, SpecificGetWhere function, SpecificMessageHandler message) {
			// Several functions can be registered per attribute. They are applied in registration
			// order, and an entry already contained in the vector is not added again.
			if (getWhereMethods == null) {
				getWhereMethods = new Hashtable();
				getWhereMessages = new Hashtable();
			}
			if (getWhereMethods.containsKey(attrs) == false) {
				Vector vector = new Vector();
				vector.addElement(new getWhereSpecific(function,message));
				getWhereMethods.put(attrs, vector);	
			} else {
				Vector vector = (Vector) getWhereMethods.get(attrs);
				getWhereSpecific wrapper = new getWhereSpecific(function, message);
				if (vector.contains(wrapper) == false) {
					vector.addElement(wrapper);
				}
			}
		}

		/**
		 * Overloading the getWhere, based on attributeOID. Typically used for entity lookup selections.
		 */
		protected final void registerSpecificGetWhere(AppOID attrs, SpecificGetWhere function) {
			registerSpecificGetWhere(attrs, function, null);
		}

		/**
		 * Overloading the getWhere, based on attributeID. Typically used for entity lookup selections.
		 */
		protected final void registerSpecificGetWhere(long attrID, SpecificGetWhere function) {
			registerSpecificGetWhere(new AppOID(attrID), function);
		}

		/**
		 * Overloading the getWhere, based on attributeID. Typically used for entity lookup selections.
		 */
		protected final void registerSpecificGetWhere(long attrID, SpecificGetWhere function, SpecificMessageHandler message) {
			registerSpecificGetWhere(new AppOID(attrID), function, message);
		}


		/**
		 * Opens the referenced entity for a reference attribute.
		 * The key can be an <code>AppOID</code> (primary key), a <code>String</code> (search code)
		 * or a <code>Long</code> (functional ID); any other key raises an error.
		 * The sub where, specific where and dynamic where of the attribute are applied.
		 * @param attrID the reference attribute
		 * @param entityID the referenced entity
		 * @param key the key of the referenced record
		 * @param disp the {@link AppAttributeSelection AppAttributeSelection} to open the entity with
		 */
		protected final IAppEntity getRefEntity(
			AppOID attrID,
			AppOID entityID,
			Object key,
			AppAttributeSelection disp) {
			AppOID[] attrIDs = new AppOID[1];
			AppEntityHome home = (session.getEntityHome(entityID));
			getWhereSpecific[] getWhereSpecificsWithMessage=null;
			boolean messageexists = false;
			if (getWhereMethods != null) {
				Vector g = (Vector) getWhereMethods.get(attrID);
				if (g != null) {
					getWhereSpecificsWithMessage = new getWhereSpecific[g.size()];
					g.copyInto(getWhereSpecificsWithMessage);
					for (int i=0; i<getWhereSpecificsWithMessage.length; i++) {
						if (getWhereSpecificsWithMessage[i].getMessage()!=null) {
							messageexists = true;
							break;
						}
					}
				}
			}
			
			// The key is taken as a primary key. The where gets the referenced home's added where,
			// the specific where and, through getListWhere, the dynamic where.
			if (key instanceof AppOID) {
				AppOID[] pkattr = {home.getPrimaryKeyID()};
				AppCriterium crit = new AppCriterium(pkattr, (AppOID)key);
				AppWhere where = new AppWhere();
				where.putValue(1, crit);
				addSubWhere(attrID,where);
				// testWhere is cloned after the sub where but before the specific where. A count
				// on it shows whether the record exists but is filtered out.
				AppWhere testWhere = (AppWhere) where.clone();
				addSpecificWhere(attrID, where);
				getListWhere(attrID, where);

				try {
					return
						home.open(
							null,
							where,
							disp,
							null,
							null,
							this,
							attrID,
							true,
							false);
				} catch (AppException ae) {
					// Only a missing record (id 2) that exists without the specific where, with a
					// message registered, leads to that message. If no message is raised, 15
					// follows.
					if (ae.getId() != 2L || messageexists==false || home.count(testWhere,false) <= 0) {
						throw ae;
					}
					throwSpecificMessage(home, testWhere, getWhereSpecificsWithMessage);
					throw AppMsg.create(15L);
				}
			} else if (key instanceof String) {
				final String searchKey = (String)key;
				AppOID searchRefAttr = AppObjectModel.getEntityInfo(entityID).getSearchAttributeID();
				if (searchRefAttr == null) {
					attrIDs[0] = attrID;
    				throw AppMsg.create(9L, entityID, attrIDs);
				}
				AppOID[] reference = {searchRefAttr};
				AppCriterium criterium;
				// Depending on the session, the search code must match exactly or as a prefix; for
				// example, "AB" becomes "AB*".
				if (session.getFindExactSearchcode()) {
					criterium = new AppCriterium(reference, searchKey);
				} else {
					criterium = new AppCriterium(reference, searchKey+"*");
				}
				AppWhere where = new AppWhere();
				where.putValue(1, criterium);
				addSubWhere(attrID,where);
				AppWhere testWhere = (AppWhere) where.clone();
				addSpecificWhere(attrID, where);
				int count = home.count(where, false);
				// Exactly one match is required. 0 gives a specific message or 10, and more than
				// one gives 11 with the count.
				switch (count) {
					case 0 :
						if (messageexists==true &&
								home.count(testWhere, false) != 0) {
							throwSpecificMessage(home, testWhere, getWhereSpecificsWithMessage);
							break;
						}
						attrIDs[0] = attrID;
    					throw AppMsg.create(10L, entityID, attrIDs, AppObjectModel.getAttributeInfo(AppObjectModel.getEntityInfo(entityID).getSearchAttributeID()).toString());
					case 1 :
						break;
					default : // <b>more than one</b> entityRef
						{
							attrIDs[0] = attrID;
    						throw AppMsg.create(11L, entityID, attrIDs, new Integer(count));
						}
				}

				home.getPrimaryKeyID();
				return
					home.open(
						null,
						where,
						disp,
						null,
						null,
						this,
						attrID,
						true,
						true);
			} else if (key instanceof Long) {
				// A Long key is taken as a functional ID. The entity must have a functional ID
				// attribute, otherwise 21 is raised.
				final Long functionalKey = (Long)key;
				AppOID functionalIDAttr = home.getFunctionalIDAttr();
				if(functionalIDAttr==null) {
					attrIDs[0] = attrID;
					throw AppMsg.create(21L,entityID, attrIDs);
				}
				AppOID[] id = {functionalIDAttr};
				AppCriterium criterium = new AppCriterium(id, functionalKey);
				AppWhere where = new AppWhere();
				where.putValue(1, criterium);
				addSubWhere(attrID,where);
				AppWhere testWhere = (AppWhere) where.clone();
				addSpecificWhere(attrID, where);

				try {
					return
						home.open(
							null,
							where,
							disp,
							null,
							null,
							this,
							attrID,
							true,
							false);
				} catch (AppException ae) {
					if (messageexists==true && home.count(testWhere,false) != 0) {
						throwSpecificMessage(home, testWhere, getWhereSpecificsWithMessage);
						return null;
					}
				}
				attrIDs[0] = attrID;
				throw AppMsg.create(10L, entityID, attrIDs, AppObjectModel.getAttributeInfo(AppObjectModel.getEntityInfo(entityID).getSearchAttributeID()).toString());
			} else {
				// Any key that is not an AppOID, String or Long raises 15.
				throw AppMsg.create(15L);
			}
		}


		private boolean isDescendent(IAppEntity entity) {
			if (getID().equals(entity.getID()))
				return true;

			Object parent = getParent();
			if (parent == null) {
				return false;
			} else if (parent instanceof IAppEntitySet) {
				AppEntity parentEntity = (AppEntity) ((IAppEntitySet) parent).getParent();
				if (parentEntity != null)
					return parentEntity.isDescendent(entity);
				else
					return false;
			} else {
				AppEntity parentEntity = (AppEntity) parent;
				if (parentEntity.getID().equals(entity.getID()))
					return true;
				else
					return parentEntity.isDescendent(entity);
			}
		}

		/**
		* Sets the value of a reference attribute.
		* @param attrID the AppOID of the Current Attribute which must be of system type ENTITY.
		* @param newObject The new value of the Attribute: an AppOID, Long, AppEntity, a search key or null
		* @param markTransient whether the entity is marked as changed
		*/
		protected final void standardSetEntityRef(AppOID attrID, Object newObject, boolean markTransient) {
			
			// Integer 0 clears the reference. A Long becomes an AppOID, so on this path a Long is
			// a primary key, not a functional ID.
			if ((newObject instanceof Integer) && (((Integer) newObject).intValue() == 0)) 
				newObject = null;
			if (newObject instanceof Long) {
				Long lgNewObject = (Long) newObject;
				newObject = new AppOID(lgNewObject.longValue());
			}
						
			Object curObject = getValue(attrID);
			AppOID entity = AppObjectModel.getAttributeInfo(attrID).getEntityToInfo().getID();

			// The attribute holds only an ID. An AppOID is still opened through getRefEntity, so
			// it must pass the where filters; only its ID is stored.
			if (!(curObject instanceof AppEntity)) {
				// The attribute holds the ID of the referenced record
				if (newObject instanceof AppOID) {
					IAppEntity relEntity = getRefEntity(attrID, entity, newObject, new AppAttributeSelection());
					setObject(attrID, relEntity.getID(), markTransient);
				}
				  else if (newObject instanceof AppEntity) {
				  	// If the entity is new then set the new object
				  	// else set the primary key.
				  	if (((AppEntity)newObject).isNew()) {
						// A new entity is stored itself, so it can be saved before this one. It is
						// adopted only when its ID matches neither this entity nor any entity up
						// the parent chain.
						setObject(attrID, (AppEntity)newObject, markTransient);
						// Set the parent in case the new object is not the current object
						if (!isDescendent(((IAppEntity)newObject))) {
							((AppEntity) newObject).parent = this;
						}
				  	} else {
						setObject(attrID, ((AppEntity)newObject).getID(), markTransient);
				  	}
				  }
				  else if (newObject == null) {
					setObject(attrID, null, markTransient);
				  }
					else {
					IAppEntity relEntity = getRefEntity(attrID, entity, newObject, new AppAttributeSelection());
					setObject(attrID, relEntity.getID(), markTransient);
				}
			}
			else {
				// The attribute holds a sub entity
				if (newObject instanceof AppEntity) {
					setObject(attrID, newObject, markTransient);
					if (!isDescendent(((IAppEntity) newObject))) {
						((AppEntity) newObject).parent = this;
					}
				} else
					if (newObject == null) {
						// A held sub entity is never set to null; it is replaced by a fresh new
						// one with the same selection.
						setObject(attrID, ((AppEntity) curObject).getHome().openNew(null,((AppEntity) curObject).getSelection(), this, attrID, false, false), markTransient);
					} else {
						IAppEntity curObjectCurrent = (IAppEntity) getValue(attrID);
						// Other keys are looked up with the selection of the sub entity currently
						// held.
						IAppEntity betterReference = getRefEntity(attrID, curObjectCurrent.getEntity(), newObject , curObjectCurrent.getSelection());
						setObject(attrID, betterReference, markTransient);
					}
			}

			
		}

		/**
		* Sets the value of a reference attribute.
		* @see #standardSetEntityRef(AppOID, Object, boolean)
		*/
		protected final void standardSetEntityRef(long attrID, Object newObject, boolean markTransient) {
			standardSetEntityRef(new AppOID(attrID), newObject, markTransient);
		}

	protected final void validateX(AppOID attributeID, Object value) throws RuntimeException {
		AppAttributeInfo attribute = AppObjectModel.getAttributeInfo(attributeID);
		if (attribute != null)
			attribute.validate(getSession(), attribute, value);

	}
	
	/**
	 * Validates and sets the value; references are handled by <code>standardSetEntityRef</code>.
	 * @param attrID the current attribute
	 * @param newObject The new value of the Attribute
	 * @param markTransient whether the entity is marked as changed
	 */
	public final void standardSetValue(AppOID attrID, Object newObject, boolean markTransient) throws RuntimeException {
		AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(attrID);

		// The empty marker skips validation, reference handling and dependent field calculation.
		if (isUsedAsUpdater() && newObject != null && newObject.equals(makeAttributeEmpty)) {
			// Update-only entity: set the value without validation
			setObject(attrID,newObject, markTransient);
			return;
		}
		
		if (attributeInfo != null)
			attributeInfo.validate(getSession(),attributeInfo, newObject);
		// References go through standardSetEntityRef, which opens or adopts the referenced record.
		if (attributeInfo.getSystemType() == 372965377L)
			standardSetEntityRef(attrID, newObject, markTransient);
		else {			
			setObject(attrID, newObject, markTransient);
		}
		
		// Dependent calculated fields are recalculated after the value is stored.
		if (attributeInfo.getDependantCalculatedFields()!=null) {
			AppCustomComputedFields.setDependantCalculatedFields(this,attributeInfo);
		}
	}


	public final void standardSetValue(long attrID, Object newObject) {
		standardSetValue(new AppOID(attrID), newObject, true);
	}


	/**
	* Get an object that is stored in the current data.
	*/
	final protected Object getObject(AppOID relationID) {
		if (entityData != null)
			return entityData.getCurrentValue(relationID);
		else
			return null;
	}


	/**
	* Get an object that is stored in the current data.
	*/
	final protected Object getObject(long relationID) {
		return getObject(new AppOID(relationID));
	}


	final protected void setObject(AppOID relationID, Object object, boolean markTransient) {
		if (entityData == null)
			entityData = new AppEntityData();
		Object previousObj = entityData.getCurrentValue(relationID);
		entityData.putCurrentElement(relationID, object);

		// Any change, marked or not, makes the entity untransferred again.
		isTransfered = false;
		if (markTransient)
			isChanged = true;

		AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(relationID);

			// primary key attribute
			if (attrInfo.getSystemType() == 372965381L) {
				if (object instanceof AppOID) {
					id = (AppOID) object;
				} else {
					throw new AppException("Type of value must be AppOID");
				}
			}

		// Notification order: the parent's listeners (aggregated only), this entity's listeners,
		// then one event per dependent calculated field.
		if (isUsedAsUpdater() && object != null && object.equals(makeAttributeEmpty)) {
			// No event is fired for an update-only entity.
		} else {
			if (isAggregated()) {
				((AppEntity) parent).notifyListeners(this, new AppEntityEvent(1, new AppOID[]{relationID}, previousObj));
			}			
			notifyListeners(new AppEntityEvent(1, relationID, previousObj));
		
			AppOID[] dependantFields = (AppOID[])attrInfo.getDependantCalculatedFields();
			if (dependantFields!=null && dependantFields.length>0) {
				for(int i=0;i<dependantFields.length;i++) {
					notifyListeners( new AppEntityEvent( 1, dependantFields[i], null));
				}
			}
			
		}
	}


	final protected void setValues(AppEntity entity) {
		AppAttributeSelection sel = entity.getSelection();
		int size = sel.getSize();
		for (int i = 0; i < size; i++) {
			AppOID attributeID = sel.getAttributeId(i);			
			Object newValue = entity.getValue(attributeID);
			// Only empty attributes that are not read-only are filled from the other entity's
			// first-level selection, and they are marked as changes.
			if (!properties.isReadOnly(attributeID) &&
					getValue(attributeID) ==null && newValue != null)
				setValue(attributeID, newValue);
		}
	}
	
	/**
	* Fills this entity as a ghost from the given values: sub entities become ghost
	* entities and entity sets are prepared.
	*/
	final protected void setGhostObjects(
		AppAttributeSelection selection,
		AppAttributeValues values) {
		entityData = new AppEntityData(values);
		// A ghost counts as saved (state 2); its values are used as given.
		entityState = 2;
		int size = selection.getSize();
		AppEntity ghostEntity;
		
		if (getPrimaryKeyAttr() != null) {
			this.id = (AppOID) values.getValue(getPrimaryKeyAttr());
		}
		
		for (int i = 0; i < size; i++) {
			AppOID attributeID = selection.getAttributeId(i);			
			long type = AppObjectModel.getAttributeInfo(attributeID).getSystemType();
			// A sub entity becomes a ghost only when its value holds nested values; otherwise the
			// raw value stays.
			if (type==372965377L &&
					selection.containsSubSelection(i)) {
				AppOID entityID = AppObjectModel.getAttributeInfo(selection.getAttributeId(i)).getEntityToInfo().getID();
				ghostEntity = (AppEntity)session.getEntityHome(entityID).getGhostEntity();
				Object value = values.getValue(attributeID);
				if (value instanceof AppAttributeValues) {
					ghostEntity.parent = this;
					ghostEntity.setGhostObjects(
						selection.getSubSelection(i),
						(AppAttributeValues) value);
					entityData.putCurrentElement(attributeID, ghostEntity);
				}
			} else if (type==372965378L &&
					selection.containsSubSelection(i)) {
					// Entity sets are prepared but not loaded.
					entitySetInits.put(
					selection.getAttributeId(i),
					createEntitySet(AppObjectModel.getAttributeInfo(attributeID).getEntityToInfo(), 
												selection.getSubSelection(i)));		
			} 
		}	
		afterQuery();	
	}
			
	final protected void setObject(long relationID, Object object) {
		setObject(new AppOID(relationID), object, true);
	}
	
	final protected void setObject(
		long relationID,
		Object object,
		boolean markTransient) {
		setObject(new AppOID(relationID), object, markTransient);
	}

	public final AppAttributeValues getValues() {
		return entityData.getCurrentValues();
	}

	/**
	 * Returns the current values like <code>getValues()</code> does, but sub entities
	 * are given as their values (recursively), entitysets as <code>null</code>, and the
	 * computed fields are added.
	 * @see #getValues()
	 */
	public final AppAttributeValues getAllValues() {
		// Sub entities become their own values recursively, and entity sets become null.
		AppAttributeValues map = (AppAttributeValues) entityData.getCurrentValues().clone();
		for (IAppIterator it = map.begin(); !it.atEnd(); it.advance()) {
			Object value = it.value();
			if (value instanceof IAppEntity) {
				AppAttributeValues val = ((AppEntity) value).getAllValues();
				map.setValue(it.key(), val);
			}
			if (value instanceof IAppEntitySet) {
				map.setValue(it.key(), null);
			}
		}

		for (int i = 0; i < computedFields.size(); ++i) {
			AppAbstractInfo attribute = (AppAttributeInfo) computedFields.elementAt(i);
			Object value = getValue(attribute.getID());
			map.setValue(attribute.getID().longValue(), value);
		}

		return map;
	}

	/**
	 * Copies the current and original values of an entity to the current entity. 
	 */
	protected final void copyValues(AppEntity entity) {
		for (IAppIterator it = entity.entityData.getCurrentValues().begin(); !it.atEnd(); it.advance()) {
			AppOID key = (AppOID) it.key();
			Object value = it.value();
			entityData.putCurrentElement(key, value);
		}

		for (IAppIterator it = entity.entityData.getOriginalValues().begin(); !it.atEnd(); it.advance()) {
			AppOID key = (AppOID) it.key();
			Object value = it.value();
			entityData.putOriginalElement(key, value);
		}
	}

	/**
	 * Set the ordering to the highest existing value plus 10.
	 */
	protected void setDefaultOrderingAttribute(long attribute) {
		Object parent = getParent();
		int order = 0;
		// Example: values 10, 30 and 20 give 40. Without Integer values the result is 10.
		AppAttributeSelection selection = new AppAttributeSelection(5, 5);
		selection.putValue(attribute);
		IAppEntitySet es = null;
		// The parent set is used only when it already selects the attribute; otherwise all records
		// of the home are read.
		if (parent instanceof IAppEntitySet) {
			if (((IAppEntitySet) parent).getAttributeSelection().contains(new AppOID(attribute))) {
				es = (IAppEntitySet) parent;
			} 
		}
		if (es == null) {
			es = getHome().find(selection, new AppWhere());
		} 

		AppOID[] ids = es.getIdList();
		for (int i = 0; i < ids.length; i++) {
			Object value = es.getAttributeValue(ids[i], attribute);
			if (value instanceof Integer) {
				if (((Integer) value).intValue() > order) {
					order = ((Integer) value).intValue();
				}
			}
		}
		setValue(attribute, new Integer(order + 10));
	}

	/*
	* ******************************************************************************
	* F A C I L I T A T I O N   V A L I D A T I O N   F U N C T I O N S
	* ******************************************************************************
	*/
	public void makeWhereUniqueAttribute(AppWhere where, long attribute) {
		Object parent = getParent();
		if (parent instanceof IAppEntitySet) {
	
			IAppEntitySet es = (IAppEntitySet) parent;
			AppOID[] itemList = es.getIdList();
			Vector wheres = new Vector();
			
			// The attribute must hold an AppOID, an entity or null; the cast fails otherwise.
			// Without a value, -1 is used, so nothing is kept back.
			AppOID currentValue = (AppOID) getSubOID(attribute);
			
			long currentFree = -1; // no current value: use an ID which does not exist
			if (currentValue!=null)
				currentFree = currentValue.longValue();
				
			AppAttributeSelection parentSelection = new AppAttributeSelection(5, 5);
			parentSelection.putValue(attribute);
			
			// collect the values used by the other records
			for (int i = 0; i < itemList.length; i++) {
				AppOID value = null;
				if (es.getAttributeSelection().contains(new AppOID(attribute))) {
					value = (AppOID) es.getAttributeValue(itemList[i], attribute);
				} else {
					IAppEntity refEntity = es.open(itemList[i], parentSelection);
					if (refEntity != null) {
						value = refEntity.getSubOID(attribute);
					}
				}
				// Don't add the current value of this entity
				if (value != null && value.longValue() != currentFree) {
					wheres.addElement(value);
				}
			}

			// Exclude the used values
			AppOID[] itemnumbers = new AppOID[wheres.size()];
			wheres.copyInto(itemnumbers);
			// Adds a negated criterion on the referenced primary key; nothing is added when no
			// other values are used.
			if (itemnumbers.length > 0) {
				long pkID = AppObjectModel.getAttributeInfo(new AppOID(attribute)).getEntityToInfo().getPrimaryKeyID().longValue();
				AppCriterium crit = new AppCriterium(pkID,itemnumbers);
				crit.setNegator(true);
				where.putValue(1,crit);
			}
		}
	}	
	
	
	public boolean checkUniqueValue(long attributeID, Object value) {
		return checkUniqueValue(attributeID, value, 0L);
	}	
	
	
	public boolean checkUniqueValue(long attributeID, Object value, long scopingAttributeID) {
		// The default error is 71368; scoping 0 means no scoping.
		return checkUniqueValue(71368L, attributeID, value, scopingAttributeID);
	}
	


	public boolean checkUniqueValue(long errorID, long attributeID, Object value) {
		return checkUniqueValue(errorID, attributeID, value, 0L);
	}	
			
	/**
	 * Checks that no other record has the same value for the attribute; raises errorID otherwise.
	 * With a scoping attribute only records with the same scoping value are checked.
	 */
	protected boolean checkUniqueValue(long errorID, long attributeID, Object value, long scopingAttributeID) {
		// Returns true or raises errorID; it never returns false. A null value is always accepted.
		if (value != null ) {
			if (value instanceof IAppEntity) {
				value = ((IAppEntity) value).getID();	
			}

			AppAttributeSelection selection = new AppAttributeSelection(attributeID);
			
			// Within an AppEntitySet only the records of that set are compared; otherwise the
			// database is counted.
			if (this.getParent() instanceof AppEntitySet) {	
				IAppEntitySet set = (IAppEntitySet) getParent();
				AppOID[] items = set.getIdList();
				if (items != null) {
					for (int i=0; i < items.length; i++) {
						IAppEntity entity = set.open(items[i], selection);
						Object nextValue = entity.getValue(attributeID);
						
						if (entity.getID() != null && 
								!(entity.getID().longValue() == this.getID().longValue()) &&
								equals(value, nextValue)) {
							throw AppMsg.create(errorID, getEntity(), new AppOID[]{new AppOID(attributeID)});
						}
					}
				}
			} else {
				AppWhere where = new AppWhere(2);
				AppCriterium crit = new AppCriterium(attributeID,value);
				where.putValue(1, crit);
				if (scopingAttributeID > 0) {
					// An empty scoping value falls back to the parent set's parent. Entities are
					// compared by their ID.
					Object scopingID = getValue(scopingAttributeID);
					if (scopingID == null && this.getParent() instanceof IAppEntitySet) {
						scopingID = ((IAppEntitySet) this.getParent()).getParent();
					}
					if (scopingID instanceof IAppEntity) {
						scopingID = ((IAppEntity) scopingID).getID();
					}
					where.putValue(1, new AppCriterium(scopingAttributeID, scopingID));
				}
				if (this.getID() != null) {
					crit = new AppCriterium(this.getEntityInfo().getPrimaryKeyID().longValue(), this.getID());
					crit.setNegator(true);
					where.putValue(1, crit);
				}
				int count = this.getHome().count(where);
		        if (count > 0) {
		        	throw AppMsg.create(errorID, getEntity(), new AppOID[]{new AppOID(attributeID)});
		        }				
			}
		
			// Unsaved changes in the parent list (updated, new and added records) are compared
			// too.
			if (this.getParent() instanceof IAppEntitySet) {
				IAppEntitySet list = (IAppEntitySet) getParent();
				AppOID[][] changedRecords = {list.getUpdatedRecords(), list.getNewRecords(), list.getAddedRecords()};
				for (int i=0; i<changedRecords.length; i++) {
					for (int j=0; j<changedRecords[i].length; j++) {
						IAppEntity entity = list.open(changedRecords[i][j], selection);
						Object nextValue = entity.getValue(attributeID);

						if (entity.getID() != null && 
								!(entity.getID().longValue() == this.getID().longValue()) &&
								equals(value, nextValue)) {
							throw AppMsg.create(errorID, getEntity(), new AppOID[]{new AppOID(attributeID)});
						}
					}
				}		
			}
		}
		return true;
	}

	// Compares values, taking the ID of entity values
	private boolean equals(Object a, Object b) {
		// Entity values are compared by their ID.
		return AppUtilities.equals(
                (a instanceof IAppEntity)?((IAppEntity)a).getID():a,
                (b instanceof IAppEntity)?((IAppEntity)b).getID():b);
	}
	
	protected void copyEntitySetAttribute(IAppEntity sourceEntity, long aid) {
		IAppEntitySet sourceEntitySet = getValueAsSet(aid);
		if (sourceEntitySet != null) {
			sourceEntitySet.copyEntitySet((IAppEntitySet)sourceEntity.getValueAsSet(aid));
		}
	}
	
	protected void copyEntitySetAttribute(IAppEntity sourceEntity, long sourceId, long targetId, AppAttributeSelection selection) {
		// Each record of this entity's set sourceId is added to sourceEntity's set sourceId. Its
		// nested set targetId is copied as well, and the new record is transferred.
		AppAbstractEntitySet sourceEntitySet = (AppEntitySet)getValue(sourceId);
		if (sourceEntitySet != null) {
			AppAbstractEntitySet targetEntitySet = (AppEntitySet)sourceEntity.getValue(sourceId);
			if (sourceEntitySet != null && targetEntitySet != null) {
				AppOID[] oids = sourceEntitySet.getIdList();
				if (oids != null) {
					for (int i = 0; i < oids.length; i++) {
						AppEntity tmpSourceEntity = (AppEntity)sourceEntitySet.open(oids[i],selection);
						IAppEntity tmpTargetEntity = targetEntitySet.addNewEntity(tmpSourceEntity,true,selection);
						tmpSourceEntity.copyEntitySetAttribute(tmpTargetEntity,targetId);
						tmpTargetEntity.transferChanges();						
					}
				}
			}
		}
	}

	public void clearEntitySet(long attr){
		AppAbstractEntitySet sourceEntitySet = (AppEntitySet) getValue(attr);
		if (sourceEntitySet != null) {
			AppOID[] ids = sourceEntitySet.getIdList();
			// Every record of the set is deleted.
			for (int i=0; i<ids.length; i++){
				sourceEntitySet.delete(ids[i]);
			}
		}
	}
	
	public void copyRecursive(IAppEntity sourceEntity) {
		AppAttributeInfo[] infos = getEntityInfo().getAttributes();
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getSystemType()== 372965378L && infos[i].isDependent()) {
				Object targetEntitySet = getValue(infos[i].getID());
				Object sourceEntitySet = sourceEntity.getValue(infos[i].getID());
				if (targetEntitySet instanceof IAppEntitySet && sourceEntitySet instanceof IAppEntitySet) {
					sourceEntity.clearEntitySet(infos[i].getID().longValue());
					((IAppEntitySet)targetEntitySet).copyEntitySetRecursive((IAppEntitySet)sourceEntitySet,sourceEntity);
				}
			}
		}
	}

	public void getWhereParent(AppWhere where) {
		// Excludes this record and all its descendants, so a parent picked under this where never
		// creates a loop.
		if (this.getID() != null) {
			AppCriterium crit = new AppCriterium(new AppOID[] {getPrimaryKeyAttr()},this.getID());
			crit.setNegator(true);
			where.putValue(1, crit);
			Vector children = getChildren();
			if (children.size() != 0) {
				AppOID[] childrenIds = new AppOID[children.size()];
				children.copyInto(childrenIds);
				crit = new AppCriterium(new AppOID[] {getPrimaryKeyAttr()},childrenIds);
				crit.setNegator(true);
				where.putValue(1, crit);
			}
		}
	}
	
	public void setDynamicExtraWhere(AppOID attributeID, AppWhere where) {
		// A null where removes the extra where for the attribute.
		if (where == null) {
			dynamicExtraWheres.remove(attributeID);
		} else {
			dynamicExtraWheres.put(attributeID,where);
		}
	}
	/*
	* ******************************************************************************
	* W H E R E   F U N C T I O N S   F O R   L I S T   A N D   F I N D   S E T S
	* ******************************************************************************
	*/

	/**
	 * Adds the added where of the home of the referenced entity.
	 */
	private void addSubWhere(AppOID attrID, AppWhere where) {
		AppOID entityID = AppObjectModel.getAttributeInfo(attrID).getEntityToInfo().getID();
		AppEntityHome refHome = session.getEntityHome(entityID);
		AppWhere wherePart = refHome.getAddedWhere();
		// The referenced home's added where is nested as one criterion.
		if (wherePart != null && wherePart.getSize() > 0) {
			AppCriterium crit = new AppCriterium(wherePart);
			where.putValue(1, crit);
		}
	}

	/**
	 * Applies the registered specific getWhere methods of the attribute.
	 */
	private void addSpecificWhere(AppOID attrID, AppWhere where) {
		Vector getMethodVector = null;

		if (getWhereMethods != null) {
			getMethodVector = (Vector) getWhereMethods.get(attrID);
			if (getMethodVector != null) {
				for (int i=0;i<getMethodVector.size();i++) {
					((getWhereSpecific) getMethodVector.elementAt(i)).getMethod().get(where);
				}
			}
		}
	}

	private void throwSpecificMessage(AppEntityHome entityHome, AppWhere testWhere, getWhereSpecific[] getWhereSpecificsWithMessage) {
		// The specific wheres are applied cumulatively. The first one with a message whose where
		// still finds records raises that message, which may throw.
		AppWhere messageWhere = (AppWhere) testWhere.clone();
		SpecificMessageHandler firstmessage=null;
		for (int i=0; i<getWhereSpecificsWithMessage.length; i++) {
			getWhereSpecificsWithMessage[i].getMethod().get(messageWhere);
			if (getWhereSpecificsWithMessage[i].getMessage()!=null &&
						entityHome.count(messageWhere,false)!=0) {
				firstmessage = getWhereSpecificsWithMessage[i].getMessage();
				break;
			}
		}
		if (firstmessage != null) {
			firstmessage.createMessage();
		}
	}

	private void addDynamicWhere(AppOID attrID, AppWhere where) {
		AppWhere dynamicWhere = (AppWhere) dynamicExtraWheres.get(attrID);
		if (dynamicWhere != null) {
			AppCriterium crit = new AppCriterium(dynamicWhere);
			where.putValue(1, crit);
		}
	}
	/**
	 * Adds the sub, specific and dynamic where of the attribute.
	 */
	public final void getListWhere(AppOID attrID, AppWhere where) {
		// The dynamic where is added last.
		addSubWhere(attrID,where);
		addSpecificWhere(attrID, where);
		addDynamicWhere(attrID, where);
	}

	/**
	 * Fills the values with the sub entities and prepares the entitysets of the selection.
	 * For a new entity, attributes without sub-selection are set to null.
	 * @return the given values
	 */
	private AppAttributeValues parseValues(
		AppAttributeSelection attrList,
		AppAttributeSelection singleSelection,
		AppAttributeValues values) {

		// New entity: attributes without a sub-selection are set to null, whatever values held.
		if (entityState == 0) {
			int size = attrList.getSize();
			for (int i = 0; i < size; i++) {
				AppOID attributeID = attrList.getAttributeId(i);

				if (attrList.containsSubSelection(i)) {

					long attrType = AppObjectModel.getAttributeInfo(attributeID).getSystemType();
					AppEntityInfo entityInfo = AppObjectModel.getAttributeInfo(attrList.getAttributeId(i)).getEntityToInfo();
					AppOID entityID = entityInfo.getID();
					AppEntityHome entityHome = session.getEntityHome(entityID);

					if (attrType == 372965377L) {
						AppEntity subEntity = null;

						if (businessRulesUsed == true) {
							// Sub entities are opened as new with business rules and as default
							// without them.
							subEntity = (AppEntity)entityHome.openNew(null, attrList.getSubSelection(i),this,attributeID, false, false);
						} else {
							subEntity = (AppEntity) entityHome.openDefault(attrList.getSubSelection(i), this, attributeID);
						}
						values.setValue(attrList.getAttributeId(i), subEntity);
						if (subEntity.isAggregated()) {
							aggregatedChilds.addElement(subEntity);
						} else {
							// A non-aggregated sub entity of a new entity counts as saved (state
							// 2).
							subEntity.entityState = 2;
						}
					} else if (attrType == 372965378L && ! isUsedAsUpdater()) {

						entitySets.addElement(attrList.getAttributeId(i));
						values.setValue(
							attrList.getAttributeId(i),
							null);

						// Create a new entityset init object to create a
						// connection between the selected attribute
						// and a new object.
						
						entitySetInits.put(
							attrList.getAttributeId(i),
							createEntitySet(
							entityInfo,
								attrList.getSubSelection(i )));
					}
				} else {
					// Set or safely overwrite the value with null value.
					values.setValue(attributeID, null);
				}
			}
		} 
		// Existing record
		else {
			int size = attrList.getSize();
			for (int i = 0; i < size; i++) {
				if (attrList.containsSubSelection(i)) {
					AppOID attributeID = attrList.getAttributeId(i);

					long attrType = AppObjectModel.getAttributeInfo(attributeID).getSystemType();
					AppEntityInfo entityInfo = AppObjectModel.getAttributeInfo(attrList.getAttributeId(i)).getEntityToInfo();
					AppOID entityID = entityInfo.getID();

					if (attrType == 372965377L) {
						AppEntity subEntity = null;
						AppEntityHome entityHome = session.getEntityHome(entityID);
						boolean hasValues = true;
						AppAttributeValues subentityValues = null;
						Object fetchedValue = values.getValue(attributeID);
						// A cached entity may deliver its sub record including the primary key
						boolean inCache = entityHome.getEntityInfo().isCached() && fetchedValue instanceof AppAttributeValues
								&& ((AppAttributeValues) fetchedValue).containsKey(entityHome.getEntityInfo().getPrimaryKeyID());

						if (!(fetchedValue instanceof AppOID) && fetchedValue != null && !inCache) {
							// The attribute values have been retrieved within the master entity query
							try {
								subentityValues = (AppAttributeValues) values.getValue(attrList.getAttributeId(i));
							} catch (Exception e) {
								AppOID attr = (AppOID) AppEntityCheck.checkSelection(attrList);
								if (attr != null) {
									throw AppMsg.create(157505L, attrList, AppObjectModel.getAttributeInfo(attr).getText());
								} else {
									throw AppMsg.create(74426L);
								}
							}
						} else {
							// Only cached entities may deliver a key instead of nested values.
							if (!entityHome.getEntityInfo().isCached()) {
								throw new AppException("Error in selection for attribute " + attributeID.longValue() + ". Check possible double occurance");						
							}
							AppAttributeValues innerValue = new AppAttributeValues();
							AppOID cacheKey;
							if (inCache) {
								innerValue = (AppAttributeValues)fetchedValue;
								cacheKey = (AppOID) innerValue.getValue(entityHome.getEntityInfo().getPrimaryKeyID());
							} else {
								cacheKey = (AppOID) fetchedValue;
							}
							String key; 
							if (cacheKey == null) {
								// The key string is only used for the cache debug output.
								key = new String("empty");
							} else {	
								key = "" + cacheKey.longValue();								
							}
							if (AppCompilerDirectives.CACHEDEBUG) {
								AppDebug.println("Got cached value for "+AppObjectModel.getAttributeInfo(attributeID).getEntityInfo().getName()+"."+AppObjectModel.getAttributeInfo(attributeID).getName()+" : "+key);
							}		
							if (cacheKey != null) {
								AppAttributeValues tmpValues = (AppAttributeValues)entityHome.getCachedRecords().get(cacheKey);
								if (tmpValues != null) {
									// The cached record is cloned, then the fetched inner values
									// are merged over it. A null key gives an empty sub entity
									// opened without values.
									subentityValues = (AppAttributeValues) tmpValues.clone();									
									subentityValues.merge(innerValue);
								} else {
									subentityValues=innerValue;
								}
							} else { 
								subentityValues = new AppAttributeValues();
								hasValues = false;
							}
						}

						subEntity = (AppEntity) entityHome.open(
							null,
							null,
							attrList.getSubSelection(i),
							singleSelection,
							subentityValues,
							this,
							attributeID,
							hasValues,
							false);

						values.setValue(attrList.getAttributeId(i), subEntity);
						if (subEntity.isAggregated()) {
							aggregatedChilds.addElement(subEntity);
						}										
					} else if (attrType == 372965378L) {
						values.setValue(attrList.getAttributeId(i), null);
						entitySets.addElement(attrList.getAttributeId(i));
						// Create a new entityset init object to create a
						// connection between the selected attribute
						// and a new object.

						AppEntitySet entitySet = createEntitySet(entityInfo,
																 attrList.getSubSelection(i));
						entitySetInits.put(attrList.getAttributeId(i), entitySet);
					}
				}
			}
		}
		return values;
	}



	/**
	 * Create a new entity set object based on lower level entities and selections.
	 */
	private AppEntitySet createEntitySet(AppEntityInfo entityInfo, AppAttributeSelection selection) {
		// Entities used as updaters get no entity sets.
		if (isUsedAsUpdater()) {
			return null;
		}
		AppEntitySet entitySet = null;
		AppOID primaryKeyAttr = entityInfo.getPrimaryKeyID();
		AppOID lockSequenceAttr = entityInfo.getLockseqID();

		// The selection has to contain the primary key attribute.
		selection.putValueIfNotExists(primaryKeyAttr);

		// The locksequence is needed in a selection to retrieve
		// properly updated entities.
		AppEntityCheck.checkLocksequenceSelected(selection, lockSequenceAttr);

		// Calculate the primary key position
		int pos = 0;		
		int correctionOffset = 0;
		int primaryKeyPosition = 0;
		int lockSequencePosition = 0;
		int size = selection.getSize();
		// Positions count columns, where a sub-selection takes getTotalSize() columns. Example:
		// [A, B (3 in total), PK, LOCK] puts PK at 4 and LOCK at 5. Sub-selections after the key
		// do not shift it.
		for (int i = 0; i < size; i++) {
			if (selection.getAttributeId(i).longValue()==primaryKeyAttr.longValue()) {
				primaryKeyPosition = pos + correctionOffset;
			} else if (selection.getAttributeId(i).longValue()==lockSequenceAttr.longValue()) {
				lockSequencePosition = pos + correctionOffset;
			} else {
				if (selection.containsSubSelection(i)) {
					// Correct the position with the position of the entity
					// elements.
					correctionOffset += (selection.getSubSelection(i).getTotalSize() - 1);
				}
			}
			pos++;
		}
		
		try {
			entitySet = (AppEntitySet)entityInfo.getEntitySetClass().newInstance();
		} catch (InstantiationException ex) {
			AppDebug.assert_(false);
		} catch (IllegalAccessException ex) {
			AppDebug.assert_(false);
		}
		entitySet.init(session, this, null, selection, AppObjectModel.getAttributeInfo(selection.getParentId()), primaryKeyPosition, lockSequencePosition);
			
		return entitySet;
	}



	/**
	 * Query a entityset for a referenced entity
	 */
	private Object querySetRef (AppOID attributeID) {

		AppEntitySet entitySet = (AppEntitySet) entitySetInits.get(attributeID);
	
		// Create a where statement to retrieve the required
		// linked records
		AppEntityHome home = entitySet.getHome();

		AppOID[] parentIDs = new AppOID[]{entitySet.getReferenceAttribute()};
		// Links the records through the set's reference attribute to this entity's ID.
		AppCriterium crit = new AppCriterium(parentIDs, getID());
		AppWhere where = new AppWhere();
		where.putValue(1,crit);

		AppRecordset recordset = null;

		// A saved entity loads its records. A new one gets an empty recordset unless the set
		// already has one.
		if (entityState != 0) {
			recordset = home.load(entitySet.getAttributeSelection(), where, false);
		} else if (entitySet.hasEmptyRecordset() == false){
			recordset = entitySet.getAttributeSelection().constructRecordset();
		}

		entitySet.commonConstruct(recordset);
		// Listed sets take part in isChanged, cancelEdit and transferChanges.
		entitySetObjects.addElement(entitySet);
		
		// Entitysets of non-aggregation attributes are read-only
		if( ! AppObjectModel.getAttributeInfo(attributeID).isAggregation() ) {
			// Sets of attributes that are not aggregations are read-only.
			setReadOnly( attributeID, true);
		}
		return entitySet;
	}


	protected boolean getIdAfterCreate () {
		return idAfterCreate;
	}
	
	/** 
	 * Marks this entity as computing; attribute calculators are then registered
	 * on the parent entityset.
     */
    protected void setComputingEntity(boolean state) {
        isComputingEntity = state; 
    }
    protected boolean isComputingEntity() {
        return isComputingEntity;
    }
    
    /**
     * Add an attributeId to the list of attributes that currently calculates a correct value
     */
    public void addAttributeCalculator(AppOID attributeId) {
        // Only a computing entity inside an AppAbstractEntitySet registers calculators.
        if (isComputingEntity && getParent()instanceof AppAbstractEntitySet) {
            ((AppAbstractEntitySet)getParent()).addCalculator(this,attributeId);
        }
    }   
    /**
     * Remove an attributeId from the list of attributes that currently calculates a correct value
     */
    public void removeAttributeCalculator(AppOID attributeId) {
        // The attribute change is announced even when no calculator is removed.
        notifyListeners(new AppEntityEvent(1,(AppOID)attributeId, null));
        if (isComputingEntity && getParent()instanceof AppAbstractEntitySet) {
            ((AppAbstractEntitySet)getParent()).removeCalculator(this,attributeId);
        }
    }

	public void accept(IAppVisitor visitor) {
		// Visiting order: entity pre, then per attribute pre, the value (nested visitables
		// recurse), post, and finally entity post.
		visitor.visitEntityPre(this);

		for (IAppIterator it = visitor.getAttributeIterator(this); !it.atEnd(); it.advance()) {
			Object key = it.key();
			AppAttributeInfo info;
			// A key can also be a sub-selection; then its parent attribute is used.
			if (key instanceof AppOID)
				info = AppObjectModel.getAttributeInfo((AppOID) key);
			else
				info = AppObjectModel.getAttributeInfo(((AppAttributeSelection) key).getParentId());

			visitor.visitAttributePre(info);

			Object value = it.value();
			if (value instanceof IAppVisitable)
				((IAppVisitable) value).accept(visitor);
			else
				visitor.visitAttribute(info, value);
			visitor.visitAttributePost(info);
		}

		visitor.visitEntityPost(this);
	}	
	public String toStringEx() {
		StringBuffer result = new StringBuffer();

		if (getHome() != null)
			result.append("\nWF home class: " + getHome().getClass().getName());

		result.append("\nWF entity class: " + this.getClass().getName());
		result.append("\n  changed: " + isChanged());
		result.append("\n  values: " + entityData.toString());
		return result.toString();
	}
	
	
	public String toStringEx(AppAttributeInfo attr) {
		StringBuffer result = new StringBuffer();
		result.append(toStringEx());
		if (attr != null) {
			result.append("\nAttribute:");
			result.append("\n  Specific Set method: ");
			if (setMethods != null && setMethods.get(attr.getID()) instanceof SpecificSet) {
				result.append(((SpecificSet) setMethods.get(attr.getID())).getClass().getName());
			}
			result.append("\n  Specific Get method: ");
			if (getMethods != null && getMethods.get(attr.getID()) instanceof SpecificGet) {
				result.append(((SpecificGet) getMethods.get(attr.getID())).getClass().getName());
			}
			result.append("\n  Specific GetWhere method: ");
			if (getWhereMethods != null && getWhereMethods.get(attr.getID()) instanceof SpecificGetWhere) {
				result.append(((SpecificGetWhere) getWhereMethods.get(attr.getID())).getClass().getName());
			}
			result.append("\n  Specific GetWhereMessage method: ");
			if (getWhereMessages != null && getWhereMessages.get(attr.getID()) instanceof SpecificMessageHandler) {
				result.append(((SpecificMessageHandler) getWhereMessages.get(attr.getID())).getClass().getName());
			}
			result.append("\n  Original value: " + attr.valueToString(getSession(), getOriginalValue(attr.getID())));
			result.append("\n  Current value: " + getValueAsString(attr.getID()));		
		}
		return result.toString();
	}


	public static void main(String[] args) {		

		if (AppCompilerDirectives.DEBUG) {

		}
	}


}
