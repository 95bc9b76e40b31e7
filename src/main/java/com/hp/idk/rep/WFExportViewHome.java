package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Hashtable;

/**
 * WF Export View Entity Home, rules definitions.<br>
 */
public class WFExportViewHome extends EntityHome
{
    public final static String REVISION = "$Revision: 1 $";

    /**sets invisible attributes, added item, sub item and export view info
     *  - @return AppAttributeSelection corresponding to the set of attributes
     */
    public AppAttributeSelection getInvisibleSelection()
    {
        // Item, sub-item and the built export view info are loaded with every record, even when
        // not displayed.
        AppAttributeSelection select = super.getInvisibleSelection();
        select.putValue(281478807028188L);
        select.putValue(281478829769167L);
        select.putValue(281478807028196L); //the specific computed attribute
        return select;
    }


   public Hashtable getComputedFieldDependencies()
   {
		Hashtable hsh = super.getComputedFieldDependencies();

		AppAttributeSelection sel = new AppAttributeSelection();
      // The item text is recomputed when item or sub-item changes, matching the two fields
      // getExportViewItemText reads.
      sel.putValueIfNotExists(281478807028188L);
      sel.putValueIfNotExists(281478829769167L);

      hsh.put(new AppOID(281478807028192L), sel);

		return hsh;
	}

}
