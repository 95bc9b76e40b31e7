package com.hp.ifc.rep;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;

/**
 * The application account a session logs in with.
 * <p>
 * On the client it is read from a group of the "Accounts" group of the user
 * settings; the "default" property of that group names the default
 * account. A group holds the connection data of the account:
 * <pre>
 *   Account Name            the name shown for the account
 *   Application Account     the name to log in with
 *   Application Password    the password to log in with
 *   Application Server      the server (host[:port]); none for a 2-tier login
 *   Use Only This Server    true to not move to the other servers
 *   Integration             true for an account used by an integration (not interactive)
 * </pre>
 * and the regional settings used to show and read values: for numbers and
 * for currencies ("Number ..." and "Currency ...") the Decimal Symbol,
 * Digits After Decimal, Grouping Symbol, Digits In Group, Leading Zero,
 * Positive Prefix, Positive Suffix, Negative Prefix and Negative Suffix, and
 * the Date Format, Time Format and Date Time Format (display format indexes).
 * <p>
 * After the login the server tells the id of the account entity, its
 * language and whether it is a concurrent user (see <code>merge</code>).
 */
public final class AppApplAccount implements IAppPersistable
{
	/** The key of the account in the user settings, null if not read from there */
	private String sKey;

	/** The settings group the account is read from */
	private transient AppSettingsGroup settings;

	private String sDisplayName;
	private String sApplAccountName;
	private transient String sApplPassword;
	private String sApplServer;
	private String sLastConnectedToServer;
	private boolean bUseOnlyThisServer;
	private boolean bIntegration;

	// data of the account known to the server
	private AppOID iID;
	private AppOID iLanguage;
	private boolean bConcurrent;

	// regional settings
	private final NumberSettings number = new NumberSettings();
	private final NumberSettings currency = new NumberSettings();
	private int iDateFormat = 8008;
	private int iTimeFormat = 8011;
	private int iDateTimeFormat = 8006;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Constructs an empty account.
	 */
	public AppApplAccount()
	{
	}

	/**
	 * Constructs the account of a session, as the server knows it.
	 *
	 * @param id The id of the account entity.
	 * @param applAccountName The name of the account.
	 * @param language The language of the account, or null if it has none yet.
	 * @param concurrent Whether the account is a concurrent user.
	 */
	public AppApplAccount(AppOID id, String applAccountName, AppOID language, boolean concurrent)
	{
		iID = id;
		sApplAccountName = applAccountName;
		iLanguage = language;
		bConcurrent = concurrent;
	}

	/**
	 * Reads an account from its group of the user settings.
	 */
	private AppApplAccount(String key, AppSettingsGroup group)
	{
		sKey = key;
		settings = group;

		sDisplayName = group.getProperty("Account Name", key);
		sApplAccountName = group.getProperty("Application Account");
		sApplPassword = group.getProperty("Application Password", "");
		sApplServer = group.getProperty("Application Server");
		sLastConnectedToServer = group.getProperty("Last Connected To Server");
		bUseOnlyThisServer = group.getPropertyAsBoolean("Use Only This Server", false).booleanValue();
		bIntegration = group.getPropertyAsBoolean("Integration", false).booleanValue();

		number.read(group, "Number ");
		currency.read(group, "Currency ");
		iDateFormat = group.getPropertyAsInt("Date Format", iDateFormat);
		iTimeFormat = group.getPropertyAsInt("Time Format", iTimeFormat);
		iDateTimeFormat = group.getPropertyAsInt("Date Time Format", iDateTimeFormat);
	}

	/**
	 * Returns the default account of the user settings: the account the
	 * "default" property names, else the first account.
	 *
	 * @return The account, empty if the user settings hold no account.
	 */
	public static AppApplAccount getDefaultApplAccount()
	{
		AppSettingsGroup accounts = AppSettings.getCUAccounts();

		String key = accounts.getProperty("default");
		if (key == null || !accounts.containsSubGroup(key))
		{
			String[] names = accounts.getSubGroupNames();
			if (names == null || names.length == 0)
			{
				return new AppApplAccount();
			}
			key = names[0];
		}

		return new AppApplAccount(key, accounts.getSubGroup(key, false));
	}

	/**
	 * Returns a key for a new database account in the server settings.
	 *
	 * @return The first "Account" + number not used yet.
	 */
	public static String getNewDatabaseAccountID()
	{
		AppSettingsGroup accounts = AppSettings.getDBAccounts();

		int number = 1;
		while (accounts.containsSubGroup("Account" + number))
		{
			number++;
		}
		return "Account" + number;
	}

	/**
	 * Takes over what the server knows of the account: the id of the
	 * account entity, its language and whether it is a concurrent user.
	 *
	 * @param account The account of the session on the server.
	 */
	public void merge(AppApplAccount account)
	{
		if (account == null)
		{
			return;
		}
		iID = account.iID;
		iLanguage = account.iLanguage;
		bConcurrent = account.bConcurrent;
	}

	public void load(IAppDataStream stream)
	{
		int version = stream.readInt();
		if (version != 1)
			throw new AppClassVersionException();

		sKey = AppStreamer.readUTF(stream);
		sDisplayName = AppStreamer.readUTF(stream);
		sApplAccountName = AppStreamer.readUTF(stream);
		sApplServer = AppStreamer.readUTF(stream);
		sLastConnectedToServer = AppStreamer.readUTF(stream);
		bUseOnlyThisServer = stream.readBoolean();
		bIntegration = stream.readBoolean();
		iID = AppStreamer.readOID(stream);
		iLanguage = AppStreamer.readOID(stream);
		bConcurrent = stream.readBoolean();
		number.load(stream);
		currency.load(stream);
		iDateFormat = stream.readInt();
		iTimeFormat = stream.readInt();
		iDateTimeFormat = stream.readInt();
	}

	/**
	 * Writes the account to the stream; the password is not written.
	 */
	public void save(IAppDataStream stream)
	{
		stream.writeInt(1);
		AppStreamer.writeUTF(stream, sKey);
		AppStreamer.writeUTF(stream, sDisplayName);
		AppStreamer.writeUTF(stream, sApplAccountName);
		AppStreamer.writeUTF(stream, sApplServer);
		AppStreamer.writeUTF(stream, sLastConnectedToServer);
		stream.writeBoolean(bUseOnlyThisServer);
		stream.writeBoolean(bIntegration);
		AppStreamer.writeOID(stream, iID);
		AppStreamer.writeOID(stream, iLanguage);
		stream.writeBoolean(bConcurrent);
		number.save(stream);
		currency.save(stream);
		stream.writeInt(iDateFormat);
		stream.writeInt(iTimeFormat);
		stream.writeInt(iDateTimeFormat);
	}

	public String getDisplayName()
	{
		return sDisplayName != null ? sDisplayName : sApplAccountName;
	}

	public String getApplAccountName()
	{
		return sApplAccountName;
	}

	public void setApplAccountName(String name)
	{
		sApplAccountName = name;
	}

	public String getApplPassword()
	{
		return sApplPassword;
	}

	public void setApplPassword(String password)
	{
		sApplPassword = password;
	}

	public String getApplServer()
	{
		return sApplServer;
	}

	public boolean useOnlyThisServer()
	{
		return bUseOnlyThisServer;
	}

	/**
	 * Remembers the server the account connected to last, in the user settings too.
	 */
	public void setLastConnectedToServer(String server)
	{
		sLastConnectedToServer = server;
		if (settings != null && server != null)
		{
			settings.setProperty("Last Connected To Server", server);
			settings.save();
		}
	}

	public boolean getIntegration()
	{
		return bIntegration;
	}

	public AppOID getID()
	{
		return iID;
	}

	public AppOID getLanguage()
	{
		return iLanguage;
	}

	public boolean getConcurrent()
	{
		return bConcurrent;
	}

	public int getDateFormat()
	{
		return iDateFormat;
	}

	public int getTimeFormat()
	{
		return iTimeFormat;
	}

	public int getDateTimeFormat()
	{
		return iDateTimeFormat;
	}

	public boolean getNumberDisplayLeadingZero()
	{
		return number.leadingZero;
	}

	public String getNumberDecimalSymbol()
	{
		return number.decimalSymbol;
	}

	public int getNumberNoOfDigitsAfterDecimal()
	{
		return number.digitsAfterDecimal;
	}

	public String getNumberGroupingSymbol()
	{
		return number.groupingSymbol;
	}

	public int getNumberNoOfDigitsInGroup()
	{
		return number.digitsInGroup;
	}

	public String getNumberPositivePrefix()
	{
		return number.positivePrefix;
	}

	public String getNumberPositiveSuffix()
	{
		return number.positiveSuffix;
	}

	public String getNumberNegativePrefix()
	{
		return number.negativePrefix;
	}

	public String getNumberNegativeSuffix()
	{
		return number.negativeSuffix;
	}

	public boolean getCurrencyDisplayLeadingZero()
	{
		return currency.leadingZero;
	}

	public String getCurrencyDecimalSymbol()
	{
		return currency.decimalSymbol;
	}

	public int getCurrencyNoOfDigitsAfterDecimal()
	{
		return currency.digitsAfterDecimal;
	}

	public String getCurrencyGroupingSymbol()
	{
		return currency.groupingSymbol;
	}

	public int getCurrencyNoOfDigitsInGroup()
	{
		return currency.digitsInGroup;
	}

	public String getCurrencyPositivePrefix()
	{
		return currency.positivePrefix;
	}

	public String getCurrencyPositiveSuffix()
	{
		return currency.positiveSuffix;
	}

	public String getCurrencyNegativePrefix()
	{
		return currency.negativePrefix;
	}

	public String getCurrencyNegativeSuffix()
	{
		return currency.negativeSuffix;
	}

	public String toString()
	{
		return getDisplayName();
	}

	/**
	 * The regional settings of numbers or of currencies; the defaults are
	 * those of the data types.
	 */
	private static final class NumberSettings
	{
		boolean leadingZero = true;
		String decimalSymbol = ".";
		int digitsAfterDecimal = 2;
		String groupingSymbol = ",";
		int digitsInGroup = 3;
		String positivePrefix = "";
		String positiveSuffix = "";
		String negativePrefix = "-";
		String negativeSuffix = "";

		void read(AppSettingsGroup group, String prefix)
		{
			leadingZero = group.getPropertyAsBoolean(prefix + "Leading Zero", leadingZero).booleanValue();
			decimalSymbol = group.getProperty(prefix + "Decimal Symbol", decimalSymbol);
			digitsAfterDecimal = group.getPropertyAsInt(prefix + "Digits After Decimal", digitsAfterDecimal);
			groupingSymbol = group.getProperty(prefix + "Grouping Symbol", groupingSymbol);
			digitsInGroup = group.getPropertyAsInt(prefix + "Digits In Group", digitsInGroup);
			positivePrefix = group.getProperty(prefix + "Positive Prefix", positivePrefix);
			positiveSuffix = group.getProperty(prefix + "Positive Suffix", positiveSuffix);
			negativePrefix = group.getProperty(prefix + "Negative Prefix", negativePrefix);
			negativeSuffix = group.getProperty(prefix + "Negative Suffix", negativeSuffix);
		}

		void load(IAppDataStream stream)
		{
			leadingZero = stream.readBoolean();
			decimalSymbol = AppStreamer.readUTF(stream);
			digitsAfterDecimal = stream.readInt();
			groupingSymbol = AppStreamer.readUTF(stream);
			digitsInGroup = stream.readInt();
			positivePrefix = AppStreamer.readUTF(stream);
			positiveSuffix = AppStreamer.readUTF(stream);
			negativePrefix = AppStreamer.readUTF(stream);
			negativeSuffix = AppStreamer.readUTF(stream);
		}

		void save(IAppDataStream stream)
		{
			stream.writeBoolean(leadingZero);
			AppStreamer.writeUTF(stream, decimalSymbol);
			stream.writeInt(digitsAfterDecimal);
			AppStreamer.writeUTF(stream, groupingSymbol);
			stream.writeInt(digitsInGroup);
			AppStreamer.writeUTF(stream, positivePrefix);
			AppStreamer.writeUTF(stream, positiveSuffix);
			AppStreamer.writeUTF(stream, negativePrefix);
			AppStreamer.writeUTF(stream, negativeSuffix);
		}
	}
}
