/*
 * Runs one Runnable at a time as a daemon thread, then returns itself to its pool; init plus
 * restart gives it a new target and wakes it.
 */
package com.hp.ifc.util;

final class	AppReusableThread extends Thread
{
	private static int  threadCount = 0;

	private AppThreadPool	threadPool;
	private Runnable target;

	AppReusableThread(ThreadGroup group, AppThreadPool threadPool)
	{
		super(group,  null, "Runnable-"+AppReusableThread.getThreadCount());
		this.threadPool =  threadPool;
		setDaemon(true);
	}


	private static synchronized int getThreadCount()
	{
		return threadCount++;
	}


	synchronized void restart()
	{
		notify();
	}


	void init(Runnable	target, String name, int	priority)
	{
		this.target =  target;
		if(name !=  null)
		{
			setName(name);
		}
		if (priority != Thread.NORM_PRIORITY)
			setPriority(priority);
	}

	/**
	 * Holds this thread's monitor so the pool's wait in put can release it; a restart with a null
	 * target ends the loop.
	 */
	public synchronized void	run()
	{
		while (target !=  null)
		{
			try
			{
				target.run();
			}
			catch (Exception e)
			{
				AppLog.log(e);
			}
			finally
			{
				target = null;

				if (getPriority() != Thread.NORM_PRIORITY)
					setPriority(Thread.NORM_PRIORITY);

				threadPool.put(this);
			}
		}
	}

}
