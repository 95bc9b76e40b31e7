package com.hp.ifc.sys;

import com.hp.ifc.rep.AppTimeZoneInfo;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Defines a class used for automatic time zone conversions. It is
 * recommended that server documents (if this is a server) reside in
 * a common time zone so that server time lines are comparable between
 * documents. This should be the time zone of the server.
 */
public final class AppTimeZone {
	
	// Current zone time meta information
	private static final AppTimeZone current;

	// Our listeners
	private static final Vector listeners = new Vector();

	private static final int ATZ_CHANGED		= 1;

	// Some time zones not supported by the standard
	private static final TimeZone Londontimezone;
	private static final TimeZone CATtimezone;
	private static final TimeZone METtimezone;

	// The time zone in use
	private TimeZone timezone;

	/**
	 * The drift is in milliseconds and is subtracted from the current UTC time. For example, a
	 * drift of 2000 makes getCurrentUTC 2 s earlier than the local clock.
	 */
	private static long systemClockDrift = 0;
	
	/**
	 * Current revision
	 */
	public static final String REVISION = "$Revision: 22 $";

	// Simple constructor used for the current instance
	private AppTimeZone()
	{
		super();
		timezone = TimeZone.getDefault();
	}
	
	/**
	 * Public constructor for this object. Will set
	 * the time zone ID in this object but will not
	 * set the zone to be the current time zone.
	 * The current time zone has to be set using
	 * setTimeZone().
	 */
	public AppTimeZone(final String timeZoneId)
	{
		super();
		timezone = getTimeZone(timeZoneId);
	}

	/**
	 *	Converts UTC time to local time, using local daylight saving time. 
	 *
	 *	This method is for internal use.
	 */
	public AppCalendar UTCtoLocal(final AppCalendar cal) {
		// This uses this instance's zone plus the clock drift (getOffsetEx), while the static
		// toLocalTime uses the current zone without drift. The offset is taken at the instant of
		// the passed calendar.
		AppCalendar localCal = cal.cloneUTC();
		localCal.addMillis(getOffsetEx(cal.getTime()));
	
		return localCal;
	}
		
	/**
	 *	Converts local time to UTC, using local daylight saving in effect at the time.
	 *
	 *	This method is for internal use.
	 */
	public AppCalendar LocalToUTC(final AppCalendar cal) {
		AppCalendar utcCal = cal.cloneUTC();
		utcCal.addMillis(0-getOffsetEx(cal.getTime()));
		
		return utcCal;
	}

	/**
	 * Returns the UTCTime.
	 */
	public static AppCalendar getCurrentUTC()
	{
		AppCalendar cal = new AppCalendar(AppCalendar.TZ_UTC);
		cal.addMillis(-systemClockDrift);

		return cal;
	}

	/**
	 * Returns the localTime.
	 */
	public static AppCalendar getCurrentLocal()
	{
		AppCalendar localCal = getCurrentUTC();
		localCal.addMillis(getOffset(getCurrent().getTimeZone(), localCal.getTime()));

		return localCal;
	}

    /** 
     * Convert a date from UTC (non-DST offset) to local time, 
     * taking into account if it was DST or not.
     */
    public static long toLocalTime(final long date, final boolean isTicks)
    {
        if (isTicks) {
            // The offset is in ms and is multiplied by 10000 to give 100 ns ticks; for example, +1
            // h = 3,600,000 ms = 36,000,000,000 ticks. Only the offset is scaled, and the date is
            // converted to ms just for the lookup.
            return (date + getOffset(getCurrent().getTimeZone(), new Date(AppUtilities.unitsToMillis(date))) * 10000L);
        } else {
            return (date + getOffset(getCurrent().getTimeZone(), new Date(date)));
        }
    }
    
	/**
	 * Converts a UTC to local time as specified by local daylight saving time.
	 *
	 * Note: This method does not remove time zone information from the Calendar.
	 */
	public static AppCalendar toLocalTime(final AppCalendar cal)
	{
		if (cal != null) {
			AppCalendar localCal = cal.cloneUTC();
			localCal.addMillis(getOffset(getCurrent().getTimeZone(), cal.getTime()));
		
			return localCal;
		} else {
			return cal;
		}
	}

	/**
	 * Converts a UTC date into a local date
	 */
	public static Double toLocalTime(final String timezoneNm, final Double val)
	{
		if (val != null) {
			double d=val.doubleValue();
			// The value is in days. For example, +2 h = 7,200,000 ms, which adds about 0.0833
			// days. A null value is returned as is, but the zone name must not be null.
			d=d+toOffsetDays(getOffset(getTimeZone(timezoneNm), AppUtilities.doubleToDate(val)));
			return new Double(d);
		} else {
			return val;
		}
	}

	/**
	 * Converts a local date into a UTC date
	 */
	public static Double toUTC(final String timezoneNm, final Double val)
	{
		if (val != null) {
			double d=val.doubleValue();
			d=d-toOffsetDays(getOffset(getTimeZone(timezoneNm), AppUtilities.doubleToDate(val)));
			return new Double(d);
		} else {
			return val;
		}
	}
	
	// Number of days represented by offset
	private static double toOffsetDays(final long offset)
	{
		if (offset==0) {
			return 0;
		} else {
			// We use ms accuracy only
			return ((double)offset)/(24d*3600d*1000d);
		}
	}

    /** 
     * Convert a date to UTC (non-DST offset), taking into account 
     * if it was DST or not.
     */
    public static long toUTC(final long date, final boolean isTicks)
    {
        if (isTicks) {
            return (date - getOffset(getCurrent().getTimeZone(), new Date(AppUtilities.unitsToMillis(date))) * 10000L);
        } else {
            return (date - getOffset(getCurrent().getTimeZone(), new Date(date)));
        }
    }

	/**
	 * Converts a local to UTC time as specified by local daylight saving time.
	 *
	 * Note: This method does not remove time zone information from the Calendar.
	 */
	public static AppCalendar toUTC(final AppCalendar cal)
	{
		if (cal != null) {
			AppCalendar utcCal = cal.cloneUTC();
			utcCal.addMillis(-getOffset(getCurrent().getTimeZone(), cal.getTime()));
		
			return utcCal;
		} else {
			return cal;
		}
	}

	/**
	 * Returns the current time zone instance.
	 */
	private static AppTimeZone getCurrent()
	{
		return current;
	}

	/**
	 * Returns the current time zone ID.
	 */
	public static String getCurrentID()
	{
		return current.timezone.getID();
	}

	/**
	 * Returns the time zone in use.
	 */
	private TimeZone getTimeZone()
	{
		return timezone;
	}

	/**
	 * Returns the time zone for the passed id. (see docs on Java TimeZone classes)
	 */
	public static TimeZone getTimeZone(final String id)
	{
		TimeZone tz=null;
		// The id must not be null. These three ids use the zones built in the static block; any
		// other id goes to TimeZone.getTimeZone, which returns GMT for unknown ids.
		if (id.equals("Europe/London"))
			{tz=Londontimezone;
			}
		else if (id.equals("CAT"))
			{tz=CATtimezone;
			}
		else if (id.equals("MET"))
			{tz=METtimezone;
			}
		else
			{tz=TimeZone.getTimeZone(id);
			}
		
		return tz;
	}

	/**
	 * Returns the offset in hours from UTC.
	 */
	public static float getHoursRawOffset(final AppOID id)
	{
		AppTimeZoneInfo primaryTimeZone=AppTimeZoneInfo.getTimeZoneInfo(id);
		if (primaryTimeZone!=null){
			String shortName=primaryTimeZone.getShortName();

			TimeZone tz=getTimeZone(shortName);
			if (tz!=null){
				// The raw offset excludes DST; for example, -18,000,000 ms gives -5.0. Returns 0
				// when no zone info exists for the id.
				return (float)tz.getRawOffset()/3600000f;
			}
		}
		return 0;
	}
	
	/**
	 * Sets the time zone.
	 */
	public static void setTimeZone(final AppTimeZoneInfo tz)
	{
		if (tz != null) {
			setTimeZone(tz.getShortName());
		} else {
			// A null argument falls back to the primary zone. If there is none, the zone is left
			// unchanged.
			AppTimeZoneInfo primaryTimeZone=AppTimeZoneInfo.getPrimaryTimeZone();
			if (primaryTimeZone!=null){
				setTimeZone(AppTimeZoneInfo.getPrimaryTimeZone().getShortName());
			}
		}
	}

	/**
	 * Sets the time zone.
	 */
	public static void setTimeZone(final String id)
	{
		TimeZone tz = getTimeZone(id);

		// Sets the default time zone and notifies listeners when it changes
		if (tz!=null && !tz.equals(getCurrent().getTimeZone())) {
			TimeZone.setDefault(tz);
			current.timezone = tz;
			updateListeners(ATZ_CHANGED);
		}
	}

	/**
	 * Adds a listener for this time zone.
	 */
	public static void addListener(final IAppTimeZoneListener listener)
	{
		// The same listener is never added twice.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}	
	}

	/**
	 * Removes a listener from this time zone.
	 */
	public static void removeListener(final IAppTimeZoneListener listener)
	{
		if (listeners.contains(listener)) {
			listeners.removeElement(listener);
		}
	}

	/**
	 * Notifies all listeners that the time zone has changed.
	 */
	private static void updateListeners(final int what)
	{
		IAppTimeZoneListener listener = null;
		for (int i=0; i<listeners.size(); i++) {
			try {
				listener = (IAppTimeZoneListener)listeners.elementAt(i);
				switch (what) {
					case ATZ_CHANGED:
						listener.timeZoneChanged();
						break;
					default:
						break;
				}
			} catch (Throwable t) {
				// A failing listener is dropped
				listeners.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Sets the clock drift between server and client.
	 * Only applies to 3-tier client applications.
	 */
	public static void setSystemClockDrift(final long ms)
	{
		// The drift is ignored unless this is a 3-tier client, so it stays 0 in server and 2-tier
		// processes.
		if (AppSystem.is3TierClient()) {
			systemClockDrift = ms;
		}
	}
	
	/**
	 * Returns the current UTC time formatted as a date-time for the passed session.
	 */
	public static String getCurrentTime(final AppSession session)
	{
		AppCalendar now = AppTimeZone.getCurrentUTC();
		
		// The class is looked up on first use and cached. A missing class surfaces as
		// NoClassDefFoundError.
		final Class dateTimeClass = (appDateTimeClass == null ? (appDateTimeClass = loadClass("com.hp.ifc.types.AppDateTime")) : appDateTimeClass);
		
		return AppDataTypes.get(dateTimeClass).format(session, now);
	}
	
    private long getOffsetEx(final Date date)
    {
    	return systemClockDrift + getOffset(timezone, date);
    }


	/**
	 * Returns the number of milliseconds in the current time zone between the specified UTC date and local time. 
	 * E.g. when UTC date is equal to local time the returned offset should be 0 for GMT time zone.
	 */
    private static long getOffset(final TimeZone tz, final Date date)
    {
		// The fields are read in the target zone, and getOffset then returns the total offset,
		// including DST, at that local time. For example, 13:45:30.250 gives msec =
		// ((13*60+45)*60+30)*1000+250 = 49,530,250.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(tz);
		cal.setTime(date);
		int day=cal.get(Calendar.DAY_OF_MONTH);
		int msec = (
			(
				cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE)) * 60 + cal.get(Calendar.SECOND)
			) * 1000 + cal.get(Calendar.MILLISECOND);
		return tz.getOffset(cal.get(Calendar.ERA), cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),day,
							cal.get(Calendar.DAY_OF_WEEK), 
	                        msec
			);
    }

	static Class appDateTimeClass;

    /** 
     * Returns the time zone ID and its current offset in hours.
     */
	public String toString()
	{
   		StringBuffer text = new StringBuffer();
		if (timezone!=null){
   			text.append(timezone.getID());
   			// For example, an offset of 3,600,000 ms prints as "1.0h".
   			text.append(": "+getOffsetEx(new Date())/3600000d+"h");
   		}
    	return text.toString();
    }

	static {
		// Months are zero-based and day -1 with weekday 1 means the last Sunday. DST therefore
		// runs from the last Sunday of March to the last Sunday of October, switching at 3,600,000
		// ms, which is 01:00.
		Londontimezone=new SimpleTimeZone(
		0 ,"Europe/London",
		2, -1, 1, 3600000,    
        9, -1, 1, 3600000
		);
		
		// This is a fixed +2 h offset with no daylight saving time.
		CATtimezone=new SimpleTimeZone(
		7200000, // 2h 
		"CAT"
		);
		
		// The raw offset is 3.5 h. DST starts on the last Sunday of March and ends on the fourth
		// Saturday of September, both at 12,600,000 ms, which is 03:30.
		METtimezone=new SimpleTimeZone(
			12600000, "MET",
			2, -1, 1, 12600000,
			8, 4, 7, 12600000
		);

		// The current instance starts with the JVM default zone and changes only through
		// setTimeZone.
		current=new AppTimeZone();
		
	}

    /** Load the class */
    static Class loadClass(final String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
