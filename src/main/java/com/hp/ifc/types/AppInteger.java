package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.wf.AppSession;

import java.text.NumberFormat;
import java.text.ParseException;

/**
Data type whose value can be an integer number.
The value is stored internally as an instance of a java.lang.Integer object.
<P>See <code>AppAbstractNumber</code>
@see com.hp.ifc.rep.AppDisplayFormat
@see com.hp.ifc.types.AppAbstractNumber
@version               $Revision: 14 $
*/
public class AppInteger extends AppAbstractNumber
{
    public static final String REVISION = "$Revision: 14 $"; 

	// The maximum number of characters this data type can hold
	public static final int MAXLEN = 9;

	/**
	* Instantiate the data type
	@hidden
	*/
	protected AppInteger()
	{
	}

    ////////////////////////////////////////////////////////////////////////////
    //                    ***  PUBLIC METHODS ***
    ////////////////////////////////////////////////////////////////////////////
    // internal method - register display formats for this data type
	protected void onRegisterDisplayFormats()
	{
		registerDisplayFormat( new AppDisplayFormat ( 10001, new Integer(123456)));
		registerDisplayFormat( new AppDisplayFormat ( 4009,  new Integer(123456)));
		registerDisplayFormat( new AppDisplayFormat ( 5002,  new Integer(123456)));
	}

	// Get the default display format code for this data type
    protected AppDisplayFormat getDefaultDisplayFormat()
    { return getDisplayFormat(4009); }


    //----------------------------------------------------------
    // Convert the value into its Java object wrapper (i.e. Integer) value.
    // Strings are parsed; values that cannot be converted give null.
    //
    // @param attr - AppAttributeInfo of variable associated attribute
    // @param objValue - the value to convert
    // @return  Object - Integer object containing the integer value
    //----------------------------------------------------------
	public Object toObject(AppSession session, AppAttributeInfo attr, Object objValue) throws RuntimeException
	{
		// The parent converts first. Other numbers are truncated by intValue, so 3.9 becomes 3 and
		// a long past int range wraps. An AppOID is cast to int the same way, and unknown types
		// give null.
		Object omini = super.toObject(session, attr, objValue);
		if (omini instanceof Integer) return omini;
		if (omini instanceof Number) return new Integer( ((Number)omini).intValue() );
		if (omini instanceof AppOID) return new Integer( (int)((AppOID)omini).longValue() );
		else
			if( omini instanceof String )
                return parseInteger(session, (String)omini);
		return null;
	}
    /**
     * Parses with the session's number format, so grouping is accepted: "1,234" gives 1234. The
     * parse reads a leading prefix, so "12abc" gives 12 and "3.7" gives 3. When it fails, new
     * Integer(strValue) throws on text that is not a plain integer, so such text throws rather
     * than giving null.
     */
    private Integer parseInteger(AppSession session, String strValue)
    {
        if( strValue == null )
            return null;

        NumberFormat nf = getDecimalFormat(session);
        Integer iValue = null;

        try
        {
            iValue = new Integer( nf.parse(strValue).intValue() );
        }
        catch( ParseException pe )
        {
            iValue = new Integer(strValue);
        }

        return iValue;
    }
	/**
	 * The parent checks run first, and null passes. Any conversion exception becomes a message
	 * that shows the attribute's expected display format.
	 */
	public void validate(AppSession session, AppAttributeInfo attr, Object objValue) throws RuntimeException
	{
		super.validate(session, attr, objValue);
		if (objValue == null)
			return;

		// cause an exception to be thrown if we cant get an int
		// out of the object we have been given.
		try
		{
			toObject(session, objValue);
		}
		catch(Exception e)
		{
			throw AppMsg.create(281479373717506L, getDisplayFormat(getDisplayFormat(attr, session)).toString(session));
		}
	}

	// Return a formated string based on the value passed in
	// and the format code passed in.
	//
	// Please do not use this method for returning the String
    // representation of any AppInteger object.  This method is
	// designed to return a format option for a given value. To get
    // a string representation of this object use
	// <BR> toString(session, objValue)
	//
	// @param iValue - the value to format; its negation is formatted as well
	// @param formatCode - int representing the format specified by user
	// or by an evaluator.
	//
	// @return String representing the value passed in in the specified format
	protected final String format(AppSession session, int iValue, int formatCode)
	{
		// Formats both the value and its negation, separated by three spaces; the negative value
		// gets a null session. For 5 this is format(5) + "   " + format(-5). Integer.MIN_VALUE
		// negates to itself.
		return format(session, new Integer(iValue), formatCode) + "   " + format(null, new Integer(-iValue), formatCode);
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
		// The Integer class is looked up once and cached.
		return class$java$lang$Integer == null ? (class$java$lang$Integer = class$("java.lang.Integer")) : class$java$lang$Integer;
	}
	static Class class$(String paramString)
	{
		try
		{
			return Class.forName(paramString);
		}
		catch (ClassNotFoundException localClassNotFoundException)
		{
			throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
		}
	}
    static Class class$java$lang$Integer;

}
