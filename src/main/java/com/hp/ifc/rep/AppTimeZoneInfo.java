package com.hp.ifc.rep;

import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;

import java.text.DecimalFormat;

/**
 * AppTimeZoneInfo contains TimeZone information.
 * @version $Revision: 20 $
 */
public final class AppTimeZoneInfo extends AppAbstractInfo {
	// maintains a list of all timeZones from the server.
	private static AppTimeZoneInfo[] allZones;
	/**
	 * Maps a zone ID to its position in allZones, so it must be rebuilt whenever allZones is
	 * reordered.
	 */
	private static AppHashTable indexZones;

	private String longName;
	private String shortName;
	private boolean bAdd;

	/**
	 * Class Constructor.
	 */
	public AppTimeZoneInfo() {
		super();
	}

	/**
	 * Class Constructor.
	 * @param id	 The unique ID of the AppTimeZoneInfo
	 */
	public AppTimeZoneInfo(AppOID id) {
		super();
		setID(id);
	}

	/**
	 * Loads AppTimeZoneInfo state information
	 *
	 * @param fh  File stream used to load AppTimeZoneInfo state information
	 */
	public void load(com.hp.ifc.io.IAppDataStream fh) {
		int n;
		super.load(fh);
		// Accepts stream versions 1 to 3. Version 1 ends with an int and version 2 with a float,
		// both read and dropped. Version 3 has no trailing field.
		if ((n = fh.readInt()) < 1L || n > 3L) {
			throw new com.hp.ifc.util.AppClassVersionException();
		}
		longName = com.hp.ifc.io.AppStreamer.readUTF(fh);
		shortName = com.hp.ifc.io.AppStreamer.readUTF(fh);
		bAdd = fh.readBoolean();
		if (n == 1) {
			fh.readInt();
		} else if (n == 2) {
			fh.readFloat();
		}
	}

	/**
	 * Saves AppTimeZoneInfo state information
	 *
	 * @param strm  File stream used to save AppTimeZoneInfo state information
	 */
	public void save(com.hp.ifc.io.IAppDataStream strm) {
		super.save(strm);
		// Always writes version 3, so the trailing field of older versions is never written.
		strm.writeInt(3);
		com.hp.ifc.io.AppStreamer.writeUTF(strm, longName);
		com.hp.ifc.io.AppStreamer.writeUTF(strm, shortName);
		strm.writeBoolean(bAdd);
	}

	/**
	 * This method returns whether additional time zones are to be shown.
	 * @return  boolean
	 */
	public static boolean getShowAdditionalTimeZones() {
		return AppGeneralSettings.getValueAsBoolean(2836463706L);
	}

	/**
	 * This method returns the primary TimeZone from the general settings.
	 * @return  AppTimeZoneInfo
	 */
	public static AppTimeZoneInfo getPrimaryTimeZone() {
		AppOID oid = AppGeneralSettings.getValueAsOID(2735931395L);
		return getTimeZoneInfo(oid);
	}

	//	This method gets a TIMEZONE object from the repository.
	public static AppTimeZoneInfo getTimeZoneInfo(AppOID tzId) {
		// indexZones is null until initialize() has run. An unknown ID returns null.
		Integer index = (Integer)indexZones.get(tzId);
		return index == null ? null : allZones[index.intValue()];
	}

	/**
	 * This method gets a TIMEZONE object from the repository.
	 * @param tzId String The short name of the TimeZone
	 * @return  AppTimeZoneInfo
	 */
	public static AppTimeZoneInfo getTimeZoneInfo(String tzId) {
		return getTimeZoneInfo(getTimeZoneID(tzId));
	}
	/**
	 * This method returns the list of the TimeZone information
	 * from the server.
	 * @return  AppTimeZoneInfo[] The list of AppTimeZoneInfo from the server.
	 */
	public final static AppTimeZoneInfo[] getAllTimeZones() {
		return allZones;
	}
	/**
	 * This method retrieves the long description of this instance of IT TimeZone infomation.
	 * @return  String		strLongName
	 */
	public String getLongName() {
		return longName;
	}
	/**
	 * This method retrieves the bAdd of this instance of IT TimeZone infomation.
	 * @return  boolean		cStatus
	 */
	public boolean getAdd() {
		return bAdd;
	}
	/**
	 * This method retrieves the short description of this instance of IT TimeZone information.
	 * @return  String		strShortName
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * Sync all timezones with the server
	 */
	public static synchronized void initialize() {
		// The order matters: fetch, then sort, then index. The index stores positions, so building
		// it before sorting would point at the wrong zones.
		allZones =
			(AppTimeZoneInfo[])AppRepository.refresh(
				2690908176L,
				"timezones.rep",
				"com.hp.ifc.bus.AppSrvRepository",
				"loadZones",
				null);
		// We need to sort it by GMT offset; otherwise the order on the server will be used
		sortTzInfo();
		indexZones = AppRepository.buildIndex(allZones);
	}

	/**	
	 * Sorts all time zones by their raw GMT offset.
	 */
	private static void sortTzInfo() {
		// Swap sort by raw offset, ascending. Zones with equal offsets need not keep the server's
		// order.
		for (int i=0; i < allZones.length; i++)
		for (int j=i+1; j < allZones.length; j++)
		if (AppTimeZone.getTimeZone(allZones[j].getShortName()).getRawOffset() < AppTimeZone.getTimeZone(allZones[i].getShortName()).getRawOffset()) {
			AppTimeZoneInfo tmp = allZones[i]; allZones[i] = allZones[j]; allZones[j] = tmp; }
	}

	/**
	 * getTimeZoneID
	 * @param strShortName String The TimeZone's short name value from the server
	 * @return     AppOID    the ID of the matching TimeZone, or null
	 */
	public static AppOID getTimeZoneID(String strShortName) {
		// Linear scan by short name. Returns null if zones are not loaded, no name matches, or the
		// scan throws.
		AppOID tzID = null;
		AppTimeZoneInfo[] timeZoneList = getAllTimeZones();
		if (timeZoneList == null)
			return tzID;
		try {
			for (int i = 0; i < timeZoneList.length; i++) {
				AppTimeZoneInfo tzInfo = timeZoneList[i];
				if (AppUtilities.equals(strShortName, tzInfo.getShortName()))
					return tzInfo.getID();
			}
		} catch (Throwable t) {
			AppLog.log(t);
		}
		return tzID;
	}

	/**
	 * setLongName
	 * @param  strLongName  String			Long name of the timezone object
	 */
	public void setLongName(String strLongName) {
		longName = strLongName;
	}

	/**
	 * setShortName
	 * @param  strShortName  String		shot name of the time zone object
	 */
	public void setShortName(String strShortName) {
		shortName = strShortName;
	}

	/**
	 * setAdd
	 * @param  add  boolean
	 */
	public void setAdd(boolean add) {
		bAdd = add;
	}

	/**
	 * This method returns a string representing the GMT offset for this TimeZone
	 * The format is +hh:mm or -hh:mm
	 */
	public String getOffsetAsString() {
		float nHours = AppTimeZone.getHoursRawOffset(getID());

		Double d = new Double(nHours);
		Double dFloor;
		// Truncates toward zero so the fraction keeps the hour's sign and the minutes come out
		// positive. For 5.5 this gives 5 and 30, "+05:30". For -3.5 it gives -3 and abs(-0.5)*60 =
		// 30, "-03:30".
		if (nHours > 0)
			dFloor = new Double(Math.floor(d.doubleValue()));
		else
			dFloor = new Double(Math.ceil(d.doubleValue()));

		int nHrs = dFloor.intValue();
		// Subtract from the double to get the mins
		double dMins = Math.abs(d.floatValue() - dFloor.doubleValue());
		d = new Double((double)60 * new Double(dMins).doubleValue());
		int nMins = d.intValue();

		StringBuffer sbOffset = new StringBuffer();
		DecimalFormat df = new DecimalFormat();
		// Forces an explicit sign and two hour digits, for example 5 becomes "+05".
		df.applyPattern("+00;-00");
		String strFormat = df.format(nHrs);
		sbOffset.append(strFormat);
		df.applyPattern(":00");
		strFormat = df.format(nMins);
		sbOffset.append(strFormat);

		return sbOffset.toString();
	}

	/**
	 * This method overrides the default toString() method in Object, and returns
	 * the long name of the AppTimeZoneInfo object.
	 * @return  String
	 */
	public String toString() {
		return getLongName();
	}

	/** Shows the source control revision information of the class. */
	public static final String REVISION = "$Revision: 20 $";
}
