package com.hp.idk.rep;

import com.hp.ifc.wf.IAppEntity;

/**
 * Maps specific import formats to entities which receive the data.
 */
public class ImportMapping extends Entity
{
    public static final String REVISION = "$Revision: 3 $";

    public ImportMapping()
    {
    }

    /**
     * Returns a copy that includes all dependencies
     */
    public IAppEntity copy()
    {
        IAppEntity theCopy = super.copy();
        // The base copy holds only this entity; dependent records are copied into it as well.
        copyRecursive(theCopy);

        return theCopy;
    }
}
