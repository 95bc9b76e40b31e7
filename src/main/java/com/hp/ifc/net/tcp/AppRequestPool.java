package com.hp.ifc.net.tcp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The pool of logged requests of a request log. The requests are kept as
 * they come in and summed up per service and method by
 * {@link #getRequestMetrics()}.
 *
 * @see AppRequestLog
 */
public class AppRequestPool
{
	public static final String REVISION = "$Revision: 1 $";

	private Vector requests = new Vector();

	public AppRequestPool()
	{
	}

	/**
	 * Puts the requests of several pools into one new pool.
	 *
	 * @param pools the pools to consolidate
	 * @return a pool holding the requests of all the pools
	 */
	public static AppRequestPool consolidate(AppRequestPool[] pools)
	{
		AppRequestPool result = new AppRequestPool();
		for (int i = 0; i < pools.length; i++)
		{
			synchronized (pools[i].requests)
			{
				Enumeration e = pools[i].requests.elements();
				while (e.hasMoreElements())
				{
					result.requests.addElement(e.nextElement());
				}
			}
		}
		return result;
	}

	/**
	 * Adds a finished request to the pool.
	 *
	 * @param request the request
	 */
	public void addRequest(AppRequestLogEntry request)
	{
		requests.addElement(request);
	}

	/**
	 * @return the number of requests in the pool
	 */
	public int getNumberOfRequests()
	{
		return requests.size();
	}

	/**
	 * Sums up the requests of the pool per service and method.
	 *
	 * @return one metric per called method, in order of first call
	 */
	public AppRequestMetric[] getRequestMetrics()
	{
		Hashtable metrics = new Hashtable();
		Vector order = new Vector();
		synchronized (requests)
		{
			Enumeration e = requests.elements();
			while (e.hasMoreElements())
			{
				AppRequestLogEntry entry = (AppRequestLogEntry) e.nextElement();
				String key = entry.getServiceName() + "#" + entry.getMethodName();
				AppRequestMetric metric = (AppRequestMetric) metrics.get(key);
				if (metric == null)
				{
					metric = new AppRequestMetric(entry.getServiceName(), entry.getMethodName());
					metrics.put(key, metric);
					order.addElement(metric);
				}
				metric.add(entry);
			}
		}
		AppRequestMetric[] result = new AppRequestMetric[order.size()];
		order.copyInto(result);
		return result;
	}
}
