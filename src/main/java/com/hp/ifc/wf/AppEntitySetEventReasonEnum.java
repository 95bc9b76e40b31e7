package com.hp.ifc.wf;

/**
 * @ancestor Object
 *
 * Defines integers that specify the reason for the entity set event.
 *
 * The reason for a entity set event is an integer (one byte),
 * that must be one of the defined values. The utility functions
 * valid() and toString assist in using the entity set event constants.
 *
 * <i>Example:</i>
 *
 * <pre>
 * public void setListener( AppEntitySetEvent evt )
 * {
 * 	textArea1.appendText( AppEntitySetEventReasonEnum.toString( evt.reason ) );
 * }
 * </pre>
 */

public class AppEntitySetEventReasonEnum
{

	/**
	 * Identifies a post-operation event on a new row.
	 */

	public static final int esNewRecord =      1;

	/**
	 * Identifies a post-operation event on a deleted row.
	 */

	public static final int esDeleteRecord =   2;

	/**
	 * Identifies a post-operation event on an updated row.
	 */

	public static final int esUpdateRecord =   4;
	
	/**
	 * Identifies the event sent to the client after loading has finished.
	 */

	public static final int esSetLoaded =      8;
	
	/**
	 * Identifies the event sent to the client after saving has finished.
	 */

	public static final int esSetSaved =       16;
	
	/**
	 * Identifies the event sent to the client after editing was canceled
	 * and values reverted to their pre-edit state.
	 */

	public static final int esSetCanceled =    32;

	/**
	 * Identifies the event sent to the client after refresh has finished.
	 */

	public static final int esSetRefreshed =   64;

	/**
	 * Identifies post-operation event on a removed row.
	 */
	
	public static final int esUnrelateRecord = 128;
	
	/**
	 * Returns true if the reason is valid for use as an entity set event reason.
	 *
	 * @param reason	Reason for AppEntitySetEvent.
	 */

	public static boolean valid( int reason )
	{
		// The reasons are distinct bits within one byte. Any value from 1 to 254 passes, including
		// combinations; for example, 3 passes, but toString(3) gives "Unknown event". 255, all
		// eight bits together, is rejected.
		return ( reason > 0 ) && ( reason < 255 );
	}

	/**
	 * Returns a string representation of the reason.
	 *
	 * @param reason	Reason for AppEntitySetEvent.
	 *
	 * @return	String representation of the reason.
	 */

	public static String toString( int reason )
	{
		// Only single defined reasons have names; combined or other values fall through to
		// "Unknown event".
		switch( reason )
		{
		case esNewRecord:
			return "New record";

		case esDeleteRecord:
			return "Delete record";

		case esUpdateRecord:
			return "Update record";

		case esSetLoaded:
			return "Set loaded";

		case esSetSaved:
			return "Set saved";

		case esSetCanceled:
			return "Set canceled";

		case esSetRefreshed:
			return "Set refreshed";

		case esUnrelateRecord:
			return "Unrelated record";
		}

		return "Unknown event";
	}

	/**
	 * Revision number.
	 */

	public static final String REVISION = "$Revision: 6 $";
}
