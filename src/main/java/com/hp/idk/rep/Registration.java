package com.hp.idk.rep;

import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.wf.AppEntity;

/**
 * Entity wrapper for the Registration entity.
 */

public class Registration extends AppEntity
{
	public static final String REVISION = "$Revision: 6 $";

	/**
	 * The initialize method.
	 * 
	 * @return void.
	 */

	public void initialize()
	{
		super.initialize();

		// All four audit fields are read-only on screen and are filled only by the code below.
		setReadOnly(555024388L, true);
		setReadOnly(555024389L, true);
		setReadOnly(645332993L, true);
		setReadOnly(647823361L, true);
	}
	
	/**
	 * The afterCreate method.
	 *
	 * @return void.
	 */
	
	protected void afterCreate()
	{
		super.afterCreate();
		
		// set the time stamps
		
		setDefault(555024388L, new Double(AppTimeZone.getCurrentUTC().toDouble()));

		Object o  = getObject(645332993L);

		// If the field holds an Account, that account is edited to carry the session's account ID
		// and display name. Otherwise the field is set to the session account ID.
		if(o instanceof Account)
		{
			Account acct = (Account)o;

			acct.beginEdit(false);
			acct.setValue(21L, getSession().getAccountID(), false);
			acct.setValue(71343L, getSession().getAccountDisplayName(), false);
		}
		else	
			setValue(645332993L, getSession().getAccountID(), false);
	}
	
	/**
	 * Before a record is updated set the updated by and updated all fields.
	 *
	 * @return void.
	 */
	
	protected void beforeUpdate()
	{
		super.beforeUpdate();
		
		// update the time stamps
		
		setValue(555024389L, new Double(AppTimeZone.getCurrentUTC().toDouble()), false);
		Object o  = getObject(647823361L);

		if(o instanceof Account)
		{
			Account acct = (Account)o;

			acct.beginEdit(false);
			acct.setValue(21L, getSession().getAccountID(), false);
			acct.setValue(71343L, getSession().getAccountDisplayName(), false);
		}
		else	
			setValue(647823361L, getSession().getAccountID(), false);
	}
}
