package com.hp.ifc.wf;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppSystemTypeEnum;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppFieldFactory;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.util.marshal.recordset.AppRecordsetFilter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @ancestor Object
 *
 * The base of the entity sets: a set of records of one entity, held as a
 * recordset with a field per attribute of the selection (<code>currentValue</code>),
 * and the entities opened from it.
 * <br>
 * An entity is opened from the values of its record when the set holds all
 * its attributes, otherwise it is read. The set listens to the entities it opened:
 * an entity whose changes are transferred becomes an updated record. New, added,
 * updated, unrelated and deleted records are kept apart until the set is saved,
 * through its parent entity or with <code>saveChanges()</code>; until then
 * <code>cancelEdit()</code> restores the records that were read
 * (<code>originalValue</code>).
 * <br>
 * Listeners (<code>IAppEntitySetListener</code>) are told of new, deleted and
 * updated records, and of a refreshed, saved or canceled set
 * (<code>AppEntitySetEventReasonEnum</code>).
 */
public abstract class AppAbstractEntitySet implements IAppEntitySet, IAppEntityListener, IAppVisitable
{
	public static final String REVISION = "$Revision: 1 $";

	/** The home of the entity of the set */
	protected AppEntityHome home;
	/** The entity of the set */
	protected AppOID entityId;
	/**
	 * Filled by commonConstruct or lazily by getEntityInfo.
	 */
	protected AppEntityInfo entityInfo;
	/** The attributes the records hold */
	protected AppAttributeSelection attributeSelection;

	/** The records as they are now */
	protected AppRecordset currentValue;
	/** The records as they were read */
	protected AppRecordset originalValue;
	/** The field of the primary key in the current value */
	protected AppField pkField;
	/**
	 * Field numbers of the primary key and lock sequence in attributeSelection, set by refresh or
	 * load. They are written with the set.
	 */
	protected int primaryKeyFieldId;
	protected int lockSequenceFieldId;
	/** Scratch counter of the fields of the sub selections, for the derived sets */
	protected int column;
	/** The IDs of the records, in the order of the set */
	protected Vector primaryKeyList = new Vector();

	/** Entities created in the set */
	protected Vector newRecords = new Vector();
	/** Opened entities whose changes have been transferred */
	protected Vector updatedRecords = new Vector();
	/** Deleted entities */
	protected Vector deletedRecords = new Vector();
	/** Existing entities added to the set */
	protected Vector addedRecords = new Vector();
	/** Entities taken out of the set */
	protected Vector unrelatedRecords = new Vector();
	/** Entities created while the set had no records read yet, by ID */
	protected Hashtable addedNewRecords = new Hashtable();

	/** The entity holding the set, or null */
	protected AppEntity parentEntity;
	/** The attribute of the parent entity holding the set */
	protected AppOID parentAttribute;
	/** The attribute of the members referring to the parent entity */
	protected AppOID referenceAttribute;

	/** Whether an opened entity can take its values from its record */
	protected boolean isSelectionMappable;
	/** Whether the records have been read */
	protected boolean queried;

	/** The attribute information per field number */
	protected Hashtable attributes = new Hashtable();
	/** Per field number of a sub selection: the attribute path to its sub entity */
	protected Hashtable computedFields = new Hashtable();
	/** Whether a field holds a computed attribute */
	protected boolean containsComputed;

	/** Selects the visible records of the current value */
	protected final Selector filter = new Selector();

	/** Whether the role of the session limits the records and their changes */
	boolean useAuthorization = true;
	/** Whether the entities opened from the set use their business rules */
	boolean businessRulesUsed = true;

	/**
	 * Events go to a clone of this vector, so a listener may add or remove listeners while being
	 * told.
	 */
	private Vector listeners = new Vector();
	/**
	 * Maps an entity to the attribute IDs still being calculated for it. Every access is
	 * synchronized on this table.
	 */
	private Hashtable calculators = new Hashtable();

	/**
	 * Holds the where that selects the visible records of the current value.
	 */
	protected final class Selector
	{
		private AppWhere where;

		/**
		 * Returns the recordset filter of the where, or null when all records are visible.
		 */
		public AppRecordsetFilter getFilter()
		{
			// The filter is built anew from the where on every call.
			return where == null ? null : where.getFilter(attributeSelection);
		}
	}

	public AppAbstractEntitySet()
	{
	}

	/*
	* ******************************************************************************
	* C O N S T R U C T I O N
	* ******************************************************************************
	*/

	/**
	 * Fills the set with the records read. The records created while the
	 * set had none stay in it. Without records the set stays unread.
	 * @param rs the records, with the fields of the attribute selection, or null
	 */
	protected void commonConstruct(AppRecordset rs)
	{
		entityInfo = AppObjectModel.getEntityInfo(entityId);
		// The change lists start empty, but addedNewRecords is kept: readKeys adds its IDs after
		// those read.
		newRecords = new Vector();
		updatedRecords = new Vector();
		deletedRecords = new Vector();
		addedRecords = new Vector();
		unrelatedRecords = new Vector();
		if (attributeSelection != null)
			isSelectionMappable = AppEntityCheck.checkSelection(attributeSelection) == null;
		if (rs == null)
			return;

		originalValue = rs;
		// Edits go to a clone, so originalValue stays as read for cancelEdit.
		currentValue = (AppRecordset) rs.clone();
		// The key field must come from the clone, whose cursor moveTo and readKeys move.
		pkField = currentValue.getField(primaryKeyFieldId);
		// Keys are listed before the filter is set, so the ID list also holds records the filter
		// hides.
		readKeys();
		currentValue.setFilter(filter.getFilter());
		queried = true;
	}

	/**
	 * Lists the IDs of the records in their order, followed by the records
	 * created while the set had none.
	 */
	private void readKeys()
	{
		// A few spare slots for records added later.
		primaryKeyList = new Vector(currentValue.getRecordCount() + 10);
		if (currentValue.getRecordCount() > 0)
		{
			currentValue.moveFirst();
			while (!currentValue.getEOF())
			{
				primaryKeyList.addElement(new AppOID(pkField.getLong()));
				currentValue.moveNext();
			}
		}
		for (Enumeration e = addedNewRecords.keys(); e.hasMoreElements();)
		{
			Object id = e.nextElement();
			// IDs created while the set had no records are appended once, after those read.
			if (!primaryKeyList.contains(id))
				primaryKeyList.addElement(id);
		}
	}

	/**
	 * Returns true when the set holds records created without any records read.
	 */
	boolean hasEmptyRecordset()
	{
		return currentValue == null && !addedNewRecords.isEmpty();
	}

	/**
	 * Notes the attribute of every field of the selection, the path to the sub
	 * entity of the fields of sub selections, and whether a computed attribute is selected.
	 */
	protected void fillColumnInfo(AppAttributeSelection selection)
	{
		attributes = new Hashtable();
		computedFields = new Hashtable();
		containsComputed = false;
		fillColumnInfo(selection, new Vector(), 0);
	}

	private int fillColumnInfo(AppAttributeSelection selection, Vector path, int field)
	{
		for (int i = 0, size = selection.getSize(); i < size; i++)
		{
			AppAttributeInfo attribute = AppObjectModel.getAttributeInfo(selection.getAttributeId(i));
			if (selection.containsSubSelection(i))
			{
				if (attribute.getSystemType() == AppSystemTypeEnum.stEntitySetRef)
				{
					// the fields of an entity set's selection hold no values
					field += selection.getSubSelection(i).getTotalSize();
					continue;
				}
				// Each branch gets its own copy of the path, so sibling sub selections do not
				// share one.
				Vector subPath = (Vector) path.clone();
				subPath.addElement(attribute.getID());
				field = fillColumnInfo(selection.getSubSelection(i), subPath, field);
			}
			else
			{
				// Numbers run depth-first in selection order. E.g. [a, b{c, d}, e] gives a=0, c=1,
				// d=2, e=3, with c and d mapped to the path [b].
				Integer key = new Integer(field++);
				attributes.put(key, attribute);
				if (path.size() > 0)
					computedFields.put(key, path);
				if (attribute.isComputed())
					containsComputed = true;
			}
		}
		return field;
	}

	/*
	* ******************************************************************************
	* T H E   S E T
	* ******************************************************************************
	*/

	public AppEntityInfo getEntityInfo()
	{
		if (entityInfo == null)
			entityInfo = AppObjectModel.getEntityInfo(entityId);
		return entityInfo;
	}

	public AppOID getEntity()
	{
		return entityId;
	}

	/**
	 * Returns the entity of a record: the entity of the set.
	 */
	public AppOID getEntity(AppOID id)
	{
		return entityId;
	}

	public AppEntityHome getHome()
	{
		return home;
	}

	public IAppEntity getParent()
	{
		return parentEntity;
	}

	public AppOID getParentAttribute()
	{
		return parentAttribute;
	}

	public AppAttributeSelection getAttributeSelection()
	{
		return attributeSelection;
	}

	public AppRecordset getRecordset()
	{
		return currentValue;
	}

	public int getPrimaryKeyColumnNr()
	{
		return primaryKeyFieldId;
	}

	public int getLockSequenceColumnNr()
	{
		return lockSequenceFieldId;
	}

	public int getEntityCount()
	{
		return primaryKeyList == null ? 0 : primaryKeyList.size();
	}

	public AppOID[] getIdList()
	{
		AppOID[] result = new AppOID[getEntityCount()];
		if (primaryKeyList != null)
			primaryKeyList.copyInto(result);
		return result;
	}

	public boolean containsOID(AppOID id)
	{
		return primaryKeyList != null && primaryKeyList.contains(id);
	}

	public AppOID[] getNewRecords()
	{
		return getIds(newRecords);
	}

	public AppOID[] getUpdatedRecords()
	{
		return getIds(updatedRecords);
	}

	public AppOID[] getAddedRecords()
	{
		return getIds(addedRecords);
	}

	public AppOID[] getDeletedRecords()
	{
		return getIds(deletedRecords);
	}

	private static AppOID[] getIds(Vector entities)
	{
		AppOID[] result = new AppOID[entities.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((IAppEntity) entities.elementAt(i)).getID();
		return result;
	}

	/**
	 * Returns whether the set holds changes that are not saved.
	 */
	public boolean isChanged()
	{
		// Structural changes always count. An updated entity counts only while it still reports
		// changes.
		if (!newRecords.isEmpty() || !deletedRecords.isEmpty() || !addedRecords.isEmpty()
			|| !unrelatedRecords.isEmpty() || !addedNewRecords.isEmpty())
			return true;
		for (Enumeration e = updatedRecords.elements(); e.hasMoreElements();)
		{
			if (((IAppEntity) e.nextElement()).isChanged())
				return true;
		}
		return false;
	}

	/**
	 * Returns the entities of the set that have been created, added, changed or taken out.
	 */
	private Vector getChangedEntities()
	{
		// The order is new, updated, added, taken out, then created while unread. getChangedEntity
		// returns the first match in this order.
		Vector result = new Vector();
		appendAll(result, newRecords);
		appendAll(result, updatedRecords);
		appendAll(result, addedRecords);
		appendAll(result, unrelatedRecords);
		for (Enumeration e = addedNewRecords.elements(); e.hasMoreElements();)
			result.addElement(e.nextElement());
		return result;
	}

	private static void appendAll(Vector to, Vector from)
	{
		for (Enumeration e = from.elements(); e.hasMoreElements();)
			to.addElement(e.nextElement());
	}

	/**
	 * Returns the opened entity of the set with the ID, or null.
	 */
	private AppEntity getChangedEntity(AppOID id)
	{
		// Builds the combined list on every call and scans it in order.
		for (Enumeration e = getChangedEntities().elements(); e.hasMoreElements();)
		{
			AppEntity entity = (AppEntity) e.nextElement();
			if (id.equals(entity.getID()))
				return entity;
		}
		return null;
	}

	/**
	 * Takes the entity out of the created, updated, added and taken out entities.
	 */
	private void removeChange(IAppEntity entity)
	{
		newRecords.removeElement(entity);
		updatedRecords.removeElement(entity);
		addedRecords.removeElement(entity);
		unrelatedRecords.removeElement(entity);
	}

	/**
	 * Forgets all changes of the set.
	 */
	private void dropChanges()
	{
		newRecords.removeAllElements();
		updatedRecords.removeAllElements();
		deletedRecords.removeAllElements();
		addedRecords.removeAllElements();
		unrelatedRecords.removeAllElements();
		addedNewRecords.clear();
	}

	/**
	 * Returns the attributes shown for the records of an entity in a short list:
	 * the keys, the functional ID and the default show attribute.
	 */
	protected AppAttributeSelection getQuickView(AppEntityInfo info)
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		// putValueIfNotExists leaves one field when, e.g., the functional ID is the primary key.
		selection.putValueIfNotExists(info.getPrimaryKeyID());
		selection.putValueIfNotExists(info.getLockseqID());
		selection.putValueIfNotExists(info.getFunctionalIDAttributeID());
		selection.putValueIfNotExists(info.getDefaultShowAttributeID());
		return selection;
	}

	/*
	* ******************************************************************************
	* R E C O R D S
	* ******************************************************************************
	*/

	/**
	 * Moves the current value to the record with the ID.
	 * @return false when the set holds no record with the ID
	 */
	private boolean moveTo(AppOID id)
	{
		// Walks only the records the current filter shows. Callers either clear the filter first
		// or require that there is none.
		if (currentValue == null || currentValue.getRecordCount() == 0)
			return false;
		currentValue.moveFirst();
		while (!currentValue.getEOF())
		{
			// Compared by long value, not by AppOID object.
			if (pkField.getLong() == id.longValue())
				return true;
			currentValue.moveNext();
		}
		return false;
	}

	/**
	 * Adds a record for the entity, with its values.
	 */
	private void addRecord(IAppEntity entity)
	{
		AppOID id = entity.getID();
		if (currentValue != null)
		{
			// The filter is lifted while adding, so the new record is not hidden while its values
			// are written, and then restored.
			AppRecordsetFilter selected = filter.getFilter();
			currentValue.setFilter(null);
			currentValue.addNew();
			pkField.setValue(new Long(id.longValue()));
			new AppRecordsetUtil().updateGrid(entity, attributeSelection, currentValue);
			currentValue.setFilter(selected);
		}
		// The ID list grows even when no recordset has been read yet.
		if (!primaryKeyList.contains(id))
			primaryKeyList.addElement(id);
	}

	/**
	 * Removes the record with the ID.
	 */
	private void removeRecord(AppOID id)
	{
		primaryKeyList.removeElement(id);
		// Also forgets a record created while the set had none.
		addedNewRecords.remove(id);
		if (currentValue != null)
		{
			AppRecordsetFilter selected = filter.getFilter();
			currentValue.setFilter(null);
			if (moveTo(id))
				currentValue.delete();
			currentValue.setFilter(selected);
		}
	}

	/**
	 * Copies the values of the entity to its record.
	 */
	private void updateRecord(IAppEntity entity)
	{
		AppOID id = entity.getID();
		// An entity without an ID has no record to update.
		if (id != null && currentValue != null)
		{
			AppRecordsetFilter selected = filter.getFilter();
			currentValue.setFilter(null);
			if (moveTo(id))
				new AppRecordsetUtil().updateGrid(entity, attributeSelection, currentValue);
			currentValue.setFilter(selected);
		}
	}

	/**
	 * Sets the where that selects the visible records of the current value.
	 * @param where the where on the attributes of the set, null to show all records
	 */
	public void setFilter(AppWhere where)
	{
		filter.where = where;
		if (currentValue != null)
			currentValue.setFilter(filter.getFilter());
	}

	public Object getAttributeValue(AppOID id, long attributeID)
	{
		return getAttributeValue(id, new AppOID[] { new AppOID(attributeID) });
	}

	public Object getAttributeValue(AppOID id, AppOID attributeID)
	{
		return getAttributeValue(id, new AppOID[] { attributeID });
	}

	/**
	 * Returns the value of an attribute path for a record: from the entity when
	 * it has been opened and changed, else from the record, else from the database.
	 * A referenced entity is given by its ID.
	 */
	public Object getAttributeValue(AppOID id, AppOID[] attributePath)
	{
		Object value;
		AppEntity entity = getChangedEntity(id);
		if (entity != null)
			value = entity.getValue(attributePath);
		else
		{
			int field = attributeSelection.getPlace(attributePath);
			// The record is used only without a filter, because moveTo would skip hidden records.
			// Otherwise the entity is opened and read for this path.
			if (field >= 0 && filter.getFilter() == null && moveTo(id))
			{
				value = currentValue.getField(field).getValue();
				if (value != null)
					value = AppObjectModel.getAttributeInfo(attributePath[attributePath.length - 1]).toObject(null, value);
			}
			else
			{
				AppAttributeSelection selection = new AppAttributeSelection();
				selection.putValue(attributePath);
				value = open(id, selection).getValue(attributePath);
			}
		}
		// A referenced entity is given as its ID, never as the entity.
		if (value instanceof IAppEntity)
			value = ((IAppEntity) value).getID();
		return value;
	}

	/**
	 * Returns the ID of the first record whose attribute has the value, or null.
	 */
	public AppOID getRecordID(AppOID attributeID, Object value)
	{
		AppOID[] ids = getIdList();
		for (int i = 0; i < ids.length; i++)
		{
			// Each value not found in the recordset opens its entity, so one search can read many
			// entities.
			if (AppUtilities.equals(getAttributeValue(ids[i], attributeID), value))
				return ids[i];
		}
		return null;
	}

	/**
	 * Sorts the records on a field.
	 */
	public void setSort(int field)
	{
		setSort(new int[] { field });
	}

	/**
	 * Sorts the records on fields; the ID list follows the new order.
	 */
	public void setSort(int[] fields)
	{
		if (currentValue == null)
			return;
		currentValue.setSort(fields);
		// The filter is lifted so readKeys lists every record in the new order.
		currentValue.setFilter(null);
		readKeys();
		currentValue.setFilter(filter.getFilter());
		notifyListeners(AppEntitySetEventReasonEnum.esSetRefreshed);
	}

	/*
	* ******************************************************************************
	* O P E N I N G   E N T I T I E S
	* ******************************************************************************
	*/

	public IAppEntity open(AppOID id)
	{
		// Adds the set's attributes to the selection.
		return open(id, null, true, true, false);
	}

	/**
	 * Opens an entity of the set with the attributes of the set.
	 */
	public IAppEntity open(AppOID id, boolean exclusive)
	{
		// exclusive is inverted into bUseDefaultAttributes: exclusive leaves out the set's
		// attributes.
		return open(id, null, true, !exclusive, false);
	}

	/**
	 * Opens an entity of the set with the attributes of the selection.
	 */
	public IAppEntity open(AppOID id, AppAttributeSelection selection)
	{
		// The given selection is used without the set's attributes.
		return open(id, selection, true, false, false);
	}

	/**
	 * Opens an entity of the set.
	 * @param exclusive true to read only the attributes of the selection, false to add those of the set
	 */
	public IAppEntity open(AppOID id, AppAttributeSelection selection, boolean exclusive)
	{
		return open(id, selection, true, !exclusive, false);
	}

	/**
	 * Opens an entity of the set. An entity that was opened and changed is returned
	 * as it is; otherwise the entity takes its values from its record when the set
	 * holds all its attributes, or is read. The set listens to the entity.
	 * @param id the ID of the record
	 * @param selection the attributes of the entity, null for those of the set
	 * @param bCheckAttributes whether the keys are added to the selection
	 * @param bUseDefaultAttributes whether the attributes of the set are added to the selection
	 * @param readonly whether the entity may only be viewed
	 */
	protected IAppEntity open(AppOID id, AppAttributeSelection selection, boolean bCheckAttributes, boolean bUseDefaultAttributes,
		boolean readonly)
	{
		// An entity that is already open and changed is returned as it is; the selection and
		// readonly are then ignored.
		AppEntity entity = getChangedEntity(id);
		if (entity != null)
			return entity;
		// Only IDs in the ID list can be opened.
		if (!containsOID(id))
			throw new AppException("This id is not contained in this set : " + id);

		// Working on a clone keeps the merges below from altering the caller's or the set's
		// selection.
		AppAttributeSelection sel = (AppAttributeSelection) (selection == null ? attributeSelection : selection).clone();
		if (bUseDefaultAttributes)
			sel.merge(attributeSelection);
		// an entity using its business rules also reads the attributes its home adds
		if (businessRulesUsed)
			AppEntityCheck.mergeInvisibleSelections(home.getSession(), sel, home.getInvisibleSelection());
		if (bCheckAttributes)
			AppEntityCheck.checkAttributes(home.getEntityInfo(), sel);

		// The values are taken from the record only when the set's selection covers sel, no filter
		// is set and the record is found. Otherwise the home reads the entity.
		if (isSelectionMappable && attributeSelection.hasSubSet(sel) && filter.getFilter() == null && moveTo(id))
		{
			AppAttributeValues values = AppQueryResultUtil.toAttributeValues(currentValue, attributeSelection);
			entity = (AppEntity) home.open(id, null, sel, sel, convertValues(sel, attributeSelection, values), this, null, true, readonly);
		}
		else
			entity = (AppEntity) home.open(id, null, sel, null, null, this, null, true, readonly);

		// Without this listener, entityEvent would not track the entity's saves and deletion.
		entity.addEntityListener(this);
		return entity;
	}

	/**
	 * Takes the values of the target selection from values read with the source selection.
	 */
	protected AppAttributeValues convertValues(AppAttributeSelection target, AppAttributeSelection source, AppAttributeValues values)
	{
		// Follows the target order and recurses into sub selections that both selections hold.
		AppAttributeValues result = new AppAttributeValues();
		for (int i = 0, size = target.getSize(); i < size; i++)
		{
			AppOID attributeID = target.getAttributeId(i);
			Object value = values.getValue(attributeID);
			int j = source.indexOf(attributeID);
			if (value instanceof AppAttributeValues && target.containsSubSelection(i) && j >= 0 && source.containsSubSelection(j))
				value = convertValues(target.getSubSelection(i), source.getSubSelection(j), (AppAttributeValues) value);
			result.setValue(attributeID, value);
		}
		return result;
	}

	/**
	 * Returns the properties of an entity of the set.
	 */
	public AppProperties getProperties(AppOID id)
	{
		return open(id).getProperties();
	}

	/**
	 * Returns the entities that depend on an entity of the set, or null.
	 */
	public IAppEntitySet getDependencies(AppOID id)
	{
		return AppWfAssociationsCheck.getDependencies(home.getSession(), entityId, id);
	}

	/*
	* ******************************************************************************
	* A D D I N G   A N D   R E M O V I N G
	* ******************************************************************************
	*/

	public IAppEntity addNew(AppAttributeSelection selection)
	{
		return addNew(null, null, selection, true);
	}

	public IAppEntity addNew(AppAttributeSelection selection, boolean businessRulesUsed)
	{
		return addNew(null, null, selection, businessRulesUsed);
	}

	public IAppEntity addNew(AppOID id, AppAttributeSelection selection)
	{
		return addNew(id, null, selection, true);
	}

	public IAppEntity addNew(AppOID id, AppAttributeSelection selection, boolean businessRulesUsed)
	{
		return addNew(id, null, selection, businessRulesUsed);
	}

	public IAppEntity addNew(AppAttributeSelection selection, AppOID templateID)
	{
		return addNew(null, templateID, selection, true);
	}

	public IAppEntity addNew(AppOID id, AppAttributeSelection selection, AppOID templateID)
	{
		return addNew(id, templateID, selection, true);
	}

	public IAppEntity addNew(AppOID id, AppAttributeSelection selection, AppOID templateID, boolean businessRulesUsed)
	{
		return addNew(id, templateID, selection, businessRulesUsed);
	}

	/**
	 * Creates a new entity in the set.
	 * @param id the primary key, or null for a new one
	 * @param templateID the template the entity is made from, or null
	 * @param selection the attributes of the entity; those of the set are added
	 * @param businessRulesUsed whether the business rules of the entity are used
	 * @return the new entity
	 */
	public IAppEntity addNew(AppOID id, AppOID templateID, AppAttributeSelection selection, boolean businessRulesUsed)
	{
		AppAttributeSelection sel = (AppAttributeSelection) (selection == null ? attributeSelection : selection).clone();
		// The set's attributes are always merged, so addRecord can fill every field of the new
		// record.
		sel.merge(attributeSelection);
		AppEntity entity = (AppEntity) home.openNew(id, templateID, sel, this, null, true, businessRulesUsed);
		// The entity is tracked and has its record before the event, so a listener can open it or
		// read its values.
		newRecords.addElement(entity);
		entity.addEntityListener(this);
		addRecord(entity);
		notifyListeners(this, AppEntitySetEventReasonEnum.esNewRecord, entity.getID());
		return entity;
	}

	/**
	 * Creates a new entity in the set with the values of the given one.
	 */
	public IAppEntity addNewEntity(IAppEntity entity)
	{
		return addNewEntity(entity, true, entity.getSelection());
	}

	/**
	 * Creates a new entity in the set with the values of the given one, as
	 * <code>AppCopyAttributesManager</code> allows them to be copied. A member of a
	 * related set keeps referring to the parent of this set.
	 * @param entity the entity to copy
	 * @param businessRulesUsed whether the business rules of the new entity are used
	 * @param selection the attributes of the new entity
	 */
	public IAppEntity addNewEntity(IAppEntity entity, boolean businessRulesUsed, AppAttributeSelection selection)
	{
		IAppEntity result = addNew(null, null, selection, businessRulesUsed);
		result.copyAttributeValues(entity);
		// After the copy, the member refers to this set's parent and not to the source's.
		if (referenceAttribute != null && getParent() != null)
			result.setValue(referenceAttribute, getParent(), false);
		return result;
	}

	/**
	 * Creates a copy of an entity of the set in the set.
	 */
	public IAppEntity copy(AppOID id, AppAttributeSelection selection)
	{
		return addNewEntity(open(id, selection), true, selection);
	}

	/**
	 * Copies the entities of this set as new entities into the given set.
	 * @param target the set the copies are added to
	 */
	public void copyEntitySet(IAppEntitySet target)
	{
		AppOID[] ids = getIdList();
		for (int i = 0; i < ids.length; i++)
		{
			IAppEntity copy = target.addNewEntity(open(ids[i]), true, target.getAttributeSelection());
			// Each copy transfers its changes at once, so the target records it as changed.
			copy.transferChanges();
		}
	}

	/**
	 * Copies the entities of this set, with their dependent sets, as new
	 * entities into the given set.
	 * @param target the set the copies are added to
	 * @param parent the entity holding the target set
	 */
	public void copyEntitySetRecursive(IAppEntitySet target, IAppEntity parent)
	{
		AppOID[] ids = getIdList();
		for (int i = 0; i < ids.length; i++)
		{
			IAppEntity source = open(ids[i]);
			IAppEntity copy = target.addNewEntity(source, true, target.getAttributeSelection());
			// Dependent sets are copied before the copy transfers its changes.
			source.copyRecursive(copy);
			copy.transferChanges();
		}
	}

	/**
	 * Adds an existing entity to the set.
	 */
	public void addEntity(AppOID id, AppAttributeSelection selection)
	{
		addEntity(home.open(id, (AppAttributeSelection) selection.clone()));
	}

	/**
	 * Adds an existing entity of the entity of the set to the set.
	 */
	public void addEntity(IAppEntity entity)
	{
		// Entities of the set's entity or of one inherited from it are accepted.
		if (entity.getEntity().longValue() != entityId.longValue() && !entity.getEntityInfo().isInheritedFrom(getEntityInfo()))
			throw new AppException("Wrong type of entity");
		// An entity already in the set is ignored, with no event.
		if (containsOID(entity.getID()))
			return;
		addedRecords.addElement(entity);
		((AppEntity) entity).setParent(this);
		entity.addEntityListener(this);
		addRecord(entity);
		notifyListeners(this, AppEntitySetEventReasonEnum.esNewRecord, entity.getID());
	}

	/**
	 * Takes the entity out of the set without deleting it.
	 */
	public void deleteEntity(AppOID id)
	{
		AppEntity entity = getChangedEntity(id);
		if (entity != null)
		{
			newRecords.removeElement(entity);
			updatedRecords.removeElement(entity);
			addedRecords.removeElement(entity);
		}
		removeRecord(id);
		notifyListeners(this, AppEntitySetEventReasonEnum.esUnrelateRecord, id);
	}

	/**
	 * Deletes an entity of the set when the set is saved.
	 */
	public void delete(AppOID id)
	{
		delete(id, false);
	}

	/**
	 * Deletes an entity of the set.
	 * @param id the ID of the entity
	 * @param deleteImmediate true to delete it now, false to delete it when the set is saved
	 */
	public void delete(AppOID id, boolean deleteImmediate)
	{
		// Opened, and read if needed, so it can be destroyed now or held in deletedRecords.
		AppEntity entity = (AppEntity) open(id, null, true, false, false);
		if (deleteImmediate)
		{
			entity.destroy();
			return;
		}
		removeChange(entity);
		// The entity is held once even when deleted twice.
		if (!deletedRecords.contains(entity))
			deletedRecords.addElement(entity);
		removeRecord(id);
		notifyListeners(this, AppEntitySetEventReasonEnum.esDeleteRecord, id);
	}

	/**
	 * Takes back the deletion of an entity of the set that is not saved yet.
	 */
	public void undelete(AppOID id)
	{
		for (Enumeration e = deletedRecords.elements(); e.hasMoreElements();)
		{
			AppEntity entity = (AppEntity) e.nextElement();
			if (id.equals(entity.getID()))
			{
				deletedRecords.removeElement(entity);
				// A restored entity returns to the new or updated records, as its state shows.
				if (entity.isNew())
					newRecords.addElement(entity);
				else if (entity.isChanged())
					updatedRecords.addElement(entity);
				addRecord(entity);
				notifyListeners(this, AppEntitySetEventReasonEnum.esNewRecord, id);
				return;
			}
		}
	}

	/**
	 * Empties the set: all records and changes are dropped.
	 */
	public void clear()
	{
		dropChanges();
		primaryKeyList.removeAllElements();
		if (currentValue != null)
		{
			currentValue.setFilter(null);
			// The filter was lifted above, so the loop empties every record and not only the
			// visible ones.
			while (currentValue.getRecordCount() > 0)
			{
				currentValue.moveFirst();
				currentValue.delete();
			}
		}
		notifyListeners(AppEntitySetEventReasonEnum.esSetRefreshed);
	}

	/**
	 * Reads the records of the where again; unsaved changes are lost.
	 * @param selection the attributes the set holds; the keys are added
	 * @param where the condition on the records
	 */
	public void refresh(AppAttributeSelection selection, AppWhere where)
	{
		attributeSelection = (AppAttributeSelection) selection.clone();
		// The keys are always selected, so getPlace finds their fields below.
		attributeSelection.putValueIfNotExists(home.getPrimaryKeyID());
		attributeSelection.putValueIfNotExists(home.getLockseqID());
		primaryKeyFieldId = attributeSelection.getPlace(new AppOID[] { home.getPrimaryKeyID() });
		lockSequenceFieldId = attributeSelection.getPlace(new AppOID[] { home.getLockseqID() });
		commonConstruct(home.load(attributeSelection, where, useAuthorization));
		notifyListeners(AppEntitySetEventReasonEnum.esSetRefreshed);
	}

	/*
	* ******************************************************************************
	* M U L T I P L E   U P D A T E
	* ******************************************************************************
	*/

	/**
	 * Returns an updater for the entities of the set: its values are applied to
	 * the entities by <code>multiUpdate</code>.
	 */
	public IAppEntity getMultiUpdateEntity(AppAttributeSelection selection)
	{
		return home.openDefault((AppAttributeSelection) selection.clone(), null, null);
	}

	/**
	 * Applies the values of the updater to the entities and saves each.
	 * @return the set of the entities that failed, with their messages, or null
	 */
	public IAppEntitySet multiUpdate(AppOID[] ids, IAppEntity entity) throws Exception
	{
		IAppEntity[] entities = new IAppEntity[ids.length];
		// The same updater serves every ID.
		for (int i = 0; i < ids.length; i++)
			entities[i] = entity;
		return multiUpdate(ids, entities);
	}

	/**
	 * Applies the values of an updater per entity and saves each.
	 * @return the set of the entities that failed, with their messages, or null
	 */
	public IAppEntitySet multiUpdate(AppOID[] ids, IAppEntity[] entities) throws Exception
	{
		AppRecordset errors = createMUErrorRecordset();
		Hashtable updatable = new Hashtable();
		for (int i = 0; i < ids.length; i++)
		{
			// Opened with the updater's attributes only; the set's attributes are not merged.
			IAppEntity target = open(ids[i], (AppAttributeSelection) entities[i].getSelection().clone());
			try
			{
				target.beginEdit();
				updateValues(target, entities[i], updatable, errors);
				// Targets with nothing changed are not saved.
				if (target.isChanged())
					target.saveEdit();
			}
			catch (AppException e)
			{
				addErrorRecord(errors, target, e.getMessage(home.getSession().getDictionary()), null);
			}
			// Each target was saved on its own, so it is no longer an unsaved update of the set.
			updatedRecords.removeElement(target);
		}
		// null means every entity was updated.
		if (errors.getRecordCount() == 0)
			return null;
		return new AppFreeEntitySet(home, entityId, getQuickView(getEntityInfo()), new AppWhere(), errors);
	}

	/**
	 * Sets the values the updater holds on the target: a value left empty is not
	 * changed, <code>AppEntity.makeAttributeEmpty</code> empties the attribute, the
	 * values of a sub updater go to the sub entity. Computed attributes and keys are
	 * not updated. A value that cannot be set is reported in the error records.
	 * @param target the entity to change
	 * @param updater the entity holding the new values
	 * @param updatable per attribute whether it can be updated
	 * @param errors the error records
	 */
	protected void updateValues(IAppEntity target, IAppEntity updater, Hashtable updatable, AppRecordset errors)
	{
		AppAttributeSelection selection = updater.getSelection();
		for (int i = 0, size = selection.getSize(); i < size; i++)
		{
			AppOID attributeID = selection.getAttributeId(i);
			Object value = updater.getValue(attributeID);
			// Empty values, entity sets, keys and computed attributes are skipped.
			if (value == null || value instanceof IAppEntitySet || !isUpdatable(attributeID, updatable))
				continue;
			try
			{
				// A sub updater changes the existing sub entity instead of replacing the
				// reference.
				if (value instanceof IAppEntity && ((IAppEntity) value).isUsedAsUpdater())
				{
					Object sub = target.getValue(attributeID);
					if (sub instanceof IAppEntity)
					{
						updateValues((IAppEntity) sub, (IAppEntity) value, updatable, errors);
						((IAppEntity) sub).transferChanges();
					}
				}
				else
				{
					if (value instanceof IAppEntity)
						value = ((IAppEntity) value).getID();
					else if (AppEntity.makeAttributeEmpty.equals(value))
						value = null;
					target.setValue(attributeID, value);
				}
			}
			catch (AppException e)
			{
				addErrorRecord(errors, target, e.getMessage(home.getSession().getDictionary()), attributeID);
			}
		}
	}

	private static boolean isUpdatable(AppOID attributeID, Hashtable updatable)
	{
		// Results are cached in the table the caller passes in, shared across all entities of one
		// multiUpdate call.
		Boolean result = (Boolean) updatable.get(attributeID);
		if (result == null)
		{
			AppAttributeInfo attribute = AppObjectModel.getAttributeInfo(attributeID);
			long type = attribute.getSystemType();
			result = new Boolean(!attribute.isComputed() && type != AppSystemTypeEnum.stObjectId && type != AppSystemTypeEnum.stLockseq);
			updatable.put(attributeID, result);
		}
		return result.booleanValue();
	}

	/**
	 * Creates the records of the entities a multiple update failed for: the
	 * fields of the quick view and the message.
	 */
	protected AppRecordset createMUErrorRecordset()
	{
		AppRecordset rs = new AppRecordset();
		getQuickView(getEntityInfo()).constructRecordset(rs);
		AppField[] fields = rs.getFields();
		// The message field is appended as the last column. addErrorRecord writes its text to the
		// last field.
		AppField[] extendedFields = new AppField[fields.length + 1];
		System.arraycopy(fields, 0, extendedFields, 0, fields.length);
		extendedFields[fields.length] = AppFieldFactory.getInstance().createField(7, "Message", 500);
		rs.setFields(extendedFields);
		rs.open();
		return rs;
	}

	/**
	 * Adds the record of an entity a multiple update failed for.
	 * @param rs the error records
	 * @param entity the entity
	 * @param message the message
	 * @param attribute the attribute that could not be set, or null
	 */
	protected void addErrorRecord(AppRecordset rs, IAppEntity entity, String message, Object attribute)
	{
		if (attribute instanceof AppOID)
			message = AppObjectModel.getAttributeInfo((AppOID) attribute).getText() + ": " + message;
		rs.addNew();
		new AppRecordsetUtil().updateGrid(entity, getQuickView(getEntityInfo()), rs);
		rs.getField(rs.getFields().length - 1).setString(message);
	}

	/*
	* ******************************************************************************
	* S A V I N G   A N D   C A N C E L I N G
	* ******************************************************************************
	*/

	/**
	 * Saves the changes of the set in one transaction.
	 */
	public void saveChanges()
	{
		AppTransactionEx transaction = new AppTransactionEx(home);
		Vector changed = new Vector();
		Vector deleted = new Vector();
		Vector sets = new Vector();
		saveChanges(transaction, changed, deleted, sets);
		// The after-commit steps run only once commit returns: sets first, then saved entities,
		// then deleted ones.
		transaction.commit();

		Enumeration e = sets.elements();
		while (e.hasMoreElements())
			((AppAbstractEntitySet) e.nextElement()).afterCommit();
		e = changed.elements();
		while (e.hasMoreElements())
			((AppEntity) e.nextElement()).afterCommit();
		e = deleted.elements();
		while (e.hasMoreElements())
			((AppEntity) e.nextElement()).afterDestroy();
	}

	/**
	 * Adds the changes of the set to the transaction: the deletes, then the
	 * changed entities. Derived sets save their own kinds of records.
	 * @param transaction the transaction
	 * @param changed gets the saved entities
	 * @param deleted gets the deleted entities
	 * @param locations gets the saved sets
	 */
	void saveChanges(AppTransactionEx transaction, Vector changed, Vector deleted, Vector locations)
	{
		AppIdSet ids = new AppIdSet();
		for (Enumeration e = deletedRecords.elements(); e.hasMoreElements();)
		{
			AppEntity entity = (AppEntity) e.nextElement();
			// Entities created and deleted before a save never reach the database.
			if (!entity.isNew())
			{
				entity.beforeAction(1);
				// Each ID is sent with its lock sequence, which must be an Integer.
				ids.setValue(entity.getID(), ((Integer) entity.getValue(home.getLockseqID())).intValue());
				deleted.addElement(entity);
			}
		}
		// No destroy call when nothing is to be deleted.
		if (ids.getSize() > 0)
			transaction.destroy(entityId, ids);

		// Deletes are added to the transaction before the changed entities.
		for (Enumeration e = getChangedEntities().elements(); e.hasMoreElements();)
		{
			AppEntity entity = (AppEntity) e.nextElement();
			if (entity.isChanged())
				entity.saveEdit(transaction, changed, deleted, locations);
		}
		// The set is listed after its entities, which may have listed their own nested sets before
		// it.
		locations.addElement(this);
	}

	/**
	 * Called when the changes of the set have been saved: the records as they
	 * are now are the original ones.
	 */
	void afterCommit()
	{
		dropChanges();
		// The saved state becomes the original that cancelEdit restores.
		if (currentValue != null)
			originalValue = (AppRecordset) currentValue.clone();
		notifyListeners(AppEntitySetEventReasonEnum.esSetSaved);
	}

	/**
	 * Transfers the changes of the opened entities of the set.
	 */
	void transferChanges(int level, boolean checkRequiredFields)
	{
		for (Enumeration e = getChangedEntities().elements(); e.hasMoreElements();)
		{
			AppEntity entity = (AppEntity) e.nextElement();
			// Entities that have already transferred are skipped.
			if (!entity.isTransfered())
				entity.transferChanges(level, checkRequiredFields);
		}
	}

	public void cancelEdit()
	{
		cancelEdit(0);
	}

	/**
	 * Drops the changes of the set: the changed entities cancel their edits and
	 * the records as they were read are restored.
	 */
	void cancelEdit(int level)
	{
		// Only updated entities cancel their edits; new, added and deleted ones are just dropped
		// with the lists.
		for (Enumeration e = updatedRecords.elements(); e.hasMoreElements();)
			((AppEntity) e.nextElement()).cancelEdit(level);
		dropChanges();
		if (originalValue != null)
		{
			// A new clone each time, so originalValue stays usable for later cancels.
			currentValue = (AppRecordset) originalValue.clone();
			// The key field must come from the new recordset.
			pkField = currentValue.getField(primaryKeyFieldId);
			readKeys();
			currentValue.setFilter(filter.getFilter());
		}
		notifyListeners(AppEntitySetEventReasonEnum.esSetCanceled);
	}

	/*
	* ******************************************************************************
	* E V E N T S
	* ******************************************************************************
	*/

	/**
	 * Follows the entities opened from the set: transferred changes make an
	 * updated record, a save on its own makes it an original record again,
	 * a deleted entity leaves the set. The records follow the values.
	 */
	public void entityEvent(IAppEntity entity, AppEntityEvent evt)
	{
		switch (evt.reason)
		{
		case AppEntityEventReasonEnum.evEntitySaved:
			if (evt.progress == AppEntityEventProgressEnum.prTransferChanges)
			{
				// Transferred changes make an existing entity an updated record unless it is
				// already tracked. A save of its own ends the tracking.
				if (!entity.isNew() && !getChangedEntities().contains(entity))
					updatedRecords.addElement(entity);
			}
			else
			{
				removeChange(entity);
			}
			// The record follows the entity's values in both cases.
			updateRecord(entity);
			notifyListeners(this, AppEntitySetEventReasonEnum.esUpdateRecord, entity.getID());
			break;
		case AppEntityEventReasonEnum.evEntityLoad:
		case AppEntityEventReasonEnum.evEntityEditCanceled:
			updateRecord(entity);
			notifyListeners(this, AppEntitySetEventReasonEnum.esUpdateRecord, entity.getID());
			break;
		case AppEntityEventReasonEnum.evEntityDeleted:
			removeChange(entity);
			deletedRecords.removeElement(entity);
			removeRecord(entity.getID());
			notifyListeners(this, AppEntitySetEventReasonEnum.esDeleteRecord, entity.getID());
			break;
		}
	}

	/**
	 * Notes that an attribute of an entity of the set is being calculated.
	 */
	void addCalculator(AppEntity entity, AppOID attributeID)
	{
		synchronized (calculators)
		{
			Vector pending = (Vector) calculators.get(entity);
			if (pending == null)
			{
				pending = new Vector();
				calculators.put(entity, pending);
			}
			pending.addElement(attributeID);
		}
	}

	/**
	 * Notes that the calculation of an attribute has ended; the record of the
	 * entity gets the calculated value.
	 */
	void removeCalculator(AppEntity entity, AppOID attributeID)
	{
		synchronized (calculators)
		{
			Vector pending = (Vector) calculators.get(entity);
			if (pending != null)
			{
				pending.removeElement(attributeID);
				if (pending.isEmpty())
					calculators.remove(entity);
			}
		}
		// The record is updated outside the lock.
		updateRecord(entity);
		notifyListeners(this, AppEntitySetEventReasonEnum.esUpdateRecord, entity.getID());
	}

	public void addEntitySetListener(IAppEntitySetListener listener)
	{
		// A listener is registered once.
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeEntitySetListener(IAppEntitySetListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Tells the listeners of an event of the whole set.
	 * @param reason an <code>AppEntitySetEventReasonEnum</code> value
	 */
	protected void notifyListeners(int reason)
	{
		notifyListeners(this, reason, null);
	}

	/**
	 * Tells the listeners of an event.
	 * @param source the set the event happened in
	 * @param reason an <code>AppEntitySetEventReasonEnum</code> value
	 * @param id the ID of the record, or null
	 */
	protected void notifyListeners(AppAbstractEntitySet source, int reason, AppOID id)
	{
		// A clone, so listeners may change the list while being told.
		Vector clonedListeners = (Vector) listeners.clone();
		for (Enumeration e = clonedListeners.elements(); e.hasMoreElements();)
			((IAppEntitySetListener) e.nextElement()).entitySetEvent(source, reason, id);
	}

	/**
	 * Lets a visitor visit the set and the entities its entity iterator gives (export).
	 */
	public void accept(IAppVisitor visitor)
	{
		visitor.visitEntitySetPre(this);
		for (IAppIterator it = visitor.getEntityIterator(this); !it.atEnd(); it.advance())
		{
			Object value = it.value();
			if (value instanceof IAppVisitable)
				((IAppVisitable) value).accept(visitor);
		}
		visitor.visitEntitySetPost(this);
	}

	/*
	* ******************************************************************************
	* P E R S I S T E N C E
	* ******************************************************************************
	*/

	/**
	 * Loads the set from a stream: its entity, selection and records.
	 */
	public void load(IAppDataStream stream)
	{
		// The leading int is read and ignored; save always writes 1.
		stream.readInt();
		// The home is looked up through the system session, and the entity ID comes from the home.
		home = AppWorkflowManager.getSystemSession().getEntityHome(new AppOID(stream.readLong()));
		entityId = home.getID();
		primaryKeyFieldId = stream.readInt();
		lockSequenceFieldId = stream.readInt();
		attributeSelection = (AppAttributeSelection) AppStreamer.readValue(stream);
		// The recordset read may be null, which leaves the set unread.
		commonConstruct((AppRecordset) AppStreamer.readValue(stream));
	}

	/**
	 * Saves the entity, selection and records of the set to a stream.
	 */
	public void save(IAppDataStream stream)
	{
		stream.writeInt(1);
		stream.writeLong(entityId.longValue());
		stream.writeInt(primaryKeyFieldId);
		stream.writeInt(lockSequenceFieldId);
		AppStreamer.writeValue(stream, attributeSelection);
		// The current records are written, not the original ones, and the change lists are not.
		// After load, the loaded records become the original.
		AppStreamer.writeValue(stream, currentValue);
	}
}
