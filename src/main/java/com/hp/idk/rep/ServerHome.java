package com.hp.idk.rep;

/**
	The home for Servers.
*/
public class ServerHome extends EntityHome {
	/**
		The revision of the class.
	*/
	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Inserts are off here; Server itself blocks modify and delete.
	 */
	protected void initialize() {
		super.initialize();
		// Don't allow the end-user to enter servers.
		setInsertAllowed(false);
	}
}
