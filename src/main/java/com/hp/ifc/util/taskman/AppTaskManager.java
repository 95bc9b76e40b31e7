package com.hp.ifc.util.taskman;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppLog;

import java.util.Date;
import java.util.Hashtable;

/**
 * Runs tasks on threads of its own thread group: at once
 * ({@link #schedule(Runnable)}) or at a given time
 * ({@link #schedule(AppScheduledTask, Date)}). Each task gets an id by which
 * it can be cancelled; cancelling a task that waits for its time keeps it
 * from running, cancelling a running task interrupts its thread.
 */
public class AppTaskManager
{
	public static final String REVISION = "$Revision: 1 $";

	/**
	 * The task manager shared by the system
	 */
	private static AppTaskManager global;

	private ThreadGroup group;
	private boolean daemon;

	/**
	 * Last task id handed out; ids start at 1
	 */
	private int lastTaskID = 0;

	/**
	 * The threads of the tasks that are waiting or running, by task id
	 */
	private Hashtable tasks = new Hashtable();

	/**
	 * Creates a task manager.
	 *
	 * @param group the thread group of the task threads
	 * @param daemon true if the task threads must not keep the process alive
	 */
	public AppTaskManager(ThreadGroup group, boolean daemon)
	{
		this.group = group;
		this.daemon = daemon;
	}

	/**
	 * @return the task manager shared by the system
	 */
	public static synchronized AppTaskManager global()
	{
		if (global == null)
		{
			global = new AppTaskManager(new ThreadGroup("Task Manager"), true);
		}
		return global;
	}

	/**
	 * Runs a task at once on a thread of its own.
	 *
	 * @param task the task
	 * @return the id of the task
	 */
	public int schedule(Runnable task)
	{
		return schedule(task, 0);
	}

	/**
	 * Schedules a task to run at the given time on this process; a time that
	 * has passed runs the task at once.
	 *
	 * @param task the task
	 * @param when the time to run the task at
	 * @return the id of the task
	 */
	public int schedule(AppScheduledTask task, Date when)
	{
		task.setWhen(when);
		task.setURL(AppSystem.getLocalIPAddress() + ":" + AppSystem.getServerPort());
		return schedule(task, when.getTime());
	}

	/**
	 * Cancels a task. Does nothing if the task has already ended.
	 *
	 * @param taskID the id of the task
	 */
	public void cancel(int taskID)
	{
		TaskThread thread = (TaskThread) tasks.remove(new Integer(taskID));
		if (thread != null)
		{
			thread.cancel();
		}
	}

	private synchronized int schedule(Runnable task, long when)
	{
		int taskID = ++lastTaskID;
		TaskThread thread = new TaskThread(taskID, task, when);
		tasks.put(new Integer(taskID), thread);
		thread.start();
		return taskID;
	}

	/**
	 * The thread of one task: waits for the task's time, then runs it.
	 */
	private class TaskThread extends Thread
	{
		private int taskID;
		private Runnable task;
		private long when;
		private volatile boolean cancelled = false;

		TaskThread(int taskID, Runnable task, long when)
		{
			super(group, "Task " + taskID);
			setDaemon(daemon);
			this.taskID = taskID;
			this.task = task;
			this.when = when;
		}

		void cancel()
		{
			cancelled = true;
			interrupt();
		}

		public void run()
		{
			try
			{
				long wait;
				while (!cancelled && (wait = when - System.currentTimeMillis()) > 0)
				{
					try
					{
						sleep(wait);
					}
					catch (InterruptedException e)
					{
						// cancelled while waiting, or woken for nothing
					}
				}
				if (!cancelled)
				{
					task.run();
				}
			}
			catch (Throwable t)
			{
				AppLog.log("Task Manager", t);
			}
			finally
			{
				tasks.remove(new Integer(taskID));
			}
		}
	}
}
