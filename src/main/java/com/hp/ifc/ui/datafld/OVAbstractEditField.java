package com.hp.ifc.ui.datafld;

import com.hp.ifc.ui.comp.OVAbstractEdit;
import com.hp.ifc.ui.comp.wrapper.OVAbstractWrapper;

/**
 * A data field that contains an OVAbstractEdit container.
 */
public class OVAbstractEditField
extends OVAbstractDataField {

	/**
	 * The edit component itself, even when the data field holds a wrapper around it.
	 */
	private final OVAbstractEdit edit;

    /** $Revision: $ */
    public static final String REVISION = "$Revision: $";

	
    /**
     * Creates an edit field.
     * @param label The label text.
     * @param containerComponent The editable container component.
     */
    public OVAbstractEditField(String label, OVAbstractEdit containerComponent){
        super(label, containerComponent);
        edit = containerComponent;
    }

    
    /**
     * Creates an edit field.
     * @param label The label text.
     * @param containerComponent The wrapped editable container component.
     */
    public OVAbstractEditField(String label, OVAbstractWrapper containerComponent){
        super(label, containerComponent);
        // The wrapped component must be an OVAbstractEdit; otherwise the cast throws
        // ClassCastException.
        edit = (OVAbstractEdit)containerComponent.getWrappedComponent();
    }

    
	/**
	 * Sets the string form of the value as the edit text.
	 * A null value is ignored.
	 * @param value The new value.
	 * @see com.hp.ifc.ui.datafld.OVAbstractDataField#setValue(java.lang.Object)
	 */
	public void setValue(Object value){
		if (value!=null) {
			// The text is set before super.setValue so that listeners, which get getValue, see the
			// new text.
			edit.setText(value.toString());
			super.setValue(value);
		}
	}
	
    
	/**
	 * Returns a String value.
	 * @see com.hp.ifc.ui.datafld.OVAbstractDataField#getValue()
	 */
	public Object getValue(){
		// Always the edit text, so after setValue of the Integer 5 this returns the String "5".
		return (Object)edit.getText();
	}

    
	/**
	 * Sets the edit field to read only mode.
	 * @see com.hp.ifc.ui.IOVComponent#setEnabled(boolean)
	 */
	public void setReadonly(boolean isReadonly){
		// Read before super.setReadonly changes the field's enabled state, then restored on the
		// edit. Read-only is then shown through edit.setReadonly, while the edit stays as enabled
		// as the data field.
		boolean enabled = super.isEnabled();
		super.setReadonly(isReadonly);
		edit.setEnabled(enabled);
		edit.setReadonly(isReadonly);
	}
	
    
	/**
	 * Validates the edit field.
	 * A required edit field must not be empty.
	 * @see com.hp.ifc.ui.datafld.OVAbstractDataField#validate()
	 */
	public boolean validate() {
		if (!super.validate()) {
			return false;
		}
		// The cast holds because getValue returns the edit text.
		if (isRequired() && "".equals((String)getValue())) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Sets the edit input mode.
	 * @param inputMode The edit input mode.
	 */
	public void setInputMode(int inputMode){
		edit.setInputMode(inputMode);
	}

    
	/**
	 * Returns the edit input mode.
	 * @return The edit input mode.
	 */
	public int getInputMode(){
		return edit.getInputMode();
	}
	
}
