package com.hp.ifc.rep.ext.extr;

import com.hp.ifc.rep.AppDictionary;

/**
 * Supported sort orders to be applied to Extrinsic Class information.
 */

public final class AppSortOrderEnum
{
	/** The revision of the class. */
	public static final String REVISION = "$Revision: 5 $";

	//valid values
	public static final int sortAscending = 1;
	public static final int sortDescending = 2;

	public static boolean valid(int sortOrderEnum)
	{
		// Only 1 and 2 are valid.
		return (sortOrderEnum == sortAscending || sortOrderEnum == sortDescending);
	}

	public static String toString(int sortOrderEnum)
	{
		// Any value other than sortAscending, even an invalid one, gets the descending label.
		return sortOrderEnum == sortAscending ?
			AppDictionary.getInstance().getLabelText(1000098L) : AppDictionary.getInstance().getLabelText(1000099L);
	}

	public static String toSQL(int sortOrderEnum)
	{
		// An invalid value gives an empty string, so no direction keyword is emitted.
		return sortOrderEnum == sortAscending ? "ASC" : sortOrderEnum == sortDescending ? "DESC" : "";
	}
}
