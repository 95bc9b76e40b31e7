package com.hp.idk.rep;

/**
	You can use this table to query information about the other sessions currently logged in to the business
	process system.
*/
public class Session extends Entity {

	/**
		The revision of the class.
	*/
	public static final String REVISION = "$Revision: 5 $";

	/**
		Customize the fields of the entity. Do not allow deletion of the entity, allow modification,
		and set the session fields read-only except for one editable field.
	*/
	public void initialize() {
		super.initialize();
		// Sessions are objects that are not deletable
		getProperties().setDeleteAllowed(false);
		// Allow changes to the session objects.
		getProperties().setModifyAllowed(true);
		// These flags are set after super.initialize() so they override it. The one field left
		// editable is set to false explicitly below, so it stays open even if the superclass
		// locked it.
		setReadOnly(4046520325L, true);
		setReadOnly(4046520335L, true);
		setReadOnly(4046520342L, true);
		setReadOnly(4046520324L, true);
		setReadOnly(4046520328L, true);
		setReadOnly(281483322392579L, true);
		setReadOnly(281481371713537L, true);
		setReadOnly(281479488669846L, true);
		setReadOnly(281483938431711L, true);
		// this field stays editable
		setReadOnly(281483596660740L, false);
	}
}
