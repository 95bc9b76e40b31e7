package com.hp.ifc.wf;

import com.hp.ifc.util.marshal.AppWhere;

/**
 * Extend the Where clause in an entity dependent manner.
 * Use the {@link #get(AppWhere)} method to modify the Where.
 *
  */

public abstract class SpecificGetWhere
{
/**
    This method retrieves the WHERE clause
    @param w Where to assign values to
*/
    public abstract void get(AppWhere w);
}
