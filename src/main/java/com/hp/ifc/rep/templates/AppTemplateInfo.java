package com.hp.ifc.rep.templates;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * Class:		AppTemplateInfo
 */
public class AppTemplateInfo extends AppAbstractInfo {

    /**
	 * the ID of the Entity the template is related to
	 */
    private AppOID oEntityID;

    /**
	 * the name of the template
	 */
    private String sName;

    /**
	 * the ID of the Category the template is related to
	 */
    private AppOID oCategory = null;

    /**
	 * is this the default template for the entity?
	 */
    private boolean defaultTemplate;

    /**
	 * the array of AppTemplateValues related to this template
	 */
    private AppTemplateValueInfo[] values;

    /**
	 * Constructs the AppTemplateInfo with the needed information
	 * @param oId the id of the entity the template is assigned to
	 * @param id the id of the template
	 * @param name the name of the template
	 * @param category the id of the category the template is assigned to
	 * @param values the values in this template
	 */
    public AppTemplateInfo(AppOID oId, AppOID id, String name, AppOID category, boolean defaultTemplate, AppTemplateValueInfo[] values) {
        super();
        super.setID(id);
        oEntityID = oId;
        sName = name;
        oCategory = category;
        this.defaultTemplate = defaultTemplate;
        this.values = values;
    }

    /**
	 *  Creates a new empty AppTemplateInfo
	 */
    public AppTemplateInfo() {
        super();
    }

    /**
	 * Reads the data for this template from a data stream
	 * @param stream the data stream from which the data is read
	 */
    public void load(IAppDataStream stream) {
        // This load does not call super.load. The ID is read here as the first field after version
        // 5, and save writes it in the same place.
        if (stream.readInt() != 5) throw new com.hp.ifc.util.AppClassVersionException();
        this.setID(com.hp.ifc.io.AppStreamer.readOID(stream));
        this.oEntityID = com.hp.ifc.io.AppStreamer.readOID(stream);
        this.sName = com.hp.ifc.io.AppStreamer.readUTF(stream);
        this.oCategory = com.hp.ifc.io.AppStreamer.readOID(stream);
        // The stored value must be an AppTemplateValueInfo array, or this cast throws
        // ClassCastException.
        this.values = (AppTemplateValueInfo[]) com.hp.ifc.io.AppStreamer.readValue(stream);
        // The default flag follows the values in the stream, so moving either one breaks reading
        // streams written by save.
        this.defaultTemplate = stream.readBoolean();
    }

    /**
	 * Saves the template data to a data stream
	 * @param stream the data stream to write the data to
	 */
    public void save(IAppDataStream stream) {
        // Version 5 must equal the check in load. Change both together whenever the field order or
        // set changes.
        stream.writeInt(5);
        com.hp.ifc.io.AppStreamer.writeOID(stream, this.getID());
        com.hp.ifc.io.AppStreamer.writeOID(stream, this.oEntityID);
        com.hp.ifc.io.AppStreamer.writeUTF(stream, this.sName);
        com.hp.ifc.io.AppStreamer.writeOID(stream, this.oCategory);
        com.hp.ifc.io.AppStreamer.writeValue(stream, this.values);
        stream.writeBoolean(defaultTemplate);
    }

    /**
	 * Returns the name of the template
	 * @return the name of the template
	 */
    public String toString() {
        return sName;
    }

    /**
	 * Returns the id of the entity the template is assigned to
	 * @return the id of the entity the template is assigned to
	 */
    public AppOID getEntityID() {
        return oEntityID;
    }

    public AppOID getCategoryID() {
        return oCategory;
    }

    /**
	 * Returns the AppEntityInfo related to the template
	 * @return the AppEntityInfo related to the template
	 */
    public AppEntityInfo getEntityInfo() {
        return (AppEntityInfo) AppObjectModel.getEntityInfo(oEntityID);
    }

    /**
	 * Returns the values in this template
	 * @return the values in this template
	 */
    public AppTemplateValueInfo[] getValues() {
        return this.values;
    }

    /**
	 * Returns the value related to an attribute in this template
	 * @param id the id of the attribute
	 * @return the value set for the attribute
	 */
    public Object getValue(long id) {
        // Returns the first entry whose attribute matches id and whose string is non-null,
        // converted by that attribute's toObject. A match with a null string does not end the
        // search, so a later duplicate can still answer. Returns null if values is null or nothing
        // matches.
        AppTemplateValueInfo[] values = getValues();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // The attribute ID can be null, since the full constructor stores null for
                // non-positive IDs.
                if (((values[i].getAttributeID() != null) && (values[i].getAttributeID().longValue() == id))) {
                    String value = values[i].getValue();
                    if (value != null) {
                        return AppObjectModel.getAttributeInfo(values[i].getAttributeID()).toObject(null, value);
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
	 * Sets the id of the Entity the template is related to
	 * @param oId the id of the Entity the template is related to
	 */
    public void setEntityID(AppOID oId) {
        oEntityID = oId;
    }

    /**
	 * Sets the values in the template
	 * @param values the values in the template
	 */
    public void setValues(AppTemplateValueInfo[] values) {
        this.values = values;
    }

    /**
	 * The name of the template
	 * @param name the name of the template
	 */
    public void setName(String name) {
        this.sName = name;
    }

    public void setCategoryID(AppOID category) {
        this.oCategory = category;
    }

    public boolean isDefaultTemplate() {
        return defaultTemplate;
    }

    /**
	 * The revision string of this class
	 */
    public static final String REVISION = "$Revision: 9 $";
}
