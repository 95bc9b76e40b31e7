package com.hp.idk.rep;

/**
	A simple kernel object storing all available servers.
*/
public class Server extends Entity {
	public static final String REVISION = "$Revision: 1 $";

	/**
		Customize the attributes of the object.
	*/
	public void initialize() {
		// Together with the insert ban in ServerHome, users can only read servers.
		super.initialize();
		// do not allow the deletion of objects.
		getProperties().setDeleteAllowed(false);
		// do not allow updates of records
		getProperties().setModifyAllowed(false);
	}
}
