package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;

/**
 * The EmailTemplate entity is used to define text templates to use in various email processing
 */
public class EmailTemplate extends Entity
{
public static final String REVISION = "$Revision: 1 $";

	public void initialize()
	{
		super.initialize();
		// Templates can be neither deleted nor inserted, and one field is always read-only.
		this.getProperties().setDeleteAllowed(false);
		this.getProperties().setReadOnly(new AppOID(281484263424005L), true);
	}	
}
