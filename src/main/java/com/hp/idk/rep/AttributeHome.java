package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Hashtable;

/**
 * AttributeHome
 * When a record from Attribute home is loaded than before loading,
 * load the label info at the same time.
 */
public class AttributeHome extends EntityHome{	
	
	static final public String REVISION = "$Revision: 3 $";
    
	/**
	 * Name (1042) is computed from the label, so loading Name must also load 236781571.
	 */
	public Hashtable getComputedFieldDependencies() {
		Hashtable dependencies = super.getComputedFieldDependencies();
        // Add label as dependency for Name.
        dependencies.put(new AppOID(1042L), 
            new AppAttributeSelection(236781571L));
		return dependencies;
	}
	
	// Load in details from base record
	public AppAttributeSelection getInvisibleDetailSelection() 	{
		AppAttributeSelection selection = super.getInvisibleDetailSelection();
		
		AppAttributeSelection labelSelection = new AppAttributeSelection(281478465847387L);
		
		selection.putValue(236781571L, labelSelection);
		return selection;
	}
	
	// Load in details from base record
	public AppAttributeSelection getInvisibleSelection() {
		// Loads the type's 373358604 and 1065 values, which getSystemType and getPrimitiveType
		// read from the type record.
		AppAttributeSelection selection = super.getInvisibleSelection();

		AppAttributeSelection attrTypeSelection = new AppAttributeSelection(373358604L);
		attrTypeSelection.putValue(1065L);
		selection.putValue(281478372131283L, attrTypeSelection);
				
		AppAttributeSelection labelSelection = new AppAttributeSelection(281478465847387L);
		
		selection.putValue(236781571L, labelSelection);

		return selection;
	}	
}
