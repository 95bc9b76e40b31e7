package com.hp.ifc.types;

/**
 * Variable character string with 50 characters.
 */
public class AppName extends AppText
{
	/**
	 * Length limit in characters, returned by getMaxLength.
	 */
	public static final int MAXLEN = 50;

	protected AppName()
	{
	}

	public int getMaxLength()
	{
		return MAXLEN;
	}
}
