package com.hp.ifc.wf;

/**
 * Helper of <code>AppEntity</code>: a specific getWhere method registered for an
 * attribute together with the message handler that explains an empty result.
 * Two helpers are equal when they hold the same method and handler, so a
 * method is registered once per attribute.
 *
 * @see AppEntity
 */
final class getWhereSpecific
{
	public static final String REVISION = "$Revision: 1 $";

	private final SpecificGetWhere method;
	private final SpecificMessageHandler message;

	getWhereSpecific(SpecificGetWhere method, SpecificMessageHandler message)
	{
		this.method = method;
		this.message = message;
	}

	/**
	 * Returns the method that adds the criteria to a where.
	 */
	SpecificGetWhere getMethod()
	{
		return method;
	}

	/**
	 * Returns the handler of the message, or null when there is none.
	 */
	SpecificMessageHandler getMessage()
	{
		return message;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof getWhereSpecific))
			return false;
		getWhereSpecific that = (getWhereSpecific) other;
		return method == that.method && message == that.message;
	}

	public int hashCode()
	{
		return System.identityHashCode(method) ^ System.identityHashCode(message);
	}
}
