package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.types.AppOID;

/**
 * Rule action which prints the entity the rule runs on.
 *
 * @see com.hp.ifc.ev.rules.AppExecutePrintAction
 */
public class AppRulePrintActionInfo extends AppAbstractRuleActionInfo implements Cloneable
{
	/**
	 * the action type of the print action; follows the types of AppRuleActionTypeEnum
	 */
	private static final int TYPE = 10;

	public AppRulePrintActionInfo()
	{
		super();
	}

	public AppRulePrintActionInfo(String condition, boolean runAsync)
	{
		super(condition, runAsync);
	}

	public AppRulePrintActionInfo(AppOID id, String condition, boolean runAsync)
	{
		super(id, condition, runAsync);
	}

	public void load(com.hp.ifc.io.IAppDataStream stream)
	{
		super.load(stream);
		int ver = stream.readInt();
		if (ver != 1)
		{
			throw new com.hp.ifc.util.AppClassVersionException();
		}
	}

	public void save(com.hp.ifc.io.IAppDataStream stream)
	{
		super.save(stream);
		stream.writeInt(1);
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public int getType()
	{
		return TYPE;
	}

	/**
	 * version information
	 */
	public static final String REVISION = "$Revision: 1 $";
}
