package com.hp.ifc.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The server metrics as they are sent to a metrics listener: per interval
 * one {@link Transaction} with the average load of the server and the
 * {@link Metrics} of each remote method called in that interval.
 */
public final class AppServerMetrics
{
	public static final String REVISION = "$Revision: 1 $";

	private AppServerMetrics()
	{
	}

	/**
	 * The metrics of one interval of the server.
	 */
	public static class Transaction
	{
		private double averageLoad;
		private Vector metrics = new Vector();

		/**
		 * @param averageLoad the part of the interval the worker threads were
		 * busy processing requests
		 */
		public Transaction(double averageLoad)
		{
			this.averageLoad = averageLoad;
		}

		/**
		 * Adds the metrics of one method.
		 *
		 * @param m the metrics
		 */
		public void addMetrics(Metrics m)
		{
			metrics.addElement(m);
		}

		/**
		 * Writes the interval onto a stream: the average load, the number of
		 * metrics and each metrics.
		 *
		 * @param out the stream
		 * @exception IOException if the stream fails
		 */
		public void writeTransaction(DataOutputStream out) throws IOException
		{
			out.writeDouble(averageLoad);
			out.writeInt(metrics.size());
			for (int i = 0; i < metrics.size(); i++)
			{
				((Metrics) metrics.elementAt(i)).writeMetrics(out);
			}
			out.flush();
		}
	}

	/**
	 * The response metrics of one method of a service.
	 */
	public static class Metrics
	{
		private String className;
		private String methodName;
		private int size;
		private long maxResponseTime;
		private long throughput;
		private double averageResponseTime;
		private int[] distribution;
		private long[] maxQueryTimes;

		/**
		 * @param className the service (proxy class) called
		 * @param methodName the method called
		 * @param size the number of requests
		 * @param maxResponseTime the longest response time in milliseconds
		 * @param throughput the number of requests handled per second
		 * @param averageResponseTime the average response time in milliseconds
		 * @param distribution the number of requests per response time class
		 * @param maxQueryTimes the durations of the queries of the slowest request
		 */
		public Metrics(String className, String methodName, int size, long maxResponseTime, long throughput,
			double averageResponseTime, int[] distribution, long[] maxQueryTimes)
		{
			this.className = className;
			this.methodName = methodName;
			this.size = size;
			this.maxResponseTime = maxResponseTime;
			this.throughput = throughput;
			this.averageResponseTime = averageResponseTime;
			this.distribution = distribution;
			this.maxQueryTimes = maxQueryTimes;
		}

		void writeMetrics(DataOutputStream out) throws IOException
		{
			out.writeUTF(className == null ? "" : className);
			out.writeUTF(methodName == null ? "" : methodName);
			out.writeInt(size);
			out.writeLong(maxResponseTime);
			out.writeLong(throughput);
			out.writeDouble(averageResponseTime);
			out.writeInt(distribution.length);
			for (int i = 0; i < distribution.length; i++)
			{
				out.writeInt(distribution[i]);
			}
			out.writeInt(maxQueryTimes.length);
			for (int i = 0; i < maxQueryTimes.length; i++)
			{
				out.writeLong(maxQueryTimes[i]);
			}
		}
	}
}
