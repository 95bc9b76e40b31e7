/*
 * Declares one call that takes no arguments and returns an int.
 */
package com.hp.ifc.bus.ps;

public interface IAppSequencer
{
	public int getNextHighForOIDEx();
}
