package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
A reference to another application entity. Values that are not already
an entity or an Integer are converted to an <code>AppOID</code>; strings
that do not start with a digit are kept as they are.
<p>
@version          $Revision: 25 $
*/
public class AppEntityRef extends AppAbstractDataType
{
    public static final String REVISION = "$Revision: 25 $"; 

	// The maximum number of characters this data type can hold
	public static final int MAXLEN = 18;

	// hidden constructor
	protected AppEntityRef()
	{
	}

	////////////////////////////////////////////////////////////////////////////
	//                    ***  PUBLIC BEHAVIOR  ***
	////////////////////////////////////////////////////////////////////////////

	protected void onRegisterDisplayFormats()
	{
		registerDisplayFormat( new AppDisplayFormat ( 2002,  281479160463834L ));
		registerDisplayFormat( new AppDisplayFormat ( 1,     11140L ));
		registerDisplayFormat( new AppDisplayFormat ( 2001,  738983945L ));
	}

	/**
	 * Values with no explicit format use code 2002.
	 */
	protected AppDisplayFormat getDefaultDisplayFormat()
	{
		return getDisplayFormat(2002);
	}

	/**
	 * Entity infos are shown by their ID; null stays null.
	 */
	public String toString( Object objValue)
	throws RuntimeException
	{
		if (objValue == null)
			return null;
		if( objValue instanceof AppEntityInfo )
		{
			AppEntityInfo ent = (AppEntityInfo) objValue;
			return ent.getID().toString();
		}
		else
			return objValue.toString();
	}

	/**
	 * The format code and session are ignored, so every registered format gives the same text.
	 */
	public String format( AppSession session, Object objValue, int formatCode )
	{
		return toString(objValue);
	}

	// Get the maximum number of characters this data type can hold.
	// <BR> @return The max length
	public int getMaxLength()
	{
		return MAXLEN;
	}

	public int getPrimitiveType()
	{
		return 4;
	}

	public int getSystemType()
	{
		return 372965377;
	}

	/**
	 * Integers and entities are returned as they are, and must be tested before the Number branch.
	 * Other numbers are truncated to a long, so 12.9 becomes AppOID 12.
	 */
	public Object toObject(AppSession session, AppAttributeInfo attr, Object objValue)
	throws RuntimeException
	{
		if (objValue instanceof Integer || objValue instanceof IAppEntity)
			return objValue;

		if( objValue instanceof Number )
			return new AppOID( ((Number)objValue).longValue() );
		
		// A string that starts with a non-digit, such as a name, is kept as text. Empty strings
		// and digit-led strings go to AppOID conversion.
		if( objValue instanceof String)
		{
			String str = (String) objValue;
			if( str.length() > 0 && !Character.isDigit(str.charAt(0)))
				return objValue;
		}
		
		return ((AppOID)AppDataTypes.get(AppOID.class)).toObject(session, attr, objValue);
	}

	// Load a class by name
	static Class class$(String paramString)
		{
			// A missing class becomes an error, so callers need no checked exception.
			try
				{
					return Class.forName(paramString);
				}
			catch (ClassNotFoundException localClassNotFoundException)
				{
					throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
				}
		}
	// Get the Java class object that corresponds with
	// the Java object this data type represents.
	// @return The Java class object
	public Class getJavaType()
	{
		// The class is looked up once and cached in the static field.
		return class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object;
	}
	static Class class$java$lang$Object;

}
