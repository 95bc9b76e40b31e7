package com.hp.ifc.rep.templates;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * Class:		AppTemplateValueInfo
 */
public class AppTemplateValueInfo extends AppAbstractInfo {

    /**
	 * the ID of the value's attribute
	 */
    private AppOID iAttribute;

    /**
	 * the ID of the attribute aggregation
	 */
    private AppOID iAttrAggr;

    /**
	 * the value as string
	 */
    private String sValue;

    /**
	 * the related Entity value templates array
	 */
    private AppTemplateEntitySetValueInfo[] esValues;

    /**
	* the related value template
	*/
    private AppOID iValueTemplate;

    /**
	 * Constructs the AppTemplateValueInfo with the needed information
	 * @param id the id of the value
	 * @param attribute the id of the value attribute
	 * @param attrAggr the id of the related attribute aggregation
	 * @param value The value of the template value
	 * @param valueTemplate the id of the value template
	 * @param esValues the entity values of the template value
	 */
    public AppTemplateValueInfo(AppOID id, AppOID attribute, AppOID attrAggr, String value, AppOID valueTemplate, AppTemplateEntitySetValueInfo[] esValues) {
        super();
        this.setID(id);
        // Non-positive IDs such as 0 or -1 are kept as null, here and for the aggregation and
        // value template. Callers test for null, not for a sentinel number.
        iAttribute = ((attribute != null) && (attribute.longValue() > 0)) ? attribute : null;
        iAttrAggr = ((attrAggr != null) && (attrAggr.longValue() > 0)) ? attrAggr : null;
        sValue = value;
        iValueTemplate = ((valueTemplate != null) && (valueTemplate.longValue() > 0)) ? valueTemplate : null;
        this.esValues = esValues;
    }

    /**
	 *  Creates a new empty AppTemplateValueInfo
	 */
    public AppTemplateValueInfo() {
        super();
    }

    /**
	 * Loads the info data from a data stream 
	 * @param stream the data stream the info is read from
	 */
    public void load(com.hp.ifc.io.IAppDataStream stream) {
        super.load(stream);
        // Base fields are read before the version marker 3, matching the write order in save.
        if (stream.readInt() != 3) throw new com.hp.ifc.util.AppClassVersionException();
        iAttribute = com.hp.ifc.io.AppStreamer.readOID(stream);
        iAttrAggr = com.hp.ifc.io.AppStreamer.readOID(stream);
        sValue = com.hp.ifc.io.AppStreamer.readUTF(stream);
        iValueTemplate = com.hp.ifc.io.AppStreamer.readOID(stream);
        // The stored value must be an AppTemplateEntitySetValueInfo array, or this cast throws
        // ClassCastException.
        esValues = (AppTemplateEntitySetValueInfo[]) com.hp.ifc.io.AppStreamer.readValue(stream);
    }

    /**
	 * Saves the info data to a data stream
	 * @param stream the data stream the info is written to
	 */
    public void save(com.hp.ifc.io.IAppDataStream stream) {
        super.save(stream);
        // Version 3 must equal the check in load. Change both together with the field order.
        stream.writeInt(3);
        com.hp.ifc.io.AppStreamer.writeOID(stream, iAttribute);
        com.hp.ifc.io.AppStreamer.writeOID(stream, iAttrAggr);
        com.hp.ifc.io.AppStreamer.writeUTF(stream, sValue);
        com.hp.ifc.io.AppStreamer.writeOID(stream, iValueTemplate);
        com.hp.ifc.io.AppStreamer.writeValue(stream, esValues);
    }

    /**
	 * Returns the related attribute
	 * @return the related attribute
	 */
    public AppOID getAttributeID() {
        return iAttribute;
    }

    /**
	 * Returns the related attribute aggregation or null
	 * @return the related attribute aggregation 
	 */
    public AppOID getAttrAggrID() {
        return iAttrAggr;
    }

    /**
	 * The (string) value of the template value
	 * @return the (string) value of the template value
	 */
    public String getValue() {
        return sValue;
    }

    /**
	 * Returns the related template, if the value is a template
	 * @return the related template
	 */
    public AppOID getValueTemplate() {
        return iValueTemplate;
    }

    /**
	 * Returns the entity set values
	 * @return the entity set values
	 */
    public AppTemplateEntitySetValueInfo[] getEntitySetValues() {
        return esValues;
    }

    public String toString() {
        // Builds the aggregation name, the attribute name, then the value. With no aggregation, an
        // attribute named Color and value red, the result is " Color: red" with a leading space.
        String s = "";
        if (iAttrAggr != null) s += AppObjectModel.getAttributeInfo(iAttrAggr).getName();
        if (iAttribute != null) s += " " + AppObjectModel.getAttributeInfo(iAttribute).getName();
        // A string value takes precedence. The value template name is shown only when the string
        // is null.
        if (sValue != null) s += ": " + sValue; else if (iValueTemplate != null) s += ": Template: " + AppTemplates.getTemplate(iValueTemplate).toString();
        return s;
    }

    /**
	 * The revision string of this class
	 */
    public static final String REVISION = "$Revision: 8 $";
}
