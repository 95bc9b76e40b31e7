package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.wf.AppSession;

/**
Data type whose value can be a floating point number.
The value is stored internally as an instance of a java.lang.Double object.
<P>See <code>AppAbstractNumber</code>
@see com.hp.ifc.rep.AppDisplayFormat
@see com.hp.ifc.types.AppAbstractNumber
@version               $Revision: 1 $
*/
public class AppDouble extends AppAbstractNumber
{
    public static final String REVISION = "$Revision: 1 $"; 

	// The maximum number of significant digits this data type can hold
	public static final int MAXLEN = 15;

	/**
	* Instantiate the data type
	@hidden
	*/
	protected AppDouble()
	{
	}

    ////////////////////////////////////////////////////////////////////////////
    //                    ***  PUBLIC METHODS ***
    ////////////////////////////////////////////////////////////////////////////

    //----------------------------------------------------------
    // Convert the value into its Java object wrapper (i.e. Double) value.
    // Strings are parsed with the number settings of the session.
    //
    // @param attr - AppAttributeInfo of variable associated attribute
    // @param objValue - the value to convert
    // @return  Object - Double object containing the value
    //----------------------------------------------------------
	public Object toObject(AppSession session, AppAttributeInfo attr, Object objValue) throws RuntimeException
	{
		Object omini = super.toObject(session, attr, objValue);
		if (omini instanceof Double) return omini;
		if (omini instanceof Number) return new Double( ((Number)omini).doubleValue() );
		if (omini instanceof AppOID) return new Double( (double)((AppOID)omini).longValue() );
		return null;
	}

	// Get the maximum number of digits this data type can hold.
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
		return doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass;
	}

}
