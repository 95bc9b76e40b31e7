package com.hp.ifc.wf;

import com.hp.ifc.bus.ps.IAppIDGenerator;
import com.hp.ifc.bus.ps.IAppServerEntity;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.AppSystemTypeEnum;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Hashtable;

/**
 * The access to the records of one entity within a session: the home opens
 * entities (<code>open</code>), creates new ones (<code>openNew</code>), finds
 * entity sets (<code>find</code>), reads records (<code>load</code>) and counts them
 * (<code>count</code>). The records are read and written by the application server
 * (<code>IAppServerEntity</code>): a read is an <code>AppQuery</code> with the
 * selection and the where, the changes of a transaction are saved as one array of
 * queries (<code>save</code>, called by <code>AppTransactionEx</code>).
 * <br><br>
 * There is one home per entity and session (<code>AppSession.getEntityHome</code>);
 * its class is named by the entity information. Derived homes adjust the
 * selections, the added where and the computed field dependencies of their entity.
 * <br><br>
 * The boolean <code>useAuthorization</code> of the read methods tells the server
 * whether to limit the records to those the role of the session may see.
 */
public class AppEntityHome
{
	public static final String REVISION = "$Revision: 1 $";

	/** the entity all statuses inherit from */
	private static final long STATUS_ENTITY = 670760961L;
	/** the name of the category attribute of an entity */
	private static final String CATEGORY_NAME = "Category";

	private AppSession session;
	private AppEntityInfo entityInfo;
	private boolean insertAllowed = true;

	private AppOID statusAttributeID;
	private AppOID categoryAttributeID;
	private AppOID assignmentAttributeID;
	private AppOID instanceOfAttributeID;

	static Class iAppServerEntityClass;
	static Class iAppIDGeneratorClass;

	/**
	 * Creates a home; it is usable after <code>initialize(AppSession, AppEntityInfo)</code>.
	 */
	public AppEntityHome()
	{
	}

	/**
	 * Binds the home to its session and entity, finds the special attributes of
	 * the entity and calls the hook <code>initialize()</code>.
	 */
	final void initialize(AppSession session, AppEntityInfo entityInfo)
	{
		this.session = session;
		this.entityInfo = entityInfo;

		AppEntityInfo statusEntity = AppObjectModel.getEntityInfo(STATUS_ENTITY);
		AppAttributeInfo assignedPerson = AppObjectModel.getAttributeInfo(AppRoleInfo.attrAssignmentToPerson);
		AppAttributeInfo[] attributes = entityInfo.getAttributes();
		for (int i = 0; i < attributes.length; i++)
		{
			AppAttributeInfo attribute = attributes[i];
			if (attribute.getSystemType() == AppSystemTypeEnum.stInstanceOf)
			{
				instanceOfAttributeID = attribute.getID();
				continue;
			}
			AppEntityInfo entityTo = attribute.getEntityToInfo();
			if (attribute.getSystemType() != AppSystemTypeEnum.stEntityRef || entityTo == null)
				continue;
			if (statusEntity != null && (entityTo.getID().equals(statusEntity.getID()) || entityTo.isInheritedFrom(statusEntity)))
				statusAttributeID = attribute.getID();
			else if (assignedPerson != null && entityTo.getID().equals(assignedPerson.getEntityInfo().getID()))
				assignmentAttributeID = attribute.getID();
			else if (CATEGORY_NAME.equals(attribute.getName()))
				categoryAttributeID = attribute.getID();
		}

		initialize();
	}

	/**
	 * Hook called when the home has been bound to its session and entity.
	 * Derived homes set their flags here.
	 */
	protected void initialize()
	{
	}

	/*
	* ******************************************************************************
	* T H E   E N T I T Y
	* ******************************************************************************
	*/

	public AppSession getSession()
	{
		return session;
	}

	public AppEntityInfo getEntityInfo()
	{
		return entityInfo;
	}

	/**
	 * Returns the ID of the entity.
	 */
	public AppOID getID()
	{
		return entityInfo.getID();
	}

	public AppOID getPrimaryKeyID()
	{
		return entityInfo.getPrimaryKeyID();
	}

	public AppOID getLockseqID()
	{
		return entityInfo.getLockseqID();
	}

	/**
	 * Returns the attribute holding the functional ID (the number users know
	 * the record by), or null.
	 */
	public AppOID getFunctionalIDAttr()
	{
		return entityInfo.getFunctionalIDAttributeID();
	}

	/**
	 * Returns the reference attribute to the status, an entity inheriting from
	 * the status entity, or null.
	 */
	public AppOID getStatusAttributeID()
	{
		return statusAttributeID;
	}

	/**
	 * Returns the reference attribute named <i>Category</i>, or null.
	 */
	public AppOID getCategoryAttributeID()
	{
		return categoryAttributeID;
	}

	/**
	 * Returns the attribute holding the assignment (the entity with the assigned
	 * person and workgroup), or null.
	 */
	public AppOID getAssignmentAttributeID()
	{
		return assignmentAttributeID;
	}

	/**
	 * Sets whether new entities may be created through this home.
	 */
	public void setInsertAllowed(boolean insertAllowed)
	{
		this.insertAllowed = insertAllowed;
	}

	/**
	 * Returns whether the role of the session may view the entity.
	 */
	public boolean viewAllowed()
	{
		return session.getRoleInfo().viewAllowed(entityInfo);
	}

	/**
	 * Returns the where that lists and lookups of the entity add to their own;
	 * empty by default.
	 */
	public AppWhere getAddedWhere()
	{
		return new AppWhere();
	}

	/**
	 * Returns the attributes that are read with a sub entity of this entity
	 * though they are not shown: the primary key.
	 */
	public AppAttributeSelection getInvisibleDetailSelection()
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValueIfNotExists(getPrimaryKeyID());
		return selection;
	}

	/**
	 * Returns the attributes that are read with an entity though they are not
	 * shown: the primary key, the lock sequence and the functional ID.
	 */
	public AppAttributeSelection getInvisibleSelection()
	{
		AppAttributeSelection selection = getInvisibleDetailSelection();
		selection.putValueIfNotExists(getLockseqID());
		selection.putValueIfNotExists(getFunctionalIDAttr());
		return selection;
	}

	/**
	 * Returns the attributes that views of the entity read though they are not
	 * shown: the primary key.
	 */
	public AppAttributeSelection getInvisibleViewSelection()
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValueIfNotExists(getPrimaryKeyID());
		return selection;
	}

	/**
	 * Returns the attributes the records of a cached entity are held with: the
	 * primary key, the default show attribute and the search code.
	 */
	public AppAttributeSelection getCachedSelection()
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValueIfNotExists(getPrimaryKeyID());
		selection.putValueIfNotExists(entityInfo.getDefaultShowAttributeID());
		selection.putValueIfNotExists(entityInfo.getSearchAttributeID());
		return selection;
	}

	/**
	 * Returns the records of a cached entity by primary key.
	 * @see AppEntityCache
	 */
	public Hashtable getCachedRecords()
	{
		return AppEntityCache.getEntityCache(this).getRecords(this);
	}

	/**
	 * Returns the computed attributes of the entity with the selection of the
	 * attributes each is computed from: its computed custom fields (see
	 * AppCustomComputedFields); derived homes add theirs.
	 */
	public Hashtable getComputedFieldDependencies()
	{
		return AppCustomComputedFields.getComputedFieldDependencies(null, entityInfo);
	}

	/**
	 * Adds to the selection the attributes its computed attributes are computed from.
	 * @param selection the selection to complete
	 * @param recursive whether the sub selections of sub entities are completed too
	 */
	public void addComputedSelections(AppAttributeSelection selection, boolean recursive)
	{
		Hashtable dependencies = getComputedFieldDependencies();
		int size = selection.getSize();
		for (int i = 0; i < size; i++)
		{
			AppOID attributeID = selection.getAttributeId(i);
			if (selection.containsSubSelection(i))
			{
				AppAttributeInfo attribute = AppObjectModel.getAttributeInfo(attributeID);
				if (recursive && attribute.getSystemType() != AppSystemTypeEnum.stEntitySetRef && attribute.getEntityToInfo() != null)
					session.getEntityHome(attribute.getEntityToInfo().getID()).addComputedSelections(selection.getSubSelection(i), true);
			}
			else if (dependencies.get(attributeID) != null)
			{
				selection.merge((AppAttributeSelection) dependencies.get(attributeID));
			}
		}
	}

	/**
	 * Returns the attributes that hold the e-mail address of a record, or null when
	 * the entity names none; derived homes of entities with addresses return theirs.
	 */
	public long[] getAttributesForEmail()
	{
		return null;
	}

	/**
	 * Returns whether a template may hold a value for the attribute: not for the
	 * keys, the item type, the template itself and computed attributes.
	 */
	public boolean isAttributeForTemplate(long attributeID)
	{
		AppAttributeInfo attribute = AppObjectModel.getAttributeInfo(attributeID);
		if (attribute == null || attribute.isComputed())
			return false;
		return !isAttribute(getPrimaryKeyID(), attributeID)
			&& !isAttribute(getLockseqID(), attributeID)
			&& !isAttribute(getFunctionalIDAttr(), attributeID)
			&& !isAttribute(entityInfo.getItemTypeAttributeID(), attributeID)
			&& !isAttribute(entityInfo.getTemplateAttributeID(), attributeID);
	}

	private static boolean isAttribute(AppOID attribute, long attributeID)
	{
		return attribute != null && attribute.longValue() == attributeID;
	}

	/**
	 * Returns a new functional ID for the entity from the ID generator of the
	 * server, or null when the entity has no functional ID.
	 */
	public Long getNewFunctionalID()
	{
		AppOID attribute = getFunctionalIDAttr();
		if (attribute == null)
			return null;
		IAppIDGenerator generator = (IAppIDGenerator) AppORB.proxyOf(iAppIDGeneratorClass != null ? iAppIDGeneratorClass : (iAppIDGeneratorClass = classForName("com.hp.ifc.bus.ps.IAppIDGenerator")));
		return new Long(generator.getNextID(attribute.longValue()));
	}

	/*
	* ******************************************************************************
	* O P E N I N G   E N T I T I E S
	* ******************************************************************************
	*/

	/**
	 * Creates an instance of the entity class; it still has to be initialized.
	 */
	private AppEntity newEntity()
	{
		try
		{
			return (AppEntity) entityInfo.getEntityClass().newInstance();
		}
		catch (InstantiationException e)
		{
			throw new AppException("Cannot create an entity of class " + entityInfo.getEntityClass().getName() + ": " + e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			throw new AppException("Cannot create an entity of class " + entityInfo.getEntityClass().getName() + ": " + e.getMessage());
		}
	}

	private static AppAttributeSelection copyOf(AppAttributeSelection selection)
	{
		return selection == null ? new AppAttributeSelection() : (AppAttributeSelection) selection.clone();
	}

	/**
	 * Opens an existing entity; the authorization of the session is used.
	 * @param id the primary key of the record
	 * @param selection the attributes to read
	 */
	public IAppEntity open(AppOID id, AppAttributeSelection selection)
	{
		return open(id, selection, true);
	}

	/**
	 * Opens an existing entity.
	 * @param id the primary key of the record
	 * @param selection the attributes to read
	 * @param useAuthorization whether the role of the session limits reading and changing it
	 */
	public IAppEntity open(AppOID id, AppAttributeSelection selection, boolean useAuthorization)
	{
		AppEntity entity = newEntity();
		entity.initialize(session, this, id, null, copyOf(selection), null, null, false, null, null, false, true, true, useAuthorization, null);
		return entity;
	}

	/**
	 * Opens an existing entity within a parent: a sub entity of an entity or a
	 * member of an entity set. An entity set passes its own authorization and use of
	 * the business rules on; a sub entity is part of its parent and is not
	 * authorized on its own.
	 *
	 * @param id the primary key of the record, or null to read the record of the where
	 * @param where the condition of the record when no ID is given
	 * @param selection the attributes of the entity
	 * @param initialSelection the attributes the values are given for
	 * @param values the values read with the parent, or null to read the record
	 * @param parent the parent entity or entity set, or null
	 * @param parentAttribute the attribute of the parent holding the entity, or null
	 * @param queryCalls whether the query hooks of the entity are called
	 * @param readOnly whether the entity may only be viewed
	 */
	public IAppEntity open(AppOID id, AppWhere where, AppAttributeSelection selection, AppAttributeSelection initialSelection,
		AppAttributeValues values, IAppEntityListener parent, AppOID parentAttribute, boolean queryCalls, boolean readOnly)
	{
		boolean useAuthorization = !(parent instanceof IAppEntity);
		boolean businessRulesUsed = true;
		if (parent instanceof AppAbstractEntitySet)
		{
			useAuthorization = ((AppAbstractEntitySet) parent).useAuthorization;
			businessRulesUsed = ((AppAbstractEntitySet) parent).businessRulesUsed;
		}
		AppEntity entity = newEntity();
		entity.initialize(session, this, id, where, selection == null ? new AppAttributeSelection() : selection, initialSelection, values,
			false, parent, parentAttribute, false, queryCalls, businessRulesUsed, useAuthorization, null);
		if (readOnly)
			entity.getProperties().setModifyAllowed(false);
		return entity;
	}

	/**
	 * Checks that new entities may be created through this home.
	 */
	private void checkInsertAllowed()
	{
		if (!insertAllowed)
			throw AppMsg.create(1005125633L, getID());
	}

	/**
	 * Creates a new entity with a new primary key; the authorization of the session is used.
	 * @param selection the attributes of the entity
	 */
	public IAppEntity openNew(AppAttributeSelection selection)
	{
		return openNew(selection, true);
	}

	/**
	 * Creates a new entity with a new primary key.
	 * @param selection the attributes of the entity
	 * @param useAuthorization whether the role of the session and the home limit creating it
	 */
	public IAppEntity openNew(AppAttributeSelection selection, boolean useAuthorization)
	{
		if (useAuthorization)
			checkInsertAllowed();
		AppEntity entity = newEntity();
		entity.initialize(session, this, AppOIDFactory.create(), null, copyOf(selection), null, null, true, null, null, true, true, true, useAuthorization, null);
		return entity;
	}

	/**
	 * Creates a new sub entity of an entity.
	 * @param id the primary key, or null for a new one when the keys are assigned
	 * @param selection the attributes of the entity
	 * @param parent the entity holding the new one
	 * @param parentAttribute the attribute of the parent holding it
	 * @param assignIDs whether the primary key and functional ID are assigned
	 * @param useAuthorization whether the role of the session limits changing it
	 */
	public IAppEntity openNew(AppOID id, AppAttributeSelection selection, AppEntity parent, AppOID parentAttribute,
		boolean assignIDs, boolean useAuthorization)
	{
		if (assignIDs && id == null)
			id = AppOIDFactory.create();
		AppEntity entity = newEntity();
		entity.initialize(session, this, id, null, selection == null ? new AppAttributeSelection() : selection, null, null, true,
			parent, parentAttribute, assignIDs, true, true, useAuthorization, null);
		return entity;
	}

	/**
	 * Creates a new member of an entity set; the authorization of the set is used.
	 * @param id the primary key, or null for a new one when the keys are assigned
	 * @param templateID the template of the new entity, or null
	 * @param selection the attributes of the entity
	 * @param parent the entity set the new entity is added to
	 * @param parentAttribute the attribute of the parent holding it, or null
	 * @param assignIDs whether the primary key and functional ID are assigned
	 * @param businessRulesUsed whether the business rules of the entity are used
	 */
	public IAppEntity openNew(AppOID id, AppOID templateID, AppAttributeSelection selection, AppAbstractEntitySet parent,
		AppOID parentAttribute, boolean assignIDs, boolean businessRulesUsed)
	{
		boolean useAuthorization = parent == null || parent.useAuthorization;
		if (useAuthorization)
			checkInsertAllowed();
		if (assignIDs && id == null)
			id = AppOIDFactory.create();
		AppEntity entity = newEntity();
		entity.initialize(session, this, id, null, selection == null ? new AppAttributeSelection() : selection, null, null, true,
			parent, parentAttribute, assignIDs, true, businessRulesUsed, useAuthorization, templateID);
		return entity;
	}

	/**
	 * Creates a default entity: a new entity without keys and without business
	 * rules. Without a parent it is an updater, whose values are applied to other
	 * entities (multiple update).
	 * @param selection the attributes of the entity
	 * @param parent the entity holding the new one, or null
	 * @param parentAttribute the attribute of the parent holding it, or null
	 */
	public IAppEntity openDefault(AppAttributeSelection selection, AppEntity parent, AppOID parentAttribute)
	{
		AppEntity entity = newEntity();
		entity.initialize(session, this, null, null, selection == null ? new AppAttributeSelection() : selection, null, null, true,
			parent, parentAttribute, false, true, false, false, null);
		return entity;
	}

	/**
	 * Returns an empty entity bound to this home, to be filled with
	 * values that were read elsewhere.
	 */
	public AppEntity getGhostEntity()
	{
		AppEntity entity = newEntity();
		entity.initialize(session, this);
		return entity;
	}

	/*
	* ******************************************************************************
	* Q U E R I E S
	* ******************************************************************************
	*/

	/**
	 * Finds the entities of the where; the authorization of the session is used.
	 */
	public IAppEntitySet find(AppAttributeSelection selection, AppWhere where)
	{
		return find(selection, where, true, true);
	}

	/**
	 * Finds the entities of the where.
	 */
	public IAppEntitySet find(AppAttributeSelection selection, AppWhere where, boolean useAuthorization)
	{
		return find(selection, where, useAuthorization, true);
	}

	/**
	 * Finds the entities of the where. The set of an abstract entity holds the
	 * entities of its concrete entities (<code>AppMultiEntitySet</code>).
	 * @param selection the attributes the set holds; the keys are added
	 * @param where the condition on the records, null for all records
	 * @param useAuthorization whether the role of the session limits the records and the changes
	 * @param businessRulesUsed whether the entities opened from the set use their business rules
	 */
	public IAppEntitySet find(AppAttributeSelection selection, AppWhere where, boolean useAuthorization, boolean businessRulesUsed)
	{
		AppAttributeSelection setSelection = copyOf(selection);
		setSelection.putValueIfNotExists(getPrimaryKeyID());
		setSelection.putValueIfNotExists(getLockseqID());
		if (where == null)
			where = new AppWhere();

		AppAbstractEntitySet set;
		if (entityInfo.isAbstract() && instanceOfAttributeID != null)
		{
			setSelection.putValueIfNotExists(instanceOfAttributeID);
			set = new AppMultiEntitySet(this, getID(), setSelection, where, load(setSelection, where, useAuthorization));
		}
		else
		{
			set = new AppFreeEntitySet(this, getID(), setSelection, where, load(setSelection, where, useAuthorization));
		}
		set.useAuthorization = useAuthorization;
		set.businessRulesUsed = businessRulesUsed;
		return set;
	}

	/**
	 * Finds the entities of the where in a set whose selected entities are updated
	 * or deleted together; the authorization of the session is used.
	 * @param selection the attributes the set holds; the keys are added
	 * @param where the condition on the records, null for all records
	 */
	public AppMultiUpdateEntitySet findForMultiUpdate(AppAttributeSelection selection, AppWhere where)
	{
		AppAttributeSelection setSelection = copyOf(selection);
		setSelection.putValueIfNotExists(getPrimaryKeyID());
		setSelection.putValueIfNotExists(getLockseqID());
		return new AppMultiUpdateEntitySet(this, getID(), setSelection, load(setSelection, where));
	}

	/**
	 * Reads the records of the where; the authorization of the session is used.
	 */
	public AppRecordset load(AppAttributeSelection selection, AppWhere where)
	{
		return load(selection, where, true);
	}

	/**
	 * Reads the records of the where. The recordset holds a field per attribute of
	 * the selection, those of the sub selections in their place; those of the sub
	 * selection of an entity set attribute hold no values.
	 * @param selection the attributes to read
	 * @param where the condition on the records, null for all records
	 * @param useAuthorization whether the role of the session limits the records
	 */
	public AppRecordset load(AppAttributeSelection selection, AppWhere where, boolean useAuthorization)
	{
		AppQuery query = new AppQuery();
		query.setSelectQuery(getID(), selection, where == null ? new AppWhere() : where);
		query.setAuthorization(useAuthorization);
		return getServerEntity().find(session.getID(), query);
	}

	/**
	 * Reads the records of the where that a reference attribute of an entity may
	 * refer to: the list where of the attribute is added to the where.
	 * @param parent the entity holding the reference, or null
	 * @param parentAttribute the reference attribute, or null
	 */
	public AppRecordset load(AppAttributeSelection selection, AppWhere where, IAppEntity parent, AppOID parentAttribute,
		boolean useAuthorization)
	{
		if (parent != null && parentAttribute != null)
		{
			where = where == null ? new AppWhere() : (AppWhere) where.clone();
			parent.getListWhere(parentAttribute, where);
		}
		return load(selection, where, useAuthorization);
	}

	/**
	 * Reads the record with the primary key.
	 */
	public AppRecordset loadSingleRecord(AppOID id, AppAttributeSelection selection, boolean useAuthorization)
	{
		return load(selection, new AppWhere(getPrimaryKeyID().longValue(), id), useAuthorization);
	}

	/**
	 * Reads the record of the where.
	 */
	public AppRecordset loadSingleRecord(AppAttributeSelection selection, AppWhere where, boolean useAuthorization)
	{
		return load(selection, where, useAuthorization);
	}

	/**
	 * Counts the records of the where; the authorization of the session is used.
	 */
	public int count(AppWhere where)
	{
		return count(where, true);
	}

	/**
	 * Counts the records of the where.
	 */
	public int count(AppWhere where, boolean useAuthorization)
	{
		AppQuery query = new AppQuery();
		query.setSelectQuery(getID(), null, where == null ? new AppWhere() : where);
		query.setAuthorization(useAuthorization);
		return getServerEntity().count(session.getID(), query);
	}

	/**
	 * Saves the queries of a transaction in one go; the server is given the
	 * time the save starts. The cached records of the entities saved are read again.
	 * @param queries the inserts, updates and deletes in their order
	 * @param flags the state the transaction is committed with, passed to the server
	 */
	public void save(AppQuery[] queries, Object flags)
	{
		if (queries == null || queries.length == 0)
			return;
		getServerEntity().save(session.getID(), System.currentTimeMillis(), flags, queries);
		for (int i = 0; i < queries.length; i++)
			AppEntityCache.clear(queries[i].getEntityID());
	}

	private static IAppServerEntity getServerEntity()
	{
		return (IAppServerEntity) AppORB.proxyOf(iAppServerEntityClass != null ? iAppServerEntityClass : (iAppServerEntityClass = classForName("com.hp.ifc.bus.ps.IAppServerEntity")));
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
