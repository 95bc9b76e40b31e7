package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

import java.util.Date;

//---------------------------------------------------------------------------
/**
 * This class deal with date and time values.
 * 
 * @see AppLocale
 */

//---------------------------------------------------------------------------
public class AppDateTime extends AppAbstractDate{

    protected AppDateTime()
    {
    }

	protected AppDisplayFormat getDefaultDisplayFormat()
	{
		return (getDisplayFormat(8006));
	}

    public int getDisplayFormat(AppSession p_session)
    {
        if (p_session != null && p_session.getApplAccount() != null)
        {
            return p_session.getApplAccount().getDateTimeFormat();
        }
        else
        {
            return super.getDisplayFormat(p_session);
        }
    }
    
   /**
	* If p_Object is a Double, then the Double represents a AppCalendar in UTC format
	*If p_Object is a AppCalendar, then the AppCalendar is in UTC format
	*If p_Object is a Date, then the Date need not be in UTC format
	* Also, this AppDateTime overrides the AppAbstractDate.format(...) method. This 
	* is done so that the AppCalendar will be converted to local time.
	*
	* @see AppTimeZone#toLocalTime(com.hp.ifc.types.AppCalendar)
	*/
	public String format(AppSession p_session, Object p_object, int p_format)
	{
		AppCalendar utc = null;

		if (p_object == null)
		{
			return (null);
		}                                                                    

		// A Double is read as a UTC value.
		if (p_object instanceof Double)
		{
			utc = new AppCalendar(((Double)p_object).doubleValue());
		}
		else if (p_object instanceof AppCalendar)
		{
			// An AppCalendar is used as given and treated as UTC.
			utc = (AppCalendar)p_object;
		}
		else if (p_object instanceof Date)
		{
			utc = new AppCalendar((Date)p_object);
		}
		else
		{
			throw new AppException("Invalid argument for AppDateTime (" + p_object.toString() + ")."); //$NON_NLS-1$ //$NON_NLS-2$
		}
		
		// Every branch converts to local time through AppTimeZone before the superclass formats
		// it.
		return(super.format(p_session,AppTimeZone.toLocalTime(utc),p_format));
	}
    /**
     * Parses a date string and converts it to UTC. Plain integers and
     * strings that cannot be parsed are handed to the superclass.
     */
    public Object toObject(AppSession p_session, AppAttributeInfo p_attInfo, String p_value)
    {
			Double rc = null;
			boolean fUseSuper = false;
			try
	     {
	     	// Input that parses as a plain int after trimming blanks, e.g. " 42 ", goes to the
	     	// superclass unchanged.
	     	Integer.parseInt(AppUtilities.trimBlanks(p_value));
	     	fUseSuper = true;
	     }
	     catch (NumberFormatException ex)
	     {
				try
				{
					// Parsed with the default short DateFormat and then passed through
					// AppTimeZone.toUTC. Any failure falls back to the superclass.
					AppCalendar appCal = new AppCalendar(p_value);
					appCal = AppTimeZone.toUTC(appCal);
					rc = new Double(appCal.toDouble());
				}
				catch (Exception ex2)
				{
					fUseSuper = true;
				}
	     }
          
			if (fUseSuper)
			{
				// The cast requires the superclass to return a Double or null.
				rc = (Double)super.toObject(p_session,p_attInfo,p_value);
			}
		
	    return rc;
    }
}
