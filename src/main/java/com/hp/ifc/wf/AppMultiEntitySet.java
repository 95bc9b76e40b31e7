/*
 * Holds a set of entities whose rows can belong to different entity types. Each row's instance-of
 * value picks the entity home used to open, add, copy or multi-update it. Initialisation finds the
 * primary-key, lock-sequence and instance-of columns in the selection, and loads rows through the
 * home when none are given. specialConstruct then builds originalValue, evaluating computed
 * attributes through ghost entities, copies it into currentValue, and fills primaryKeyList and
 * entityMap. Opening an entity checks pending updated, new and added records before it reads the
 * cached row or goes to the home. save and load stream the home id, entity id, selection, where
 * and current rows behind a version number.
 */
package com.hp.ifc.wf;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppFieldFactory;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class AppMultiEntitySet extends AppAbstractEntitySet {

    /**
     * Taken from the home in initAll. It resolves the per-row entity homes from instance-of ids.
     */
    private AppSession session;

    private AppOID id;

    private AppWhere where;

    private AppOID instanceOfAttribute;

    /**
     * Stays -1 when the selection has no instance-of column. In that case entityMap is never
     * filled and getEntity returns null.
     */
    private int instanceOfFieldId = -1;

    private AppField instanceField;

    /**
     * Maps each primary-key AppOID to its instance-of AppOID. It is rebuilt in specialConstruct
     * and extended by addNew and copy.
     */
    private Hashtable entityMap;

    public static final String REVISION = "$Revision: 62 $";

    /**
     * A null result makes init load the rows through home.load with the given where.
     */
    public AppMultiEntitySet(AppEntityHome home, AppOID entityId,
	    AppAttributeSelection attributeSelection, AppWhere where,
	    AppRecordset result) {
	super();

	initAll(home, entityId, attributeSelection, where, result);

    }

    /**
     * Used before load; the set has no home or rows until load runs initAll.
     */
    public AppMultiEntitySet() {
	super();
    }

    /**
     * Reads fields in exactly the order save writes them: version (ignored), home id, entity id,
     * selection, where and recordset. The home is resolved through the system session.
     */
    public void load(IAppDataStream in) {
	in.readInt(); // version

	initAll(AppWorkflowManager.getSystemSession().getEntityHome(
		new AppOID(in.readLong())), new AppOID(in.readLong()),
		(AppAttributeSelection) AppStreamer.readValue(in),
		(AppWhere) AppStreamer.readValue(in),
		(AppRecordset) AppStreamer.readValue(in));

    }

    /**
     * Writes currentValue rather than originalValue. On load, those rows become the source that
     * specialConstruct rebuilds from.
     */
    public void save(IAppDataStream out) {
	out.writeInt(1); // version
	out.writeLong(home.getID().longValue());
	out.writeLong(entityId.longValue());
	AppStreamer.writeValue(out, attributeSelection);
	AppStreamer.writeValue(out, where);
	AppStreamer.writeValue(out, currentValue);

    }

    private void initAll(AppEntityHome home, AppOID entityId,
	    AppAttributeSelection selection, AppWhere where,
	    AppRecordset recordset) {
	// home has to be set before init, because init reads the home's key attributes and its load
	// method.
	this.home = home;
	this.session = home.getSession();
	this.entityId = entityId;
	this.init(selection, where, recordset);
    }

    private void init(AppAttributeSelection selection,
	    AppWhere where, AppRecordset result) {
	this.attributeSelection = (AppAttributeSelection) selection
		.clone();
	this.where = where;
	// column is reset so that repeated init calls from refresh do not add onto offsets from an
	// earlier selection.
	column = 0;
	parentEntity = null;

	// fill it first row
	AppOID primaryKeyAttribute = home.getPrimaryKeyID();
	AppOID lockSequenceAttribute = home.getLockseqID();

	long _primaryKeyAttribute;
	long _lockSequenceAttribute;

	if (primaryKeyAttribute != null)
	    _primaryKeyAttribute = primaryKeyAttribute.longValue();
	else
	    _primaryKeyAttribute = -1;
	if (lockSequenceAttribute != null)
	    _lockSequenceAttribute = lockSequenceAttribute.longValue();
	else
	    _lockSequenceAttribute = -1;

	// add the mandatory fields
	int entries = attributeSelection.getSize();
	for (int i = 0; i < entries; i++) {
	    if (attributeSelection.getAttributeId(i).longValue() == _primaryKeyAttribute)
		primaryKeyFieldId = i + column;
	    else if (attributeSelection.getAttributeId(i).longValue() == _lockSequenceAttribute)
		lockSequenceFieldId = i + column;
	    else {
		// Only attributes that are neither the primary key nor the lock sequence are checked for
		// instance-of or sub-selection.
		AppAttributeInfo ai = AppObjectModel
			.getAttributeInfo(attributeSelection.getAttributeId(i));
		// system type of the "instance of" attribute
		if (ai.getSystemType() == 157308L) {
		    instanceOfFieldId = i + column;
		    instanceOfAttribute = attributeSelection.getAttributeId(i);
		} else if (attributeSelection.containsSubSelection(i)) {
		    // !!! begin hack to handle multilevel subselections !!!
		    AppAttributeSelection sub = attributeSelection
			    .getSubSelection(i);
		    // A sub-selection widens later field positions by its size without set references,
		    // minus one. For example, a size of 4 at index 2 adds 3 to column, so index 3 maps to
		    // field 6.
		    column += (sub
			    .getTotalSizeExcludingSetRefs() - 1);
		}
	    }
	}

	// Callers such as refresh(selection, where) pass null here to force a fresh load.
	if (result == null)
	    result = home.load(attributeSelection, where);

	// Construct the current value with the filter applied.
	specialConstruct(result);
	notifyListeners(64);
    }

    /**
	 * Constructs the recordset.
	 */
    protected void specialConstruct(AppRecordset result) {
	// fillColumnInfo runs before getComputedRS, which looks up each column's AppAttributeInfo by
	// index in attributes.
	int i, j;
	AppFieldFactory factory = AppFieldFactory.getInstance();

	fillColumnInfo(attributeSelection);

	originalValue = (AppRecordset) this.getComputedRS(result,
		this.attributeSelection).clone();

	AppField[] fields = originalValue.getFields();

	// Without computed attributes, currentValue gets new nullable fields named C0, C1 and so on,
	// each 20 wider than the source field, and the rows are copied one by one. Otherwise it is a
	// clone of originalValue.
	if (!containsComputed) {
	    currentValue = new AppRecordset();
	    // fill currentValue:
	    AppField[] currentValueFields = new AppField[fields.length];
	    for (i = 0; i < fields.length; i++) {
		AppField thisField = fields[i];
		int newType = thisField.getType();

		currentValueFields[i] = factory
			.createField(newType, "C" + i,
				thisField.getDefinedSize() + 20);
		currentValueFields[i].setNullable(true);
		// numeric field types
		if (newType == 2
			|| newType == 3
			|| newType == 4
			|| newType == 5) {
		    // copy sizeandprecision
		    currentValueFields[i].setPrecision((byte) thisField
			    .getPrecision());
		    currentValueFields[i].setNumericScale((byte) thisField
			    .getNumericScale());
		}
	    }
	    currentValue.setFields(currentValueFields);
	    currentValue.open();
	    // Rows are appended with addNew, and every field value of the current original row is
	    // copied at the same index.
	    if (originalValue.getRecordCount() > 0) {
		originalValue.moveFirst();
		while (!originalValue.getEOF()) {
		    currentValue.addNew();
		    for (i = 0, j = fields.length; i < j; i++) {
			currentValue.getField(i).setValue(
				originalValue.getField(i).getValue());
		    }
		    originalValue.moveNext();
		}
	    }
	} else {
	    currentValue = (AppRecordset) originalValue.clone();
	}

	// pkField and instanceField are fields of currentValue, so their getLong follows its cursor.
	// The scans in open and entityEvent depend on this.
	pkField = currentValue.getField(primaryKeyFieldId);
	if (instanceOfFieldId != -1) {
	    instanceField = currentValue.getField(instanceOfFieldId);
	}

	// The change-tracking vectors are replaced on every construct, so a refresh drops any pending
	// new, updated, deleted, added or unrelated entries.
	newRecords = new Vector();
	updatedRecords = new Vector();
	deletedRecords = new Vector();
	addedRecords = new Vector();
	unrelatedRecords = new Vector();
	entityInfo = AppObjectModel.getEntityInfo(entityId);

	// create the vector
	primaryKeyList = new java.util.Vector(
		currentValue.getRecordCount() + 20, 100);
	entityMap = new java.util.Hashtable(
		currentValue.getRecordCount() + 20, 100);

	if (currentValue.getRecordCount() > 0) {
	    currentValue.moveFirst();
	    while (!currentValue.getEOF()) {
		// The key comes from pkField at the current cursor row; entityMap gets an entry only when
		// an instance-of column exists.
		AppOID id = new AppOID(pkField.getLong());
		if (instanceOfFieldId != -1) {
		    AppOID instanceOf = new AppOID(currentValue.getField(
			    instanceOfFieldId).getLong());
		    entityMap.put(id, instanceOf);
		}
		primaryKeyList.addElement(id);
		currentValue.moveNext();
	    }
	}

	// check depending on attributeselection
	isSelectionMappable = AppEntityCheck.checkSelection(attributeSelection) == null;
	// apply filters
	setFilter(null);

	// Debug builds warn when an attribute id appears more than once in the selection.
	if (AppCompilerDirectives.DEBUG) {
	    // check if there are double fieldsids in selection
	    AppOID foundAttributeId = attributeSelection.doubleAttributes();
	    if (foundAttributeId != null) {
		AppDebug.println("*********************************************");
		AppDebug
			.println("Warning : " + foundAttributeId.longValue() +
			" occurs more than once in this selection");
		AppDebug
			.println("EntitySet : " + entityInfo.getName());
		AppDebug.println(attributeSelection);
		AppDebug.println("*********************************************");
	    }
	}
	queried = true;
    }

    protected AppRecordset getComputedRS(AppRecordset src,
	    AppAttributeSelection completeSelection) {
	// Returns a new recordset with one column per source column. Plain columns copy the source
	// values, and computed columns start null and are filled by asking a ghost entity of the row's
	// type.
	int i, j, l, count;
	AppFieldFactory factory = AppFieldFactory.getInstance();

	AppField[] tempFields = src.getFields();
	AppField[] srcFields = new AppField[tempFields.length];
	AppField[] desFields = new AppField[tempFields.length];
	AppField[] fields = new AppField[tempFields.length];
	for (i = 0; i < tempFields.length; i++) {
	    srcFields[i] = tempFields[i];
	    int type = srcFields[i].getType();
	    AppAttributeInfo attributeInfo = (AppAttributeInfo) attributes
		    .get(new Integer(i));

	    if (!attributeInfo.isComputed()) {
		// create a temporary field
		fields[i] = factory.createField(srcFields[i].getType(),
			"C" + i, srcFields[i].getDefinedSize() + 20);
		fields[i].setNullable(true);
	    } else {
		// create a more sophisticated field
		int maxLength = attributeInfo.getMaxLength() + 10;
		fields[i] = factory.createField(srcFields[i].getType(),
			"C" + i, maxLength);
		fields[i].setNullable(true); // allow computed fields to be
		// null !!!
	    }
	    // take also the computed value into account.
	    desFields[i] = fields[i];

	    // numeric field types
	    if (type == 2 || type == 3
		    || type == 4
		    || type == 5) {
		// copy sizeandprecision
		desFields[i].setPrecision((byte) srcFields[i].getPrecision());
		desFields[i]
			.setNumericScale((byte) srcFields[i].getNumericScale());
	    }
	}

	AppRecordset currentValue = new AppRecordset();
	currentValue.setFields(fields);
	currentValue.open();

	// Filled again for each row, keyed by column index, so repeated puts leave one entry per
	// computed column.
	Hashtable computedAttributes = new Hashtable();

	// create a pool
	Hashtable homes = new Hashtable();

	// The row count is read once, and the loop advances src with moveNext at the end of each pass.
	if ((count = src.getRecordCount()) > 0) {
	    src.moveFirst();
	    for (i = 0; i < count; i++) {
		currentValue.addNew();
		for (j = 0, l = srcFields.length; j < l; j++) {

		    // is an attributeinfo present of this field. ?
		    AppAttributeInfo attributeInfo = (AppAttributeInfo) attributes
			    .get(new Integer(j));

		    if (!attributeInfo.isComputed()) {
			currentValue.getField(j).setValue(
				srcFields[j].getValue());
		    } else {
			currentValue.getField(j).setNull();
			// Ok, this attribute is computed
			// One of the fields can be not present,
			// take that into account
			computedAttributes.put(new Integer(j), attributeInfo);
		    }
		}
		// create a list of all referenced entities.
		AppAttributeValues computationValues = (AppAttributeValues) AppQueryResultUtil
			.toAttributeValues(currentValue, desFields,
				completeSelection);

		// The row's instance-of value picks the entity home whose ghost entity evaluates this
		// row's computed attributes.
		AppOID idOfEntity = (AppOID) computationValues
			.getValue(instanceOfAttribute);

		AppEntityHome entityHome = session.getEntityHome(idOfEntity
			.longValue());
		// homes holds one ghost entity per home id. Later rows of the same type reuse it, and
		// setGhostObjects loads each row's values into it.
		AppEntity entity = (AppEntity) homes.get(entityHome.getID());
		if (entity == null) {
		    entity = entityHome.getGhostEntity();
		    entity.setParent(this);
		    homes.put(entityHome.getID(), entity);
		}

		entity.setGhostObjects(completeSelection,
			computationValues);

		Enumeration e = null;

		// compute all allowed flags for this entity
		for (e = computedAttributes.keys(); e.hasMoreElements();) {
		    int index = ((Integer) e.nextElement()).intValue();
		    AppAttributeInfo att = (AppAttributeInfo) computedAttributes
			    .get(new Integer(index));
		    // there is DOT present for this attribute.
		    Vector vector1 = (Vector) computedFields.get(new Integer(
			    index));

		    // vector1 lists reference attribute ids. Each step replaces tEntity with the entity it
		    // refers to, and the computed value is then read from the last entity in the chain.
		    IAppEntity tEntity = entity;
		    if (vector1 != null) {
			for (int m = 0; m < vector1.size(); m++) {
			    tEntity = (IAppEntity) tEntity.getValue((AppOID) vector1
				    .elementAt(m));
			}
		    }

		    Object tValue = tEntity.getValue(att.getID());
		    // A null result leaves the column as set by setNull above.
		    if (tValue != null) {
			// date field type
			if (desFields[index].getType() == 6) {
			    // A date-typed column receives the Double value converted through AppCalendar to a
			    // time.
			    desFields[index].setDate(new AppCalendar(
				    (Double) tValue).getTime());

			} else {
			    // AppOID results are stored as a Double of their long value.
			    if (tValue instanceof AppOID) {
				tValue = new Double(((AppOID) tValue)
					.longValue());
			    }

			    desFields[index].setValue(tValue);
			}
		    }
		}
		src.moveNext();
	    }
	}
	// All rows have been read at this point. The cursor of the returned recordset is placed on its
	// first row when it has any.
	src.release();
	AppRecordset result = currentValue;
	// this should intiate the value manager
	if (result.getRecordCount() > 0) {
	    result.moveFirst();
	}

	return result;
    }

    public AppOID getEntity(AppOID id) {
	// Returns the instance-of id stored for the given primary key, or null when the set has no
	// instance-of column or the id is unknown.
	if (this.instanceOfFieldId != -1) {
	    return (AppOID) this.entityMap.get(id);
	}
	return null;
    }

    public IAppEntity getMultiUpdateEntity(
	    AppAttributeSelection newAttributeSelection, AppOID[] preRows) {
	// The first pre-selected row's type picks both the quick view and the home. preRows must be
	// non-empty, and its first id must be in entityMap.
	getQuickView(AppObjectModel.getEntityInfo((AppOID) entityMap
		.get(preRows[0])));

	AppEntityHome home = session.getEntityHome((AppOID) entityMap
		.get(preRows[0]));
	return home
		.openDefault(newAttributeSelection, null, null);
    }

    protected IAppEntity open(AppOID id,
	    AppAttributeSelection newAttributeSelection,
	    boolean bCheckAttributes, boolean bUseDefaultAttributes, boolean readonly) {
	AppAttributeValues attValues = new AppAttributeValues();
	AppEntity entity = null;
	boolean needsParent = false;

	if (!primaryKeyList.contains(id))
	    throw new AppException(
		    "This id is not contained in this set : " + id);

	// The home comes from entityMap, so the id must have an instance-of entry.
	AppEntityHome tHome = session.getEntityHome((AppOID) entityMap
		.get(id));

	// The caller's selection object is extended in place with the home's invisible attributes
	// before it is checked and used.
	newAttributeSelection.merge(tHome.getInvisibleSelection());

	if (bCheckAttributes) {
	    AppEntityCheck.checkAttributes(tHome.getEntityInfo(),
		    newAttributeSelection);
	}

	if (AppCompilerDirectives.DEBUG) {
	    if (!newAttributeSelection
		    .hasSubSet(attributeSelection)) {
		AppDebug
			.println("*********************************************");
		AppDebug
			.println("Warning : selection of entity is not a subset of selection of set");
		AppDebug.println("selection of set : ");
		AppDebug.println(attributeSelection);
		AppDebug.println("selection of entity : ");
		AppDebug.println(newAttributeSelection);
		AppDebug
			.println("*********************************************");

	    }
	}

	// look in the updatedRecords
	for (Enumeration enum1 = updatedRecords.elements(); enum1
		.hasMoreElements();) {
	    // An updated entity is returned only if its selection covers the request. Otherwise the
	    // search stops here and continues with new records, added records and then the home.
	    AppEntity tEntity = (AppEntity) enum1.nextElement();
	    AppOID tid = (AppOID) tEntity.getValue(tEntity.getPrimaryKeyAttr());
	    if (tid.longValue() == id.longValue()) {
		if (tEntity.getSelection().hasSubSet(newAttributeSelection)) {
		    return tEntity;
		} else {
		    // if the attributes aren't uptodate it's better to open the
		    // current entity db, so there won't be a sync problem.
		    break;
		}
	    }
	}
	// look in the newRecords
	for (Enumeration enum1 = newRecords.elements(); enum1.hasMoreElements();) {
	    AppEntity tEntity = (AppEntity) enum1.nextElement();

	    // Only new records whose entity state is 0 and whose key matches are returned.
	    if (tEntity.getEntityState() == 0
		    && ((AppOID) tEntity.getValue(tEntity.getPrimaryKeyAttr()))
			    .longValue() == id.longValue())
		return tEntity;
	}

	// Okay, now look at the 'primary' set. This can be a problem with set
	// containingset. Deleted is allready cheked
	for (Enumeration enum1 = addedRecords.elements(); enum1.hasMoreElements();) {

	    AppEntity tEntity = (AppEntity) enum1.nextElement();

	    AppOID tid = (AppOID) tEntity.getValue(tEntity.getPrimaryKeyAttr());
	    if (tid.longValue() == id.longValue()) {
		return tEntity;
	    }
	}

	// Ok, now look at the database

	if (isSelectionMappable && attributeSelection.hasSubSet(newAttributeSelection)) {
	    // loop through all current entries
	    if (currentValue.getRecordCount() != 0) {
		// The cursor scan holds the recordset's lock, because pkField reads whatever row
		// currentValue is on.
		synchronized (currentValue) {
		    currentValue.moveFirst();
		    while (!currentValue.getEOF()) {
			if (pkField.getLong() == id.longValue()) {
			    // found it
			    attValues = AppQueryResultUtil.toAttributeValues(currentValue,
				    attributeSelection);
			    break;
			}
			currentValue.moveNext();
		    }
		}
	    }
	    // If the id is not among the rows, attValues stays empty and convertValues maps from that.
	    AppAttributeValues mappedAttValues = convertValues(
		    newAttributeSelection, attributeSelection, attValues);

	    entity = (AppEntity) tHome.open(id, null, newAttributeSelection,
		    newAttributeSelection, mappedAttValues, this, null, bCheckAttributes, readonly);
	} else {
	    entity = (AppEntity) tHome.open(id, null, newAttributeSelection,
		    null, null, this, null, bCheckAttributes, readonly);
	}

	if (needsParent) {
	    entity.beginEdit();
	    AppOID parentID = getParent().getID();
	    entity.setValue(referenceAttribute, parentID);
	    entity.transferChanges();
	}

	// The set registers as a listener on each entity it opens, so entityEvent receives that
	// entity's events.
	entity.addEntityListener(this);

	return entity;
    }

    /**
     * Refreshes the recordset.
     */
    public void refresh() {
	// Rebuilds from a fresh load using the stored selection and where, and then notifies listeners
	// the same way init does.
	specialConstruct(home.load(attributeSelection, where));
	notifyListeners(64);
    }

    public void refresh(AppAttributeSelection attributeSelection, AppWhere where) {
	// The passed selection gets the instance-of attribute added in place, so the reloaded rows
	// still carry each row's type.
	attributeSelection.putValueIfNotExists(instanceOfAttribute);

	init(attributeSelection, where, null);
    }

    /**
     * Invoked when an entity event is sent.
     * @param entity IAppEntity
     * @param entityEvent Entity event object
     */
    public void entityEvent(IAppEntity entity, AppEntityEvent entityEvent) {
	// Only reason 2 at progress 100 triggers the check below, and the superclass handles the event
	// first.
	super.entityEvent(entity, entityEvent);
	switch (entityEvent.reason) {
	case 2:
	    if (entityEvent.progress == 100) {
		// Test if the entity is still in the database
		AppOID id = entity.getID();

		// The query combines primary-key equality with the set's own where. A count of 0 means the
		// entity no longer matches this set and its row is removed.
		AppWhere w = new AppWhere(entity.getPrimaryKeyAttr().longValue(), id);
		w.merge(this.where);

		AppDebug.println(w.toString());

		if (home.count(w, false) == 0) {
		    // should be destroyed
		    boolean notFound = true;
		    // tell everone about this event
		    this.notifyListeners(this, 2,
			    id);

		    // Okay, this entity was not found
		    // remove from primaryList
		    primaryKeyList.removeElement(id);
		    // & remove from recordset
		    currentValue.setFilter(null);
		    // The filter is cleared so that rows hidden by it can still be found and deleted, and
		    // it is restored from filter afterwards.
		    if (currentValue.getRecordCount() != 0) {
			currentValue.moveFirst();
			while (!currentValue.getEOF()) {
			    if (pkField.getLong() == id.longValue()) {
				// found it
				currentValue.delete();
				notFound = false;
				break;
			    }
			    currentValue.moveNext();
			}
		    }
		    currentValue.setFilter(filter.getFilter());
		    // The second notification is sent only when a row was actually deleted from
		    // currentValue.
		    if (!notFound) {
			this.notifyListeners(this, 64,
				null);
		    }
		}
	    }
	    break;
	}
    }

    public IAppEntity addNew(AppOID id, AppOID parent,
	    AppAttributeSelection attributeSelection, AppOID instanceOf,
	    boolean openWorkflow) {
	// force a selection if no selection is specified.
	AppAttributeSelection newAttributeSelection = this.attributeSelection;
	if (attributeSelection != null) {
	    newAttributeSelection = (AppAttributeSelection) attributeSelection
		    .clone();
	    newAttributeSelection.merge(this.attributeSelection);
	}

	// get entityhome.
	AppEntityHome tHome = session.getEntityHome(instanceOf);
	AppEntity entity = (AppEntity) tHome.openNew(id, parent,
		newAttributeSelection, this, null, true, openWorkflow);

	newRecords.addElement(entity);
	entity.addEntityListener(this);
	// Okay, a record is added to the dataset, we need to take care
	// that all fields are positioned okay.
	currentValue.addNew();

	// After addNew, pkField is on the new row, so the next setValue writes that row's primary key.
	AppOID pkKey = entity.getPrimaryKeyAttr();
	Object val = entity.getValue(pkKey);
	// the parentEntity value is allready set

	// set the primary key
	pkField.setValue(new Long(((AppOID) val).longValue()));

	// set the instanceof value
	entity.setValue(instanceOfAttribute, instanceOf, false);

	// add it to the primaryKeyList
	primaryKeyList.addElement((AppOID) val);
	// The new id is recorded in both primaryKeyList and entityMap, so open and getEntity can
	// resolve it later.
	entityMap.put((AppOID) val, instanceOf);

	return entity;
    }

    public IAppEntity copy(AppOID id,
	    AppAttributeSelection attributeSelection) {
	// The copy takes the source row's instance-of value and records it under the new entity's id.
	IAppEntity newEntity = super.copy(id, attributeSelection);

	// Set instance content
	AppOID instanceOf = (AppOID) entityMap.get(id);
	newEntity.setValue(instanceOfAttribute, instanceOf, false);
	entityMap.put(newEntity.getID(), instanceOf);

	return newEntity;
    }

    void saveChanges(AppTransactionEx transaction, Vector preSave,
	    Vector postSave, Vector unrelated) {
	AppEntity entity;

	// Deletions are collected into one AppIdSet of id and lock sequence, then sent in a single
	// destroy call. Entities that were never stored are skipped.
	AppIdSet deleted = new AppIdSet();

	// prepare deleted vector.
	for (Enumeration enum1 = deletedRecords.elements(); enum1
		.hasMoreElements();) {
	    entity = (AppEntity) enum1.nextElement();
	    if (entity.isNew() == false) {
		// destroy action
		entity.beforeAction(1);
		// put the lockSeqID in the deleted list
		Integer v = (Integer) entity.getValue(home.getLockseqID());
		deleted.setValue(entity.getID(), v.intValue());
		unrelated.addElement(entity);
	    }
	}
	if (deleted.getSize() > 0) {
	    transaction.destroy(entityId, deleted);
	}

	// Updated and then new records are saved only when changed, and the set is added to postSave.
	for (Enumeration enum1 = updatedRecords.elements(); enum1
		.hasMoreElements();) {
	    entity = (AppEntity) enum1.nextElement();
	    if (entity.isChanged()) {
		entity.saveEdit(transaction, preSave, postSave, unrelated);
	    }
	}
	// save the changes made to the new records

	for (Enumeration enum1 = newRecords.elements(); enum1.hasMoreElements();) {

	    entity = (AppEntity) enum1.nextElement();
	    if (entity.isChanged()) {
		entity.saveEdit(transaction, preSave, postSave, unrelated);
	    }
	}
	// put ourself to the set to close

	postSave.addElement(this);
    }

    public IAppEntitySet multiUpdate(AppOID[] rows, IAppEntity entity)
	    throws Exception {
	// Each row is opened with a clone of the template entity's selection, receives its values
	// through updateValues, and is saved on its own. A failed save becomes an error record in rs.
	IAppEntity[] updEntities = new IAppEntity[rows.length];
	AppRecordset rs = createMUErrorRecordset();
	AppFreeEntitySet res = null;
	if (rows.length > 0) {
	    for (int i = 0; i < rows.length; i++) {
	    }

	    Hashtable ht = new Hashtable();

	    for (int i = 0; i < rows.length; i++) {
		AppAttributeSelection attSelection = null;
		attSelection = (AppAttributeSelection) entity.getSelection()
			.clone();

		IAppEntity newEntity = open(rows[i], attSelection);
		newEntity.beginEdit();
		updateValues(newEntity, entity, ht, rs);
		if (newEntity.isChanged()) {
		    try {
			newEntity.saveEdit();
		    } catch (Exception e) {
			this.addErrorRecord(rs, newEntity,
				((AppException) e).getMessage(home
					.getSession().getDictionary()), null);
		    }
		}
		// Each opened row is dropped from updatedRecords after its save attempt, so it is no
		// longer kept as a pending update.
		updatedRecords.removeElement(newEntity);
	    }

	    // A free entity set of error rows is returned only when some save failed. Otherwise the
	    // result is null, which is also what an empty rows array gives.
	    if (rs.getRecordCount() > 0) {
		res = new AppFreeEntitySet(home, this.entityId, 
			getQuickView(this.entityInfo), new AppWhere(), rs);
	    }
	    
	    return res;

	} else {
	    return res;
	}
    }
}
