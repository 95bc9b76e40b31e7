/*
 * Holds one condition of an overview action: an array of source attribute IDs, an array of target
 * attribute IDs and an operator code. AppOverviewActionInfo.getWhere reads the source attributes
 * from the context entity and adds an AppCriterium that compares the target attributes with that
 * value using the operator. The class writes and reads these fields in a fixed order on an
 * IAppDataStream, builds a readable label from attribute captions, and copies its values onto an
 * entity's fixed attribute slots.
 */
package com.hp.ifc.rep.actions;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriteriumOperatorEnum;
import com.hp.ifc.wf.IAppEntity;

/**
 * The AppOverviewConditionInfo is part of the Infrastructure and is used to administrate
 * the static object model.<br>
 * Collects the information for condition of a action.
 *
 */
public class AppOverviewConditionInfo extends AppAbstractInfo
{
    /**
     * Read from the context entity in getWhere; may be null, which the stream encodes as a count
     * of -1.
     */
    private AppOID [] fromAttribute;
    /**
     * Passed as the attribute argument of AppCriterium.setValue in getWhere; null is allowed, as
     * for fromAttribute.
     */
    private AppOID [] toAttribute;
    private int operator;

    public static final String REVISION = "$Revision: 10 $";

    /**
     * Creates a simple instance of AppOverviewConditionInfo. The provided IDs and the
     * name is used for this instance.
     *
     * @param lngID                     the unique ID
     */
    public AppOverviewConditionInfo(long lngID, AppOID [] fromAttributes, AppOID [] toAttributes, int operator)
    {
        super();
        super.setID(new AppOID(lngID));
        this.fromAttribute = fromAttributes;
        this.toAttribute = toAttributes;
        this.operator = operator;
    }

    /**
     * Creates an empty AppOverviewConditionInfo.
     * <br>This is necessary for reflection purposes.
     */
    public AppOverviewConditionInfo()
    {
        super();
    }

    /**
     * Loads the information from the stream into this instance.
     *
     * @param stream                    the stream to load from
     */
    public void load(IAppDataStream stream)
    {
        super.load(stream);
        // The version written by save is consumed without being compared, so any value is accepted
        // here.
        stream.readInt(); // version
        int count = stream.readInt();
        // A count of -1 restores a null array, mirroring save; a count of 0 gives an empty array
        // rather than null.
        if (count != -1)
        {
            fromAttribute = new AppOID[count];
            for(int i = 0; i < count; i++) this.fromAttribute[i] = new AppOID(stream.readLong());
        }
        else
            fromAttribute = null;

        count = stream.readInt();
        if (count != -1)
        {
            toAttribute = new AppOID[count];
            for(int i = 0; i < count; i++) this.toAttribute[i] = new AppOID(stream.readLong());
        }
        else
            toAttribute = null;

        // The operator comes last, so it must stay last in save as well.
        this.operator = stream.readInt();
    }

    /**
     * Sends the information of this instance over the stream.
     *
     * @param stream                    the stream to sends the data to
     */
    public void save(IAppDataStream stream)
    {
        super.save(stream);
        // The stream layout is: version 1, then the from count followed by its longs (or -1 for
        // null), then the same for the to array, then the operator; load reads the fields in
        // exactly this order.
        stream.writeInt(1); // version
        if (fromAttribute != null)
        {
            int count = fromAttribute.length;
            stream.writeInt(count);
            // Each element must be non-null, because longValue is called on it.
            for(int i=0; i < count; i++) stream.writeLong(fromAttribute[i].longValue());
        }
        else
            stream.writeInt(-1);

        if (toAttribute != null)
        {
            int count = toAttribute.length;
            stream.writeInt(count);
            for(int i=0; i < count; i++) stream.writeLong(toAttribute[i].longValue());
        }
        else
            stream.writeInt(-1);

        stream.writeInt(operator);
    }

    /**
     * Gets the fromAttribute.
     *
     * @return  the attribute ID
     */
    public AppOID[] getFromAttribute()
    {
        return fromAttribute;
    }

    /**
     * Gets the toAttribute.
     *
     * @return  the attribute ID
     */
    public AppOID[] getToAttribute()
    {
        return toAttribute;
    }

    /**
     * Gets the operator of the attribute.
     *
     * @return  the operator of the criterium
     */
    public int getOperator()
    {
        return operator;
    }

    /**
     * String representation.
     */
    public String toString()
    {
        String outStr = new String();

        if (this.getFromAttribute() != null)
        {
            outStr += "<";
            outStr += getAttributeToString(this.getFromAttribute());
            outStr += "> ";
        }
        // Example: from [A], to [B, C] gives "<A> op <B;C>", where op is the operator text; when
        // either array is null, its bracketed part is left out.
        outStr += AppCriteriumOperatorEnum.getOperator(4, this.getOperator()).toString();

        if (this.getToAttribute() != null)
        {
            outStr += " <";
            outStr += getAttributeToString(this.getToAttribute());
            outStr += ">";
        }
        return outStr;

    }

    /**
     * Joins the captions of the given attributes with ";" and returns an empty string for null. An
     * ID unknown to the object model adds no caption, but its separator is still written, so [A,
     * unknown, C] yields "A;;C".
     */
    public static String getAttributeToString(AppOID [] attributeOIDs)
    {

        String outStr = new String();
        if (attributeOIDs != null)
        {
            for (int i = 0; (i < attributeOIDs.length); i++)
            {
                if (i> 0)
                    outStr += ";";
                AppAttributeInfo ai = AppObjectModel.getAttributeInfo(attributeOIDs[i]);
                if (ai != null)
                {
                    // Attributes of this system type show a dictionary label instead of their own
                    // caption.
                    if (ai.getSystemType() == 372965381L)
                        outStr += AppUtilities.toCaptionWithoutAmpersand(AppDictionary.getInstance().getLabelText(739246081L)); // $"Instance"
                    else 
                        outStr += AppUtilities.toCaptionWithoutAmpersand(ai.toString());
                }
            }
            return outStr;
        }
        else
            return outStr;
    }

    /**
     * Selects the ID, the operator and three slots each for the from and to attributes, so at most
     * three elements per array can be loaded.
     */
    public static AppAttributeSelection getAttributeSelection()
    {
        AppAttributeSelection attributeSelection = new AppAttributeSelection();

        attributeSelection.putValue(0x00000015L); // ID
        attributeSelection.putValue(2807365726L); // ClassName.AttributeName::Criterium.Operator::UNSIGNEDSHORT
        attributeSelection.putValue(2807365727L); // ClassName.AttributeName::Criterium.FromAttribute::ATTRREFERENCE 0
        attributeSelection.putValue(2807365732L); // ClassName.AttributeName::Criterium.FromAttribute::ATTRREFERENCE 1
        attributeSelection.putValue(2807365737L); // ClassName.AttributeName::Criterium.FromAttribute::ATTRREFERENCE 2
        attributeSelection.putValue(2807365742L); // ClassName.AttributeName::Criterium.ToAttribute::ATTRREFERENCE 0
        attributeSelection.putValue(2807365752L); // ClassName.AttributeName::Criterium.ToAttribute::ATTRREFERENCE 1
        attributeSelection.putValue(2807365747L); // ClassName.AttributeName::Criterium.ToAttribute::ATTRREFERENCE 2

        return attributeSelection;

    }
    /**
     * Writes the operator and at most the first three elements of each array into fixed slots;
     * further elements are ignored. Slots beyond an array's length, or all slots for a null array,
     * are left unchanged rather than cleared. Example: a from array of length 2 sets only the
     * first two from slots.
     */
    public void updateEntity(IAppEntity entity)
    {
        entity.setValue(2807365726L, new Integer(operator));
        if (fromAttribute != null && fromAttribute.length > 0)
            entity.setValue(2807365727L, fromAttribute[0]);
        if (fromAttribute != null && fromAttribute.length > 1)
        {
            entity.setValue(2807365732L, fromAttribute[1]);
            if (fromAttribute.length > 2)
                entity.setValue(2807365737L, fromAttribute[2]);
        }

        if (toAttribute != null && toAttribute.length > 0)
            entity.setValue(2807365742L, toAttribute[0]);
        if (toAttribute != null && toAttribute.length > 1)
        {
            entity.setValue(2807365752L, toAttribute[1]);
            if (toAttribute.length > 2)
                entity.setValue(2807365747L, toAttribute[2]);
        }
    }
}
