package com.hp.ifc.util;

import com.hp.ifc.io.AppMemoryStream;

import java.util.Vector;

/**
 * Collects the times of timed transactions (see AppARM) when time debugging
 * is on. On the server the collected times are marshalled in front of a
 * reply and cleared; the client unmarshals them into its log, so the server
 * times of a request show up on the client.
 *
 * @see AppARM
 * @see AppCompilerDirectives#TIMEDEBUG
 */
public final class AppTimeStats
{
	public static final String REVISION = "$Revision: 1 $";

	private static final Vector times = new Vector();	// of Entry

	private AppTimeStats()
	{
	}

	/**
	 * Records the time of a transaction.
	 *
	 * @param name	the transaction name
	 * @param start	start time in milliseconds
	 * @param end	end time in milliseconds
	 */
	public static void addTime(String name, long start, long end)
	{
		times.addElement(new Entry(name, start, end));
	}

	/**
	 * Writes the recorded times to a stream and clears them.
	 *
	 * @param strm the stream to write to
	 */
	public static void marshal(AppMemoryStream strm)
	{
		synchronized (times)
		{
			strm.writeInt(times.size());
			for (int i = 0; i < times.size(); i++)
			{
				Entry e = (Entry)times.elementAt(i);
				strm.writeUTF(e.name);
				strm.writeLong(e.start);
				strm.writeLong(e.end);
			}
			times.removeAllElements();
		}
	}

	/**
	 * Reads times written by marshal and logs them.
	 *
	 * @param strm the stream to read from
	 */
	public static void unmarshal(AppMemoryStream strm)
	{
		int count = strm.readInt();
		for (int i = 0; i < count; i++)
		{
			String name = strm.readUTF();
			long start = strm.readLong();
			long end = strm.readLong();
			AppLog.debug("Server: " + name + " : " + (end - start) + " ms");
		}
	}

	private static final class Entry
	{
		final String name;
		final long start;
		final long end;

		Entry(String name, long start, long end)
		{
			this.name = name;
			this.start = start;
			this.end = end;
		}
	}
}
