package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

/**
 * This type deal with a date stripped of all time values.
 * It is internally represented with the same DateTimeUTC
 * rep as all other chronos
 */
public final class AppDate extends AppAbstractDate 
{		
    protected AppDate()
    {
    }
    protected void onRegisterDisplayFormats()
    {
		// Registers the display formats AppDate supports, each tied to its message ID.
		registerDisplayFormat(8007, 281479165379052L);
		registerDisplayFormat(8008, 281479165379056L);
		registerDisplayFormat(8004, 281479165379060L);
    }
	protected AppDisplayFormat getDefaultDisplayFormat()
	{
		// This format is used when neither the session nor the superclass selects another.
		return (getDisplayFormat(8008));
	}
    public int getDisplayFormat(AppSession p_session)
    {
        // An account's date format takes precedence over the superclass choice.
        if (p_session != null && p_session.getApplAccount() != null)
        {
            return p_session.getApplAccount().getDateFormat();
        }
        else
        {
            return super.getDisplayFormat(p_session);
        }
    }
}
