package com.hp.idk.rep;

/**
 * 
 * This class is used to indicate the various email command
 */
public final class EmailCommandEnum
{
public static final String REVISION = "$Revision: 3 $";

	/**
	 * Valid email command enums
	 */
    public static final long ecNew               =  281484302614530L;
    public static final long ecAddHistoryline    =  281484302614531L;
    public static final long ecView              =  281484302614532L;
    /**
     * List is the only command with restricted access levels. It also appears in no field-enabling
     * rule in EmailCommand.
     */
    public static final long ecList              =  281484302614533L;
    public static final long ecRFI               =  281484302614534L;
    public static final long ecAccepted          =  281484302614535L;
    public static final long ecRejected          =  281484302614536L;
    public static final long ecRecall            =  281484302614537L;
    /**
     * Help appears in no enabling rule, so its optional fields stay disabled.
     */
    public static final long ecHelp              =  281484302614538L;
    public static final long ecUpdate            =  281484302614539L;


    /**
     * <p>check if the input is a valid email command; currently every value is accepted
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
