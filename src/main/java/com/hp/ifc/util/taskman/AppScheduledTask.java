package com.hp.ifc.util.taskman;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Base class of the tasks that are scheduled on an entity instance by a
 * rule. The task is persistable, so it can be kept with the list of
 * scheduled tasks; when it runs, it is handed to its server class, the class
 * named by {@link #getServerClass()}, whose
 * <code>public static void execute(IAppScheduledTask task)</code> does the
 * work.
 *
 * @see AppTaskManager#schedule(AppScheduledTask, Date)
 */
public abstract class AppScheduledTask
	implements IAppScheduledTask, IAppPersistable, Runnable
{
	public static final String REVISION = "$Revision: 1 $";

	private Date when;
	private String description;
	private String url;
	private AppOID entityID;
	private AppOID primaryKeyIDValue;
	private AppOID ruleID;

	public AppScheduledTask()
	{
	}

	/**
	 * @return the name of the class that executes the task on the server
	 */
	public abstract String getServerClass();

	/**
	 * Runs the task: hands it to the <code>execute</code> method of its
	 * server class. Called by the task manager at the task's time.
	 */
	public void run()
	{
		try
		{
			Class serverClass = Class.forName(getServerClass());
			Method execute = serverClass.getMethod("execute", new Class[] {IAppScheduledTask.class});
			execute.invoke(null, new Object[] {this});
		}
		catch (InvocationTargetException ite)
		{
			AppLog.log("Task Manager", ite.getTargetException());
		}
		catch (Throwable t)
		{
			AppLog.log("Task Manager", t);
		}
	}

	public Date getWhen()
	{
		return when;
	}

	void setWhen(Date when)
	{
		this.when = when;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getURL()
	{
		return url;
	}

	void setURL(String url)
	{
		this.url = url;
	}

	/**
	 * @return the entity of the instance the task works on
	 */
	public AppOID getEntityID()
	{
		return entityID;
	}

	public void setEntityID(AppOID entityID)
	{
		this.entityID = entityID;
	}

	/**
	 * @return the primary key of the instance the task works on
	 */
	public AppOID getPrimaryKeyIDValue()
	{
		return primaryKeyIDValue;
	}

	public void setPrimaryKeyIDValue(AppOID primaryKeyIDValue)
	{
		this.primaryKeyIDValue = primaryKeyIDValue;
	}

	/**
	 * @return the rule that scheduled the task
	 */
	public AppOID getRuleID()
	{
		return ruleID;
	}

	public void setRuleID(AppOID ruleID)
	{
		this.ruleID = ruleID;
	}

	public void load(IAppDataStream stream)
	{
		if (stream.readInt() != 1)
		{
			throw new AppClassVersionException();
		}
		long time = stream.readLong();
		when = (time == -1) ? null : new Date(time);
		description = AppStreamer.readUTF(stream);
		url = AppStreamer.readUTF(stream);
		entityID = AppStreamer.readOID(stream);
		primaryKeyIDValue = AppStreamer.readOID(stream);
		ruleID = AppStreamer.readOID(stream);
	}

	public void save(IAppDataStream stream)
	{
		stream.writeInt(1); // write version number
		stream.writeLong((when == null) ? -1 : when.getTime());
		AppStreamer.writeUTF(stream, description);
		AppStreamer.writeUTF(stream, url);
		AppStreamer.writeOID(stream, entityID);
		AppStreamer.writeOID(stream, primaryKeyIDValue);
		AppStreamer.writeOID(stream, ruleID);
	}

	public String toString()
	{
		return getType() + " '" + description + "' at " + when + " on " + url;
	}
}
