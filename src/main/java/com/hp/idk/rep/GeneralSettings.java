/*
 * Settings entity with two lookup filters and a checked setter. register binds filters for
 * 281478377112020 and 155819 and routes writes of 155819 through a uniqueness check. Both filters
 * limit choices to the valid modules that ModuleHome derives from 281478410076292, matched against
 * 281478410076294 and 281478410076297 respectively. beforeUpdate acts only for two specific
 * records with 155826 true. For these it calls the password-modification-date service through an
 * AppORB proxy, passing a different OID for each record.
 */
package com.hp.idk.rep;

import com.hp.ifc.bus.ps.IAppUpdatePwdModDate;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.types.AppBoolean;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.SpecificGetWhere;
import com.hp.ifc.wf.SpecificSet;

/**
 * General settings for personal settings/preferences
 */
public class GeneralSettings extends Entity
{
    public static final String REVISION = "$Revision: 15 $";

    public void register()
    {
        super.register();
        registerSpecificGetWhere(281478377112020L, new SpecificGetWhere()
        {
            @Override
            public void get(final AppWhere theWhere)
            {
                getWhereValidationType(theWhere);
            }
        });

        registerSpecificGetWhere(155819L, new SpecificGetWhere()
        {
            @Override
            public void get(final AppWhere theWhere)
            {
                getWhereLabel(theWhere);
            }
        });

        registerSpecificSet(155819L, new SpecificSet()
        {
            @Override
            public void set(final Object theValue)
            {
                setLabel(theValue);
            }
        });
    }

    private void getWhereValidationType(final AppWhere theWhere)
    {
        AppWhere aWhere = new AppWhere();

        aWhere.putValue(1, new AppCriterium(new AppOID[] {new AppOID(373358604L)}, new AppOID(372965384L)));

        theWhere.putValue(1, new AppCriterium(281478410076294L, ModuleHome.getValidModules(getSession(), getSubOID(281478410076292L))));
    }

    private void getWhereLabel(final AppWhere theWhere)
    {
        theWhere.putValue(1, new AppCriterium(281478410076297L, ModuleHome.getValidModules(getSession(), getSubOID(281478410076292L) )));
    }

    private void setLabel(final Object theValue)
    {
        // A value that fails checkUniqueValue is dropped without error, and the previous value
        // stays.
        if (checkUniqueValue(155819L, theValue)) standardSetValue(155819L, theValue);
    }

    @Override
    protected void beforeUpdate()
    {
        AppOID oEntity = getID();

        // Applies only to records 281483750408222 and 281483673010178, and only when 155826
        // converts to true through the AppBoolean data type. The null check on the ID comes first.
        if ((oEntity != null) &&
            ((AppUtilities.equals(oEntity, new AppOID (281483750408222L)) ||
              (AppUtilities.equals(oEntity, new AppOID(281483673010178L)))) &&
             ((Boolean)AppDataTypes.get(AppBoolean.class).toObject(getSession(), getValue(155826L))).equals(Boolean.TRUE))
           )
        {
            // Each record passes its own OID: 281481481158663 for the first, 281481481158664 for
            // the second.
            IAppUpdatePwdModDate anObj = (IAppUpdatePwdModDate)AppORB.proxyOf(IAppUpdatePwdModDate.class);

            if (AppUtilities.equals(oEntity, new AppOID(281483750408222L)))
                anObj.updatePasswordModificationDates(new AppOID(281481481158663L));
            else
                anObj.updatePasswordModificationDates(new AppOID(281481481158664L));
        }
    }
}
