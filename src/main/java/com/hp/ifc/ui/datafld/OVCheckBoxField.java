package com.hp.ifc.ui.datafld;

import com.hp.ifc.ui.comp.OVCheckBox;

/**
 * A data field that contains a OVCheckBox container.
 */
public class OVCheckBoxField
extends OVAbstractDataField {

    /** $Revision: 1 $ */
    public static final String REVISION = "$Revision: 1 $";


    /**
    * Creates a CheckBox field.
	*/
	public OVCheckBoxField() {
        this("");
    }

    
    /**
    * Creates a CheckBox field.
	* @param label The checkbox label.
	*/
	public OVCheckBoxField(String label) {
        super(label, new OVCheckBox(false));
        this.setFieldAnchor(6);
        // Calls the base setValue, so the check box, which was created unselected, is not touched.
        super.setValue(new Boolean(false));
    }

    
	/**
	 * This class can handle values of class Boolean only.
	 * A conversion exception is thrown if it is an other type
	 * of class.
	 * @param value The new boolean value.
	 * @throws RuntimeException if the new OVCheckBox state could not
	 * be converted from Object class.
	 * @see com.hp.ifc.ui.datafld.OVAbstractDataField#setValue(java.lang.Object)
	 */
	public final void setValue(Object value) {
		// Anything but a Boolean, null included, goes to conversionException, which always throws.
		if (value instanceof Boolean) {
			((OVCheckBox)field).setSelected(((Boolean)value).booleanValue());
	        super.setValue(value);
		}
		else {
		    conversionException(getClass().getName(), value, "Boolean");
	    }
    }

    
	/**
	 * Returns a boolean value of the datafield.
	 * @see com.hp.ifc.ui.datafld.OVAbstractDataField#getValue()
	 */
	public Object getValue() {
		// Read from the check box on each call, not from the stored value.
		return new Boolean(((OVCheckBox)field).isSelected());
	}
}
