/*
 * Builds an AppAttributeValues map from the current record of a recordset, following an attribute
 * selection that may nest sub-selections. Each static entry point creates a one-use instance
 * holding the field array and a cursor, fieldId, starting at 0. setAttributeValues walks the
 * selection and recurses into sub-selections; the nested calls share and advance the same cursor,
 * and each leaf attribute reads the next field in order.
 */
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/** Converts the current record of a recordset into attribute values. */
public final class AppQueryResultUtil 
{
    private AppRecordset queryResult;
    private AppField[] field;
    /**
     * Index of the next field to read. It must stay in step with the selection, since fields are
     * matched to attributes only by position.
     */
    private int fieldId;
    
    public static AppAttributeValues toAttributeValues
        (AppRecordset queryResult, AppAttributeSelection selections)
    {
        return new AppQueryResultUtil(queryResult).setAttributeValues(selections);
    }

    public static AppAttributeValues toAttributeValues
        (AppRecordset queryResult, AppField[] field, AppAttributeSelection selections)
    {
        return new AppQueryResultUtil(queryResult, field).setAttributeValues(selections);
    }


    /**
     * Copies the recordset's fields in index order, so the i-th field lines up with the i-th leaf
     * column of the selection.
     */
    private AppQueryResultUtil(AppRecordset queryResult)
    {
        this.queryResult = queryResult;
        int fieldCount = queryResult.getFields().length;
        field = new AppField[fieldCount];
        for (int i = 0; i < fieldCount; i ++)
            field[i] = queryResult.getField(i);
        fieldId = 0;
    }


    private AppQueryResultUtil(AppRecordset queryResult, AppField[] field)
    {
        this.queryResult = queryResult;
        this.field = field;
        fieldId = 0;
    }


    private AppAttributeValues setAttributeValues(AppAttributeSelection selections)
    {
        AppAttributeValues attribValues = new AppAttributeValues();
        
        int attributeCount = selections.getSize();
        
        // This check runs again on every nested call, so an empty recordset throws here instead of
        // having its field values read.
        if (queryResult.getRecordCount() == 0)
        {
            throw AppMsg.create(2L);
        }
        
        
        for (int i = 0; i < attributeCount; i ++)
        {
            AppOID attributeID = selections.getAttributeId(i);
            AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(attributeID);

            // A sub-selected attribute of this system type gives no value, but its columns are
            // still skipped so later attributes read the right fields. For example, a
            // sub-selection of total size 3 moves fieldId from 2 to 5.
            if (attrInfo.getSystemType() == 372965378L && 
                    selections.containsSubSelection(i)) 
            {
                // attributes of this type with a sub-selection are skipped
                fieldId += selections.getSubSelection(i).getTotalSize();
                continue;
            }

            if (!selections.containsSubSelection(i)) {

                Object value = (field[fieldId]).getValue();

                    if (value != null)
                    value = attrInfo.toObject(null, value);
                    // When an earlier entry for the same attribute already stored nested values, a
                    // leaf of this system type does not overwrite them. Instead, an AppOID value
                    // is added under the target entity's primary key attribute, unless that key is
                    // already set.
                    if (attrInfo.getSystemType() == 372965377L &&
                        attribValues.getValue(attributeID) instanceof AppAttributeValues)
                {
                    Object attribVal = attribValues.getValue(attributeID);
                    if (value instanceof AppOID)
                    {
                            AppEntityInfo entInfo = attrInfo.getEntityToInfo();
                        // For dynamic association where attribute is used as PK.
                        AppOID itemID = entInfo == null ? null : entInfo.getPrimaryKeyID();
                        if (itemID != null &&
                            !((AppAttributeValues)attribVal).containsKey(itemID))
                        {
                            ((AppAttributeValues)attribVal).setValue(itemID, value);
                        }
                    }
                }
                else
                {


                    attribValues.setValue(attributeID, value);
                }

                fieldId += 1;
                continue;
            }

            AppAttributeValues subValues = setAttributeValues(selections.getSubSelection(i));


            // An attribute may appear more than once in a selection, so nested values from a
            // repeated sub-selection are merged into those already stored.
            Object value = attribValues.getValue(attributeID);
            if (value instanceof AppAttributeValues)
            {
                ((AppAttributeValues)value).merge(subValues);
                continue;
            }


            // If an earlier leaf entry stored an id for this attribute, the id goes into the
            // nested values under the target's primary key, unless that key is already present.
            // For example, with [B, B{C}] and 42 in field 0, B maps to {C, pk=42}.
            if (value instanceof AppOID)
            {
                AppEntityInfo entInfo = attrInfo.getEntityToInfo();
                AppOID itemID ;
                if (entInfo == null )
                {
                    // For dynamic association where attribute is used as PK.
                    itemID =  null;
                }
                else
                {
                   itemID = entInfo.getPrimaryKeyID();
                }
                if (itemID != null &&
                    !subValues.containsKey(itemID))
                {
                    subValues.setValue(itemID, value);
                }
            }

            attribValues.setValue(attributeID, subValues);


        }
    
        return attribValues;
    }

}
