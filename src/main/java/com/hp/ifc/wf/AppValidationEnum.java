package com.hp.ifc.wf;

/**
 * This class defines the lookup validation status.
 */
public class AppValidationEnum {
	/** Last returned value is valid */
	public static final int vaOK    		  = 0;
	/** Last returned value is of the wrong type at all */
	public static final int vaWrongType       = 1;
	/** Lasr returned value is valid, but isn't in the proposal list */
	public static final int vaNotInRange      = 2;
	/**
	 * Revision number of this Enum.
	 */
	public static final String REVISION = "$Revision: 1 $";
}
