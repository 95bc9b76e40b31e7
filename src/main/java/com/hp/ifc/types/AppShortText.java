package com.hp.ifc.types;

/**
 * Variable character string with 40 characters.
 */
public class AppShortText extends AppText
{
	/**
	 * Length limit in characters, returned by getMaxLength.
	 */
	public static final int MAXLEN = 40;

	public int getMaxLength()
	{
		return MAXLEN;
	}
}
