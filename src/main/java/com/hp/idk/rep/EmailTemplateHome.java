package com.hp.idk.rep;

/**
 * Home for EmailTemplate entities; new templates cannot be inserted.
 */
public class EmailTemplateHome extends EntityHome
{
public static final String REVISION = "$Revision: 1 $";

    /**
     * see com.hp.ifc.wf.AppSystemEntityHome
     */
    protected void initialize()
    {
        super.initialize();

        // Together with EmailTemplate's delete block, this keeps the template set fixed.
        this.setInsertAllowed(false);
    }
}
