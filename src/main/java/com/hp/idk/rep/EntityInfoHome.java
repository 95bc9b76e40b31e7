/*
 * Home for entity-definition records: it allows inserts only for application designers and widens
 * the base selections with the computed-name dependency and the fields that EntityInfo.afterUpdate
 * reads.
 */
package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Hashtable;

/**
 * Provides data for an efficient display of entity names.
 */
public class EntityInfoHome extends EntityHome
{
    public static final String REVISION = "$Revision: 1 $";

    /**
     * Only application designers are allowed to insert entities.
     */
    @Override
    protected void initialize()
    {
        super.initialize();

        boolean allowed = true;
        // A missing session or missing role info refuses inserts.
        if (getSession() == null || getSession().getRoleInfo() == null)
        {
            allowed = false;
        }
        else
        {
            allowed = getSession().getRoleInfo().isApplicationDesigner();
        }
        setInsertAllowed(allowed);
    }

    @Override
    public Hashtable getComputedFieldDependencies()
    {
        Hashtable result = super.getComputedFieldDependencies();

        // Declares that computed 1022 depends on 236781569, the label that getName falls back to.
        result.put(new AppOID(1022L), new AppAttributeSelection(236781569L));

        return result;
    }

    @Override
    public AppAttributeSelection getInvisibleSelection()
    {
        AppAttributeSelection result = super.getInvisibleSelection();

        // The label is fetched with nested 281478465847387; the next four are the values that
        // EntityInfo.afterUpdate pushes into AppEntityInfo.
        result.putValue(236781569L, new AppAttributeSelection(281478465847387L));
        result.putValue(1141833729L);
        result.putValue(154719L);
        result.putValue(281478354174046L);
        result.putValue(281478647382017L);

        return result;
    }

    public AppAttributeSelection getInvisibleDetailSelection()
    {
        AppAttributeSelection result = super.getInvisibleDetailSelection();

        // Detail selections add only the label, with the same nested attribute.
        result.putValue(236781569L, new AppAttributeSelection(281478465847387L));

        return result;
    }
}
