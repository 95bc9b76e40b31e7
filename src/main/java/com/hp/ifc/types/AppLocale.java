package com.hp.ifc.types;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppARM;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Wraps a Java Locale and maps the integer locale ids read at class load onto Locales and display
 * names.
 */
public class AppLocale
{
	private static Hashtable hLocales;
	private static Hashtable hLngNames; // key: Locale as key, String as value
	private static AppLocale defaultLocale;

	private final Locale locale;
	private String[] weekDays = null;
	private String[] shortWeekDays = null;
	private ResourceBundle localeElements = null;

	public static final String REVISION = "$Revision: 2 $";

	/**
	 * Loads the mappings before any lookup; this may start the system as a client.
	 */
	static
	{
		if (hLocales == null)
		{
			setLocaleMappings();
		}
	}

	public AppLocale(Locale locale)
	{
		this.locale = locale;
	}

	/**
	 * An id that is not in the mapping table yields a null locale.
	 */
	public AppLocale(int localeId)
	{
		this(getLocale(localeId));
	}

	/**
	 * Captured once on first use; later changes to the JVM default locale are not reflected.
	 */
	public static AppLocale getDefault()
	{
		if (defaultLocale == null)
		{
			defaultLocale = new AppLocale(Locale.getDefault());
		}
		return defaultLocale;
	}

	private static Locale getLocale(int localeId)
	{
		return ((Locale) hLocales.get(new Integer(localeId)));
	}

	/**
	 * Returns only the <code>Locales</code> that are identified by an LCID
	 * 
	 * @return a <code>Hashtable</code> containing <code>Integer</code> keys and <code>Locale</code> values.
	 */
	public static Hashtable getSupportedLocales()
	{
		return hLocales;
	}

	/**
	 * Each line reads "name:id:displayName". The first line and lines starting with "//" are
	 * skipped, and a later duplicate id replaces an earlier one.
	 */
	private static void setLocaleMappings()
	{
		if (!AppSystem.isStarted())
		{
			AppSystem.runAsClient();
		}
		AppARM arm = new AppARM("InitLocaleMappings");
		arm.initTransaction();
		arm.startTransaction();

		hLocales = new Hashtable();
		hLngNames = new Hashtable();

		// Read the Locale from a file.
		String fileName = AppSystem.getBinaryFolder() + "Locales.utf8.txt";

		try
		{
			// Read name value pairs from file.
			BufferedReader rd = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF8"));
			rd.readLine(); // skip the first line
			String lineRead;
			while ((lineRead = rd.readLine()) != null)
			{
				if (lineRead.startsWith("//"))
				{
					continue; // Skip this line.
				}
				String name = "";
				String value1 = "";
				String value2 = "";
				int currentTokenNo = 0;
				StringTokenizer t = new StringTokenizer(lineRead, ":\n\r", false);
				while (t.hasMoreTokens())
				{
					String currentToken = t.nextToken().trim();
					switch (currentTokenNo)
					{
						case 0: // name
							name = currentToken;
							currentTokenNo++;
							break;
						case 1: // Locale Id
							value1 = currentToken;
							currentTokenNo++;
							break;
						case 2: // DisplayName
							value2 = currentToken;
							currentTokenNo++;
							break;
						default:
							// ignore additional tokens
							break;
					}
				}
				addToHashTables(name, value1, value2);
			}
		}
		catch (Exception e)
		{
			// Cannot load Locale Mapping file. Make a guess about some locale mappings;
			addToHashTables("de", "1031", "German");
			addToHashTables("en_US", "1033", "English");
			addToHashTables("es", "1034", "Spanish - Traditional sort");
			addToHashTables("fr", "1036", "French");
			addToHashTables("ja", "1041", "Japanese");
			addToHashTables("ko", "1042", "Korean");
			addToHashTables("zh_cn", "2052", "Chinese - Simplified");
		}

		arm.stopTransaction();
	}

	/**
	 * Lines with an empty name or id are dropped. "en_US" splits into language "en" and country
	 * "US", and a non-numeric id throws NumberFormatException.
	 */
	private static void addToHashTables(String name, String value1, String value2)
	{
		if (name.length() > 0 && value1.length() > 0)
		{
			String lng = "";
			String country = "";
			String variant = "";
			int currentTokenNo = 0;
			StringTokenizer st = new StringTokenizer(name, "_\n\r", false);
			while (st.hasMoreTokens())
			{
				String currentToken = st.nextToken().trim();
				switch (currentTokenNo)
				{
					case 0: // Language
						lng = currentToken;
						currentTokenNo++;
						break;
					case 1: // Country
						country = currentToken;
						currentTokenNo++;
						break;
					case 2: // Variant
						variant = currentToken;
						currentTokenNo++;
						break;
					default:
						// ignore additional tokens
						break;
				}
			}
			Locale l = new Locale(lng, country, variant);
			Integer lcidKey = new Integer(value1);
			hLocales.put(lcidKey, l);
			hLngNames.put(l, value2);
		}
	}

	public Locale getJavaLocale()
	{
		return locale;
	}

	/**
	 * The index follows java.util.Calendar, so 1 is Sunday and 7 is Saturday. Index 0 holds an
	 * empty string.
	 */
	public String getWeekDay(int index)
	{
		return getWeekDays()[index];
	}

	public String getShortWeekDay(int index)
	{
		return getShortWeekDays()[index];
	}

	public String[] getWeekDays()
	{
		if (weekDays == null)
			weekDays = new DateFormatSymbols(locale).getWeekdays();
		return weekDays;
	}

	public String[] getShortWeekDays()
	{
		if (shortWeekDays == null)
			shortWeekDays = new DateFormatSymbols(locale).getShortWeekdays();
		return shortWeekDays;
	}

	/**
	 * Gets the display name for this object's locale. If the name is not
	 * found, "unknown" is returned.
	 * 
	 * @return display name or "unknown"
	 */
	public String getDisplayName()
	{
		String displayName = null;
		if (locale != null)
			displayName = (String) hLngNames.get(locale);
		return displayName != null ? displayName : "unknown";
	}

	/**
	 * @return the pattern at index 5 of the DateTimePatterns for this object's locale.
	 */
	public String getLongDateFormatString()
	{
		return ((String[]) getLocaleElements().getStringArray("DateTimePatterns"))[5];
	}

	// private helper method
	private ResourceBundle getLocaleElements()
	{
		if (localeElements == null)
			localeElements = ResourceBundle.getBundle("java.text.resources.LocaleElements", locale);
		return localeElements;
	}

	/**
	 * @return a sign that will separate dates for this object's locale. For
	 *         example compact format in English (United States) "10/11/98"
	 */
	public String getDateSeparator()
	{
		String separator = "/"; // default if not found in depending object's
								// Locale
		String delimeterString = getLongDateFormatString();

		// Locate the first occurence of any character that is not a lowercase
		// or uppercase letter, digit, blank or tab
		for (int i = 0; i < delimeterString.length(); i++)
		{
			if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789\t".indexOf(delimeterString.charAt(i)) == -1)
			{
				separator = "" + delimeterString.charAt(i);
				break;
			}
		}
		return separator;
	}

	/**
	 * Convert index of Java's day of the week to IFC index.
	 * <p>
	 *   
	 * @param javaDayNo
	 *            integer standing for day of week in Java
	 * @return integer for day according to IFCs day of the week indexing
	 */
	public static int toDayNr(int javaDayNo)
	{
		int dayNo;
		switch (javaDayNo)
		{
			case 0: // Monday
				dayNo = 2;
				break;
			case 1: // Tuesday
				dayNo = 3;
				break;
			case 2: // Wednesday
				dayNo = 4;
				break;
			case 3: // Thursday
				dayNo = 5;
				break;
			case 4: // Friday
				dayNo = 6;
				break;
			case 5: // Saturday
				dayNo = 7;
				break;
			case 6: // Sunday
				dayNo = 1;
				break;
			default:
				dayNo = 0;
		}
		return dayNo;
	}
}
