/*
 * Global stopwatch that prints timings to standard output: start resets the clock and marks it
 * running, each show prints the time since the previous show and since start, and stop prints a
 * final line before marking it stopped.
 */
package com.hp.ifc.util;

public final
class AppProfiler
{
	public static final	String	REVISION="$Revision: 4 $";

	//--------------------------------------------------------------------
	//
	// 	 Data Members
	//
	//--------------------------------------------------------------------
	private static long	startTime		=	0;
	private static long	stopTime		= 0;
	private static long lastTime		= 0;

	private static boolean	running			= false;

	//--------------------------------------------------------------------
	//
	// 	 Profiling Methods
	//
	//--------------------------------------------------------------------


	public static void
	start()
	{
		if(running)
			System.out.println("-----Already running!");
		else
		{
			reset();
			running = true;
		}
	}



	public static void
	stop()
	{
		if(running)
		{
			stopTime = System.currentTimeMillis();
			// Must come before running is cleared, since show prints nothing when not running.
			show("Stopped");
			running = false;
		}
		else
		 	System.out.println("-----Not running!");
	}



	public static void
	reset()
	{
		startTime = 0;
		stopTime = 0;
		lastTime = 0;
		// Both fields were just zeroed, so this always takes the inner first branch, which sets
		// startTime and lastTime to the current time.
		if (startTime == 0L)
		{
			if (stopTime == 0L)
			{
				startTime = System.currentTimeMillis();
				lastTime = startTime;
			}
			else
			{
				startTime = stopTime;
			}
		}
	}

	public static void
	show()
	{
		if(running)
			show(null);
	}



	public static void
	show(String extra)
	{
		long curTime = System.currentTimeMillis();

		if(running)
		{
			if(extra != null)
				System.out.println("-----" + extra + " (" + (curTime - lastTime) + " ms.  " + "Total: " +  (curTime - startTime) + " ms.)");
			else
				System.out.println("-----" + "Elapsed: " + (curTime - lastTime) + " ms.  " + "Total: " +  (curTime - startTime) + " ms.");
			// For example, start at 1000 and shows at 1120 and 1200 print Elapsed 120 / Total 120,
			// then Elapsed 80 / Total 200.
			lastTime = curTime;
		}
	}
}
