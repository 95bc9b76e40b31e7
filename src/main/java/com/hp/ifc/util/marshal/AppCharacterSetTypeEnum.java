package com.hp.ifc.util.marshal;

/**
 *  Defines if an attribute can be mapped onto a multibyte database
 *  column. An attribute value must conform to this restriction to be
 *  massaged into a multibyte column.
 * <ul>
 * <li>
 * nlsMaxDiv1 -- Single byte characters
 * <li>
 * nlsMaxDiv2 -- Not larger than Unicode
 * <li>
 * nlsMaxDivUTF8 -- Not larger than Unicode and byte count is larger than length value.
 * <li>
 * nlsMaxDiv4 -- Multiple byte character.
 * </ul>
 */

public final class AppCharacterSetTypeEnum {

    public static final int nlsMaxDiv1      = 1; // Single byte characters
    public static final int nlsMaxDiv2      = 2; // Not larger than Unicode
    public static final int nlsMaxDivUTF8   = 3; // Not larger than Unicode and byte count is
    // larger than length value.
    public static final int nlsMaxDiv4      = 4; // Multiple byte character


        /**
         * Returns true if the value is valid otherwise false.
         * @param value The value to check.
         */
        public static boolean valid(int value) {
          // Codes 1 to 4 are contiguous. A new code above nlsMaxDiv4 would need this upper bound
          // widened.
          return (value >= nlsMaxDiv1 &&
              value <= nlsMaxDiv4 );
        }
    }
