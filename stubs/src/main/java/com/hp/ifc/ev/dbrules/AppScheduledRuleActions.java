/*
 * Stand-in for com.hp.ifc.ev.dbrules.AppScheduledRuleActions, the part of the product's application
 * server (its rule server, not in the tree) that runs the actions of a scheduled rule task.
 * AppScheduledRuleTask names it as its server class: when the task manager runs the task,
 * AppScheduledTask.run hands the task to execute(IAppScheduledTask). It opens the record the task
 * was scheduled on, checks the task's rule conditions on it again and runs the task's actions
 * through the executors of com.hp.ifc.ev.rules, the data updates committed.
 */
package com.hp.ifc.ev.dbrules;

import com.hp.ifc.ev.rules.AppEvaluateCondition;
import com.hp.ifc.ev.rules.AppExecuteCmdLine;
import com.hp.ifc.ev.rules.AppExecuteDataUpdate;
import com.hp.ifc.ev.rules.AppExecutePrintAction;
import com.hp.ifc.ev.rules.AppExecuteSendEmail;
import com.hp.ifc.ev.rules.AppScheduledRuleTask;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleEmailInfo;
import com.hp.ifc.rep.rules.actions.AppRulePrintActionInfo;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.taskman.IAppScheduledTask;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;
import com.hp.ifc.wf.IAppEntity;

/**
 * Runs the actions of the scheduled rule tasks on the server.
 */
public final class AppScheduledRuleActions
{
	public static final String REVISION = "$Revision: 1 $";

	private static final String _context = "RuleManager:Scheduled";

	private AppScheduledRuleActions()
	{
	}

	/**
	 * Runs the actions of a scheduled rule task on its record, in the session of the
	 * server thread (the system session on a task thread), when the rule's conditions
	 * still hold for the record.
	 *
	 * @param task the <code>AppScheduledRuleTask</code>
	 */
	public static void execute(IAppScheduledTask task)
	{
		AppScheduledRuleTask ruleTask = (AppScheduledRuleTask) task;
		AppRuleConditionInfo[] conditions = ruleTask.getConditionInfos();
		IAppActionInfo[] actions = ruleTask.getActions();
		String ruleName = ruleTask.getDescription();
		AppSession session = AppWorkflowManager.getCurrentSession();

		// the attributes the conditions and the actions need
		AppAttributeSelection selection = new AppAttributeSelection();
		for (int i = 0; conditions != null && i < conditions.length; i++)
			selection.putValueIfNotExists(conditions[i].getAttribute());
		for (int i = 0; actions != null && i < actions.length; i++)
		{
			if (actions[i] instanceof AppRuleDataUpdatesInfo)
				AppExecuteDataUpdate.getAttributeSelection(selection, (AppRuleDataUpdatesInfo) actions[i], null);
			else if (actions[i] instanceof AppRuleEmailInfo)
				AppExecuteSendEmail.getAttributeSelection(selection, (AppRuleEmailInfo) actions[i]);
			else if (actions[i] instanceof AppRuleCmdExecInfo)
				AppExecuteCmdLine.getAttributeSelection(selection, (AppRuleCmdExecInfo) actions[i]);
		}
		IAppEntity entity = session.getEntityHome(ruleTask.getEntityID()).open(ruleTask.getPrimaryKeyIDValue(), selection);

		for (int i = 0; conditions != null && i < conditions.length; i++)
		{
			if (!AppEvaluateCondition.evaluate(conditions[i], entity.getValue(conditions[i].getAttribute()), session.getID()))
			{
				AppLog.log(_context, "Rule: " + ruleName + ", the condition " + conditions[i].toString(session) + " does not hold any more for " + entity.getID());
				return;
			}
		}

		for (int i = 0; actions != null && i < actions.length; i++)
		{
			IAppActionInfo action = actions[i];
			if (!action.isEnabled())
				continue;
			action.setParamEntity(entity);
			if (action instanceof AppRuleDataUpdatesInfo)
			{
				// the server saves the updates of its rules
				AppExecuteDataUpdate.setCommit(true);
				AppExecuteDataUpdate.execute(false, (AppRuleDataUpdatesInfo) action, ruleTask.getRuleID().longValue(),
					ruleTask.getPrimaryKeyIDValue().longValue(), ruleName);
			}
			else if (action instanceof AppRuleEmailInfo)
				AppExecuteSendEmail.execute(false, (AppRuleEmailInfo) action, ruleName);
			else if (action instanceof AppRuleCmdExecInfo)
				AppExecuteCmdLine.execute(false, (AppRuleCmdExecInfo) action, ruleName);
			else if (action instanceof AppRulePrintActionInfo)
				AppExecutePrintAction.execute(false, (AppRulePrintActionInfo) action);
			else
				AppLog.log(_context, "Rule: " + ruleName + ", a " + action.getClass().getName() + " does not run on the server");
		}
	}
}
