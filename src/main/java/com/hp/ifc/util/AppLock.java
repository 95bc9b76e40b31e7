package com.hp.ifc.util;

/**
 * A reentrant lock. The thread holding the lock may lock it again; it is
 * released when it has been unlocked as often as it was locked.
 * <pre>
 *	lock.lock();
 *	try {
 *		...
 *	} finally {
 *		lock.unlock();
 *	}
 * </pre>
 */
public class AppLock
{
	public static final String REVISION = "$Revision: 1 $";

	private Thread owner = null;	// the thread holding the lock
	private int count = 0;			// how often the owner has locked

	public AppLock()
	{
	}

	/**
	 * Waits until the lock is free, then takes it.
	 */
	public synchronized void lock()
	{
		Thread current = Thread.currentThread();
		while (owner != null && owner != current)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException("Interrupted while waiting for lock");
			}
		}
		owner = current;
		count++;
	}

	/**
	 * Waits at most timeout milliseconds for the lock to be free and takes it.
	 *
	 * @param timeout	the maximum wait in milliseconds
	 * @return true if the lock was taken, false if the time ran out
	 */
	public synchronized boolean lock(long timeout)
	{
		Thread current = Thread.currentThread();
		long end = System.currentTimeMillis() + timeout;
		while (owner != null && owner != current)
		{
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return false;
			try
			{
				wait(left);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException("Interrupted while waiting for lock");
			}
		}
		owner = current;
		count++;
		return true;
	}

	/**
	 * Releases the lock once.
	 */
	public synchronized void unlock()
	{
		if (owner != Thread.currentThread())
			throw new RuntimeException("Lock not held by " + Thread.currentThread().getName());
		if (--count == 0)
		{
			owner = null;
			notifyAll();
		}
	}
}
