package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.SpecificGetWhere;

/**
 * AttributeType Used to restrict the View of the Validation Type field and the UI Item field
 * to items that are in the modules that match the current modules parent Module
 */
public class AttributeType extends Entity
{
public static final String REVISION = "$Revision: 15 $";

    /**
     * see AppEntity
     */
    public void register()
    {
        // The parent registrations run first, and the two scoped lookups below are added after
        // them.
        super.register();
        
        // scope the validation type to the valid modules
        registerSpecificGetWhere(
            2112L,
            new SpecificGetWhere()
            {
                public void get(AppWhere where)
                {
                    getWhereValidationType(where);
                }
            }
        );
            
        // scope the UI item to the valid modules
        registerSpecificGetWhere(
            2113L,
            new SpecificGetWhere()
            {
                public void get(AppWhere where)
                {
                    getWhereUiItem(where);
                }
            }
        );
    }
    
    /**
     * Restricts validation type choices to the modules that ModuleHome.getValidModules returns for
     * this record's module reference.
     */
    private void getWhereValidationType(AppWhere where)
    {
        // limit entities in list to the inherited from Attribute sub types
        AppWhere validEntities = new AppWhere();
        final AppOID attribute = new AppOID(373358604L);
        AppOID[] entityCats = new AppOID[] { attribute };
        validEntities.putValue(1,new AppCriterium(entityCats, new AppOID(372965384L)) );
        
        // limit this to the current module and parents
        where.putValue(
            1, 
            new AppCriterium(
                281478410076294L, 
                com.hp.idk.rep.ModuleHome.getValidModules(getSession(),getSubOID(281478785401296L))
            )
        );
    }

    /**
     * Uses the same module scoping as the validation type list, but on a different field of the
     * candidate items.
     */
    private void getWhereUiItem(AppWhere where)
    {
        // limit this to the current module and parents
        where.putValue(
            1, 
            new AppCriterium(
                281478410076293L,
                com.hp.idk.rep.ModuleHome.getValidModules(getSession(),getSubOID(281478785401296L))
            )
        );
    }

}
