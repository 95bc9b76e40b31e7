package com.hp.ifc.util;

//------------------------------------------------------------------------
// AppIntList class declarations and implementations
//------------------------------------------------------------------------
/**
 * A list of primitive ints
 *
 * @see AppLongList
 */
public
class AppIntList
{
	public static final	String	REVISION="$Revision: 1 $";

	//--------------------------------------------------------------------
	// 	Data Members
	//--------------------------------------------------------------------
	protected int[]		items;		// the list of items
	protected int 	 itemCount;	// the item count


	//--------------------------------------------------------------------
	// 	Construction
	//--------------------------------------------------------------------
	/**
	 * Construct a list containing the specified items
	 *
	 * @param items	the items to place in the list
	 *
	 */
	public AppIntList(int[] items)
	{
		if (items == null)
			this.items = new int[0];
		else
		{
			this.items = new int[items.length];
			System.arraycopy(items, 0, this.items, 0, items.length);
		}
		itemCount = this.items.length;
	}

	//--------------------------------------------------------------------
	// 	List operations
	//--------------------------------------------------------------------
	/**
	 * Gets the list size. The list size is the number of elements.
	 *
	 * @return an int, the number of elements in this list.
	 */
	public
	int size()
	{
		return itemCount;
	}


	/**
	 * Get item from list
	 *
	 * @param index	the index of the item to get
	 *
	 * @return		the item
	 */
	public
	int getAt(int index)
	{
		if (index >= itemCount || index < 0)
		{
			throw new RuntimeException("Invalid argument : index " + index);
		}

		return items[index];
	}


	/**
	 * Remove the item from the list at index.
	 *
	 * @param index 	The index of the item to remove
	 *
	 * @return			The item removed
	 */
	public
	int removeAt(int index)
	{
		if (index >= itemCount || index < 0)
		{
			throw new RuntimeException("Invalid argument : index " + index);
		}

		int item = items[index];
		itemCount--;
		if (index < itemCount)
			System.arraycopy(items, index + 1, items, index, itemCount - index);
		items[itemCount] = 0;	// clear the freed slot
		return item;
	}


	/**
	 * Gets all items in the list.
	 *
	 * @return an int array of items.
	 */
	public
	int[] toIntArray()
	{
		int[] retItems = new int[itemCount];
		System.arraycopy(items, 0, retItems, 0, itemCount);
		return retItems;
	}
}
