package com.hp.ifc.rep.templates;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.types.AppOID;

/**
 * Class:		AppTemplateEntitySetValueInfo
 */
public class AppTemplateEntitySetValueInfo extends AppAbstractInfo {

    /**
	 * The related template OID
	 */
    private AppOID iTemplate;

    /**
	 * Constructs the AppTemplateEntitySetValueInfo with the needed information
	 * @param id the id of the value
	 * @param template the id of the value template
	 */
    public AppTemplateEntitySetValueInfo(AppOID id, AppOID template) {
        super();
        this.setID(id);
        iTemplate = template;
    }

    /**
	 *  Creates a new empty AppTemplateEntitySetValueInfo
	 */
    public AppTemplateEntitySetValueInfo() {
        super();
    }

    /**
	 * Loads the info data from a data stream 
	 * @param stream the data stream the info is read from
	 */
    public void load(com.hp.ifc.io.IAppDataStream stream) {
        super.load(stream);
        // The version marker 2 must match the one written in save; a stream in any other layout
        // fails here instead of being misread.
        if (stream.readInt() != 2) throw new com.hp.ifc.util.AppClassVersionException();
        iTemplate = com.hp.ifc.io.AppStreamer.readOID(stream);
    }

    /**
	 * Saves the info data to a data stream
	 * @param stream the data stream the info is written to
	 */
    public void save(com.hp.ifc.io.IAppDataStream stream) {
        // The base fields come first, then the marker, then the template OID. load reads them back
        // in exactly this order.
        super.save(stream);
        stream.writeInt(2);
        com.hp.ifc.io.AppStreamer.writeOID(stream, iTemplate);
    }

    /**
	 * Returns the related template
	 * @return the related template
	 */
    public AppOID getTemplate() {
        return iTemplate;
    }

    /**
	 * The revision string of this class
	 */
    public static final String REVISION = "$Revision: 5 $";
}
