package com.hp.ifc.util;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.util.marshal.IAppIterator;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;

//------------------------------------------------------------------------
// AppHashTable class declarations and implementations
//------------------------------------------------------------------------
/**
 * A Hashtable that can be persisted on an IAppDataStream, iterated with an
 * IAppIterator and read out as typed arrays of keys or values.
 * <p>
 * Keys and values are saved with the AppStreamer, so they must be values
 * it can stream. A value may be null (an attribute without a value): it is
 * kept as an entry whose value is null.
 *
 * @see com.hp.ifc.io.AppStreamer
 */
public
class AppHashTable extends Hashtable implements IAppPersistable
{
	public static final	String	REVISION="$Revision: 1 $";

	/** Stands for a null value in the Hashtable, which holds no null */
	private static final Object NULL = new Object()
	{
		public String toString()
		{
			return "null";
		}
	};

	//--------------------------------------------------------------------
	// 	Construction
	//--------------------------------------------------------------------
	public AppHashTable()
	{
		super();
	}

	/**
	 * @param initialCapacity	the initial capacity of the table
	 */
	public AppHashTable(int initialCapacity)
	{
		super(initialCapacity);
	}

	/**
	 * @param initialCapacity	the initial capacity of the table
	 * @param loadFactor		the fill ratio at which the table grows
	 */
	public AppHashTable(int initialCapacity, float loadFactor)
	{
		super(initialCapacity, loadFactor);
	}

	//--------------------------------------------------------------------
	// 	Null values
	//--------------------------------------------------------------------
	public synchronized
	Object put(Object key, Object value)
	{
		return unmask(super.put(key, value == null ? NULL : value));
	}

	public synchronized
	Object get(Object key)
	{
		return unmask(super.get(key));
	}

	public synchronized
	Object remove(Object key)
	{
		return unmask(super.remove(key));
	}

	public synchronized
	boolean contains(Object value)
	{
		return super.contains(value == null ? NULL : value);
	}

	public
	boolean containsValue(Object value)
	{
		return contains(value);
	}

	public synchronized
	Enumeration elements()
	{
		final Enumeration e = super.elements();
		return new Enumeration()
		{
			public boolean hasMoreElements()
			{
				return e.hasMoreElements();
			}

			public Object nextElement()
			{
				return unmask(e.nextElement());
			}
		};
	}

	private static
	Object unmask(Object value)
	{
		return value == NULL ? null : value;
	}

	//--------------------------------------------------------------------
	// 	Serialization methods
	//--------------------------------------------------------------------
	/**
	 * Load the table from a stream object. The current entries are removed.
	 *
	 * @param ads	the stream from which the table is loaded
	 */
	public synchronized
	void load(IAppDataStream ads)
	{
		clear();
		int count = ads.readInt();
		for (int i = 0; i < count; i++)
		{
			Object key = ads.readObject();
			put(key, ads.readObject());
		}
	}

	/**
	 * Save the table to a stream object
	 *
	 * @param ads	the stream to which the table is saved
	 */
	public synchronized
	void save(IAppDataStream ads)
	{
		ads.writeInt(size());
		for (Enumeration e = keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			ads.writeObject(key);
			ads.writeObject(get(key));
		}
	}

	//--------------------------------------------------------------------
	// 	Keys and values
	//--------------------------------------------------------------------
	/**
	 * Gets all keys of the table.
	 *
	 * @return an Object array of the keys
	 */
	public
	Object[] getKeyList()
	{
		return getKeyList(Object.class);
	}

	/**
	 * Gets all keys of the table.
	 *
	 * @param keyClass	the component class of the returned array; every key must be an instance of it
	 *
	 * @return an array of keyClass, which the caller may cast to keyClass[]
	 */
	public synchronized
	Object[] getKeyList(Class keyClass)
	{
		Object[] list = (Object[])Array.newInstance(keyClass, size());
		int i = 0;
		for (Enumeration e = keys(); e.hasMoreElements();)
			list[i++] = e.nextElement();
		return list;
	}

	/**
	 * Gets all values of the table.
	 *
	 * @param valueClass	the component class of the returned array; every value must be an instance of it
	 *
	 * @return an array of valueClass, which the caller may cast to valueClass[]
	 */
	public synchronized
	Object[] getValueList(Class valueClass)
	{
		Object[] list = (Object[])Array.newInstance(valueClass, size());
		int i = 0;
		for (Enumeration e = elements(); e.hasMoreElements();)
			list[i++] = e.nextElement();
		return list;
	}

	/**
	 * Gets an iterator over the entries of the table: key() returns the key
	 * of an entry, value() its value.
	 *
	 * @return the iterator, positioned on the first entry
	 */
	public
	IAppIterator getIterator()
	{
		return new EntryIterator();
	}

	/**
	 * Combines two hash codes into one.
	 *
	 * @param hash1	the hash code so far
	 * @param hash2	the hash code to add
	 *
	 * @return the combined hash code
	 */
	public static
	int combine(int hash1, int hash2)
	{
		return 31 * hash1 + hash2;
	}



	//--------------------------------------------------------------------
	//
	// 	Internal iterator over the entries of the table
	//
	private class EntryIterator implements IAppIterator
	{
		private Enumeration keyEnum = keys();
		private Object curKey;
		private Object curValue;
		private boolean end;

		EntryIterator()
		{
			advance();
		}

		public boolean atEnd()
		{
			return end;
		}

		public void advance()
		{
			if (keyEnum.hasMoreElements())
			{
				curKey = keyEnum.nextElement();
				curValue = get(curKey);
			}
			else
			{
				curKey = null;
				curValue = null;
				end = true;
			}
		}

		public Object key()
		{
			return curKey;
		}

		public Object value()
		{
			return curValue;
		}
	}
}
