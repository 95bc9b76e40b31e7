package com.hp.ifc.wf;

/**
 * @ancestor Object
 *
 * Defines integers value to specify the state of an AppEntity.
 *
 * <i>Example:</i>
 *
 * <pre>
 * if( getEntityState() == AppEntityStateEnum.stView )
 * 	beginEdit();
 * </pre>
 */

public class AppEntityStateEnum
{
	/**
	 * Identifies the state of a new entity.
	 */

	public static final int stNew    = 0;
	
	/**
	 * Identifies the state of an entity in edit mode.
	 */

	public static final int stModify = 1;
	
	/**
	 * Identifies the state of an entity in view only mode.
	 */

	public static final int stView   = 2;
	
	/**
	 * Returns true if the value is valid for use as an entity state value.
	 *
	 * @param state	State of an entity.
	 */
	
	public static boolean valid( int state )
	{
		// The states form the range 0 to 2; a state added outside it must also widen this check.
		return ( state >= stNew ) && ( state <= stView );
	}
	
	/**
	 * Revision number.
	 */

	public static final String REVISION = "$Revision: 5 $";
}
