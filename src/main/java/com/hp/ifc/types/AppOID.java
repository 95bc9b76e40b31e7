/*
 * Row identifier that is both a data type and a value: each instance wraps one long, which is -1
 * when none is given. It persists as a single long through load and save, compares and hashes by
 * that long, and prints as its decimal string. As a data type it is hidden, turns OIDs, numbers
 * and strings into AppOID instances in toObject, and formats values with their own toString.
 */
package com.hp.ifc.types;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.wf.AppSession;

import java.io.Serializable;

/**
 * Identifies a row internally in a data table.
 * <h4>System Type: 372,965,381</h4>
 */
public final class AppOID extends AppAbstractDataType implements Serializable, IAppPersistable, Cloneable
{
	private long value;

	public static final int MAXLEN = 18;
	public static final String REVISION = "$Revision: 36 $";
	static final long serialVersionUID = -3363899739428109082L;

	/**
	 * default constructor
	 */
	public AppOID()
	{
		value = -1;
	}

	/**
	 * Constructor
	 */
	public AppOID(long value)
	{
		this.value = value;
	}

	/**
	 * Constructor
	 */
	public AppOID(String value)
	{
		try
		{
			this.value = Long.parseLong(value);
		}
		catch (NumberFormatException e)
		{
			// Strings that are not plain integers are parsed as doubles and truncated toward zero,
			// so "12.7" gives 12 and "1e3" gives 1000; a string that neither parser accepts throws
			// NumberFormatException.
			this.value = new Double(value).longValue();
		}
	}

	/**
	 * Implements IAppPersistable
	 */
	public void load(IAppDataStream in)
	{
		value = in.readLong();
	}

	/**
	 * Implements IAppPersistable
	 */
	public void save(IAppDataStream out)
	{
		out.writeLong(value);
	}

	/**
	 * Implements IAppPersistable
	 */
	public String getExtension()
	{
		return null;
	}

	/**
	 * implements method in Object
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public long longValue()
	{
		return value;
	}

	public boolean equals(long l)
	{
		return value == l;
	}

	public boolean equals(Object other)
	{
		try
		{
			// A non-AppOID argument makes the cast throw, and that is caught and reported as not
			// equal.
			return other == null ? false : value == ((AppOID) other).value;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	public static boolean equals(AppOID value1, AppOID value2)
	{
		// Two nulls count as equal, and one null as unequal.
		return value1 == null ? value2 == null : value2 == null ? false : value1.value == value2.value;
	}

	public static String toHexString(AppOID value)
	{
		return Long.toHexString(value.value);
	}

	public static String toBinaryString(AppOID value)
	{
		return Long.toBinaryString(value.value);
	}

	public Long toLong()
	{
		return new Long(value);
	}

	/**
	 * toString method: creates a String representation.
	 * 
	 * @return a string representation.
	 */
	public String toString()
	{
		return String.valueOf(value);
	}

	/**
	 * Computes a hash code.
	 */
	public int hashCode()
	{
		// Folds the high 32 bits into the low ones with a sign-extending shift; for -1 both halves
		// are all ones, so the hash is 0.
		return (int) (value ^ (value >> 32));
	}

	public boolean getVisible()
	{
		return false;
	}

	public Object toObject(AppSession session, AppAttributeInfo fieldInfo, Object value)
	{
		if (value instanceof AppOID)
		{
			return value;
		}
		else if (value instanceof Number)
		{
			// Fractional numbers are truncated, so a Double of 3.9 becomes OID 3.
			return new AppOID(((Number) value).longValue());
		}
		else if (value instanceof String)
		{
			// An empty string means no OID and gives null instead of a parse error.
			return ((String) value).length() == 0 ? null : new AppOID(((String) value));
		}
		return null;
	}

	public String format(AppSession session, Object value, int display)
	{
		return value != null ? value.toString() : null;
	}

	protected void onRegisterDisplayFormats()
	{
	}

	public int getPrimitiveType()
	{
		return 0;
	}

	public int getSystemType()
	{
		return 372965381;
	}

	public Class getJavaType()
	{
		return appOIDClass == null ? appOIDClass = loadClass("com.hp.ifc.types.AppOID") : appOIDClass;
	}

	public int getMaxLength()
	{
		return MAXLEN;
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

	static Class appOIDClass;
}
