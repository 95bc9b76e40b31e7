package com.hp.ifc.rep.rules;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.wf.AppSession;

/**
 * Base of the rule infos (database rules and UI rules): a named rule on an
 * entity with its conditions, its own actions, references to shared actions,
 * an enabled flag and a priority.
 */
public abstract class AppAbstractRuleInfo extends AppAbstractInfo
{
	/**
	 * an id identifying the version of the class
	 */
	private static final int CLASSVERSION = 1;

	private String sName;
	private String sDescription;
	private IAppActionInfo[] oActionInfos;
	private AppRuleActionRefInfo[] oActionRefInfos;
	private boolean bEnabled = true;
	private int iPriority;

	/**
	 * the conditions of the rule
	 */
	protected AppRuleConditionInfo[] oConditionInfos;

	/**
	 * the entity the rule applies to
	 */
	protected AppOID iEntityID;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Constructor used by the persistence subsystem.
	 */
	public AppAbstractRuleInfo()
	{
	}

	/**
	 * Constructor
	 *
	 * @param name name of this rule
	 * @param description description of this rule
	 * @param id id of this info
	 * @param conditionsInfo array of condition infos
	 * @param actionsInfo array of actions of this rule
	 * @param actionRefsInfo array of refs of shared actions of this rule
	 * @param entityID the affected entity
	 * @param enabled whether the rule is enabled
	 * @param priority the priority (rules are ordered by ascending priority)
	 */
	public AppAbstractRuleInfo(String name, String description, AppOID id,
		AppRuleConditionInfo[] conditionsInfo, IAppActionInfo[] actionsInfo,
		AppRuleActionRefInfo[] actionRefsInfo, AppOID entityID, boolean enabled, int priority)
	{
		setID(id);
		sName = name;
		sDescription = description;
		oConditionInfos = conditionsInfo;
		oActionInfos = actionsInfo;
		oActionRefInfos = actionRefsInfo;
		iEntityID = entityID;
		bEnabled = enabled;
		iPriority = priority;
	}

	/**
	 * @param stream ds
	 */
	public void load(IAppDataStream stream)
	{
		super.load(stream);

		int classVersion = stream.readInt();
		if (classVersion != CLASSVERSION)
			throw new AppClassVersionException();

		sName = AppStreamer.readUTF(stream);
		sDescription = AppStreamer.readUTF(stream);
		oConditionInfos = (AppRuleConditionInfo[]) AppStreamer.readValue(stream);
		oActionInfos = (IAppActionInfo[]) AppStreamer.readValue(stream);
		oActionRefInfos = (AppRuleActionRefInfo[]) AppStreamer.readValue(stream);
		iEntityID = AppStreamer.readOID(stream);
		bEnabled = stream.readBoolean();
		iPriority = stream.readInt();
	}

	/**
	 * @param stream ds
	 */
	public void save(IAppDataStream stream)
	{
		super.save(stream);

		stream.writeInt(CLASSVERSION);
		AppStreamer.writeUTF(stream, sName);
		AppStreamer.writeUTF(stream, sDescription);
		AppStreamer.writeValue(stream, oConditionInfos);
		AppStreamer.writeValue(stream, oActionInfos);
		AppStreamer.writeValue(stream, oActionRefInfos);
		AppStreamer.writeOID(stream, iEntityID);
		stream.writeBoolean(bEnabled);
		stream.writeInt(iPriority);
	}

	/**
	 * Returns the name of the rule.
	 */
	public String getName()
	{
		return sName;
	}

	/**
	 * Returns the id of the entity the rule applies to.
	 */
	public AppOID getEntityID()
	{
		return iEntityID;
	}

	/**
	 * Returns the conditions of the rule as text, separated by commas.
	 *
	 * @param appSession the session used to format the condition values
	 */
	public String getConditionsString(AppSession appSession)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; oConditionInfos != null && i < oConditionInfos.length; i++)
		{
			if (oConditionInfos[i] == null)
				continue;
			if (buffer.length() > 0)
				buffer.append(", ");
			buffer.append(oConditionInfos[i].toString(appSession));
		}
		return buffer.toString();
	}

	/**
	 * Orders rules by ascending priority, rules of the same priority by name.
	 */
	public int compareTo(Object o)
	{
		if (o instanceof AppAbstractRuleInfo)
		{
			AppAbstractRuleInfo other = (AppAbstractRuleInfo) o;
			if (iPriority != other.iPriority)
				return iPriority < other.iPriority ? -1 : 1;
		}
		return super.compareTo(o);
	}

	/**
	 * Returns the name of the rule.
	 */
	public String toString()
	{
		return sName;
	}
}
