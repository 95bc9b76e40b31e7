package com.hp.idk.rep;

/**
 * Home for EmailCommand entities; new email commands cannot be inserted.
 */
public class EmailCommandHome extends EntityHome
{
public static final String REVISION = "$Revision: 1 $";

    /**
     * see com.hp.ifc.wf.AppSystemEntityHome
     */ 
    protected void initialize()
    {
        // Runs the parent setup first, then blocks inserts. EmailCommand itself blocks deletes.
        super.initialize();
        // the set of email commands is fixed
        this.setInsertAllowed(false);

    }
}
