package com.hp.ifc.ui.datafld;

import com.hp.ifc.ui.IOVListModel;
import com.hp.ifc.ui.comp.OVComboBox;
import com.hp.ifc.ui.comp.OVListItem;

/**
 * A data field that contains an OVComboBox container.
 */
public class OVComboBoxField
extends OVAbstractDataField {

	private final OVComboBox box;
    

    /** $Revision: $ */
    public static final String REVISION = "$Revision: $";


	/**
	 * Creates an combobox field.
	 * Use getListModel to work with items. 
	 */
	public OVComboBoxField() { 
		this("");
	}

	
	/**
	 * Creates an combobox field.
	 * Use getListModel to work with items. 
	 * @param label The label text.
	 */
	public OVComboBoxField(String label) { 
		super(label, new OVComboBox());
		box = (OVComboBox)field;
	}

	
	/**
	 * Sets the combobox field editable.
	 * @param enabled True if the combobox field is editable.
	 */
	public void setEditable(boolean enabled){
		box.setEditable(enabled);
	}

	
	/**
	 * Returns true if the combobox field is editable.
	 * @return true if the combobox field is editable.
	 */
	public boolean isEditable(){
		return box.isEditable();
	}
		
	
	/**
	 * Returns the list model assigned to this combobox field.
	 * Every item in this list will be added to the combobox.
	 * @return The list model assigned to this combobox field.
	 */
	public IOVListModel getListModel() {
		return box.getListModel();
	}

	
	/**
	 * Selects the list item that is the given object or whose value is
	 * the given object; if there is none, the selection is cleared.
	 * @param value The new value (selected item) of this field.
	 * @see com.hp.ifc.ui.datafld.OVAbstractDataField#setValue(java.lang.Object)
	 */
	public void setValue(Object value){
		OVListItem[] items = getListModel().getItems();
		OVListItem item = null;
		for(int i = 0; i < items.length; i++){ 
		    if(items[i] == value || items[i].value == value || (value != null && value.equals(items[i].value))){
		    	item = items[i];
			    break;
			}
		}
        getListModel().setSelected(item);
 	 	super.setValue(value);
	}
	
	
	/**
	 * Returns the object value of the value of the selected list item.
	 * @see com.hp.ifc.ui.datafld.OVAbstractDataField#getValue()
	 */
	public Object getValue(){
		return getListModel().getSelectedItem() == null ? null : (Object)getListModel().getSelectedItem().value;
	}
}
