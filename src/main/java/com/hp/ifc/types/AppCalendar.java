package com.hp.ifc.types;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.IAppComparable;
import com.hp.ifc.wf.AppSession;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is used within the system to represent a date. Unless
 * another time zone is given, a date is kept in 'Universal Coordinated
 * Time' (UTC).
 * 
 * @see AppLocale
 * @see AppDate
 * @see AppDateTime
 */
public class AppCalendar implements IAppComparable, IAppPersistable
{
	public AppCalendar()
	{
		this(AppLocale.getDefault());
	}

	public AppCalendar(AppLocale p_Locale)
	{
		this(p_Locale.getJavaLocale());
	}

	public AppCalendar(Locale p_Locale)
	{
		this(TZ_UTC, p_Locale);
	}

	public AppCalendar(TimeZone p_TimeZone)
	{
		this(p_TimeZone, AppLocale.getDefault().getJavaLocale());
	}

	public AppCalendar(TimeZone p_TimeZone, Locale p_Locale)
	{
		cal = Calendar.getInstance(p_TimeZone, p_Locale);
	}

	public AppCalendar(Double p_dble)
	{
		this(p_dble, TZ_UTC);
	}

	public AppCalendar(Double p_dble, TimeZone p_TimeZone)
	{
		this(p_dble.doubleValue(), p_TimeZone);
	}

	public AppCalendar(double p_dble)
	{
		this(p_dble, TZ_UTC);
	}

	/**
	 * For a zone other than TZ_UTC, the UTC wall-clock fields of the double are copied into that
	 * zone, so the instant moves by the zone offset. For example, a double for 12:00 UTC with a
	 * zone at UTC+2 becomes 12:00 local, which is 10:00 UTC.
	 */
	public AppCalendar(double p_dble, TimeZone p_TimeZone)
	{
		this(p_TimeZone);

		// This is an identity test, so only the TZ_UTC object itself takes the direct path.
		// Another UTC zone object takes the field-copy path, which gives the same instant.
		if (p_TimeZone != TZ_UTC)
		{
			Calendar utcCalendar = Calendar.getInstance(AppCalendar.TZ_UTC);
			utcCalendar.setTime(AppUtilities.doubleToDate(p_dble));
			cal.set(utcCalendar.get(Calendar.YEAR),
					utcCalendar.get(Calendar.MONTH), 
					utcCalendar.get(Calendar.DAY_OF_MONTH), 
					utcCalendar.get(Calendar.HOUR_OF_DAY), 
					utcCalendar.get(Calendar.MINUTE), 
					utcCalendar.get(Calendar.SECOND)); 
		}
		else
		{
			cal.setTime(AppUtilities.doubleToDate(p_dble));
		}
	}

	public AppCalendar(Date p_dte)
	{
		this();
		cal.setTime(p_dte);
	}

	public AppCalendar(String p_val)
	{
		this();
 		
		try
		{
			// The default locale's short date/time style is used, read against a UTC calendar, so
			// the text is taken as UTC wall time.
			DateFormat df = DateFormat.getInstance();
			df.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
			cal.setTime(df.parse(p_val));
		}
		catch (ParseException ex)
		{
			throw AppMsg.create(281478820724738L,
								DateFormat.class.getName());
		}
	}

	public AppCalendar(String p_val, SimpleDateFormat p_df)
	{
		this();
 		
		try
		{
			// This replaces the calendar of the caller's format object, and the change stays after
			// the call returns.
			p_df.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
			cal.setTime(p_df.parse(p_val));
		}
		catch (ParseException ex)
		{
			throw AppMsg.create(281478820724738L,
								DateFormat.class.getName());
		}
	}

	public AppCalendar(long p_val)
	{
		this(p_val, false);
	}
	
	/**
	 * With p_fUnits true the value is converted by AppUtilities.unitsToMillis; otherwise it is
	 * milliseconds since the epoch.
	 */
	public AppCalendar(long p_value, boolean p_fUnits)
	{
		this();
		cal.setTime(new Date(p_fUnits ? AppUtilities.unitsToMillis(p_value) : p_value));
	}

	public AppCalendar(int year, int month, int day, int hour, int min, int sec)
	{
		this();
		// The month argument is 1-based, so month 1 is stored as Calendar value 0.
		cal.set(year, month - 1, day, hour, min, sec);
		// Clearing the milliseconds lets two instances built from the same fields compare equal.
		cal.set(Calendar.MILLISECOND, 0);
	}

	public void load(IAppDataStream p_ds)
	{
		// Version 1 streams hold a serialized Calendar; any other version holds a zone ID and then
		// milliseconds.
		int ver = p_ds.readInt();
		if (ver == 1)
		{
			cal = (Calendar) AppStreamer.readValue(p_ds);
		}
		else
		{
			cal = Calendar.getInstance(TimeZone.getTimeZone(AppStreamer.readUTF(p_ds)));
			cal.setTime(new Date(p_ds.readLong()));
		}
	}

	public void save(IAppDataStream p_ds)
	{
		// Always writes version 2, with the zone ID before the milliseconds, the order load reads
		// them in.
		p_ds.writeInt(2);
		AppStreamer.writeUTF(p_ds, cal.getTimeZone().getID());
		p_ds.writeLong(cal.getTime().getTime());
	}

	public Object clone()
	{
		// Only the zone and the instant are copied; the locale reverts to the default.
		AppCalendar cl = new AppCalendar(cal.getTimeZone());
		cl.setTime(getTime());
		return cl;
	}
	
	public AppCalendar cloneUTC()
	{
		AppCalendar cl = new AppCalendar(TZ_UTC);
		cl.setTime(getTime());
		return cl;
	}
	
	public void add(long p_value)
	{
		cal.setTimeInMillis(cal.getTimeInMillis() + p_value);
	}

/**
 * To add a certain number of milliseconds to the current time
 *
 * @param p_value Number of milliseconds to add. Use negative value for subtraction
 */
	public void addMillis(long p_value)
	{
		cal.setTimeInMillis(cal.getTimeInMillis() + p_value);
	}

/**
 * To add a certain number of seconds to the current time
 *
 * @param p_value Number of seconds to add. Use negative value for subtraction
 */
	public void addSeconds(long p_value)
	{
		// p_value must fit in an int, because the cast keeps only the low 32 bits. Field-based
		// adds keep the wall time across daylight-saving changes, unlike add(long).
		cal.add(Calendar.SECOND, (int) p_value);
	}

/**
 * To add a certain number of minutes to the current time
 *
 * @param p_value Number of minutes to add. Use negative value for subtraction
 */
	public void addMinutes(long p_value)
	{
		cal.add(Calendar.MINUTE, (int) p_value);
	}

/**
 * To add a certain number of hours to the current time
 *
 * @param p_value Number of hours to add. Use negative value for subtraction
 */
	public void addHours(long p_value)
	{
		cal.add(Calendar.HOUR, (int) p_value);
	}

/**
 * To add a certain number of days to the current time
 *
 * @param p_value Number of days to add. Use negative value for subtraction
 */
	public void addDays(long p_value)
	{
		cal.add(Calendar.DATE, (int) p_value);
	}


/**
 * To add a certain number of months to the current time
 *
 * @param p_value Number of months to add. Use negative value for subtraction
*/
	public void addMonths(int p_value)
	{
		// The day is clamped to the length of the target month, so the 31st plus one month into a
		// 30-day month gives the 30th.
		cal.add(Calendar.MONTH, p_value);
	}


	public void setTime(Date p_value)
	{
		cal.setTime(p_value);
	}

	public Date getTime()
	{
		return cal.getTime();
	}

	public void set(int p_field, int p_value)
	{
		cal.set(p_field, p_value);
	}

	public int get(int p_field)
	{
		return (cal.get(p_field));
	}

	public AppCalendar getDate()
	{
		// The result is midnight in this calendar's own zone, not in UTC unless the zone is UTC.
		AppCalendar cl = new AppCalendar(cal.getTimeZone());
		cl.setTime(cal.getTime());
		cl.set(Calendar.HOUR_OF_DAY,0);   //clear the time fields, keep the date
		cl.set(Calendar.MINUTE,0);
		cl.set(Calendar.SECOND,0);
		cl.set(Calendar.MILLISECOND,0);
		return cl;
	}
	
	public int getEra()
	{
		return get(Calendar.ERA);
	}

	public int getYear()
	{
		return get(Calendar.YEAR);
	}

	public int getMonth()
	{
		//
		// Must incremement month by one because
		// Calendar object is zero-based 
		//
		return cal.get(Calendar.MONTH) + 1;
	}
	
	public int getDay()
	{
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public int getDayOfWeek()
	{
		// Uses Calendar constants, 1 = SUNDAY through 7 = SATURDAY.
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
/**
 * To get the last day of the current month
 * 
 * @return AppCalendar The last date of the current month
 */
	public AppCalendar getLastDayOfThisMonth()
	{
		AppCalendar cl = (AppCalendar)clone();
		// Moving to day 1 first stops addMonths from clamping. From the 31st, a month later would
		// otherwise land on the 30th, and subtracting 30 would leave the wrong month.
		cl.addDays(1 - cl.getDay());
		cl.addMonths(1); 
		// This subtracts the new day (1), stepping back to the last day of the original month. The
		// time of day is kept.
		cl.addDays(-cl.getDay());
		return cl;
	}

/**
 * To get the first day of the current month
 * 
 * @return AppCalendar The first date of the current month
 */
	public AppCalendar getFirstDayOfThisMonth()
	{
		AppCalendar cl = (AppCalendar)clone();
		cl.addDays(1 - cl.getDay());
		return cl;
	}

	/**
	 * Return hour in Java 24-hour format, not AM/PM.
	 */
	public int getHour()
	{
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getHourTwelve()
	{
		// Returns 0-11, so noon and midnight both give 0.
		return cal.get(Calendar.HOUR);
	}

	public int getMinute()
	{
		return cal.get(Calendar.MINUTE);
	}
	
	public int getSecond()
	{
		return cal.get(Calendar.SECOND);
	}
	
	public int getMillis()
	{
		return cal.get(Calendar.MILLISECOND);
	}

	/**
	 * Set the time of day (hour, minute and second), not the date.
	 *
	 * @param cal_tod calendar supplying the time of day, or null to clear the time
	 */
	public void setTimeOfDay(AppCalendar cal_tod) {
		if (cal_tod != null)
		{
			// MONTH comes back 0-based, which is what cal.set expects. Milliseconds are left
			// unchanged, and the time fields are read in cal_tod's own zone.
			cal.set(get(Calendar.YEAR),
					get(Calendar.MONTH), 
					get(Calendar.DAY_OF_MONTH), 
					cal_tod.get(Calendar.HOUR_OF_DAY), 
					cal_tod.get(Calendar.MINUTE), 
					cal_tod.get(Calendar.SECOND)); 
		}
		else
		{
			// Clear the time
			cal.set(get(Calendar.YEAR),
					get(Calendar.MONTH), 
					get(Calendar.DAY_OF_MONTH), 
					0, 
					0, 
					0);
		}
	}

	/**
	 *
	 * @return the date as a double value.
	 */
	public double toDouble()
	{
		return AppUtilities.dateToDouble(cal.getTime());
	}
	
	public long toLong()
	{
		return toLong(false);
	}
	
	public long toLong(boolean p_fInUnits)
	{
		if (p_fInUnits)
		{
			return AppUtilities.millisToUnits(cal.getTime().getTime());
		}
		else
		{
			return cal.getTime().getTime();
		}
	}
	
	public int compareTo(Object p_object)
	{
		// Returns 0 for objects that are not an AppCalendar and for equal instants; zones are
		// ignored.
		int result = 0;

		if (p_object instanceof AppCalendar)
		{
			if(this.toLong() < ((AppCalendar) p_object).toLong())
				result = -1;
			if(this.toLong() > ((AppCalendar) p_object).toLong())
				result = 1;
		}
		return result;
	}

	/**
	 * Return string representation of the calendar.
	 */
	public String toString()
	{
		return toString(null);
	}

	public String toString(AppSession p_session)
	{
		// Formatting is delegated to the AppDateTime type. The class lookup is cached in a static
		// field on first use.
		return AppDataTypes.get(appDateTimeClass == null ? (appDateTimeClass = classForName("com.hp.ifc.types.AppDateTime")) : appDateTimeClass).format(p_session, this);
	}

	/**
	 * Return the string coded in UTC. No DateTimeFormat is applied.
	 */
	public String toStringUTC() 
	{
		// Formats in GMT whatever the calendar's zone or locale is.
		return cal.getTime().toGMTString();
	}

	private Calendar cal;

	public static final TimeZone TZ_UTC 								= TimeZone.getTimeZone("UTC");
	
	public static final String REVISION 								= "$Revision: 2 $";  
	static Class appDateTimeClass;

	static Class classForName(String p_ClassName)
	{
		try
		{
			return Class.forName(p_ClassName);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class surfaces as an Error, not as a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
