package com.hp.ifc.util;

/**
 * Provides a threadpool so that threads can be reused. This strategy saves the overhead of creating and destroying
 * threads.
 */
public final
class AppThreadManager
{
	//--------------------------------------------------------------------
	//
	// 	 Data
	//
	//--------------------------------------------------------------------

	private static final
		AppThreadPool	threadPool;

	private static final
		AppCleaner cleaner;

	private static
		ThreadGroup	threadGroup	=	null;

	//
	// Initialize pool
	//
	static
	{
		try
		{
			// checkAccess throws SecurityException when the new group may not be modified. The
			// catch then falls back to an existing group.
			threadGroup = new ThreadGroup("IFC1.0 Thread Pool");
			threadGroup.checkAccess();
		}
		catch (Exception e)
		{
			if(System.getSecurityManager() != null)
				threadGroup	=	System.getSecurityManager().getThreadGroup();
			else
				threadGroup = Thread.currentThread().getThreadGroup();
		}

		// One pool is shared by every caller in the process.
		threadPool = new AppThreadPool(threadGroup);
		cleaner = new AppCleaner();
		// Daemon, so this thread does not keep the JVM alive.
		cleaner.setDaemon(true);
		cleaner.start();
	}

	//--------------------------------------------------------------------
	//
	// 	 Constructors
	//
	//--------------------------------------------------------------------

	private AppThreadManager()
	{
		//nothing to initialize
	}

	//
	// Methods
	//


	/**
	 * Maximum number of unused threads
	 *
	 * @param max	the maximum number of idle threads
	 */
	public static synchronized void setMaximumIdleThreads(int	max)
	{
		// Every public method synchronizes on this class, so calls made through the manager are
		// serialized.
		threadPool.setMaximumIdleThreads(max);
	}


	/**
	 * Start a thread
	 *
	 * @param target	the runnable command
	 */
	public static synchronized void startThreadFor(Runnable target)
	{
		threadPool.startThreadFor(target);
	}

	/**
	 * Start a thread named "name"
	 *
	 * @param target	the runnable command
	 * @param name		the name of the thread
	 */
	public	static synchronized void startThreadFor(Runnable target, String name)
	{
		threadPool.startThreadFor(target, name);
	}


	/**
	 * Start a thread named "name", with priority
	 *
	 * @param target	the runnable command
	 * @param name		the name of the thread
	 * @param priority	the thread priority
	 */
	public	static synchronized void startThreadFor(Runnable	target,	String	name, int	priority)
	{

		threadPool.startThreadFor(target, name, priority);
	}


	/**
	 * Add a helper to the cleaner thread
	 *
	 * @param target	the runnable helper
	 */
	public	static synchronized void joinCleaner(Runnable	target)
	{
		cleaner.addHelper(target);
	}

}
