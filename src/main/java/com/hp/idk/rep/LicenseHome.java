package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Hashtable;

public class LicenseHome extends EntityHome
{
	public static final String REVISION = "$Revision: 1 $";
	
	/**
	 * Contains the list of fields that must be calculated when dependent
	 * fields change.
	 *
	 * @return hash table of computed field dependencies
	 */

	public Hashtable getComputedFieldDependencies()
	{
		// All four computed fields decode the key with its annotation, so a change to either must
		// recalculate every one of them.
		Hashtable result = super.getComputedFieldDependencies();

		AppAttributeSelection sel = new AppAttributeSelection();
		sel.putValue(281480198029315L);
		sel.putValue(281480198029314L);


		result.put(new AppOID(281483633296198L), sel);		
		result.put(new AppOID(281483633296203L), sel);
		result.put(new AppOID(281483633296208L), sel);
		result.put(new AppOID(281483633296213L), sel);	
		return result;

	}

        /**
	 * Returns the selection of attributes that is cached, extended with
	 * the license key and annotation.
	 *
	 * @return attribute selection
	 */

	public AppAttributeSelection getCachedSelection()
	{
		AppAttributeSelection result = super.getCachedSelection();
		// Both inputs to decodeKey are kept cached so the computed getters can read them without
		// another load.
		result.putValueIfNotExists(new AppOID(281480198029315L));
		result.putValueIfNotExists(new AppOID(281480198029314L));
		return result;
	}

}
