package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * Assigns defaults to team operators, roles and so on.
 */
public class ItemAccountDefaultsHome extends EntityHome
{
    public static final String REVISION = "$Revision: 1 $";
    /**
     * This method must returns an attribute selection list of the attributes,
     * which are needed for the cache.
     */
    @Override
    public AppAttributeSelection getCachedSelection()
    {
        // The "IfNotExists" variant avoids adding entries twice when the base selection already
        // holds them.
        AppAttributeSelection theResult = super.getCachedSelection();

        theResult.putValueIfNotExists(new AppOID(281481151971346L));
        theResult.putValueIfNotExists(new AppOID(281481151971340L));
        theResult.putValueIfNotExists(new AppOID(281481151971342L));
        theResult.putValueIfNotExists(new AppOID(281481151971344L));
        theResult.putValueIfNotExists(new AppOID(281481151971348L));

        return theResult;
    }
}
