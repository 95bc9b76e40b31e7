package com.hp.ifc.types;

//---------------------------------------------------------------------------
/**
 * This type is an alternate name for text with a maximum length of 1.
 */

//---------------------------------------------------------------------------
public class AppCharacter extends AppText
{
	protected AppCharacter()
	{
	}

    /**
     * get max length
     * @return the maximum length
     */
	public int getMaxLength()
	{
		// Caps the text at one character, replacing the limit inherited from AppText.
		return MAXLEN;
	}
	

	public static final int MAXLEN              = 1;	
}
