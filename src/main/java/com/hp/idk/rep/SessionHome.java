package com.hp.idk.rep;

/**
	The home for Sessions.
*/
public class SessionHome extends EntityHome {
	public static final String REVISION = "$Revision: 1 $";

	/**
		Don't allow the end-user to create new sessions.
	*/
	protected void initialize() {
		super.initialize();
		// Users cannot insert sessions through this home; Session also blocks deletion.
		setInsertAllowed(false);
	}
}
