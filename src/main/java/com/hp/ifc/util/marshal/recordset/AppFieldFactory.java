package com.hp.ifc.util.marshal.recordset;

/**
 * Creates an empty field based on the datatype code passed in.
 * 
 *
 */
public final class AppFieldFactory {
	public static final String REVISION = "$Revision: 1 $";
    private static AppFieldFactory self = null;
	/**
	 * Default constructor.
	 */
    private AppFieldFactory() {}
    /**
     * Created on first call. The instance holds no state.
     */
    public static AppFieldFactory getInstance() {
    	if (self == null) {
			self = new AppFieldFactory();
		}
    	return self;
    }
    /**
     * Factory method used to create empty AppField's.
     * @param datatype The datatype requested; must be a valid SD code.
     */
    public AppField createField(int datatype, String name, int length) {
    	AppField field = null;
    	// Rejects codes that AppTransferTypes does not accept. A new field starts with scale 0,
    	// precision 0 and not nullable.
    	if (!AppTransferTypes.isValidSdCode(datatype)) {
    		throw new RuntimeException("Not a valid datatype ("+datatype+").");
    	} else {
			field = new AppField(name, datatype, length);
    	}
    	return field;
    }
}
