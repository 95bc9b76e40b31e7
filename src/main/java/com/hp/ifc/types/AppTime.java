package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

/**
 * Valid time for the time zone or the user's region in the system.
 */
public final class AppTime extends AppDateTime
{
	protected AppTime()
	{
	}

	protected void onRegisterDisplayFormats()
	{
		registerDisplayFormat(8010, 281479165379054L);
		registerDisplayFormat(8011, 281479165379058L);
		registerDisplayFormat(8009, 281479165379062L);
	}

	/**
	 * Uses the middle of the three registered formats.
	 */
	protected AppDisplayFormat getDefaultDisplayFormat()
	{
		return getDisplayFormat(8011); // default display format
	}

	/**
	 * The account's time format wins whenever a session with an account is present.
	 */
	public int getDisplayFormat(AppSession session)
	{
		if (session != null && session.getApplAccount() != null)
		{
			return session.getApplAccount().getTimeFormat();
		}
		return super.getDisplayFormat(session);
	}
}
