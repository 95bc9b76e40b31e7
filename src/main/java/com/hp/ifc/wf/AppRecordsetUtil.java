/*
 * Writes an entity's attribute values into the fields of a recordset's current record, laid out by
 * an attribute selection. updateGrid resets the shared column counter to 0 and calls fillValues.
 * fillValues walks the selection in order, writes one field per leaf attribute, and recurses into
 * sub-selections through related entities, keeping column in step with the layout.
 */
package com.hp.ifc.wf;

import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/**
* Application internal helper class that copies entity values into recordset fields.
*/
public class AppRecordsetUtil
{

    /**
     * Next field index to write. It is instance state shared by the recursive calls, so updateGrid
     * must reset it before each fill.
     */
    private int column;

    public static final String REVISION = "$Revision: 10 $";

    private void fillValues(
                    IAppEntity entity, AppAttributeSelection  attributesSelected, AppField[ ] fields)
    {
        AppAttributeSelection attributes = entity.getSelection();
        AppOID             attribId;
        int                attributeCount = attributesSelected.getSize();
        int                mrCount        = attributes.getSize();
        boolean            found          = false;


        for (int i = 0; i < attributeCount; i++)
        {
            attribId = attributesSelected.getAttributeId(i);
            found    = false;

            for (int j = 0; j < mrCount; j++)
            {
                // Attributes are matched by the numeric value of their ids, so an attribute is
                // written only if the entity's own selection contains it.
                if (attributes.getAttributeId(j).longValue() == attribId.longValue())
                {
                    found = true;

                    break;
                }
            }

            if (found)
            {
                if (attributesSelected.containsSubSelection(i))
                {
                    int oldColumn = column;

                    try
                    {
                        fillValues((IAppEntity) entity.getValue(attribId),attributesSelected.getSubSelection(i), fields);
                    }
                    catch (Exception e)
                    {
                        // If reading the related entity throws, column is set past the whole
                        // sub-selection so later attributes still land in their own fields.
                        column = oldColumn + countColumns(attributesSelected.getSubSelection(i));
                    }
                }
                else
                {
                    Object value = entity.getValue(attribId);
                    AppField field = fields[column];

                    if (value == null)
                    {
                        field.setNull();
                    }
                    else
                    {
                        // Related entities are written as their ids, stored as Long values. A
                        // Double becomes a date through AppCalendar only when the field is of type
                        // 6.
                        if (value instanceof AppEntity)
                        {
                            value = ((AppEntity)value).getID();
                        }

                        if (value instanceof AppOID)
                        {
                            field.setValue(new Long(((AppOID)value).longValue()));
                        }
                        else if ((value instanceof Double) && (field.getType() == 6))
                        {
                            field.setDate((new AppCalendar((Double)value)).getTime());
                        }
                        else
                        {
                            field.setValue(value);
                        }
                    }
                    column++;
                }
            }
            else
            {
                // Attributes the entity lacks leave their fields unwritten but still use up
                // columns. For [A, B{C,D}, E] with B missing, A fills field 0, B skips fields 1
                // and 2, and E fills field 3.
                if (attributesSelected.containsSubSelection(i))
                    column += countColumns(attributesSelected.getSubSelection(i));
                else
                    column++;
            }
        }
    }

    /**
     * Counts the leaf attributes of a selection, recursing into sub-selections; the result is the
     * number of fields the selection takes up.
     */
    private int countColumns(AppAttributeSelection selection)
    {
        int count = 0;

        for (int k = 0; k < selection.getSize(); k++)
        {
            if (selection.containsSubSelection(k))
                count += countColumns(selection.getSubSelection(k));
            else
                count++;
        }
        return count;
    }

    public void updateGrid(

        IAppEntity entity, AppAttributeSelection  selections, AppRecordset rs)
    {
        column = 0;
        fillValues(entity, selections, rs.getFields());
    }
}
