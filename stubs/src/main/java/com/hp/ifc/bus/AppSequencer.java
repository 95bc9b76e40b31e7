/*
 * Stand-in for the OID sequencer of the product's application server (not in the tree).
 */
package com.hp.ifc.bus;

import com.hp.ifc.bus.ps.IAppSequencer;

/**
 * Gives out the high values of the OIDs from the counter of the server's database.
 */
public final class AppSequencer implements IAppSequencer
{
	public static final String REVISION = "$Revision: 1 $";

	public AppSequencer()
	{
	}

	/**
	 * Returns a new high value; the process it is given to makes the OIDs with it.
	 */
	public int getNextHighForOIDEx()
	{
		return AppServerDatabase.getInstance().nextHigh();
	}
}
