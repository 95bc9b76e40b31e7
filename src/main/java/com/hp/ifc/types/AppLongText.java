package com.hp.ifc.types;

/**
 * Variable character string with 4,000 characters.
 */
public class AppLongText extends AppText
{
	/**
	 * Length limit in characters, returned by getMaxLength.
	 */
	public static final int MAXLEN = 4000;

	protected AppLongText()
	{
	}

	public int getMaxLength()
	{
		return MAXLEN;
	}
}
