package com.hp.ifc.rep.actions;

import com.hp.ifc.rep.AppDictionary;

/**
 * Types classes of actions map AppInfos to their specific classes
 * in the application model.
 *
 *
 */
public class AppActionTypeEnum
{
    public static final int atOverview     = 1; // Overview
    public static final int atSmartLink    = 2; // Smart Link
    public static final int atSystem       = 5; // System Action

    public static final String REVISION = "$Revision: 7 $";

    /**
     * Checks if value is a valid action type enum.
     *
     * @param  value                    the value to check
     * @return true if value is a valid enum
     */
    public static boolean valid(int value)
    {
        // Only a range check: every value from 1 to 5 passes, so 3 and 4 pass too.
        return value >= atOverview && value <= atSystem;
    }

    /**
     * Returns the human readable string representation for the enum value.
     *
     * @param  value                    the value of the enum
     * @return the string representation of the enum.
     */
    public static String toString(int value)
    {
        // Labels come from the dictionary in its current language.
        switch (value)
        {
            case atOverview:
                return AppDictionary.getInstance().getLabelText(2720202758L); // $"Overview"

            case atSmartLink:
                return AppDictionary.getInstance().getLabelText(416196L); // $"Smart Link"

            case atSystem:
                return AppDictionary.getInstance().getLabelText(2873688072L); // $"System"

            default:
                // Any value without a case, including 3 and 4, gives null.
                return null;
        }
    }
}
