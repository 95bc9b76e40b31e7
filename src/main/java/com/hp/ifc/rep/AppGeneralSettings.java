package com.hp.ifc.rep;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
 * The general settings of the system. Each setting is a record of the
 * general settings entity (155814) whose id is the id of the setting; its
 * value is the value attribute (155826) of the record. The settings are
 * read from the repository (through the local cache) by their id, as objects
 * of the type of the setting (Boolean, String, a Number, AppOID), once the
 * system is started, and read again when their cache is updated.
 */
public final class AppGeneralSettings implements IAppCacheUpdateListener
{
	/** The general settings entity, also the id of their cache */
	private static final long ENTITY_GENERAL_SETTINGS = 155814L;

	/** The value attribute of a general setting */
	private static final long ATTR_VALUE = 155826L;

	/** The values by the id of the setting */
	private static AppHashTable values;

	/** Whether a listener for the cache of the settings is registered */
	private static boolean listening = false;

	public static final String REVISION = "$Revision: 1 $";

	private AppGeneralSettings()
	{
	}

	/**
	 * The general settings changed: they are read again when next used.
	 */
	public void cacheUpdate(AppOID entityID, Object sender)
	{
		if (entityID.equals(ENTITY_GENERAL_SETTINGS))
		{
			values = null;
		}
	}

	private static synchronized AppHashTable getValues()
	{
		if (values == null)
		{
			// there is no repository to read the settings from before the system is started
			if (!AppSystem.isStarted())
			{
				return new AppHashTable();
			}
			if (!listening)
			{
				listening = true;
				AppCacheManager.addListener(new AppGeneralSettings(), new AppOID(ENTITY_GENERAL_SETTINGS));
			}
			values = (AppHashTable)AppRepository.refresh(ENTITY_GENERAL_SETTINGS, "gensettings.rep", "com.hp.ifc.bus.AppSrvRepository", "loadGeneralSettings", null);
		}
		return values;
	}

	/**
	 * Returns the value of a setting.
	 *
	 * @param id The id of the setting.
	 * @return The value, or null if the setting has none.
	 */
	public static Object getValue(long id)
	{
		return getValues().get(new AppOID(id));
	}

	public static String getValueAsString(long id)
	{
		Object value = getValue(id);
		return value == null ? null : value.toString();
	}

	/**
	 * Returns the value of a setting as a boolean: a Boolean, the text "true"
	 * or a number greater than 0 are true; no value is false.
	 */
	public static boolean getValueAsBoolean(long id)
	{
		Object value = getValue(id);
		if (value instanceof Boolean)
		{
			return ((Boolean)value).booleanValue();
		}
		if (value instanceof Number)
		{
			return ((Number)value).doubleValue() > 0;
		}
		if (value != null)
		{
			String text = value.toString().trim();
			try
			{
				return text.equalsIgnoreCase("true") || Integer.parseInt(text) > 0;
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns the value of a setting as a number; no value is 0.
	 */
	public static double getValueAsDouble(long id)
	{
		Object value = getValue(id);
		if (value instanceof Number)
		{
			return ((Number)value).doubleValue();
		}
		if (value instanceof AppOID)
		{
			return ((AppOID)value).longValue();
		}
		if (value != null && value.toString().trim().length() > 0)
		{
			return Double.parseDouble(value.toString().trim());
		}
		return 0.0;
	}

	public static long getValueAsLong(long id)
	{
		Object value = getValue(id);
		if (value instanceof Number)
		{
			return ((Number)value).longValue();
		}
		return (long)getValueAsDouble(id);
	}

	public static int getValueAsInt(long id)
	{
		return (int)getValueAsLong(id);
	}

	/**
	 * Returns the value of a setting as an id; no value is null.
	 */
	public static AppOID getValueAsOID(long id)
	{
		Object value = getValue(id);
		if (value == null || value instanceof AppOID)
		{
			return (AppOID)value;
		}
		return new AppOID(getValueAsLong(id));
	}

	/**
	 * Saves a number as the value of a setting, creating the setting if it
	 * does not exist yet.
	 *
	 * @param session The session to save with.
	 * @param id The id of the setting.
	 * @param value The value.
	 */
	public static void saveLongSetting(AppSession session, long id, long value)
	{
		AppOID settingID = new AppOID(id);
		AppEntityHome home = session.getEntityHome(ENTITY_GENERAL_SETTINGS);
		AppAttributeSelection selection = new AppAttributeSelection(ATTR_VALUE);

		IAppEntity setting;
		if (getValues().containsKey(settingID))
		{
			setting = home.open(settingID, selection, false);
			setting.beginEdit();
		}
		else
		{
			setting = home.openNew(selection, false);
			setting.setValue(21L, settingID);
		}

		setting.setValue(ATTR_VALUE, String.valueOf(value));
		if (setting.isChanged())
		{
			setting.saveEdit();
		}

		getValues().put(settingID, new Long(value));
	}
}
