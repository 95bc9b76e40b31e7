/*
 * Integer type for optimistic lock sequence numbers that is never visible and reports its own
 * fixed system and primitive codes.
 */
package com.hp.ifc.types;

/**
 * Optimistic lock sequence number.
 * <h4>System Type: 372,965,379</h4>
 */
public class AppLockseq extends AppInteger
{
	public static final String REVISION = "$Revision: 13 $";

	protected AppLockseq()
	{
	}

	public boolean getVisible()
	{
		return false;
	}

	public int getSystemType()
	{
		return 372965379;
	}
	
	public int getPrimitiveType()
	{
		return 5;
	}
}
