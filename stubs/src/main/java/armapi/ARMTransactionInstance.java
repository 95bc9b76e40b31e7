package armapi;

import com.hp.ifc.util.AppLog;

/*
 * Stand-in for armapi.ARMTransactionInstance of the ARM (Application Response
 * Measurement) API, whose agent is not here: one measurement of a transaction. The
 * stand-in records its start and stop time and its status and writes them to the log
 * (see ARMApplication.getRecordedTransactions).
 */
public class ARMTransactionInstance
{
	/** status codes passed to stopTranInstance */
	public static final int GOOD = 0;
	public static final int ABORT = 1;
	public static final int FAILED = 2;

	private final ARMTransaction transaction;
	private long startTime = -1;
	private long stopTime = -1;
	private int status = -1;

	ARMTransactionInstance(ARMTransaction transaction)
	{
		this.transaction = transaction;
	}

	/**
	 * Marks the start of the measurement; 0, or -1 when it was already started.
	 */
	public synchronized int startTran()
	{
		if (startTime != -1)
			return -1;
		startTime = System.currentTimeMillis();
		ARMApplication.record(this);
		AppLog.log(ARMApplication.LOG_CONTEXT, "start " + getText());
		return 0;
	}

	/**
	 * Marks the end of the measurement with its status (GOOD, ABORT or FAILED);
	 * 0, or -1 when it was not started or already stopped.
	 */
	public synchronized int stopTranInstance(int status)
	{
		if (startTime == -1 || stopTime != -1)
			return -1;
		stopTime = System.currentTimeMillis();
		this.status = status;
		AppLog.log(ARMApplication.LOG_CONTEXT, "stop " + getText() + " status " + getStatusName(status) + " " + (stopTime - startTime) + " ms");
		return 0;
	}

	public ARMTransaction getTransaction()
	{
		return transaction;
	}

	public String getTransactionName()
	{
		return transaction.getName();
	}

	/** @return the start time in milliseconds, -1 when not started */
	public synchronized long getStartTime()
	{
		return startTime;
	}

	/** @return the stop time in milliseconds, -1 when not stopped */
	public synchronized long getStopTime()
	{
		return stopTime;
	}

	/** @return the status passed at the stop, -1 when not stopped */
	public synchronized int getStatus()
	{
		return status;
	}

	public synchronized boolean isStopped()
	{
		return stopTime != -1;
	}

	public String toString()
	{
		return getText() + (isStopped() ? " status " + getStatusName(getStatus()) + " " + (getStopTime() - getStartTime()) + " ms" : " running");
	}

	private String getText()
	{
		String detail = transaction.getDetail();
		return transaction.getApplication().getName() + ": " + transaction.getName() + (detail == null || detail.length() == 0 ? "" : " (" + detail + ")");
	}

	private static String getStatusName(int status)
	{
		switch (status)
		{
			case GOOD:
				return "GOOD";
			case ABORT:
				return "ABORT";
			case FAILED:
				return "FAILED";
			default:
				return Integer.toString(status);
		}
	}
}
