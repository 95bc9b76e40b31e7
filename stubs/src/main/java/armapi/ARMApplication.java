package armapi;

import com.hp.ifc.util.AppLog;

import java.util.Vector;

/*
 * Stand-in for armapi.ARMApplication of the ARM (Application Response Measurement) API,
 * whose agent is not here. Instead of reporting to an ARM agent it records the start,
 * stop and status of every transaction instance (see getRecordedTransactions) and
 * writes them to the log in the "ARM" context. Only the members com.hp.ifc.util.AppARM
 * calls, and the read-out of the recorded transactions.
 * Return codes as in ARM: 0 for success, negative for an error.
 */
public class ARMApplication
{
	static final String LOG_CONTEXT = "ARM";

	private static final Vector recorded = new Vector();

	private final String name;
	private final String user;
	private boolean ended = false;

	public ARMApplication(String name, String user)
	{
		this.name = name;
		this.user = user;
		AppLog.log(LOG_CONTEXT, "init application " + name + " user " + user);
	}

	/**
	 * Defines a transaction of this application; null once the application has ended.
	 */
	public ARMTransaction createTransaction(String name, String detail)
	{
		if (ended)
			return null;
		return new ARMTransaction(this, name, detail);
	}

	/**
	 * Ends this application; -1 when it had already ended.
	 */
	public int endARM()
	{
		if (ended)
			return -1;
		ended = true;
		AppLog.log(LOG_CONTEXT, "end application " + name);
		return 0;
	}

	public String getName()
	{
		return name;
	}

	public String getUser()
	{
		return user;
	}

	/**
	 * Returns every transaction instance started so far, in the order of their start.
	 */
	public static ARMTransactionInstance[] getRecordedTransactions()
	{
		synchronized (recorded)
		{
			ARMTransactionInstance[] result = new ARMTransactionInstance[recorded.size()];
			recorded.copyInto(result);
			return result;
		}
	}

	/**
	 * Forgets the transactions recorded so far.
	 */
	public static void clearRecordedTransactions()
	{
		recorded.removeAllElements();
	}

	static void record(ARMTransactionInstance instance)
	{
		recorded.addElement(instance);
	}
}
