/*
 * Stand-in for the rule store of the product's application server (not in the tree).
 * As the product's database does, the stand-in keeps the rules as records of their entities, the
 * database rules and the rules of the forms, each record holding its rule as a Java object; it makes
 * them from the RULE, CONDITION and ACTION lines of its data (AppServerDatabase, repository.txt),
 * each rule built with its conditions and actions. AppSrvRepository.loadInfos serves them from there.
 */
package com.hp.ifc.bus;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleEmailInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangeInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.rep.rules.actions.AppRulePrintActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRuleInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRuleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeValues;

import java.util.Hashtable;
import java.util.Vector;

import static com.hp.ifc.bus.AppServerDatabase.toOID;
import static com.hp.ifc.bus.AppServerDatabase.toPath;

/**
 * Builds the records of the rules of the data.
 */
final class AppSrvRules
{
	public static final String REVISION = "$Revision: 1 $";

	/** The entity of the database rules (that of AppDBRules) */
	static final AppOID ENTITY_DB_RULES = new AppOID(281481595191297L);

	/** The entity of the rules of the forms (that of AppUIRules) */
	static final AppOID ENTITY_UI_RULES = new AppOID(281481206431748L);

	/** The Java object of a record of the entities of Java objects: the rule */
	static final long ATTR_JAVA_OBJECT = 2898919518L;

	private AppSrvRules()
	{
	}

	/**
	 * Returns the records of the rules of the entity of a kind of rules: the database rules
	 * (<code>AppDBRuleInfo</code>) or the rules of the forms (<code>AppUIRuleInfo</code>), each
	 * the id of the rule and the rule.
	 *
	 * @param entityID the entity of the rules
	 */
	static AppAttributeValues[] createRecords(AppOID entityID)
	{
		boolean db = entityID.equals(ENTITY_DB_RULES);
		AppServerDatabase database = AppServerDatabase.getInstance();
		Vector lines = database.getLines("RULE", null);
		Vector result = new Vector();
		for (int i = 0; i < lines.size(); i++)
		{
			String[] rule = (String[]) lines.elementAt(i);
			if (!rule[2].equals(db ? "db" : "ui"))
				continue;

			AppOID id = toOID(rule[1]);
			AppRuleConditionInfo[] conditions = getConditions(database.getLines("CONDITION", rule[1]));
			IAppActionInfo[] actions = getActions(database.getLines("ACTION", rule[1]));
			int priority = Integer.parseInt(rule[5]);
			AppAttributeValues values = new AppAttributeValues();
			values.setValue(21L, id);
			if (db)
				values.setValue(ATTR_JAVA_OBJECT, new AppDBRuleInfo(rule[4], null, id, conditions, actions, new AppRuleActionRefInfo[0],
					toOID(rule[3]), true, priority, Integer.parseInt(rule[6]), false));
			else
				values.setValue(ATTR_JAVA_OBJECT, new AppUIRuleInfo(rule[4], null, id, conditions, actions, new AppRuleActionRefInfo[0],
					toOID(rule[3]), true, priority));
			result.addElement(values);
		}

		AppAttributeValues[] records = new AppAttributeValues[result.size()];
		result.copyInto(records);
		return records;
	}

	/**
	 * Returns the conditions of a rule from their lines: rule, attribute path, operator, values.
	 */
	private static AppRuleConditionInfo[] getConditions(Vector lines)
	{
		AppRuleConditionInfo[] conditions = new AppRuleConditionInfo[lines.size()];
		for (int i = 0; i < conditions.length; i++)
		{
			String[] line = (String[]) lines.elementAt(i);
			Object[] values = line[4].length() == 0 ? null : line[4].split(",");
			conditions[i] = new AppRuleConditionInfo(toPath(line[2]), Integer.parseInt(line[3]), values, null, false);
		}
		return conditions;
	}

	/**
	 * Returns the actions of a rule, one for each action id, built from the action lines of the
	 * rule in their order: rule, action id, kind, name, fields of the kind.
	 */
	private static IAppActionInfo[] getActions(Vector lines)
	{
		// the lines of each action, in the order of its first line
		Vector ids = new Vector();
		Hashtable parts = new Hashtable();
		for (int i = 0; i < lines.size(); i++)
		{
			String[] line = (String[]) lines.elementAt(i);
			if (!parts.containsKey(line[2]))
			{
				ids.addElement(line[2]);
				parts.put(line[2], new Vector());
			}
			((Vector) parts.get(line[2])).addElement(line);
		}

		IAppActionInfo[] actions = new IAppActionInfo[ids.size()];
		for (int a = 0; a < actions.length; a++)
		{
			Vector action = (Vector) parts.get(ids.elementAt(a));
			String[] first = (String[]) action.elementAt(0);
			actions[a] = createAction(first[3], toOID(first[2]), first[4], action);
		}
		return actions;
	}

	/**
	 * Creates an action of a kind from its lines.
	 */
	private static IAppActionInfo createAction(String kind, AppOID id, String name, Vector parts)
	{
		int size = parts.size();
		if (kind.equals("update"))
		{
			AppRuleUpdateDataInfo[] updates = new AppRuleUpdateDataInfo[size];
			for (int i = 0; i < size; i++)
			{
				String[] line = (String[]) parts.elementAt(i);
				updates[i] = new AppRuleUpdateDataInfo(toPath(line[5]), Integer.parseInt(line[6]),
					line[7].length() == 0 ? null : line[7], toPath(line[8]));
			}
			return new AppRuleDataUpdatesInfo(id, name, false, updates);
		}
		if (kind.equals("email"))
		{
			Vector to = new Vector();
			Vector subject = new Vector();
			Vector body = new Vector();
			for (int i = 0; i < size; i++)
			{
				String[] line = (String[]) parts.elementAt(i);
				Vector part = line[5].equals("to") ? to : line[5].equals("subject") ? subject : body;
				part.addElement(new AppRuleParameterInfo(part.size(), line[6], toPath(line[7])));
			}
			return new AppRuleEmailInfo(id, name, false, toParameters(to), toParameters(subject), toParameters(body), 0);
		}
		if (kind.equals("command"))
		{
			Vector parameters = new Vector();
			for (int i = 0; i < size; i++)
			{
				String[] line = (String[]) parts.elementAt(i);
				parameters.addElement(new AppRuleParameterInfo(i, line[6], toPath(line[7])));
			}
			return new AppRuleCmdExecInfo(id, name, false, ((String[]) parts.elementAt(0))[5], name, null, toParameters(parameters));
		}
		if (kind.equals("limit"))
		{
			AppRuleLimitedRangeInfo[] ranges = new AppRuleLimitedRangeInfo[size];
			for (int i = 0; i < size; i++)
			{
				String[] line = (String[]) parts.elementAt(i);
				String[] records = line[6].split(",");
				AppOID[] values = new AppOID[records.length];
				for (int r = 0; r < records.length; r++)
					values[r] = toOID(records[r]);
				ranges[i] = new AppRuleLimitedRangeInfo(toPath(line[5]), 0, values, i);
			}
			return new AppRuleLimitedRangesInfo(id, name, false, ranges);
		}
		if (kind.equals("print"))
			return new AppRulePrintActionInfo(id, name, false);
		throw new AppException("Unknown kind of rule action " + kind + " in the data of the application server.");
	}

	private static AppRuleParameterInfo[] toParameters(Vector parameters)
	{
		AppRuleParameterInfo[] result = new AppRuleParameterInfo[parameters.size()];
		parameters.copyInto(result);
		return result;
	}
}
