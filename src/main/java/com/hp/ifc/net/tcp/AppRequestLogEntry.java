package com.hp.ifc.net.tcp;

import com.hp.ifc.util.AppLongList;

/**
 * One remote request as it is logged by the server metrics: the service and
 * method that were called, their parameters, the total response time and
 * the duration of each query the request made.
 *
 * @see AppRequestLog
 * @see AppRequestPool
 */
public class AppRequestLogEntry
{
	public static final String REVISION = "$Revision: 1 $";

	private String serviceName;
	private String methodName;
	private Object[] parameters;

	/**
	 * Response time of the request in milliseconds, -1 while it is not known
	 */
	private long requestTime = -1;

	/**
	 * Duration of each query done while processing the request
	 */
	private AppLongList queryTimes = new AppLongList();

	/**
	 * Creates the entry of a request.
	 *
	 * @param serviceName the name of the service (proxy class) called
	 * @param methodName the name of the method called
	 * @param parameters the arguments of the call
	 */
	public AppRequestLogEntry(String serviceName, String methodName, Object[] parameters)
	{
		this.serviceName = serviceName;
		this.methodName = methodName;
		this.parameters = parameters;
	}

	/**
	 * Takes over the service, method and parameters of another entry, keeping
	 * the times measured so far. Used when a generic request turns out to be a
	 * call of a more specific service.
	 *
	 * @param entry the entry naming the actual request
	 */
	public void overrideValues(AppRequestLogEntry entry)
	{
		serviceName = entry.serviceName;
		methodName = entry.methodName;
		parameters = entry.parameters;
	}

	/**
	 * Adds the duration of one query done for this request.
	 *
	 * @param queryTime the duration of the query in milliseconds
	 */
	public void addQueryTime(long queryTime)
	{
		queryTimes.pushItem(queryTime);
	}

	/**
	 * Sets the total response time of the request.
	 *
	 * @param requestTime the response time in milliseconds
	 */
	public void setRequestTime(long requestTime)
	{
		this.requestTime = requestTime;
	}

	String getServiceName()
	{
		return serviceName;
	}

	String getMethodName()
	{
		return methodName;
	}

	long getRequestTime()
	{
		return requestTime;
	}

	long[] getQueryTimes()
	{
		return queryTimes.getAllItems();
	}

	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append(serviceName).append('.').append(methodName).append('(');
		if (parameters != null)
		{
			for (int i = 0; i < parameters.length; i++)
			{
				if (i > 0)
					s.append(", ");
				s.append(parameters[i]);
			}
		}
		s.append(") ").append(requestTime).append(" ms, ").append(queryTimes.getSize()).append(" queries");
		return s.toString();
	}
}
