package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.wf.AppSession;

/** Boolean type.<br><br>
 */
public class AppBoolean extends AppAbstractDataType
{
 

public static final int MAXLEN = 1;

/** A unique CVS RevisionID.
**/																
public static final String REVISION = "$Revision: 25 $";

/** Constructor for creating an AppBoolean object.  An example of how an AppBoolean may be created and used<br>
    by the internal framework code is:
*
* \code
*	AppBoolean actBoolean = (AppBoolean)AppDictionary.getInstance().getDataType("AppBoolean");
*	String lbl = actBoolean.getLabel( pAction.getSession() );
*
* \endcode.
* \n \n <i>This constructor is Framework Internal Use Only.</i>
**/																
protected AppBoolean()
{
}	 

/** Formats a boolean value into a textual representation of the boolean value.
* \n @param pSession - the AppSession that this method is in scope.
* \n @param pVal - the Boolean to be "formatted".
* \n @param pDisplayFormat - a display format code #AppDisplayFormat.
* \n @return a String representation of the boolean value.
**/						 
public String format(
        AppSession pSession, 
        Object pVal, 
        int pDisplayFormat
) 
{
	Boolean val = null;

	try
	{
		// Conversion errors are ignored, so a value that cannot be converted formats as null.
		val = (Boolean)toObject( pSession, pVal );
	}
	catch( Exception e )
	{
		//ignore conversion errors; an unconvertible value formats as null
	}

	String str = null;

	if( val == null )
		return null;

	switch (pDisplayFormat)
	{
	case 1002:
		// The label is split at "/": true takes the text before it and false the text after.
		// "On/Off" gives "On" or "Off".
		str = booleanFormat( val, "True/False" );
		break;
	case 1003:
		str = booleanFormat( val, "On/Off" );
		break;
	default:
		// Any other code, 1001 and 1004 included, uses dictionary labels.
		long labelId = val.booleanValue() ? 1116405761L : 1116405762L;

		str = AppDictionary.getInstance().getLabelText( labelId );
	}

	return str;
}

private 
String booleanFormat(
        Boolean pBool, 
        String pFormat
)
{
	char separator = '/';

	// Without a "/", the first character that is not a letter or digit becomes the separator. For
	// example, "Yes|No" splits at "|".
	if( (pFormat.indexOf( separator ) == -1) )
	{
		String fmt = pFormat.toLowerCase();
		int len = fmt.length();

		for( int i = 0; i < len; ++i )
		{
			char c = fmt.charAt( i );
			if( Character.isLetterOrDigit( c ) == false )
			{
				separator = c;
				break;
			}
		}
	}

	if( pBool.booleanValue() == true )
		return pFormat.substring( 0, pFormat.indexOf( separator ) );
	else
		return pFormat.substring( pFormat.indexOf( separator ) + 1 );
}

/** Registers AppBoolean specific display formats. \n \n <i>This method is for internal use only and should not be used by a programmer.</i>
**/																
protected void onRegisterDisplayFormats()
{
	registerDisplayFormat( new AppDisplayFormat( 1004, 281479160463840L ) );
	registerDisplayFormat( new AppDisplayFormat( 1001, 281479160463842L ) );
	registerDisplayFormat( new AppDisplayFormat( 1002, 281479160463846L ) ); //True/False
	registerDisplayFormat( new AppDisplayFormat( 1003, 281479160463844L ) ); //On/Off
}

/** Returns the default AppDisplayFormat that is used when formatting attributes.
* \n @return an #AppDisplayFormat object.
**/																
protected AppDisplayFormat getDefaultDisplayFormat()
{
    return getDisplayFormat(1004);
}

/**
 * @copydoc AppAbstractDataType::getPrimitiveType()
 */
public int getPrimitiveType()
{
  return 3;
}

/**
 * @copydoc AppAbstractDataType::getSystemType()
 */							 
public int getSystemType()
{
	return 372965384;
}

/** 
* Return a java.lang.Boolean.class.
* @copydoc AppDataType::getJavaType()
* \n \n <i>This method is Framework Internal Use Only.</i>.
*/										 
static Class  booleanClass;
public Class  getJavaType()
{
    // Boolean.class is looked up on first use and cached.
    return booleanClass==null?booleanClass = loadClass("java.lang.Boolean"):booleanClass;
}

/**
 * @copydoc AppAbstractDataType::getMaxLength()
 */
public int getMaxLength()
{
  return MAXLEN;
}

public String toString( Object pValue ) throws RuntimeException
{
    String rtn = null;
    
    if ( pValue == null )
        rtn = null;
    else if ( pValue instanceof Boolean )
    {
        Boolean b = (Boolean)pValue;
        // Booleans are written as "1"/"0", which toObject reads back as true and false.
        rtn = b.booleanValue() ? "1" : "0";
    }
    else
        rtn = pValue.toString();
    
    return rtn;
}

/** Test, using the passed in AppAttribute definition, whether the passed in object resolves into the Java representation for the class.
* \n Also see AppDataType.getJavaType
* \n @param pSession - the AppSession that this method is in scope.
* \n @param pAttr - the AppAttribute whose definition will be checked.
* \n @param pValue - the Object to convert into the Java class representation of the AppAttribute.
* @throws RuntimeException if the object cannot be converted.
**/										 		 							 
public void validate(
				AppSession pSession,
				AppAttributeInfo pAttr, 
				Object pValue
) throws RuntimeException
{
	super.validate( pSession, pAttr, pValue );

	if( pValue != null )
	{
		// Any String passes, because toObject maps every non-empty string to true or false.
		if( !(pValue instanceof Number) 
            && !(pValue instanceof Boolean)
            && !(pValue instanceof String))
        {
			throw AppMsg.create( 281479373717507L, pValue );
        }
	}
}

/** Converts the passed in object into the Java class representation of the AppAttribute.
* \n \n <style> table { margin-left: 2em; } </style>
* \n <table border=1 cellpadding=2>
* <tr> <th> Parameter: </th> <th> Type: </th> <th> Description: </th> </tr>
* <tr> <td> pSession </td> <td> {@link AppSession} </td> <td> the AppSession in scope. </td> </tr>
* <tr> <td> pAttr </td> <td> {@link AppAttributeInfo} </td> <td> the AppAttributeInfo whose definition will be checked. </td> </tr>
* <tr> <td> pValue </td> <td> java.lang.Object </td> <td> the Object to convert into the Java class representation of the AppAttribute. </td> </tr>
* <tr> <th> Returns: </th> <td> Object </td> <td> The Object corresponding to the Java class representation of the attribute.
* If successful, the return value will be one of { Boolean }. </td> </tr></table>
* @throws RuntimeException if the object cannot be converted.
**/										 		 							 
public Object toObject(
                AppSession pSession,
				AppAttributeInfo pAttr,
				Object pValue
) throws RuntimeException
{
	// Types other than Number, Boolean and String give null instead of throwing.
	Object val = null;
    
	if ( pValue instanceof Number )
    {
		// Only an intValue of exactly 1 is true, so 2 and -1 are false. Because intValue
		// truncates, 1.9 counts as true.
		val = Boolean.valueOf( ((Number)pValue).intValue() == 1 );
	}
	else if ( pValue instanceof Boolean )
    {
		val = pValue;
	}
	else if ( pValue instanceof String )
    {
		// The string is lower-cased but not trimmed, so " yes" is false. Only "1", "true", "yes"
		// and "on" are true.
		String str = ((String)pValue).toLowerCase();
		
        if ( str.length() == 0 )
			val = null;
		else if ( str.equals( "1" ) || str.equals( "true" ) || str.equals( "yes" ) || str.equals( "on" ) )
			val = Boolean.TRUE;
		else
			val = Boolean.FALSE;
	}

	return val;
}

static Class loadClass(String className)
{
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        /* this exception should NEVER happen */
        throw new NoClassDefFoundError(e.getMessage());
    }
}

}
