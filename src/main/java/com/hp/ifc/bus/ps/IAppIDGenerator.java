/*
 * Declares one call that returns the next ID as a String for a given maxId.
 */
package com.hp.ifc.bus.ps;

public interface IAppIDGenerator
{
	public String getNextID(long maxId);
}
