package com.hp.ifc.net.tcp;

/**
 * Response metrics of all logged requests of one method of one service:
 * number of requests, maximum and average response time, the distribution
 * of the response times and the query times of the slowest request.
 *
 * @see AppRequestPool#getRequestMetrics()
 */
public class AppRequestMetric
{
	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Upper limits (exclusive, in milliseconds) of the response time classes
	 * of the distribution; the last class holds everything slower.
	 */
	public static final long[] DISTRIBUTION_LIMITS = {10, 100, 1000, 10000};

	private String className;
	private String methodName;
	private int size;
	private int timedSize;
	private long totalResponseTime;
	private long maxResponseTime;
	private int[] distribution = new int[DISTRIBUTION_LIMITS.length + 1];
	private long[] maxQueryTimes = new long[0];

	AppRequestMetric(String className, String methodName)
	{
		this.className = className;
		this.methodName = methodName;
	}

	/**
	 * Adds a logged request to the metric.
	 *
	 * @param entry a request of this metric's service and method
	 */
	void add(AppRequestLogEntry entry)
	{
		size++;
		long time = entry.getRequestTime();
		if (time < 0)
		{
			// response time was never measured
			return;
		}
		timedSize++;
		totalResponseTime += time;
		if (timedSize == 1 || time > maxResponseTime)
		{
			maxResponseTime = time;
			maxQueryTimes = entry.getQueryTimes();
		}
		int i = 0;
		while (i < DISTRIBUTION_LIMITS.length && time >= DISTRIBUTION_LIMITS[i])
		{
			i++;
		}
		distribution[i]++;
	}

	/**
	 * @return the name of the service (proxy class) called
	 */
	public String getClassName()
	{
		return className;
	}

	/**
	 * @return the name of the method called
	 */
	public String getMethodName()
	{
		return methodName;
	}

	/**
	 * @return the number of requests
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * @return the longest response time in milliseconds
	 */
	public long getMaxResponseTime()
	{
		return maxResponseTime;
	}

	/**
	 * @return the average response time in milliseconds
	 */
	public double getAverageResponseTime()
	{
		if (timedSize == 0)
			return 0;
		return (double) totalResponseTime / (double) timedSize;
	}

	/**
	 * @return the number of requests per response time class, see
	 * {@link #DISTRIBUTION_LIMITS}
	 */
	public int[] getDistribution()
	{
		return (int[]) distribution.clone();
	}

	/**
	 * @return the durations of the queries of the slowest request, in milliseconds
	 */
	public long[] getMaxQueryTimes()
	{
		return (long[]) maxQueryTimes.clone();
	}

	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append(className).append('.').append(methodName)
			.append(": ").append(size).append(" requests, max ").append(maxResponseTime)
			.append(" ms, average ").append(getAverageResponseTime()).append(" ms, distribution");
		for (int i = 0; i < distribution.length; i++)
		{
			s.append(' ').append(distribution[i]);
		}
		s.append(", queries of slowest:");
		for (int i = 0; i < maxQueryTimes.length; i++)
		{
			s.append(' ').append(maxQueryTimes[i]);
		}
		return s.toString();
	}
}
