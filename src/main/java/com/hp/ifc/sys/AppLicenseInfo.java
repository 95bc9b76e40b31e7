package com.hp.ifc.sys;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppKey;
import com.hp.ifc.util.AppLicense;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Vector;

/**
 * AppLicenseInfo.java
 * 
 * This class gets the licensian information from the database, decodes it and 
 * offers services to the clients and server.
 * 
*/ 

public class AppLicenseInfo
{
	public static final String demoLicenseKey = "5MUN EXEG JW8Z BV44 AWDY E9F8";
	
	public static final String demoLicenseAnnotation = "60 days demonstration trial version";
	
	private int nrNamedUsers = 0;

	private int nrConcurrentUsers = 0;

	private int nrKeys = 0;

	private String[] keys;

	private String[] annotations;

	private boolean demoKey = false;

	private Vector deleteIds;

	private Vector modules = new Vector();

	private AppLicenseInfo()
	{
	}

	/**
	 * Loads the key and annotation of every record in the registration entity. A null session
	 * throws AppException.
	 */
	public AppLicenseInfo(AppSession session)
	{
		if(session == null)
		{
			throw new AppException("If this class is used from the client, session cannot be null");
		}
	
		// get all license keys from the registration class
		AppEntityHome licensehome = session.getEntityHome(281480198029313L);
	
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValue(281480198029314L);
		selection.putValue(281480198029315L);
	
		IAppEntitySet entitySet = licensehome.find(selection, new AppWhere(), false);
		AppRecordset recordset = entitySet.getRecordset();
	
		initialize(recordset);
	}

	public AppLicenseInfo(AppRecordset recordset)
	{
		initialize(recordset);
	}

	/**
	 * Adds up users from unexpired keys, collects their module ids and remembers the record ids of
	 * expired keys for removeExpiredKeys. A key that fails to decode throws.
	 */
	private void initialize(AppRecordset recordset)
	{
		// use to avoid double coded license keys which should not be possible, but you never know
		Vector usedKeys = new Vector();
		deleteIds = new Vector();

		nrKeys = recordset.getRecordCount();

		if(nrKeys > 0) // new license info in table Registration
		{
			keys = new String[nrKeys];
			annotations = new String[nrKeys];

			recordset.moveFirst();

			for(int i = 0; i < nrKeys; i++)
			{
				String licenseKey = recordset.getField(0).getString();
				String annotation = recordset.getField(1).getString();

				// Null fields become empty strings, so stripping and decoding never get null.
				if(licenseKey == null)
				{
					licenseKey = new String("");
				}
				if(annotation == null)
				{
					annotation = new String("");
				}

				// Spaces are removed before decoding and before the duplicate check, so the same
				// key entered with different spacing counts once.
				keys[i] = AppUtilities.stripSpaces(licenseKey);
				annotations[i] = annotation;

				// decode the license
				AppKey decodedKey = AppLicense.decodeKey(keys[i], annotations[i]);

				if(decodedKey == null) // license invalid
				{
					throw AppMsg.create(2963537924L);
				}

				if(decodedKey.isExpired() == false) // license ok, add number of users to user count
				{
					if(decodedKey.getProductId() == AppModuleEnum.moNrNamedUsers)
					{
						// if this is a double key we'll ignore it (does not contibute to total nr of named users), a double key has been entered twice
						if(!usedKeys.contains(keys[i]))
						{
							// The demo key never adds users. It is compared with the key as
							// stored, before spaces were stripped.
							if(licenseKey.equals(AppLicenseInfo.demoLicenseKey) == false)
							{
								nrNamedUsers += decodedKey.getNumberOfUsers();
							}
						}

						usedKeys.addElement(keys[i]);
					}

					if(decodedKey.getProductId() == AppModuleEnum.moNrConcurrentUsers)
					{
						if(!usedKeys.contains(keys[i]))
						{
							if(licenseKey.equals(AppLicenseInfo.demoLicenseKey) == false)
							{
								nrConcurrentUsers += decodedKey.getNumberOfUsers();
							}
						}
						usedKeys.addElement(keys[i]);
					}

					// ok, if this is a key for a module we would like to know

					String module = Integer.toString(decodedKey.getProductId());

					// Module ids are kept as strings without duplicates; getModules parses them
					// back to ints.
					if(modules.contains(module) == false)
					{
						modules.addElement(module);
					}
				}
				else
				// license expired, delete
				{
					// The third field is read as a Double and converted to a long record id.
					Object oid = (Object)recordset.getField(2).getValue();
					AppOID appOID = new AppOID(((Double)oid).longValue());

					deleteIds.addElement(appOID);
				}

				recordset.moveNext();
			}
		}

		// if this is an expired demo key we get nothing at all
		if(nrNamedUsers == 0 && nrConcurrentUsers == 0)
		{
			// With no users from registration records, the old settings pair is checked. Only the
			// exact demo key and annotation give demo mode, with 10 named and 25 concurrent users.
			String key = AppGeneralSettings.getValueAsString(2950103044L);
			String ann = AppGeneralSettings.getValueAsString(2950103053L);
			if(key != null && ann != null) // the old license info in AppGeneralSettings
			{
				AppLicense.decodeKey(key, ann);

				// at this point it can actually be valid: Upgrade scenario
				// the old demo key will have been put in Registration during installation
				// and at this point the old info generates a valid key. and we don't use it.

				if(key.equals(AppLicenseInfo.demoLicenseKey) && ann.equals(AppLicenseInfo.demoLicenseAnnotation))
				{
					demoKey = true;

					nrNamedUsers = 10;

					if(nrConcurrentUsers == 0)
					{
						nrConcurrentUsers = 25;
					}

					nrKeys = 1;
					keys = new String[nrKeys];
					annotations = new String[nrKeys];
					keys[0] = new String(key);
					annotations[0] = new String(ann);
				}
			}
		}
	}

	public void removeExpiredKeys(AppSession session)
	{
		// Deletes only records whose ids were collected in initialize, and saves once after all
		// deletes.
		if(deleteIds.size() > 0) // if deleteIds is not empty, we know that there are expired keys
		{
			AppEntityHome licensehome = session.getEntityHome(281480198029313L);
			IAppEntitySet entitySet = licensehome.find(new AppAttributeSelection(), new AppWhere(), false);

			AppOID[] ids = entitySet.getIdList();

			for(int i = 0; i < ids.length; i++)
			{
				if(deleteIds.contains(ids[i]))
				{
					entitySet.delete(ids[i], false);
				}
			}

			entitySet.saveChanges();
		}
	}

	public String[] getAnnotations()
	{
		return annotations;
	}

	public String[] getKeys()
	{
		return keys;
	}

	/**
	 * Invalid exactly when both user counts are zero.
	 */
	public boolean isInvalid()
	{
		if(nrNamedUsers == 0 && nrConcurrentUsers == 0)
		{
			return true;
		}

		return false;
	}

	public boolean isDemoKey()
	{

		return demoKey;
	}

	public int getNumberOfNamedUsers()
	{

		return nrNamedUsers;
	}

	public int getNumberOfConcurrentUsers()
	{

		return nrConcurrentUsers;
	}

	public boolean isExpired()
	{
		// only do this for demo keys
		if(!demoKey)
		{
			return false;
		}

		// get the saved number of days
		Number numberOfDays = (Number)AppGeneralSettings.getValue(3152150539L);
		if(numberOfDays != null)
		{
			long days = numberOfDays.longValue();

			// and compare with now
			AppCalendar appCal = new AppCalendar();
			// Divides by 864,000,000,000 (86400 seconds times 10,000,000), so if toLong counts
			// 100-nanosecond ticks this is a whole day number.
			long now = appCal.toLong(true) / (86400L * 10000000L);

			long diff = now - decrypt(days);

			// With a start day of 1000, day 1061 gives 61 and is expired, day 999 gives -1 and is
			// not, and day 998 is expired.
			if(diff > 60 || diff < -1) // past the trial period, or a start date more than a day ahead
			{
				return true;
			}
		}

		return false;
	}

	public int[] getModules()
	{
		int moduleList[] = new int[modules.size()];

		for(int j = 0; j < modules.size(); j++)
		{
			moduleList[j] = Integer.parseInt((String)modules.elementAt(j));
		}

		return moduleList;
	}

	public void setTime(AppSession session)
	{
		// The start day is written only once; later calls leave it unchanged.
		Number startdate = (Number)AppGeneralSettings.getValue(3152150539L);

		if(startdate == null)
		{
			// it isn't there yet, put it in, otherwise we can not update it
			AppCalendar appCal = new AppCalendar();
			long now = appCal.toLong(true) / (86400L * 10000000L);

			AppGeneralSettings.saveLongSetting(session, 3152150539L, encrypt(now));
		}
	}

	private long encrypt(long now)
	{
		// little secret cookie
		return 18011972 - now;
	}

	private long decrypt(long encrypted)
	{
		// same little secret cookie
		return 18011972 - encrypted;
	}

	public static final String REVISION = "$Revision: 18 $";
}
