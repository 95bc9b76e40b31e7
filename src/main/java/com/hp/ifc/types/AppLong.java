package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

import java.text.ParsePosition;

/**
Data type whose value can be a long integer number.
The value is stored internally as an instance of a java.lang.Long object.
<P>See <code>AppAbstractNumber</code>
@see com.hp.ifc.rep.AppDisplayFormat
@see com.hp.ifc.types.AppAbstractNumber
@version               $Revision: 1 $
*/
public class AppLong extends AppAbstractNumber
{
    public static final String REVISION = "$Revision: 1 $"; 

	// The maximum number of characters this data type can hold
	public static final int MAXLEN = 18;

	/**
	* Instantiate the data type
	@hidden
	*/
	protected AppLong()
	{
	}

    ////////////////////////////////////////////////////////////////////////////
    //                    ***  PUBLIC METHODS ***
    ////////////////////////////////////////////////////////////////////////////
    // internal method - register display formats for this data type
	protected void onRegisterDisplayFormats()
	{
		registerDisplayFormat( new AppDisplayFormat ( 10001, new Long(123456)));
		registerDisplayFormat( new AppDisplayFormat ( 4009,  new Long(123456)));
		registerDisplayFormat( new AppDisplayFormat ( 5002,  new Long(123456)));
	}

	// Get the default display format code for this data type
    protected AppDisplayFormat getDefaultDisplayFormat()
    { return getDisplayFormat(4009); }


    //----------------------------------------------------------
    // Convert the value into its Java object wrapper (i.e. Long) value.
    // Whole numbers in a string are parsed exactly (a double would lose
    // the low digits of large ids); other strings are parsed as numbers.
    //
    // @param attr - AppAttributeInfo of variable associated attribute
    // @param objValue - the value to convert
    // @return  Object - Long object containing the long value
    //----------------------------------------------------------
	public Object toObject(AppSession session, AppAttributeInfo attr, Object objValue) throws RuntimeException
	{
		if (objValue instanceof String)
		{
			Long lValue = parseLong(session, ((String)objValue).trim());
			if (lValue != null) return lValue;
		}
		Object omini = super.toObject(session, attr, objValue);
		if (omini instanceof Long) return omini;
		if (omini instanceof Number) return new Long( ((Number)omini).longValue() );
		if (omini instanceof AppOID) return new Long( ((AppOID)omini).longValue() );
		return null;
	}
    // returns null if the string is not a whole number
    private Long parseLong(AppSession session, String strValue)
    {
        ParsePosition pos = new ParsePosition(0);
        Number nValue = getDecimalFormat(session).parse(strValue, pos);

        if (nValue instanceof Long && pos.getIndex() == strValue.length())
            return (Long)nValue;

        return null;
    }

	// Get the maximum number of characters this data type can hold.
	// <BR> @return The max length
	public int getMaxLength()
	{
		return MAXLEN;
	}

	// Get the Java class object that corresponds with
	// the Java object this data type represents.
	// <BR> @return The Java class name
	public Class getJavaType()
	{
		return longClass == null ? (longClass = loadClass("java.lang.Long")) : longClass;
	}

}
