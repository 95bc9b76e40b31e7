/*
 * Builds a scheduled rule task for the printer call from one condition and two actions, and
 * round-trips it through AppStreamer in memory. The copy read back is scheduled on the global task
 * manager half a second ahead. The test then reopens the call until its status is Overdue or ten
 * seconds pass. It also checks that the same data update action set the escalation count to 1. The
 * first DB rule of the call entity supplies the rule ID and name the task carries.
 */
package com.hp.ifc.ev.rules;

import static com.hp.ifc.ev.rules.AppRuleTestCalls.*;
import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.io.AppMemoryStream;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRulePrintActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRuleInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRules;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.taskman.AppTaskManager;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * A scheduled task of a DB rule of the service calls is saved and loaded back, and the
 * task manager hands it at its time to the server's AppScheduledRuleActions, which runs
 * its actions on the call while the rule's condition holds.
 */
class AppScheduledRuleTaskTest extends AppClientTest
{
	@Test
	void taskRunsItsActionsAtItsTime() throws Exception
	{
		AppSession session = logIn();
		// Index 0 needs at least one DB rule on the call entity; the name check that follows pins
		// which rule that is.
		AppDBRuleInfo rule = AppDBRules.getRule(AppDBRules.getRuleIDsFromAppEntity(new AppOID(CALL))[0]);
		assertEquals("Escalate urgent open calls", rule.getName());

		// The condition holds for status Open, which the printer call has at the start; once the
		// update sets Overdue it no longer holds.
		AppRuleConditionInfo[] conditions = {new AppRuleConditionInfo(path(STATUS), 0, new Object[] {"Open"}, null, false)};
		IAppActionInfo[] actions = {
			new AppRuleDataUpdatesInfo("Mark overdue", false, new AppRuleUpdateDataInfo[] {
				new AppRuleUpdateDataInfo(path(STATUS), 1, "Overdue", null),
				new AppRuleUpdateDataInfo(path(ESCALATIONS), 2, "1", null)}),
			new AppRulePrintActionInfo("Print the call", false)};
		AppMemoryStream saved = new AppMemoryStream();
		AppStreamer.writeValue(saved, new AppScheduledRuleTask(new AppOID(CALL), PRINTER_CALL, conditions, actions, rule.getID(), rule.getName()));
		// The task that gets scheduled is this copy, so any field the streamer loses would show up
		// as a task that misbehaves rather than only a failed equality.
		AppScheduledRuleTask task = (AppScheduledRuleTask) AppStreamer.readValue(new AppMemoryStream(saved.toByteArray()));
		assertEquals(PRINTER_CALL, task.getPrimaryKeyIDValue());
		assertEquals(2, task.getActions().length);

		// The task runs later at the given date, not inside this call, so the result can only be
		// checked by waiting.
		AppTaskManager.global().schedule(task, new Date(System.currentTimeMillis() + 500));

		IAppEntity call = openCall(session, PRINTER_CALL, STATUS, ESCALATIONS);
		// Each pass opens the call again to read the stored values, checking every 100 ms; on a
		// timeout the loop just ends and the assertion after it reports the failure.
		for (long end = System.currentTimeMillis() + 10000; !"Overdue".equals(call.getValue(STATUS)) && System.currentTimeMillis() < end; Thread.sleep(100))
			call = openCall(session, PRINTER_CALL, STATUS, ESCALATIONS);
		assertEquals("Overdue", call.getValue(STATUS));
		assertEquals(1, call.getValue(ESCALATIONS));
		session.end();
	}
}
