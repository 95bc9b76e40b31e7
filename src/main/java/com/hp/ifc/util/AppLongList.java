package com.hp.ifc.util;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.types.AppOID;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Enumeration;

//------------------------------------------------------------------------
// AppLongList class declarations and implementations
//------------------------------------------------------------------------
/**
 * A list of primitive longs
 */
public
class AppLongList implements Cloneable, IAppPersistable, Serializable
{
	/**
	 * Revision string kept as a public constant; nothing in this class reads it.
	 */
	public static final	String	REVISION="$Revision: 6 $";

	//--------------------------------------------------------------------
	// 	Data Members
	//--------------------------------------------------------------------
	protected long[]		items;		// the list of items
	/**
	 * Only items[0] to items[itemCount-1] are live, and itemCount never exceeds items.length.
	 * Slots past itemCount hold leftovers, such as 0 or -1, from earlier removals.
	 */
	protected int 	 itemCount;	// the item count
	protected int				capInc;		// amount to increase capacity when needed
	/**
	 * save writes this value and load reads it back, so it survives a round trip through a stream.
	 */
	protected int				version;	// version - incremented for each modification to list


	//--------------------------------------------------------------------
	// 	Construction
	//--------------------------------------------------------------------
	/**
	 * Construct an empty list with initial capacity of 10
	 *
	 */
	public AppLongList()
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
	public AppLongList(int initialCapacity)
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
	public AppLongList(int initialCapacity, int capInc)
	{
		// A negative initialCapacity makes the array allocation throw. A capacity of 0 is allowed
		// because ensureCapacity always grows to at least the size requested.
		items = new long[initialCapacity];
		this.capInc = capInc;
	}

	/**
	 * Construct a list containing the specified items
	 *
	 * @param items	the items to place in the list
	 *
	 */
	public AppLongList(long[] items)
	{
		this(items, 0);
	}

	/**
	 * Construct a list containing the specified items
	 *
	 * @param items	the items to place in the list
	 *
	 */
	public AppLongList(long[] items, int capInc)
	{
		// A null array gives an empty list with capacity 0. The first push then grows the array to
		// max(2*0, 1) = 1 slot, then 2, then 4.
		if (items == null)
			this.items = new long[0];
		else
		{
			// The caller's array is copied, so later changes to it do not reach this list, and the
			// reverse holds too.
			this.items = new long[items.length];
			System.arraycopy(items, 0, this.items, 0, items.length);
		}
		itemCount = this.items.length;
		this.capInc = capInc;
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
		// The fields are read in the same order save writes them: capInc, itemCount, version, then
		// the items. Changing one order without the other corrupts the stream.
		capInc = ads.readInt();
		itemCount = ads.readInt();
		version = ads.readInt();

		// The ten extra slots let the next ten adds skip reallocation. A negative itemCount from
		// the stream makes this allocation throw.
		items = new long[itemCount + 10];	// contrived minimal capacity
		ads.readLongs(items, 0, itemCount);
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
		// Must stay in step with the read order in load.
		ads.writeInt(capInc);
		ads.writeInt(itemCount);
		ads.writeInt(version);
		ads.writeLongs(items, 0, itemCount);
	}

	/**
	 * Gets the current version of the list
	 *
	 * @return version
	 *
	 */
	public
	int getVersion()
	{
		return version;
	}

	/**
	 * Return a deep copy of this list
	 *
	 * Makes a deep copy of the list. This method is necessary since we know
	 * primitive list contains primitives.
	 *
	 * @return copy of this list
	 *
	 */
	public
	Object clone()
	{
		// The copy starts with capacity exactly itemCount, so it is sized to fit. clone(this) then
		// fills it and copies capInc.
		AppLongList that = new AppLongList(itemCount, capInc);
		that.clone(this);
		return that;
	}


	/**
	 * Copies capInc and the live items of that list into this one. Any items this list already
	 * held past that.itemCount are kept in the array but are no longer counted.
	 */
	protected
	void clone(AppLongList that)
	{
		//
		// Assumes this has no items and is of required size
		//
		this.capInc = that.capInc;
		// Capacity must be raised before itemCount changes. ensureCapacity copies this.itemCount
		// slots out of the old array, and a larger count there would overrun it.
		this.ensureCapacity(that.itemCount);
		this.itemCount = that.itemCount;
		System.arraycopy(that.items, 0, this.items, 0, this.itemCount);
	}


	public
	String toString()
	{
		if(itemCount == 0)
			return "[]";

		// For the items 1, 2 and 3 this produces "[1, 2, 3]".
		String s = "[" + items[0];

		for(int i = 1; i < itemCount; i++)
			s = s + ", " + items[i];

		return s + "]";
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


	/**
	 * Checks if list is empty.
	 *
	 * @return 		true if list is empty
	 */
	public
	boolean isEmpty()
	{
		return itemCount == 0;
	}


	/**
	 * Set the list size
	 *
	 * @param newSize	the new size
	 */
	public
	void setSize(int newSize)
	{
		if (newSize < 0)
		{
			throw new RuntimeException("Argument out of bounds: size " + 	newSize + " < 0");
		}

		// Shrinking sets the freed slots to -1. Growing does not reset the slots it exposes, so
		// they hold whatever was last left there.
		if (newSize < itemCount)
		{
			// Remove extra items
			removeItems(newSize, itemCount - newSize);
		}
		else
		{
			// Grow the list
			ensureCapacity(newSize);

			itemCount = newSize;
		}
		// When shrinking, removeItems has already incremented version, so it rises by two here.
		version++;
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
			// With capInc 0 and capacity 10, needing 11 gives 20 slots. With capInc 5 it gives 15.
			// Needing 30 gives 30 in both cases, because the request wins when it is larger.
			long newItems[] = new long[Math.max(((capInc > 0) ? oldCapacity + capInc : 2	* oldCapacity), minCapacity)];
			// Only the live items are carried over to the new array.
			System.arraycopy(items, 0, newItems, 0, this.itemCount);
			items = newItems;
		}
	}

	/**
	 * returns the size of this list's internal array
	 *
	 * @return int, the size of the internal array, or capacity
	 */
	public int getCapacity()
	{
		return items.length;
	}

	//--------------------------------------------------------------------
	// 	List operations
	//--------------------------------------------------------------------
	/**
	 * Tests whether this list contains the same objects as the argument list.
	 *
	 * @param obj	the object to compare to
	 */
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		// The classes must match exactly, so a subclass instance never equals a plain AppLongList,
		// and the reverse holds too.
		if (obj == null || !obj.getClass().equals(this.getClass()))
			return false;

		AppLongList other = (AppLongList)obj;
		if(other.itemCount != itemCount)
			return false;
		// Capacity, capInc and version play no part in equality, only the live items in order.
		for(int i = 0; i < itemCount; i++)
			if(items[i] != other.items[i])
				return false;
		return true;
	}


	/**
	 * Pushes the item into the list (at the end).
	 *
	 * @param item	The item to add
	 */
	public
	void pushItem(long item)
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
	long popItem()
	{
		if (itemCount == 0)
			throw new RuntimeException("Empty stack");

		long item = items[--itemCount];
		// The freed slot is set to 0 here, while removeItem and removeItems set -1.
		items[itemCount] = 0;
		version++;
		return item;
	}


	/**
	 * Removes an returns a item off the end of this list
	 *
	 * @return 		the item from the end of this list, or -1 if the list was empty
	 */
	public
	long popItemOrNull()
	{
		// -1 is returned both for an empty list and for a stored -1. Check isEmpty when -1 can be
		// a real value. The same holds for peekStack, dequeueItemOrNull and peekQueue.
		if (itemCount == 0)
			return -1;
		else
			return popItem();
	}


	/**
	 * Returns the item at the end of the list, but does not remove the item
	 *
	 * @return 		the item from the end of this list, or -1 if the list was empty
	 */
	public
	long peekStack()
	{
		if (itemCount == 0)
			return -1;
		else
			return items[itemCount-1];
	}


	/**
	 * Add the item to the end of the list.
	 *
	 * @param item	The item to add
	 */
	public
	void enqueueItem(long item)
	{
		// The queue end is the high index and the queue front is index 0. Each dequeue therefore
		// shifts every remaining item down by one.
		ensureCapacity(itemCount + 1);
		items[itemCount++] = item;
		version++;
	}


	/**
	 * Removes an returns a item off the start of this list. An exception
	 * is thrown if the list is empty.
	 *
	 * @return 		the item from the start of this list.
	 */
	public
	long dequeueItem()
	{
		if (itemCount == 0)
			throw new RuntimeException("Empty queue");

		long item = items[0];
		// removeItem shifts the rest down and increments version.
		removeItem(0);
		return item;
	}


	/**
	 * Removes an returns a item off the start of this list
	 *
	 * @return 		the item from the start of this list, or -1 if the list was empty
	 */
	public
	long dequeueItemOrNull()
	{
		if (itemCount == 0)
			return -1;
		else
			return dequeueItem();
	}


	/**
	 * Returns the item at the start of the list, but does not remove the item
	 *
	 * @return 		the item from the start of this list, or -1 if the list was empty
	 */
	public
	long peekQueue()
	{
		if (itemCount == 0)
			return -1;
		else
			return items[0];
	}


	/**
	 * Get the index of a item in the list
	 *
	 * @param longItem	The item to find
	 *
	 * @return 		The index of the first occurrence of item, starting at the beginning of the list,
	 *						or -1 if none found
	 */
	public
	int findIndex(long longItem)
	{
		for(int i=0; i < itemCount; i++)
		{
			if(items[i] == longItem)
				return i;
		}
		return -1;
	}


	/**
	 * Get the index of a item in the list
	 *
	 * @param longItem	The item to find
	 * @param idx		The index to start the scan
	 *
	 * @return 		The index of the first occurrence of item, starting at idx,
	 *						or -1 if none found
	 */
	public
	int findIndex(long longItem, int idx)
	{
		// An idx at or past itemCount skips the loop and returns -1.
		if (idx < 0)
		{
			throw new RuntimeException("Argument out of bounds: index " + idx + " < 0");
		}

		for(int i=idx; i < this.itemCount; i++)
		{
			if(this.items[i] == longItem)
				return i;
		}
		return -1;
	}


	/**
	 * Get the index of a item in the list
	 *
	 * @param longItem	The item to find
	 *
	 * @return 		The index of the first occurrence of item, starting at the end of the list,
	 *						or -1 if none found
	 */
	public
	int findLastIndex(long longItem)
	{
		for(int i=this.itemCount-1; i >= 0; i--)
		{
			if(items[i] == longItem)
				return i;
		}
		return -1;
	}


	/**
	 * Get the index of a item in the list
	 *
	 * @param longItem	The item to find
	 * @param idx		The index to start the scan
	 *
	 * @return 		The index of the first occurrence of item, scanning backwards from idx,
	 *						or -1 if none found
	 */
	public
	int findLastIndex(long longItem, int idx)
	{
		// An idx past the end is clamped to the last item. A negative idx, or an empty list, skips
		// the loop and returns -1.
		if (idx >= this.itemCount)
		{
			idx = this.itemCount -1;
		}

		for(int i=idx; i >= 0; i--)
		{
			if(this.items[i] == longItem)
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
	boolean containsItem(long item)
	{
		return findIndex(item) >= 0;
	}


	/**
	 * Reverses the order of all the items in the list. So, the first item becomes
	 * the last and vice versa. A list of length N is represented as items[0]
	 * through items[N-1].
	 */
	public
	void reverseItems()
	{
		reverseItemsCore(0, itemCount);
		version++;
	}


	/**
	 * Reverses the order of count items in the list, starting at index.
	 *
	 * @param index		the starting index
	 * @param count		the number of items to reverse
	 */
	public
	void reverseItems(int index, int count)
	{
		if (index < 0)
		{
			throw new RuntimeException("Argument out of bounds: index " + index + " < 0");
		}

		if (count < 0)
		{
			throw new RuntimeException("Argument out of bounds: count " + count + " < 0");
		}

		// The bound is written as index > itemCount - count rather than index + count > itemCount,
		// so that a large count cannot overflow. With itemCount 5, index 3 and count 3, 3 > 2
		// throws.
		if (index > itemCount - count)
		{
			throw new RuntimeException("TargetTooSmall : this list");
		}

		reverseItemsCore(index, index + count);
		version++;
	}


	/**
	 * Reverses the order of count items in the list, starting at index - Core utility function
	 *
	 * @param fromIndex		the starting index
	 * @param toIndex		the ending index
	 */
	protected final
	void reverseItemsCore(int fromIndex, int toIndex)
	{
		// toIndex is exclusive; the pre-decrement steps onto the last item. For 0..4 this swaps
		// slots (0,3) and (1,2), and an odd middle item stays put.
		while (--toIndex > fromIndex)
		{
			long temp = items[toIndex];
			items[toIndex] = items[fromIndex];
			items[fromIndex] = temp;
			++fromIndex;
		}
	}

	/**
	 * Gets all items in the list.
	 *
	 * @return an long array of items.
	 */
	public
	long[] getAllItems()
	{
		// The result is a new array holding just the live items, so writing to it does not change
		// the list.
		long[] retItems = new long[itemCount];
		System.arraycopy(items, 0, retItems, 0, itemCount);
		return retItems;
	}


	/**
	 * Gets all items in the list.
	 *
	 *@param itemClass Either Long.class or AppOID.class
	 *
	 * @return an array of the appropriate type.
	 */
	public
	Object[] getAllItems(Class itemClass)
	{
		// Only exactly AppOID.class or Long.class is accepted. A null itemClass throws on this
		// equals call.
		if(itemClass.equals(AppOID.class)){
			Object[] retItems = (Object[])Array.newInstance(itemClass, itemCount);
			for(int i=0; i < itemCount; i++)
				retItems[i] = new AppOID(items[i]);
			return retItems;
		}
		if(itemClass.equals(Long.class)){
			Object[] retItems = (Object[])Array.newInstance(itemClass, itemCount);
			for(int i=0; i < itemCount; i++)
				retItems[i] = new Long(items[i]);
			return retItems;
		}
		else
			throw new RuntimeException("Class must be of type Long or AppOID");
	}


	/**
	 * Sets all items in the list. Old list contents are lost.
	 *
	 * @param objItems	the long[] to place in the list.
	 */
	public
	void setAllItems(long[] objItems)
	{
		// A null array empties the list, and its capacity is kept.
		if (objItems == null)
		{
			removeAllItems();
		}
		else
		{
			// setSize makes itemCount equal to the array length before the copy, so the copy
			// overwrites every live slot.
			setSize(objItems.length);
			System.arraycopy(objItems, 0, this.items, 0, objItems.length);
		}
		version++;
	}


	/**
	 * Remove all items from the list.
	 */
	public
	void removeAllItems()
	{
		// Capacity is kept. The live slots are set to -1 from the top down.
		while (itemCount > 0)
		{
			items[--itemCount] = -1;		// clear the freed slot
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
	boolean removeItem(long item)
	{
		// Overload rule: removeItem(5) with an int argument calls removeItem(int) and removes by
		// position. Pass a long, such as 5L, to remove by value. Only the first match is removed.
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
	 * @return			The itme removed
	 */
	public
	long removeItem(int index)
	{

		if (index >= itemCount || index < 0)
		{
			throw new RuntimeException("Invalid argument : index " + index);
		}

		long item = items[index];
		itemCount--;
		// No shift is needed when the last item was the one removed.
		if (index < itemCount)
			System.arraycopy(items, index + 1, items, index, itemCount - index);
		items[itemCount] = -1;	// clear the freed slot
		version++;
		return item;
	}


	/**
	 * Remove a number of items from the list.
	 *
	 * @param index 	The index of item at to start removing
	 * @param count 	The number of items to remove
	 */
	public
	void removeItems(int index, int count)
	{
		if (index < 0)
		{
			throw new RuntimeException("Argument out of bounds: index " + index + " < 0");
		}

		if (count < 0)
		{
			throw new RuntimeException("Argument out of bounds: count " + count + " < 0");
		}

		// This is overflow-safe in the same way as in reverseItems. index + count must not exceed
		// itemCount.
		if (index > itemCount - count)
		{
			throw new RuntimeException("TargetTooSmall : this list");
		}

		itemCount -= count;
		if (index < itemCount)
			System.arraycopy(items, index + count, items, index, itemCount - index);
		// This clears the count slots just past the new end. With itemCount 8 and count 3, it sets
		// slots 7, 6 and 5 to -1.
		for (int i=itemCount + count; --i>=itemCount;)
			items[i] = -1;	// clear the freed slots

		version++;
	}


	/**
	 * Insert a item into the list at index
	 *
	 * @param 	index
	 * @param item	The item to insert
	 */
	public
	void insertItem(int index, long item)
	{
		insertItemsFromArray(index, new long[] {item}, 0, 1);
	}


	/**
	 * Insert all items from array into the list at index
	 *
	 * @param index
	 * @param newItems	The items to insert
	 */
	public
	void insertItems(int index, long[] newItems)
	{
		// A null newItems throws on the length read.
		insertItemsFromArray(index, newItems, 0, newItems.length);
	}


	/**
	 * Insert count items from array into the list at index, starting from src
	 *
	 * @param index
	 * @param newItems	The items to insert
	 * @param src		the starting index of the items to insert
	 * @param count		the number of items to insert
	 *
	 */
	public
	void insertItems(int index, long[] newItems, int src, int count)
	{
		insertItemsFromArray(index, newItems, src, count);
	}

	/**
	 * Insert all items from newList into the list at index
	 *
	 * @param index
	 * @param newList	the list from which to insert items
	 *
	 */
	public
	void insertItems(int index, AppLongList newList)
	{
		// Reads the other list's backing array directly, bounded by its live size rather than its
		// capacity.
		insertItemsFromArray(index, newList.items, 0, newList.getSize());
	}


	/**
	 * Insert count items from newList into the list at index, starting from src
	 *
	 * @param index
	 * @param newList	the list from which to insert items
	 * @param src		the starting index of the items to insert
	 * @param count		the number of items to insert
	 *
	 */
	public
	void insertItems(int index, AppLongList newList, int src, int count)
	{
		// The size of newList is checked here, because insertItemsFromArray checks only against
		// the backing array length, which can exceed the live size.
		if (src > newList.getSize() - count)
		{
			throw new RuntimeException("TargetTooSmall : list");
		}

		insertItemsFromArray(index, newList.items, src, count);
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
	void insertItemsFromArray(int index, long[] newItems, int src, int count)
	{
		if (index < 0)
		{
			throw new RuntimeException("Argument out of bounds: index " + index + " < 0");
		}

		if (index > itemCount)
		{
			throw new RuntimeException("Argument out of bounds: index " + index + " > #longs (" + itemCount + ")");
		}

		if (src < 0)
		{
			throw new RuntimeException("Argument out of bounds: src " + src + " < 0");
		}

		if (count < 0)
		{
			throw new RuntimeException("Argument out of bounds: count " + count + " < 0");
		}

		// Ensures that src + count stays within newItems, written in the same overflow-safe form.
		if (src > newItems.length - count)
		{
			throw new RuntimeException("TargetTooSmall : items");
		}

		// Capacity comes first, then the tail shifts right by count, then the new items fill the
		// gap. Inserting 2 items at index 1 into [a,b,c] moves b and c to slots 3 and 4.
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
	void addItem(long newItem)
	{
		// Add to the end
		insertItemsFromArray(itemCount, new long[] {newItem}, 0, 1);
	}


	/**
	 * Add items to the end of the list
	 *
	 * @param newItems	the items to add
	 *
	 */
	public
	void addItems(long[] newItems)
	{
		insertItemsFromArray(itemCount, newItems, 0, newItems.length);
	}


	/**
	 * Add items to the end of the list
	 *
	 * @param newItems	the array containing items to add to the list
	 * @param src		the starting index of the items in the array to add
	 * @param count		the number of items to add
	 *
	 */
	public
	void addItems(long[] newItems, int src, int count)
	{
		insertItemsFromArray(itemCount, newItems, src, count);
	}


	/**
	 * Add items to the end of the list
	 *
	 * @param newList	the list containing the items to add
	 *
	 */
	public
	void addItems(AppLongList newList)
	{
		insertItemsFromArray(itemCount, newList.items, 0, newList.itemCount);
	}


	/**
	 * Add items to the end of the list
	 *
	 * @param newList	the list containing items to add to the list
	 * @param src		the starting index of the items in the array to add
	 * @param count		the number of items to add
	 *
	 */
	public
	void addItems(AppLongList newList, int src, int count)
	{
		if (src > newList.getSize() - count)
		{
			throw new RuntimeException("TargetTooSmall : list");
		}

		insertItemsFromArray(itemCount, newList.items, src, count);
	}


	/**
	 * Moves an item from source index to dest index
	 *
	 * @param source	the index of the first item to be moved
	 * @param dest		destination for the index of the first item to be moved
	 * @param count		the count of items to be moved
	 *
	 */
	public
	void moveItems(int source, int dest, int count)
	{
		if (source < 0)
		{
			throw new RuntimeException("Argument out of bounds: src " + source + " < 0");
		}

		if (dest < 0)
		{
			throw new RuntimeException("Argument out of bounds: dest " + dest + " < 0");
		}

		if (count < 0)
		{
			throw new RuntimeException("Argument out of bounds: count " + count + " < 0");
		}

		if (source > itemCount - count)
		{
			throw new RuntimeException("Invalid argument : source " + source);
		}

		if (dest > itemCount - count)
		{
			throw new RuntimeException("Invalid argument : dest " + dest);
		}

		// The block is rotated into place with three reversals, so no temporary array is needed.
		// dest is the final index of the block's first item. With [a,b,c,d,e], source 0, dest 2
		// and count 2, the steps give b,a,c,d,e, then b,a,d,c,e, then c,d,a,b,e.
		if (source < dest)
		{
			// moving to the right
			reverseItemsCore(source, source + count);
			reverseItemsCore(source + count, dest + count);
			reverseItemsCore(source, dest + count);
		}
		else
		{
			// moving to the left
			reverseItemsCore(dest, source);
			// With [a,b,c,d,e], source 3, dest 1 and count 1, the steps give a,c,b,d,e, then the
			// same, then a,d,b,c,e.
			reverseItemsCore(source, source + count);
			reverseItemsCore(dest, source + count);
		}

		version++;
	}

	/**
	 * Moves an item from source index to dest index
	 *
	 * @param source	the index of the first item to be moved
	 * @param dest		destination for the index of the item to be moved
	 *
	 */
	public
	void moveItem(int source, int dest)
	{
		if (source >= itemCount || source < 0)
		{
			throw new RuntimeException("Invalid argument : source " + source);
		}

		if (dest >= itemCount || dest < 0)
		{
			throw new RuntimeException("Invalid argument : dest " + dest);
		}

		// dest is the item's final index. The items between source and dest shift one place toward
		// the gap.
		long item = items[source];
		if (source < dest)
		{
			System.arraycopy(items, source + 1, items, source, dest - source);
		}
		else
		{
			System.arraycopy(items, dest, items, dest + 1, source - dest);
		}

		items[dest] = item;
		version++;
	}


	/**
	 * Get item from list
	 *
	 * @param index	the index of the item to get
	 *
	 * @return		the item
	 */
	public
	long getItem(int index)
	{
		if (index >= itemCount || index < 0)
		{
			throw new RuntimeException("Invalid argument : index " + index);
		}

		return items[index];
	}


	/**
	 * Get some number of items from list
	 *
	 * @param index	the index of the first item to get
	 * @param count	the number of items to get
	 *
	 * @return an array of items
	 */
	public
	long[] getItems(int index, int count)
	{
		return getItems(index, count, new long[count], 0);
	}


	/**
	 * Get some number of items from list
	 *
	 * @param index	the index of the first item to get
	 * @param count	the number of items to get
	 * @param type	the class of array to return
	 *
	 * @return an array of items
	 */
	public
	long[] getItems(int index, int count, Class type)
	{
		// Array.newInstance returns a long[] only when type is long.class. Any other class makes
		// this cast throw ClassCastException.
		return getItems(index, count, (long[])Array.newInstance(type, count), 0);
	}


	/**
	 * Get some number of items from list
	 *
	 * @param index	the index of the first item to get
	 * @param count	the number of items to get
	 * @param dest	the array of items, to get, into which the long should be put
	 *
	 * @return an array of items, if this is the same as the passed array then garbage collection is saved
	 */
	public
	long[] getItems(int index, int count, long[] dest)
	{
		return getItems(index, count, dest, 0);
	}


	/**
	 * Get some number of items from list
	 *
	 * @param index		the index of the first item to get
	 * @param count		the number of items to get
	 * @param dest		the array of items, to get, into which the long should be put
	 * @param destIndex	the array index into which the long should be put
	 *
	 * @return an array of items, if this is the same as the passed array then garbage collection is saved
	 */
	public
	long[] getItems(int index, int count, long[] dest, int destIndex)
	{
		if (index < 0)
		{
			throw new RuntimeException("Argument out of bounds: index " + index + " < 0");
		}

		if (count < 0)
		{
			throw new RuntimeException("Argument out of bounds: count " + count + " < 0");
		}

		if (destIndex < 0)
		{
			throw new RuntimeException("Argument out of bounds: dest " + destIndex + " < 0");
		}

		if (index > itemCount - count)
		{
			throw new RuntimeException("Invalid argument : count " + count);
		}

		// A null dest throws here. The same array is returned, so the caller can reuse one buffer.
		if (destIndex > dest.length - count)
		{
			throw new RuntimeException("TargetTooSmall : items");
		}

		System.arraycopy(items, index, dest, destIndex, count);
		return dest;
	}

	/*
	* Sets the item at index
	*
	* @param index	the index of the item to set
	* @param item	the item to set
	*/
	public void setItem(int index, long item)
	{
		if (index >= itemCount || index < 0)
		{
			throw new RuntimeException("Invalid argument : index " + index);
		}

		items[index] = item;
		version++;
	}

	/**
	 * Set some items in the list starting at index
	 *
	 * @param index	the index to start inserting the items
	 * @param items	the items to write into the list
	 *
	 */
	public
	void setItems(int index, long[] items)
	{
		setItems(index, items, 0, items.length);
	}


	/**
	 * Set some items in the list starting at index
	 *
	 * @param index	the index to start inserting the items
	 * @param list	the list from which the items will be read
	 *
	 */
	public
	void setItems(int index, AppLongList list)
	{
		setItems(index, list.items, 0, list.itemCount);
	}


	/**
	 * Set some items in the list starting at index
	 *
	 * @param index	the index to start inserting the items
	 * @param list	the list from which the items will be read
	 * @param src	the index from which to start reading items from the list
	 * @param count	the number of items to write into the list
	 *
	 */
	public
	void setItems(int index, AppLongList list, int src, int count)
	{
		if (src > list.getSize() - count)
		{
			throw new RuntimeException("TargetTooSmall : list");
		}

		setItems(index, list.items, src, count);
	}


	/**
	 * Set some items in the list starting at index
	 *
	 * @param index	the index to start inserting the items
	 * @param items	the items to insert into the list
	 * @param src	the index from which to start reading items from the array
	 * @param count	the number of items to write into the list
	 *
	 */
	public
	void setItems(int index, long[] items, int src, int count)
	{
		if (index < 0)
		{
			throw new RuntimeException("Argument out of bounds: index " + index + " < 0");
		}

		if (src < 0)
		{
			throw new RuntimeException("Argument out of bounds: src " + src + " < 0");
		}

		if (count < 0)
		{
			throw new RuntimeException("Argument out of bounds: count " + count + " < 0");
		}

		// This overwrites items in place and never grows the list. index + count must not exceed
		// itemCount.
		if (index > itemCount - count)
		{
			throw new RuntimeException("TargetTooSmall : this list");
		}

		if (src > items.length - count)
		{
			throw new RuntimeException("TargetTooSmall : items");
		}

		// The parameter items hides the field of the same name. this.items is the list's own
		// array.
		System.arraycopy(items, src, this.items, index, count);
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
		// The enumerator reads the list live. It does not check version, so changes made during
		// enumeration are seen.
		return new ListEnumerator(this, 0);
	}



	//--------------------------------------------------------------------
	//
	// 	Internal enumerator for this list implementation
	//
	protected class ListEnumerator implements Enumeration
	{
		private AppLongList list;
		private int iCur;

		public ListEnumerator(AppLongList newList, int startPos)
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

			// Each element is boxed into a new Long.
			return new Long(list.items[iCur++]);
		}
	}
}
