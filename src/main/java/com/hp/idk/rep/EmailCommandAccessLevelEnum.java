package com.hp.idk.rep;

/**
 * 
 * This class is used to indicate the various email command access level enums
 */
public final class EmailCommandAccessLevelEnum extends Object
{
public static final String REVISION = "$Revision: 3 $";

	/**
	 * Valid access level enums
	 */
    public static final long alUnrestricted           = 281484285706242L;
    /**
     * These three levels are the only ones offered for the List command. The unrestricted level is
     * excluded.
     */
    public static final long alExistingPerson         = 281484285706244L;
    public static final long alExistingPersonAccount  = 281484285706246L;
    public static final long alUnavailable            = 281484285706248L;

    /**
     * <p>check if the input is a valid access level; currently every value is accepted
     * </p>
     *
     * @param aCode - the code to check
     * @return always true
     */
	public static boolean valid(int aCode)
	{
		return true;
	}
}
