package com.hp.ifc.util;

/**
 * Debug output. A thin front over {@link AppLog}: messages go to the
 * debug context of the log, throwables are logged with their stack trace.
 *
 * @see AppLog
 */
public final class AppDebug
{
	public static final String REVISION = "$Revision: 1 $";

	private AppDebug()
	{
	}

	/**
	 * Logs an object: a throwable with its stack trace, anything else as
	 * its string form in the debug context.
	 *
	 * @param o the object to log
	 */
	public static void println(Object o)
	{
		if (o instanceof Throwable)
			AppLog.log((Throwable)o);
		else
			AppLog.debug(String.valueOf(o));
	}

	/**
	 * Logs an error.
	 *
	 * @param t the error
	 */
	public static void error(Throwable t)
	{
		AppLog.log(t);
	}

	/**
	 * Logs an error with a message.
	 *
	 * @param msg the message
	 * @param t the error
	 */
	public static void error(String msg, Throwable t)
	{
		AppLog.log(msg, t);
	}

	/**
	 * Logs the stack trace of a throwable in the debug context.
	 *
	 * @param t the throwable
	 */
	public static void printStackTrace(Throwable t)
	{
		AppLog.log(AppLog.CTX_DEBUG, t);
	}

	/**
	 * Checks a condition that must hold; if it does not, the failure is
	 * logged with the stack trace leading to it.
	 *
	 * @param condition the condition
	 */
	public static void assert_(boolean condition)
	{
		assert__2(condition, "Assertion failed");
	}

	/**
	 * Checks a condition that must hold; if it does not, the message is
	 * logged with the stack trace leading to it.
	 *
	 * @param condition the condition
	 * @param msg the message logged on failure
	 */
	public static void assert__2(boolean condition, String msg)
	{
		if (!condition)
			AppLog.log(msg, new Throwable(msg));
	}
}
