package com.hp.ifc.util;

import java.util.Base64;

/**
 * Base64 encoding (RFC 2045 alphabet) of binary data, e.g. for MIME mail
 * parts and binary values kept in the settings file.
 */
public final class AppBase64
{
	public static final String REVISION = "$Revision: 1 $";

	private AppBase64()
	{
	}

	/**
	 * Encodes bytes, without line breaks.
	 *
	 * @param bytes the data
	 * @return the Base64 text
	 */
	public static String encode(byte[] bytes)
	{
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Decodes Base64 text; line breaks and other characters outside the
	 * alphabet are skipped.
	 *
	 * @param text the Base64 text
	 * @return the data
	 */
	public static byte[] decode(String text)
	{
		return Base64.getMimeDecoder().decode(text);
	}
}
