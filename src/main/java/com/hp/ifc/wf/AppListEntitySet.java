/*
 * Builds an entity set over a recordset the caller supplies, instead of loading one itself. The
 * constructor looks up the home's primary-key and lock-sequence attributes and the entity's
 * ordering attribute, finds their field positions in the attribute selection, and then hands the
 * recordset to the shared construction in the superclass. If the selection includes the ordering
 * attribute, currentValue is then sorted by that field's name. Opening a member first checks that
 * its id is in primaryKeyList. It then either maps values from the cached row into the requested
 * selection, or lets the home open the entity without preloaded values.
 */
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

public class AppListEntitySet extends AppAbstractEntitySet {

    private AppWhere where;

    private AppOID primaryKeyAttribute;

    private AppOID lockSequenceAttribute;

    private AppOID orderingAttribute;

    private AppRecordset list;

    public static final String REVISION = "$Revision: 13 $";

    /**
     * Package-private. home, entityId and list are stored as given, but the set works on its own
     * clone of the selection.
     */
    AppListEntitySet(AppEntityHome home, AppOID entityId,
	    AppAttributeSelection selection, AppWhere where,
	    AppRecordset list) {
	this.list = list;
	this.home = home;
	this.attributeSelection = (AppAttributeSelection) selection
		.clone();

	this.where = where;
	this.entityId = entityId;
	this.parentEntity = null;

	// save the set
	this.primaryKeyAttribute = home.getPrimaryKeyID();
	this.lockSequenceAttribute = home.getLockseqID();
	this.orderingAttribute = AppObjectModel.getEntityInfo(entityId)
		.getOrderingAttributeID();

	long _orderingAttribute;
	long _primaryKeyAttribute;
	long _lockSequenceAttribute;

	// An absent attribute id becomes -1, so the loop below compares plain longs and never calls
	// longValue on a null id.
	if (orderingAttribute != null)
	    _orderingAttribute = orderingAttribute.longValue();
	else
	    _orderingAttribute = -1;
	if (primaryKeyAttribute != null)
	    _primaryKeyAttribute = primaryKeyAttribute.longValue();
	else
	    _primaryKeyAttribute = -1;
	if (lockSequenceAttribute != null)
	    _lockSequenceAttribute = lockSequenceAttribute.longValue();
	else
	    _lockSequenceAttribute = -1;

	// look if the orderingfield is there.
	boolean containsOrderingField = false;
	int orderingFieldIndex = 0;
	int entries = attributeSelection.getSize();
	// Each selection index i maps to recordset field i + column, and a sub-selection widens the
	// row by its total size minus one. For example, a sub-selection of total size 3 at index 1
	// grows column by 2, so index 2 then maps to field 4.
	for (int i = 0; i < entries; i++) {
	    if (attributeSelection.getAttributeId(i).longValue() == _primaryKeyAttribute)
		primaryKeyFieldId = i + column;
	    else if (attributeSelection.getAttributeId(i).longValue() == _lockSequenceAttribute)
		lockSequenceFieldId = i + column;
	    else if (attributeSelection.getAttributeId(i).longValue() == _orderingAttribute) {
		orderingFieldIndex = i + column;
		containsOrderingField = true;
	    } else if (attributeSelection.containsSubSelection(i)) {
		// !!! begin hack to handle multilevel subselections !!!
		AppAttributeSelection sub = attributeSelection
			.getSubSelection(i);
		column += (sub.getTotalSize() - 1);
	    }

	}
	// currentValue is read only after this call, so the sort has to come after it.
	super.commonConstruct(list);

	if (containsOrderingField) {
	    String fieldname = (String) currentValue
		    .getField(orderingFieldIndex).getName();
	    currentValue.setSort(fieldname);
	}
    }

    protected IAppEntity open(AppOID id,
	    AppAttributeSelection newAttributeSelection,
	    boolean bCheckAttributes, boolean bUseDefaultAttributes, boolean readonly) {

	AppAttributeValues attValues = new AppAttributeValues();
	AppEntity entity = null;

	if (!primaryKeyList.contains(id))
	    throw new AppException(
		    "This id is not contained in this set : " + id);

	if (isSelectionMappable && attributeSelection.hasSubSet(newAttributeSelection)) {
	    // loop through all current entries
	    if (currentValue.getRecordCount() != 0) {
		// The scan moves currentValue's cursor and compares pkField at each row, so it holds the
		// recordset's lock throughout.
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
	    // If no row matched, attValues is still the empty instance created above, and
	    // convertValues maps from that.
	    AppAttributeValues mappedAttValues = convertValues(
		    newAttributeSelection, attributeSelection, attValues);
	    entity = (AppEntity) home.open(id, null, newAttributeSelection,
		    newAttributeSelection, mappedAttValues, this, null, bCheckAttributes, readonly);
	} else {
	    entity = (AppEntity) home.open(id, null, newAttributeSelection,
		    null, null, this, null, bCheckAttributes, readonly);
	}

	return entity;
    }

    public void refresh() {
    }
}
