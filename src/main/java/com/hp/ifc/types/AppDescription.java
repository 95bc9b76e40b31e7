package com.hp.ifc.types;

//---------------------------------------------------------------------------
/**
 * This type is a thin veneer over AppText, it serves the purpose of being 
 * enforce semantic enforcement of t intended use of the attribute information
 * against the actual structure of the attribute. 
 * 
 * Use this type to represent a varying length string with a known or assumed 
 * maxiumum of 255 characters. A type AppDescription is constructed to manage 
 * a Java text as its stored data type. As the type is capable of holding a 
 * large string it is not intended to be displayed in a compact fashion.
 */

//---------------------------------------------------------------------------
public class AppDescription extends AppText
{
    /**
     * constructor
     */
	protected AppDescription()
	{
	}

    /**
     * get max length
     * @return the maximum length
     */
	public int getMaxLength()
	{
		return MAXLEN;
	}
	
	/**
	 * AppClass inherits this 255-character limit through getMaxLength.
	 */
	public static final int MAXLEN              = 255;
}
