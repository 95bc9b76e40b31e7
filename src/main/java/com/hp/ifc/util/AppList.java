package com.hp.ifc.util;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Enumeration;

//------------------------------------------------------------------------
// AppList class declarations and implementations
//------------------------------------------------------------------------
/**
 * A list of objects, usable as a stack as well
 *
 * @see AppLongList
 */
public
class AppList implements Cloneable, IAppPersistable, Serializable
{
	public static final	String	REVISION="$Revision: 1 $";

	//--------------------------------------------------------------------
	// 	Data Members
	//--------------------------------------------------------------------
	protected Object[]		items;		// the list of items
	protected int 	 itemCount;	// the item count
	protected int				capInc;		// amount to increase capacity when needed
	protected int				version;	// version - incremented for each modification to list


	//--------------------------------------------------------------------
	// 	Construction
	//--------------------------------------------------------------------
	/**
	 * Construct an empty list with initial capacity of 10
	 *
	 */
	public AppList()
	{
		this(10, 0);
	}

	/**
	 * Construct an empty list with some capacity
	 *
	 * The capacity doubles whenever more room is needed.
	 *
	 * @param initialCapacity	the size to which this list is guaranteed to grow initially
	 *
	 */
	public AppList(int initialCapacity)
	{
		this(initialCapacity, 0);
	}

	/**
	 * Construct an empty list with some capacity and capacity increment
	 *
	 * @param initialCapacity	the size to which this list is guaranteed to grow initially
	 * @param capInc			amount to increase capacity when needed, or 0 to double it
	 *
	 */
	public AppList(int initialCapacity, int capInc)
	{
		items = new Object[initialCapacity];
		this.capInc = capInc;
	}

	/**
	 * Construct a list containing the specified items
	 *
	 * @param items	the items to place in the list
	 *
	 */
	public AppList(Object[] items)
	{
		if (items == null)
			this.items = new Object[0];
		else
		{
			this.items = new Object[items.length];
			System.arraycopy(items, 0, this.items, 0, items.length);
		}
		itemCount = this.items.length;
	}

	//--------------------------------------------------------------------
	// 	Serialization methods
	//--------------------------------------------------------------------
	/**
	 * Load this list from a stream object
	 *
	 * @param ads	the stream from which this list is loaded
	 *
	 */
	public
	void load(IAppDataStream ads)
	{
		capInc = ads.readInt();
		itemCount = ads.readInt();
		version = ads.readInt();

		items = new Object[itemCount + 10];	// contrived minimal capacity
		for (int i = 0; i < itemCount; i++)
			items[i] = ads.readObject();
	}

	/**
	 * Save this list to a stream object
	 *
	 * @param ads	the stream to which this list is saved
	 *
	 */
	public
	void save(IAppDataStream ads)
	{
		ads.writeInt(capInc);
		ads.writeInt(itemCount);
		ads.writeInt(version);
		for (int i = 0; i < itemCount; i++)
			ads.writeObject(items[i]);
	}

	/**
	 * Return a copy of this list
	 *
	 * The copy holds the same item objects as this list.
	 *
	 * @return copy of this list
	 *
	 */
	public
	Object clone()
	{
		AppList that = new AppList(itemCount, capInc);
		that.itemCount = itemCount;
		System.arraycopy(items, 0, that.items, 0, itemCount);
		return that;
	}

	//--------------------------------------------------------------------
	// 	List size functions
	//--------------------------------------------------------------------
	/**
	 * Gets the list size. The list size is the number of elements.
	 *
	 * @return an int, the number of elements in this list.
	 */
	public
	int getSize()
	{
		return itemCount;
	}


	/*
	 * Allocate a minimum capacity for this list
	 *
	 * @param minCapacity	the minimum number of elements
	 */
	public final
	void ensureCapacity(int minCapacity)
	{
		int oldCapacity = items.length;
		if (minCapacity > oldCapacity)
		{
			Object newItems[] = new Object[Math.max(((capInc > 0) ? oldCapacity + capInc : 2	* oldCapacity), minCapacity)];
			System.arraycopy(items, 0, newItems, 0, this.itemCount);
			items = newItems;
		}
	}

	//--------------------------------------------------------------------
	// 	List operations
	//--------------------------------------------------------------------
	/**
	 * Pushes the item into the list (at the end).
	 *
	 * @param item	The item to add
	 */
	public
	void pushItem(Object item)
	{
		ensureCapacity(itemCount + 1);
		items[itemCount++] = item;
		version++;
	}


	/**
	 * Removes and returns a item off the end of this list. An exception
	 * is thrown if the list is empty.
	 *
	 * @return 		the item from the end of this list.
	 */
	public
	Object popItem()
	{
		if (itemCount == 0)
			throw new RuntimeException("Empty stack");

		Object item = items[--itemCount];
		items[itemCount] = null;
		version++;
		return item;
	}


	/**
	 * Removes an returns a item off the end of this list
	 *
	 * @return 		the item from the end of this list, or null if the list was empty
	 */
	public
	Object popItemOrNull()
	{
		if (itemCount == 0)
			return null;
		else
			return popItem();
	}


	/**
	 * Returns the item at the end of the list, but does not remove the item
	 *
	 * @return 		the item from the end of this list, or null if the list was empty
	 */
	public
	Object peekStack()
	{
		if (itemCount == 0)
			return null;
		else
			return items[itemCount-1];
	}


	/**
	 * Get the index of a item in the list
	 *
	 * An item matches if it equals the object searched for, as decided by
	 * the item's equals method.
	 *
	 * @param objItem	The item to find
	 *
	 * @return 		The index of the first occurrence of item, starting at the beginning of the list,
	 *						or -1 if none found
	 */
	public
	int findIndex(Object objItem)
	{
		for(int i=0; i < itemCount; i++)
		{
			if(items[i] == null ? objItem == null : items[i].equals(objItem))
				return i;
		}
		return -1;
	}

	/**
	 * Checks if list contains item
	 *
	 * @param item	The item to find
	 *
	 * @return 		True if list contains item, False if not
	 */
	public
	boolean containsItem(Object item)
	{
		return findIndex(item) >= 0;
	}


	/**
	 * Gets all items in the list.
	 *
	 * @return an Object array of items.
	 */
	public
	Object[] getAllItems()
	{
		Object[] retItems = new Object[itemCount];
		System.arraycopy(items, 0, retItems, 0, itemCount);
		return retItems;
	}


	/**
	 * Gets all items in the list.
	 *
	 * @param itemClass the component class of the returned array; every item must be
	 *						an instance of it
	 *
	 * @return an array of itemClass, which the caller may cast to itemClass[].
	 */
	public
	Object[] getAllItems(Class itemClass)
	{
		Object[] retItems = (Object[])Array.newInstance(itemClass, itemCount);
		System.arraycopy(items, 0, retItems, 0, itemCount);
		return retItems;
	}


	/**
	 * Sets all items in the list. Old list contents are lost.
	 *
	 * @param objItems	the Object[] to place in the list.
	 */
	public
	void setAllItems(Object[] objItems)
	{
		removeAllItems();
		if (objItems != null)
			insertItemsFromArray(0, objItems, 0, objItems.length);
		version++;
	}


	/**
	 * Remove all items from the list.
	 */
	public
	void removeAllItems()
	{
		while (itemCount > 0)
		{
			items[--itemCount] = null;		// clear the freed slot
		}
		version++;
	}


	/**
	 * Remove the object from the list.
	 *
	 * @param item	the object to remove
	 *
	 * @return True if an item was removed, False if not
	 */
	public
	boolean removeItem(Object item)
	{
		int index = findIndex(item);
		if (index > -1)
		{
			removeItem(index);
			return true;
		}
		return false;
	}


	/**
	 * Remove the item from the list at index.
	 *
	 * @param index 	The index of the item to remove
	 *
	 * @return			The item removed
	 */
	public
	Object removeItem(int index)
	{

		if (index >= itemCount || index < 0)
		{
			throw new RuntimeException("Invalid argument : index " + index);
		}

		Object item = items[index];
		itemCount--;
		if (index < itemCount)
			System.arraycopy(items, index + 1, items, index, itemCount - index);
		items[itemCount] = null;	// clear the freed slot
		version++;
		return item;
	}


	/**
	 * Insert all items from array into the list at index
	 *
	 * @param index
	 * @param newItems	The items to insert
	 * @param src		the starting index of the items to insert
	 * @param count		the number of items to insert
	 *
	 */
	protected final
	void insertItemsFromArray(int index, Object[] newItems, int src, int count)
	{
		if (index < 0)
		{
			throw new RuntimeException("Argument out of bounds: index " + index + " < 0");
		}

		if (index > itemCount)
		{
			throw new RuntimeException("Argument out of bounds: index " + index + " > #objects (" + itemCount + ")");
		}

		if (src < 0)
		{
			throw new RuntimeException("Argument out of bounds: src " + src + " < 0");
		}

		if (count < 0)
		{
			throw new RuntimeException("Argument out of bounds: count " + count + " < 0");
		}

		if (src > newItems.length - count)
		{
			throw new RuntimeException("TargetTooSmall : items");
		}

		ensureCapacity(itemCount + count);
		if (index < itemCount)		// if not appending then shift down list.
		{
			System.arraycopy(items, index, items, index + count, (itemCount - index));
		}

		System.arraycopy(newItems, src, items, index, count);

		itemCount += count;
		version++;
	}


	/**
	 * Add an item to the end of the list
	 *
	 * @param newItem	the item to add
	 *
	 */
	public
	void addItem(Object newItem)
	{
		pushItem(newItem);
	}


	/**
	 * Add items to the end of the list
	 *
	 * @param newList	the list containing the items to add
	 *
	 */
	public
	void addItems(AppList newList)
	{
		insertItemsFromArray(itemCount, newList.items, 0, newList.itemCount);
	}


	/**
	 * Get item from list
	 *
	 * @param index	the index of the item to get
	 *
	 * @return		the item
	 */
	public
	Object getItem(int index)
	{
		if (index >= itemCount || index < 0)
		{
			throw new RuntimeException("Invalid argument : index " + index);
		}

		return items[index];
	}


	/*
	* Sets the item at index
	*
	* @param index	the index of the item to set
	* @param item	the item to set
	*/
	public void setItem(int index, Object item)
	{
		if (index >= itemCount || index < 0)
		{
			throw new RuntimeException("Invalid argument : index " + index);
		}

		items[index] = item;
		version++;
	}


	/**
	 * Get an enumerator that represents the list.
	 *
	 * @return enumerator
	 */
	public
	Enumeration getItemEnumerator()
	{
		return new ListEnumerator(this, 0);
	}



	//--------------------------------------------------------------------
	//
	// 	Internal enumerator for this list implementation
	//
	protected class ListEnumerator implements Enumeration
	{
		private AppList list;
		private int iCur;

		public ListEnumerator(AppList newList, int startPos)
		{
			list = newList;
			iCur = startPos;
		}

		public boolean hasMoreElements()
		{
			return iCur < list.getSize();
		}

		public Object nextElement()
		{
			if (iCur >= list.getSize())
			{
				throw new RuntimeException("Enumerator EOF");
			}

			return list.items[iCur++];
		}
	}
}
