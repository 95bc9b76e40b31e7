package com.hp.ifc.util.taskman;

import java.util.Date;

/**
 * A task that is scheduled to run at a given time, as it is shown in the
 * list of scheduled tasks.
 *
 * @see AppScheduledTask
 * @see AppTaskManager#schedule(AppScheduledTask, Date)
 */
public interface IAppScheduledTask
{
	/**
	 * @return the time the task runs at
	 */
	public Date getWhen();

	/**
	 * @return the description of the task
	 */
	public String getDescription();

	/**
	 * @return the kind of task
	 */
	public String getType();

	/**
	 * @return the address (host:port) of the server the task is scheduled on
	 */
	public String getURL();
}
