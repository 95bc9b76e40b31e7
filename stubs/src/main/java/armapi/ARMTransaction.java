package armapi;

/*
 * Stand-in for armapi.ARMTransaction of the ARM (Application Response Measurement) API,
 * whose agent is not here: a named transaction definition of an ARMApplication whose
 * instances are recorded and logged by the stand-in (see ARMApplication).
 */
public class ARMTransaction
{
	private final ARMApplication application;
	private final String name;
	private final String detail;

	ARMTransaction(ARMApplication application, String name, String detail)
	{
		this.application = application;
		this.name = name;
		this.detail = detail;
	}

	/**
	 * Creates one measurement of this transaction; start it with startTran().
	 */
	public ARMTransactionInstance createTransactionInstance()
	{
		return new ARMTransactionInstance(this);
	}

	public ARMApplication getApplication()
	{
		return application;
	}

	public String getName()
	{
		return name;
	}

	public String getDetail()
	{
		return detail;
	}
}
