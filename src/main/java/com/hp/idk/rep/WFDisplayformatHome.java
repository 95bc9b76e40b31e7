/*
 * Adds one entry to the inherited computed field dependencies, mapping the computed display format
 * name to a selection holding its single source field, the stored format code.
 */
package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Hashtable;

public class WFDisplayformatHome extends EntityHome
{

   public final static String REVISION = "$Revision: 1 $";

   public Hashtable getComputedFieldDependencies()
   {
		Hashtable dependencies = super.getComputedFieldDependencies();

		AppAttributeSelection sel = new AppAttributeSelection();
      sel.putValue(351478L);

      dependencies.put(
	       new AppOID(370409487L), //computed field attributeID
			sel); //selection specifying source fields
		
		return dependencies;
	}

}
