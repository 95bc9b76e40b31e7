/*
 * Short text type for passwords whose maximum length is 80 characters instead of 40, with one
 * registered display format.
 */
package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/**
 * Password for the user's account.
 */
public class AppPassword extends AppShortText
{
	public static final String REVISION = "$Revision: 10 $";

	protected AppPassword()
	{
	}

	public int getMaxLength()
	{
		return 80;
	}

	protected void onRegisterDisplayFormats()
	{
		registerDisplayFormat(new AppDisplayFormat(3001, 11140L));
	}
}
