package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//---------------------------------------------------------------------------
/**
 * Base class of the chronological data types (AppDate, AppDateTime, AppTime).
 * <BR>A value is kept as a Double in UTC (see AppCalendar.toDouble()). The
 * display formats map to the date and time styles of the session's locale:
 * <PRE>
 *   8007 short date      8010 short time      8005 short date and time
 *   8008 medium date     8011 medium time     8006 medium date and time
 *   8004 long date       8009 long time       8003 long date and time
 * </PRE>
 * A type whose default display format shows a time of day is entered in
 * local time and stored in UTC; a date type is stored without time of day.
 *
 * @see AppCalendar
 * @see AppDateTime
 */

//---------------------------------------------------------------------------
public abstract class AppAbstractDate extends AppAbstractDataType
{
	public static final String REVISION = "$Revision: 1 $";

	// no date or time part in a display format
	private static final int NONE = -1;

	private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

	/**
	 * Constructor
	 */
	protected AppAbstractDate()
	{
	}

	/**
	 * Registers the date and time display formats. AppDate and AppTime
	 * register their own.
	 */
	protected void onRegisterDisplayFormats()
	{
		registerDisplayFormat(8005, 281479165379064L);
		registerDisplayFormat(8006, 281479165379066L);
		registerDisplayFormat(8003, 281479165379068L);
	}

	/**
	 * Registers a display format with the label that names it.
	 * @param index the display format code
	 * @param labelID the label of the display format
	 */
	protected final void registerDisplayFormat(int index, long labelID)
	{
		registerDisplayFormat(new AppDisplayFormat(index, labelID));
	}

	/**
	 * Formats the value with the display format in the session's locale.
	 * The fields of the value are shown as they are, the caller converts
	 * UTC to local time (see AppDateTime).
	 * @param session the session in scope
	 * @param value a Double, AppCalendar, Date or String
	 * @param displayFormat the display format code; an unknown code gives the default
	 * @return the formatted date or null
	 */
	public String format(AppSession session, Object value, int displayFormat) throws RuntimeException
	{
		Date date = null;

		if (value == null)
		{
			return null;
		}
		else if (value instanceof AppCalendar)
		{
			date = ((AppCalendar)value).getTime();
		}
		else if (value instanceof Date)
		{
			date = (Date)value;
		}
		else
		{
			Double dbl = (Double)toObject(session, value);
			if (dbl == null)
			{
				return null;
			}
			date = AppUtilities.doubleToDate(dbl.doubleValue());
		}

		return getDateFormat(session, getDisplayFormat(displayFormat).getIndex()).format(date);
	}

	/**
	 * Converts the value into its Java object wrapper (i.e. Double in UTC).
	 * Strings are parsed with the display format of the attribute, then with
	 * the other display formats of the type and the date formats of the
	 * session's locale; a plain number is taken as the stored value.
	 * @param session the session in scope
	 * @param attr the attribute information, may be null
	 * @param value the value to convert
	 * @return Double or null
	 */
	public Object toObject(AppSession session, AppAttributeInfo attr, Object value) throws RuntimeException
	{
		if (value == null)
		{
			return null;
		}
		else if (value instanceof Double)
		{
			return value;
		}
		else if (value instanceof Number)
		{
			return new Double(((Number)value).doubleValue());
		}
		else if (value instanceof AppCalendar)
		{
			return new Double(((AppCalendar)value).toDouble());
		}
		else if (value instanceof Date)
		{
			return new Double(AppUtilities.dateToDouble((Date)value));
		}
		else if (value instanceof String)
		{
			return parse(session, attr, (String)value);
		}

		throw AppMsg.create(281478820724738L, getDisplayFormat(getDisplayFormat(attr, session)).toString(session));
	}

	/**
	 * @copydoc AppAbstractDataType::getMaxLength()
	 */
	public int getMaxLength()
	{
		return 0;
	}

	/**
	 * @copydoc AppAbstractDataType::getPrimitiveType()
	 */
	public int getPrimitiveType()
	{
		return 1;
	}

	/**
	 * @copydoc AppAbstractDataType::getSystemType()
	 */
	public int getSystemType()
	{
		return 372965384;
	}

	/**
	 * Return java.lang.Double.class, the UTC value of a date.
	 */
	public Class getJavaType()
	{
		return doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass;
	}

	// parses a date string, see toObject
	private Double parse(AppSession session, AppAttributeInfo attr, String text)
	{
		String str = text.trim();

		if (str.length() == 0)
		{
			return null;
		}

		try
		{
			return new Double(str);
		}
		catch (NumberFormatException ex)
		{
			// not a stored value, parse the date below
		}

		int index = getDisplayFormat(getDisplayFormat(attr, session)).getIndex();
		Date date = parse(getDateFormat(session, index), str);

		AppDisplayFormat[] formats = getDisplayFormats();
		for (int i = 0; date == null && i < formats.length; i++)
		{
			date = parse(getDateFormat(session, formats[i].getIndex()), str);
		}

		int[] styles = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG };
		for (int i = 0; date == null && i < styles.length; i++)
		{
			date = parse(getDateFormat(session, styles[i], NONE), str);
		}

		if (date == null)
		{
			throw AppMsg.create(281478820724738L, getDisplayFormat(index).toString(session));
		}

		long millis = date.getTime();

		if (hasTimeOfDay(getDefaultDisplayFormat().getIndex()))
		{
			millis = AppTimeZone.toUTC(millis, false);
		}
		else
		{
			millis -= Math.floorMod(millis, MILLIS_PER_DAY);
		}

		return new Double(AppUtilities.dateToDouble(new Date(millis)));
	}

	// parses the whole string or gives null
	private static Date parse(DateFormat df, String str)
	{
		ParsePosition pos = new ParsePosition(0);
		Date date = df.parse(str, pos);

		return (pos.getIndex() == str.length()) ? date : null;
	}

	// date format of a display format code
	private DateFormat getDateFormat(AppSession session, int index)
	{
		return getDateFormat(session, getDateStyle(index), getTimeStyle(index));
	}

	// date format of the session's locale; the fields are taken as they are (UTC)
	private static DateFormat getDateFormat(AppSession session, int dateStyle, int timeStyle)
	{
		Locale locale = getLocale(session);
		DateFormat df = null;

		if (timeStyle == NONE)
			df = DateFormat.getDateInstance(dateStyle, locale);
		else if (dateStyle == NONE)
			df = DateFormat.getTimeInstance(timeStyle, locale);
		else
			df = DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);

		// the fields are local or UTC as the caller gives them: no zone is shown
		if (df instanceof SimpleDateFormat)
		{
			SimpleDateFormat sdf = (SimpleDateFormat)df;
			sdf.applyPattern(sdf.toPattern().replaceAll("\\s*z+\\s*", " ").trim());
		}

		df.setTimeZone(AppCalendar.TZ_UTC);
		df.setLenient(false);
		return df;
	}

	// the locale of the session, the default locale without one
	private static Locale getLocale(AppSession session)
	{
		Locale locale = null;

		if (session != null)
		{
			locale = new AppLocale(session.getLocale()).getJavaLocale();
		}

		return (locale != null) ? locale : Locale.getDefault();
	}

	private static boolean hasTimeOfDay(int index)
	{
		return getTimeStyle(index) != NONE;
	}

	private static int getDateStyle(int index)
	{
		switch (index)
		{
		case 8007:
		case 8005:
			return DateFormat.SHORT;
		case 8004:
		case 8003:
			return DateFormat.LONG;
		case 8010:
		case 8011:
		case 8009:
			return NONE;
		default:
			return DateFormat.MEDIUM;
		}
	}

	private static int getTimeStyle(int index)
	{
		switch (index)
		{
		case 8010:
		case 8005:
			return DateFormat.SHORT;
		case 8009:
		case 8003:
			return DateFormat.LONG;
		case 8007:
		case 8008:
		case 8004:
			return NONE;
		default:
			return DateFormat.MEDIUM;
		}
	}

	static Class doubleClass;
}
