package com.hp.ifc.types;

/**
 * Variable character string with 64K characters.
 */
public class AppMemoText extends AppText
{
	/**
	 * Length limit in characters, returned by getMaxLength.
	 */
	public static final int MAXLEN = 65536;

	protected AppMemoText()
	{
	}

	public int getMaxLength()
	{
		return MAXLEN;
	}
}
