/*
 * Integer codes for primitive attribute types, with a range check and a display name for each
 * code.
 */
package com.hp.ifc.rep;

/**
 * Primitive type enumeration.
 */
public final class AppPrimitiveTypeEnum {
    public static final int ptNumber = 0;
    public static final int ptDate = 1;
    public static final int ptString = 2;
    public static final int ptBoolean = 3;
    public static final int ptNumberArray = 4;
    public static final int ptOther = 5;
    public static final String REVISION = "$Revision: 8 $";

    public static final boolean valid(int primitiveType) {
        // Accepts 0 through 5 inclusive, ptNumber through ptOther.
        return primitiveType >= 0 && primitiveType <= 5;
    }

    /**
     * ptString is shown as "Text" and ptNumberArray as "Reference"; any code outside 0 to 4, valid
     * or not, gives "Other".
     */
    public static String toString(int ptPrimitiveType) {
        switch(ptPrimitiveType) {
        case 0:
            return "Number";
        case 1:
            return "Date";
        case 2:
            return "Text";
        case 3:
            return "Boolean";
        case 4:
            return "Reference";
        default:
            return "Other";
        }
    }
}
