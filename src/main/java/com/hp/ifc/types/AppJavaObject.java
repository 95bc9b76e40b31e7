/*
 * Data type whose values are persistable objects held as serialized strings of up to 4000
 * characters. toString turns an IAppPersistable into its serialized string, and toObject reverses
 * this while passing persistable objects through unchanged. format displays a value by converting
 * it and calling its toString. One display format is registered, and it is also the default.
 */
package com.hp.ifc.types;

import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

/**
 * Type for storing java objects (extended <code>IAppPersistable</code>).
 * <h4>System Type: 372,965,380</h4>
 */
public class AppJavaObject extends AppAbstractDataType
{
	public static final int MAXLEN = 4000;
	public static final String REVISION = "$Revision: 25 $";

	protected AppJavaObject()
	{
	}

	public String format(AppSession session, Object value, int display)
	{
		// If the conversion returns null, the toString call throws; that exception, like any
		// other, gives a null result.
		try
		{
			return toObject(session, value).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	protected void onRegisterDisplayFormats()
	{
		registerDisplayFormat(new AppDisplayFormat(1, 11140L));
	}

	protected AppDisplayFormat getDefaultDisplayFormat()
	{
		return getDisplayFormat(1); // default display format
	}

	public int getMaxLength()
	{
		return MAXLEN;
	}

	public int getPrimitiveType()
	{
		return 2;
	}

	public int getSystemType()
	{
		return 372965380;
	}

	public Class getJavaType()
	{
		// The class is loaded on the first call and kept in the static field, so later calls skip
		// the lookup.
		return iAppPersistableClass == null ? iAppPersistableClass = loadClass("com.hp.ifc.io.IAppPersistable") : iAppPersistableClass;
	}

	public String toString(Object value) throws RuntimeException
	{
		if (value == null)
		{
			return null;
		}
		if (value instanceof IAppPersistable)
		{
			return AppUtilities.objectToSerializedString(value);
		}
		else
		{
			return value.toString();
		}
	}

	public Object toObject(AppSession session, AppAttributeInfo attributeInfo, Object value) throws RuntimeException
	{
		if (value instanceof IAppPersistable)
		{
			return value;
		}
		else if (value instanceof String)
		{
			// Strings are treated as serialized data; any other type, null included, falls through
			// to a null result.
			return AppUtilities.serializedStringToObject((String)value);
		}
		else
		{
			return null;
		}
	}

	// Helper methods
	/**
	 * Loads a class by name, turning a missing class into a <code>NoClassDefFoundError</code>.
	 */
	static Class loadClass(String classname)
	{
		try
		{
			return Class.forName(classname);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	static Class iAppPersistableClass = null;
}
