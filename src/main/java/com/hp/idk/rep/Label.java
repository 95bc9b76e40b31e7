package com.hp.idk.rep;

import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;

/**
 * Creates, changes and deletes labels used throughout applications.
 */
public class Label extends LocalizableItem
{
    public static final String REVISION = "$Revision: 34 $";

    /**
     * Static, so it is shared by all labels in this JVM. The module of the last label loaded or
     * saved becomes the default for new labels.
     */
    private static AppOID defaultModule;

    @Override
    public void initialize()
    {
        super.initialize();

        // Only application designers may edit these three fields.
        if (!AppRoleInfo.isApplicationDesigner())
        {
            setEnabled(374298L, false);
            setEnabled(281478673990080L, false);
            setEnabled(281478410076297L, false);
        }
        setDefaultModule();

        setRequired(281478465847387L, true);
    }

    private void setDefaultModule()
    {
        AppOID oModule = getSubOID(281478410076297L);
        if (oModule != null)
        {
            defaultModule = oModule;
        }
    }

    @Override
    protected void afterQuery()
    {
        super.afterQuery();
        // The label with ID 1 may not be modified.
        if (getID() != null && getID().longValue() == 1)
        {
            // The first label may not be modified
            getProperties().setModifyAllowed(false);
        }
    }

    @Override
    protected void afterCreate()
    {
        super.afterCreate();

        setValue(374298L, new AppOID(1L), false);

        if (defaultModule != null)
        {
            setValue(281478410076297L, defaultModule, false);
        }
    }

    @Override
    protected void afterInsert()
    {
        super.afterInsert();
        afterSave();
    }

    @Override
    protected void afterUpdate()
    {
        super.afterUpdate();
        afterSave();
    }

    /**
     * After the label is saved, update the dictionary and remember its module as default
     */
    protected void afterSave()
    {
        // Updates the dictionary so that getLabelText returns the new text at once.
        String value = (String)getValue(281478465519712L);
        getSession().getDictionary().putLabelText(getID(), value);

        // Mark the cached data as unfresh so that it'll be reread
        // next time it's used
        AppCacheManager.setAsUnFresh(205L);

        // Runs after the save, so the saved module becomes the default for the next new label.
        setDefaultModule();
    }
}
