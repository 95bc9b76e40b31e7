package com.hp.ifc.util;

import java.util.Vector;

//------------------------------------------------------------------------
// AppQueue - supports queue
//------------------------------------------------------------------------
/**
 * Provide a queue function for objects using synchronized methods
 *
 */
public final
class AppQueue
{
	private Vector queue = new Vector();

	/**
	 * Put the object on the queue
	 *
	 * @param p_objObject obj to put on queue
	 */
	public synchronized void put(Object p_objObject)
	{
		queue.addElement(p_objObject);
		// Wakes one thread blocked in waitObject. Each put adds exactly one element, so one waiter
		// is enough.
		notify();
	}


	/**
	 * get the object from the queue
	 *
	 * @return obj at head of queue, or null if queue is empty
	 */
	public synchronized Object get()
	{
		// A null return means either the queue is empty or its head element is null. In the second
		// case the element stays in the queue.
		Object retVal = peekAtFirst();
		if (retVal != null)
		{
			queue.removeElementAt(0);	// remove it
		}
		return retVal;
	}

	/**
	 * get the object from the queue - block if queue is empty
	 *
	 * @return obj at head of queue, or waits for obj.
	 */
	public synchronized Object waitObject() throws InterruptedException
	{
		// A while loop rather than an if, so a thread that is woken spuriously, or finds the
		// element already taken by another thread, waits again.
		while (queue.isEmpty())
		{
			wait();
		}
		// if we re-awake, get the object
		Object retVal = get();
		return retVal;
	}

	/**
	 * Does not remove item from queue
	 *
	 * @return obj at head of queue, or null if queue is empty
	 */
	public synchronized Object peekAtFirst()
	{
		Object retVal = null;

		if (!queue.isEmpty())
		{
			retVal = queue.elementAt(0);	// next object here
		}
		return retVal;
	}


	/**
	 * Does the queue have anything in it
	 *
	 * @return true if q is empty, false otherwise
	 */
	public boolean isEmpty()
	{
		return queue.isEmpty();
	}

	/**
	 * Get the number of objects in the queue
	 *
	 * @return The number of elems in the q
	 */
	public int getSize()
	{
		return queue.size();
	}
}
