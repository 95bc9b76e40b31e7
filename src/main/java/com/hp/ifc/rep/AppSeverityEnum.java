package com.hp.ifc.rep;

/**
 * Defines severity levels.
 * @version $Revision: 6 $
 */
public final class AppSeverityEnum {
	/** Indicates an informational event */
	public static final int svInformation = 0;
	/** Indicates a warning event */
	public static final int svWarning = 1;
	/** Indicates a critical event */
	public static final int svCritical = 2;

	/**
	 * Checks a passed value to see if it is valid.
	 * @param hsValue  The value to test for validity.
	 * @return <code>true</code> indicates the passed value is valid.
	 */
	public static boolean valid(int hsValue) {
		// Accepts exactly 0 through 2, the three constants above. Raise the bound if a level is
		// added.
		return hsValue >= 0 && hsValue <= 2;
	}

	/** Shows the source control revision information of the class. */
	public static final String REVISION = "$Revision: 6 $";
}
