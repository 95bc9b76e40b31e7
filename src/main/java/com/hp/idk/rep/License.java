/*
 * Wraps a license record whose key and annotation attributes are decoded through AppLicense into
 * an AppKey. register binds a setter that rejects duplicate keys and four read-only getters for
 * key type, user count, expiration and status. Each getter re-reads key and annotation into the
 * shared fields before decoding. Spaces are stripped from the key before insert and update, and
 * validateRecord rejects keys that fail to decode or have expired.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.sys.AppModuleEnum;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppKey;
import com.hp.ifc.util.AppLicense;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.SpecificGet;
import com.hp.ifc.wf.SpecificSet;

public class License extends Entity
{
	/**
	 * Read at construction, but validateRecord and every getter overwrite sKey and sAnnotation
	 * before decoding, so these first values are not relied on.
	 */
	private String sKey = getValueAsString(new AppOID(281480198029314L));
	private String sAnnotation = getValueAsString(new AppOID(281480198029315L));
	/**
	 * Holds the last decode made by a getter; each getter replaces it, while validateRecord
	 * decodes into a local.
	 */
	private AppKey licenseKey;

	public static final String REVISION = "$Revision: 16 $";

	/**
	 * The register method initializes the SpecificSet and SpecificGet
	 * interfaces.
	 * 
	 * @return void.
	 */

	public void register()
	{
		super.register();
		registerSpecificSet(281480198029314L, new SpecificSet()
		{
			public void set(Object value)
			{
				setLicenseKey(value);
			}
		});

		// These four getter IDs are the ones LicenseHome lists as depending on the key and
		// annotation attributes.
		registerSpecificGet(281483633296198L, new SpecificGet()
		{
			public Object get()
			{
				return getKeyType();
			}
		});

		registerSpecificGet(281483633296203L, new SpecificGet()
		{
			public Object get()
			{
				return getUsers();
			}
		});

		registerSpecificGet(281483633296208L, new SpecificGet()
		{
			public Object get()
			{
				return getExpirationDate();
			}
		});

		registerSpecificGet(281483633296213L, new SpecificGet()
		{
			public Object get()
			{
				return getStatus();
			}
		});
	}

	/**
	 * Code to add or edit a license key. This value must be unique
	 * and cannot be a duplicate.
	 * 
	 */

	private void setLicenseKey(Object value)
	{
		try
		{
			// The key is checked as given and, for strings, with spaces stripped, because
			// beforeSaveLicense stores the stripped form: entering "AB CD" when "ABCD" exists
			// fails the second check.
			checkUniqueValue(281480198029314L, value);
			if(value instanceof String)
				checkUniqueValue(281480198029314L, AppUtilities.stripSpaces((String)value)); 
			standardSetValue(281480198029314L, value);
		}
		catch (RuntimeException re)
		{
			// Any RuntimeException from the checks or from standardSetValue surfaces as this
			// duplicate-key message.
			throw new AppException("This license key already exists. Enter another license key.");
		}
	}

	/**
	 * Perform pre-update logic.
	 * 
	 * @return void
	 */

	protected void beforeUpdate()
	{
		beforeSaveLicense();
	}

	/**
	 * Insert and update share one path, so a key is stored without spaces whether it is new or
	 * edited.
	 */
	protected void beforeInsert()
	{
		beforeSaveLicense();
	}

	/**
	 * Strips the spaces from the license key before it is saved.
	 * 
	 */

	protected void beforeSaveLicense()
	{
		getValueAsString(281480198029314L);
		// Replaces the key with its space-stripped form, the form setLicenseKey's second
		// uniqueness check compares against.
		setObject(281480198029314L, AppUtilities.stripSpaces(getValueAsString(281480198029314L)));
	}

	/**
	 * The validateRecord method.
	 * 
	 * @return void.
	 */

	protected void validateRecord()
	{
		super.validateRecord();
		// Re-read so the decode uses the values being saved, not those captured at construction.
		sKey = getValueAsString(new AppOID(281480198029314L));
		sAnnotation = getValueAsString(new AppOID(281480198029315L));
		AppKey lic_Key = AppLicense.decodeKey(sKey, sAnnotation);
		// A key that does not decode with its annotation is reported against the key attribute; a
		// decodable but expired key fails with a separate message.
		if (lic_Key == null)
			throw AppMsg.create(2963537924L, getEntityInfo().getID(), new AppOID[] { new AppOID(281480198029314L) });
		if (lic_Key.isExpired())
			throw AppMsg.create(2963537925L);
	}

	/**
	 * Returns the type of key.
	 * 
	 * @return Object
	 */

	private Object getKeyType()
	{
		Object result = null;

		sKey = getValueAsString(new AppOID(281480198029314L));
		sAnnotation = getValueAsString(new AppOID(281480198029315L));

		// A null key yields null rather than an error; only a key that is present but undecodable
		// throws.
		if (null != sKey)
		{

			licenseKey = AppLicense.decodeKey(sKey, sAnnotation);
			if (licenseKey != null)
				result = AppModuleEnum.toString(licenseKey.getProductId());

			else
				throw AppMsg.create(2963537924L, getEntityInfo().getID(), new AppOID[] { new AppOID(281480198029314L) });
		}
		return result;
	}

	/**
	 * Returns the number of users.
	 * 
	 * @return Object
	 */

	private Object getUsers()
	{
		Object result = null;

		sKey = getValueAsString(new AppOID(281480198029314L));
		sAnnotation = getValueAsString(new AppOID(281480198029315L));

		if (null != sKey)
		{
			licenseKey = AppLicense.decodeKey(sKey, sAnnotation);
			if (licenseKey != null)
			{
				int users = licenseKey.getNumberOfUsers();
				// Boxed because SpecificGet returns Object.
				result = new Integer(users);
			}
			else
				throw AppMsg.create(2963537924L, getEntityInfo().getID(), new AppOID[] { new AppOID(281480198029314L) });
		}
		return result;
	}

	/**
	 * Returns the expiration date.
	 * 
	 * @return Object
	 */

	private Object getExpirationDate()
	{
		Object result = null;

		sKey = getValueAsString(new AppOID(281480198029314L));
		sAnnotation = getValueAsString(new AppOID(281480198029315L));

		if (null != sKey)
		{

			licenseKey = AppLicense.decodeKey(sKey, sAnnotation);
			if (licenseKey != null)
			{
				AppCalendar expDate = licenseKey.getExpiration();
				// An expiration in 1970 means the key never expires
				if (expDate.getYear() == 1970)
					result = "Never";
				else
					result = expDate.toString(getSession());

			}
			else
				throw AppMsg.create(2963537924L, getEntityInfo().getID(), new AppOID[] { new AppOID(281480198029314L) });
		}
		return result;
	}

	/**
	 * Gives the result as Active or Inactive.
	 * 
	 * @return Object
	 */

	private Object getStatus()
	{
		Object result = null;

		sKey = getValueAsString(new AppOID(281480198029314L));
		sAnnotation = getValueAsString(new AppOID(281480198029315L));

		if (null != sKey)
		{
			licenseKey = AppLicense.decodeKey(sKey, sAnnotation);
			if (licenseKey != null)
			{
				// Status depends only on isExpired: a decodable key that has not expired reads
				// Active, an expired one Inactive.
				if (!licenseKey.isExpired())
				{
					result = "Active";
				}
				else
				{
					result = "Inactive";
				}
			}
			else
				throw AppMsg.create(2963537924L, getEntityInfo().getID(), new AppOID[] { new AppOID(281480198029314L) });
		}
		return result;
	}
}
