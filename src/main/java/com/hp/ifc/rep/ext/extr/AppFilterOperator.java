package com.hp.ifc.rep.ext.extr;

import com.hp.ifc.rep.AppDictionary;

/**
 * The container for a filter operator value. There is a singleton instance of this 
 * class stored in the AppFilterOperatorEnum class for each operator value.
 */
public class AppFilterOperator
{
	/** The revision of the class. */
	public static final String REVISION = "$Revision: 3 $";

	public final int primitiveType;
	public final int value;
	public final long labelOID;
	public final boolean required;
	/**
	 * Transient, so it is not serialized. It is rebuilt on the next toString call.
	 */
	private transient String text;

	/**
	* Creates an operator for the given primitive type and operator value.
	*/
	public AppFilterOperator(int ptype, int val, long oid, boolean reqd)
	{
		primitiveType = ptype;
		value = val;
		labelOID = oid;
		required = reqd;
	}

	public String toString()
	{
		// The lower-cased label is cached after the first successful lookup. A null label is not
		// cached, so the dictionary is asked again next time.
		if (text == null)
		{
			text = AppDictionary.getInstance().getLabelText(labelOID);

			 if (text != null) 
			 {
			 	text = text.toLowerCase();
			 }
		}
		
		return text;
	}

	/**
	* equals - Two operators are equal if their primitive types and value match.
	*/
	public boolean equals(AppFilterOperator o)
	{
		// This takes an AppFilterOperator rather than an Object, so it is chosen only when the
		// argument's static type is AppFilterOperator. The label is ignored.
		boolean ret = false;
		
		if (o != null) 
		{
			ret = o.primitiveType == primitiveType && o.value == value;
		}
		
		return ret;
	}
}
