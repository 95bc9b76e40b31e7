package com.hp.ifc.rep;

/**
 * The pages of the filter dialog a condition of a filter is placed on.
 */
public final class AppFilterPageEnum
{
	/** The page with the conditions on the fields of the item */
	public static final int fpGeneral = 0;

	/** The page with the conditions on dates and times */
	public static final int fpTime = 1;

	/** The page with the other conditions */
	public static final int fpAdvanced = 2;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Checks a passed value to see if it is valid.
	 * @param page  The value to test for validity.
	 * @return <code>true</code> indicates the passed value is a page.
	 */
	public static boolean valid(int page)
	{
		return page >= fpGeneral && page <= fpAdvanced;
	}
}
