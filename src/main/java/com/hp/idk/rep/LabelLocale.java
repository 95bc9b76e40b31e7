/*
 * Keeps the session dictionary in step with localized label texts. After each insert or update,
 * afterSave runs the base save hook and then stores text 281478465716320 under the label
 * 281478465716323.
 */
package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;

public class LabelLocale extends ApplicationText
{

    public static final String REVISION = "$Revision: 8 $";

    @Override
    protected void afterInsert()
    {
        afterSave();
    }

    @Override
    protected void afterUpdate()
    {
        afterSave();
    }

    /**
     * After saving, put the localized text into the dictionary for its label
     */
    @Override
    protected void afterSave()
    {
        super.afterSave();
        AppOID oLabel = getSubOID(281478465716323L);
        String value = (String)getValue(281478465716320L);
        getSession().getDictionary().putLabelText(oLabel, value);
    }
}
