package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;

public class MessageLocale extends ApplicationText
{
	public static final String REVISION = "$Revision: 9 $";

	/**
	 * Perform after inserting an Message.
	 * 
	 * @return void.
	 */

	protected void afterInsert()
	{
		afterSave();
	}

	/**
	 * Perform after updating a Message.
	 * 
	 * @return void.
	 */

	protected void afterUpdate()
	{
		afterSave();
	}

	/**
	 * Store this message text in the dictionary.
	 * 
	 * @return void.
	 */

	protected void afterSave()
	{
		// Inherited save handling runs first. The text is then registered under the ID of the
		// referenced record.
		super.afterSave();
		AppOID id = getSubOID(281478465716323L);
		String msg = (String) getValue(281478465716320L);

		getSession().getDictionary().putMessageText(id, msg);
	}
}
