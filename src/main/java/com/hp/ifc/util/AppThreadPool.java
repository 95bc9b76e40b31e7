package com.hp.ifc.util;

/**
 * Provides a threadpool so that threads can be reused. This strategy saves the overhead of creating and destroying
 * threads.
 */
public final
class AppThreadPool
{
	//--------------------------------------------------------------------
	//
	// 	 Data
	//
	//--------------------------------------------------------------------
	private int maxIdleThreads = Integer.MAX_VALUE;

	private ThreadGroup	threadGroup;
	/**
	 * Guarded by its own monitor. It is locked only briefly, never while a thread runs a target.
	 */
	private AppList	idleThreads = new AppList();

	//--------------------------------------------------------------------
	//
	// 	 Constructors
	//
	//--------------------------------------------------------------------
	/**
	 * Construct the pool
	 */
	public AppThreadPool()
	{
	}

	/**
	 * Construct the pool
	 *
	 * @param 	p_threadGroup	thread group to put thread in
	 */
	public AppThreadPool(ThreadGroup p_threadGroup)
	{
		this();
		threadGroup = p_threadGroup;
	}

	/**
	 * Start a thread
	 *
	 * @param target	the runnable command
	 */
	public
	void startThreadFor(Runnable target)
	{
		// With no priority given, the new work inherits the caller's priority.
		startThreadFor(target, null, Thread.currentThread().getPriority());
	}

	/**
	 * Start a thread named "name"
	 *
	 * @param target	the runnable command
	 * @param name		the name of the thread
	 */
	public
	void startThreadFor(Runnable target, String name)
	{
		startThreadFor(target, name, Thread.currentThread().getPriority());
	}


	/**
	 * Start a thread named "name", with priority
	 *
	 * @param target	the runnable command
	 * @param name		the name of the thread
	 * @param priority	the thread priority
	 */
	public
	void startThreadFor(Runnable target, String name, int priority)
	{
		AppReusableThread thread;

		synchronized (idleThreads)
		{
			// Only the pop is locked, so thread creation and restart happen outside the lock.
			thread = (AppReusableThread)idleThreads.popItemOrNull();
		}

		if(thread == null)
		{
			thread = new AppReusableThread(threadGroup, this);
			// init must come before start so that run sees a non-null target. Otherwise the thread
			// would exit at once.
			thread.init(target, name, priority);
			thread.start();
		}
		else
		{
			thread.init(target, name, priority);
			// restart blocks until the thread has entered done.wait(), because the thread holds
			// its own monitor until then.
			thread.restart();
		}
	}

	/**
	 * The maximum number of unused threads
	 *
	 * @param max	the maximum number of idle threads
	 */
	public
	void setMaximumIdleThreads(int max)
	{
		if (max < 0) {
			// 0 is allowed and means no finished thread is kept.
			throw new IllegalArgumentException();
		}

		// The limit is set before trimming so that a concurrent put honors the new value.
		this.maxIdleThreads = max;

		synchronized (idleThreads)
		{
			// A negative excess skips the loop.
			int excess = idleThreads.getSize() - max;

			// Kill off the excess idle threads
			for (int i=0; i<excess; i++)
			{
				AppReusableThread thread = (AppReusableThread)idleThreads.popItem();
				// A null target makes the woken thread leave its run loop and end.
				thread.init(null, null, Thread.NORM_PRIORITY);
				thread.restart();
			}
		}
	}


	/**
	 *
	 * @return  the maximum number of unused threads
	 */
	public
	int getMaximumIdleThreads()
	{
		return maxIdleThreads;
	}


	/**
	 * Put a thread on the idle list
	 *
	 * @param done	the thread that is done
	 */
	void put(AppReusableThread done)
	{
		synchronized (idleThreads)
		{
			// When the pool is full, put returns without waiting. The thread's run loop then ends
			// because its target is null.
			if (idleThreads.getSize() < maxIdleThreads)
			{
				idleThreads.pushItem(done);
			}
			else return;
		}

		try
		{
			// This runs on done's own thread inside its synchronized run, so the monitor is held.
			// The wait happens outside the idleThreads lock so that others can pop meanwhile.
			done.wait();
		}
		catch (InterruptedException e)
		{
			AppLog.log(e);
		}
	}

}
