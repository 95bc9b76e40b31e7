package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * WF Export View Set Element Entity Home, rules definitions.<br>
 */
public class WFExportViewSetElementHome extends EntityHome
{
   /** Kernel method:<br>
     *  sets invisible views' attributes
     *  in this case, atExportViewSetElementsUsedIndirectly
     *  - @return AppAttributeSelection corresponding to the set of attributes
     */
    public AppAttributeSelection getInvisibleViewSelection()
    {
        AppAttributeSelection select = super.getInvisibleViewSelection();
        // The nested selection holds two columns: 21 and the export view info of each indirectly
        // used element.
        AppAttributeSelection usedIndirectly = new AppAttributeSelection(2);
        usedIndirectly.putValue(21L);
        usedIndirectly.putValue(281478807028196L);
        select.putValue(281478807028204L, usedIndirectly);
        return select;
    }
}
