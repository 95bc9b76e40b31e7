package com.hp.ifc.wf;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/**
 * <p>This object implements a higher level interface to the entity home load methods, 
 * which use the AppAttributeValues as the data passing object.
 * 
 */
public final class AppWfQuery {

	private AppEntityHome home;
	private AppAttributeSelection sel;
	private AppWhere where;
	private AppRecordset rs;

	//to avoid recreating for each attr
	private AppField[] fields;
	private int fieldId;

	/**
         * $Revision: 20 $
         */
	public static final String REVISION="$Revision: 20 $";

	/**
	 * <p>
	 * Constructor.
	 * <p>
	 * 
	 * @param home the entity home that manages entities
	 * @param sel the attribute selection
	 * @param where the filter for attribute query
	 */
	public  AppWfQuery(AppEntityHome home, AppAttributeSelection sel, AppWhere where) {
		this.home = home;
		this.where = where;
		this.sel = sel;
	}

	/**
	 * <p>
	 * Constructor.
	 * <p>
	 *
	 * @param rs the recordset to copy data from
	 * @param sel the attribute selection
	 */
	public AppWfQuery(AppRecordset rs, AppAttributeSelection sel) {
		this.rs = rs;
		this.sel = sel;
	}

	/**
	 * <p>
	 * Execute the attribute query.
	 * <p>
	 * 
	 */
	public void execute() {
		// Needs the home constructor; the recordset constructor leaves home null.
		rs = home.load(sel, where);
	}

    /**
    * <p>
    * Number of all entities that satisfy the search criteria.
    * <p>
    * @return the count of all entities satisfying the search criteria.
    *
    */
    public int count() {
        return home.count(where);
    }

	/**
	 * <p>
	 * Get the attribute query result in attribute values.
	 * <p>
	 * 
	 * @return the array of attribute values
	 */
	public AppAttributeValues[] getResult() {
		int count = rs.getRecordCount();
		AppAttributeValues[] values = new AppAttributeValues[count];
		// With no records, an empty array is returned and no field is read.
		if (count > 0) {
			AppField[] fields = rs.getFields();
			this.fields = new AppField[fields.length];
            // The update expression copies one field and advances i. The copied field objects are
            // read again after every moveNext, so their values track the current row.
            for ( int i=0; i<this.fields.length; this.fields[i] = fields[i++] );
			rs.moveFirst();
			for (int i = 0; i < count; i++) {
				// Leaf attributes take fields strictly in depth-first selection order, so the
				// recordset columns must follow that same order; the cursor restarts at the first
				// column for each record.
				fieldId = 0;
				values[i] = getAttributeValues(sel);
				rs.moveNext();
			}
			this.fields=null;
		}
		return values;
	}

	/**
     * <p>
     * In the case that client wants to process the recordset, this method
     * returns a recordset that contains query result.
     * <p>
     * 
     * @return the recordset holding the query result
     */
    public AppRecordset getRecordset() {
        return rs;
    }

	/**
	 * Recursively traverse to the bottom of AppAttributeSelection, and build AppAttributeValues.
	 * Sub-selections are stored as nested AppAttributeValues.
	 */
	private AppAttributeValues getAttributeValues(AppAttributeSelection sel) {
		AppOID attrId;
		AppAttributeValues vals = new AppAttributeValues();

		// A null selection gives empty values and consumes no fields.
		if (sel == null) return vals;

		int totalAttrs = sel.getSize();

		for (int idx=0; idx < totalAttrs; idx++) {
			attrId = sel.getAttributeId(idx);

			if (!sel.containsSubSelection(idx)) {
				Object value = fields[fieldId].getValue();
				// Null column values are stored as null without conversion.
				if (value != null) {
					value = AppObjectModel.getAttributeInfo(attrId).toObject(
																			   null,
																			   value);
				}
				vals.setValue(attrId, value);
				fieldId++;
			}
			else {
				// A sub-selection takes no column of its own; its leaves consume the next fields.
				vals.setValue(attrId, getAttributeValues(sel.getSubSelection(idx)) );
			}
		}
		return vals;
	}
}
