package com.hp.idk.rep;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.SpecificSet;

/**
 * Entity wrapper for the Account entity.
 * <p>
 * The password is set through onSetPassword, so that a subclass can check
 * it against the password settings first (see SPAccount).
 */
public class Account extends Entity implements IAccount
{
	public static final String REVISION = "$Revision: 1 $";

	// the OIDs of the kernel's own items (delivered with the system) lie below 2^48
	private static final long FIRST_NON_KERNEL_ID = 281474976710656L;

	/**
	 * Registers the specific set of the password.
	 */
	protected void register()
	{
		super.register();
		registerSpecificSet(2013L, new SpecificSet()
		{
			public void set(Object value)
			{
				onSetPassword(value);
			}
		});
	}

	/**
	 * Sets the password. Overridden to check the password first.
	 *
	 * @param o the new password
	 */
	protected void onSetPassword(Object o)
	{
		standardSetValue(2013L, o);
	}

	/**
	 * Checks a password against the password settings.
	 *
	 * @param password the password
	 * @param minimumLength the minimum number of characters
	 * @param alphaNumeric true if the password must contain letters and digits
	 * @param mixedCase true if the password must contain upper case and lower case letters
	 * @return true if the password complies
	 * @throws AppException if it does not comply
	 */
	public boolean complyWithPasswordSettings(Object password, int minimumLength, boolean alphaNumeric, boolean mixedCase)
	{
		String pwd = (password == null) ? "" : password.toString();

		if (pwd.length() < minimumLength)
		{
			throw new AppException("The password must have at least " + minimumLength + " characters."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		boolean letter = false;
		boolean digit = false;
		boolean upper = false;
		boolean lower = false;

		for (int i = 0; i < pwd.length(); i++)
		{
			char c = pwd.charAt(i);

			letter = letter || Character.isLetter(c);
			digit = digit || Character.isDigit(c);
			upper = upper || Character.isUpperCase(c);
			lower = lower || Character.isLowerCase(c);
		}

		if (alphaNumeric && !(letter && digit))
		{
			throw new AppException("The password must contain both letters and digits."); //$NON-NLS-1$
		}

		if (mixedCase && !(upper && lower))
		{
			throw new AppException("The password must contain both upper case and lower case letters."); //$NON-NLS-1$
		}

		return true;
	}

	/**
	 * Determines whether the account is a system account, one of the
	 * kernel's own accounts.
	 *
	 * @return True if the account is a system account
	 */
	public boolean isSystemAccount()
	{
		AppOID id = getID();

		return id != null && id.longValue() < FIRST_NON_KERNEL_ID;
	}

	/**
	 * The password of a plain account does not expire.
	 *
	 * @return -1
	 */
	public int getDaysUntilPasswordExpires()
	{
		return -1;
	}
}
