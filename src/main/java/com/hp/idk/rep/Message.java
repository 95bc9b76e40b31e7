package com.hp.idk.rep;

import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;

/**
 * Entity wrapper for the Message entity.
 */

public class Message extends LocalizableItem
{
	public static final String REVISION = "$Revision: 30 $";

	/**
	 * The initialize method disables fields for users that are not
	 * application designers and makes the java constant required.
	 * 
	 * @return void.
	 */

	public void initialize()
	{
		super.initialize();

		// Non-designers get these three fields disabled. The java constant is required for every
		// user, designer or not.
		if (!AppRoleInfo.isApplicationDesigner())
		{
			setEnabled(372716L, false);
			setEnabled(2066L, false);
			setEnabled(281478410076296L, false);
		}

		setRequired(281478465847387L, true);
	}

	/**
	 * Code for after creation of a new Message.
	 * 
	 * @return void.
	 */

	protected void afterCreate()
	{
		super.afterCreate();
		// afterSave reads this attribute to choose the role number passed to the dictionary.
		setValue(372716L, new AppOID(1L));
	}

	/**
	 * Perform after inserting a Message.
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
	 * Store the message text in the dictionary after it is saved.
	 * 
	 * @return void.
	 */

	private void afterSave()
	{
		// This runs after both insert and update, so the dictionary text follows every save.
		AppOID msgID = (AppOID) getValue(21L);

		String str = (String) getValue(281478465519712L);
		boolean isExternal = getValueAsBoolean(2066L);

		Object o = getValue(372716L);

		// Use the ID of the referenced record, 2 if there is none
		int nRole = 2;
		if (o instanceof IAppEntity)
			nRole = (int) ((IAppEntity) o).getID().longValue();

		getSession().getDictionary().putMessageText(msgID, str, isExternal, nRole);

		// This block of code clears the cached server messages
		AppCacheManager.setAsUnFresh(205L);
	}
}
