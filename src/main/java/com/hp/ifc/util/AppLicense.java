package com.hp.ifc.util;

/**
 * Decodes the licence keys of the product (registration keys and the key of the
 * general settings) into an {@link AppKey}.
 * <p>
 * The format of the product's licence keys is not known here, so no key is ever
 * decoded: {@link #decodeKey(String, String)} refuses every key. Its callers
 * (com.hp.idk.rep.License, com.hp.ifc.sys.AppLicenseInfo) treat an undecodable key as
 * an invalid licence, so the licence check fails closed.
 */
public final class AppLicense
{
	public static final String REVISION = "$Revision: 1 $";

	private AppLicense()
	{
	}

	/**
	 * Decodes a licence key with its annotation.
	 *
	 * @param key			the licence key
	 * @param annotation	the annotation the key was issued with
	 * @return the decoded key, or null when the key is not valid; as the key format is
	 * 		not known, every key is refused and null is returned
	 */
	public static AppKey decodeKey(String key, String annotation)
	{
		return null;
	}
}
