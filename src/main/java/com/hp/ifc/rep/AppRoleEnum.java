/*
 * Constants for the known role identifiers.
 */
package com.hp.ifc.rep;

/**
 * Defines the possible Role identifiers.
 */
public class AppRoleEnum {
    public static final long rlSystemDesigner = 1L;
    public static final long rlSystemAdministrator = 2L;
    public static final long rlServicePages = 3L;
    public static final String REVISION = "$Revision: 5 $";

    public static final boolean valid(long roleID) {
        // Accepts every value, so no role ID is ever rejected.
        return true;
    }
}
