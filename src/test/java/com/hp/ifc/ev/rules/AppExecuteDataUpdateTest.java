/*
 * Runs a data update action with six field updates on the printer call, then reopens the call and
 * checks that each update was saved. The action's own getAttributeSelection picks the attributes
 * the call is opened with, and the opened call is bound to the action as its parameter entity
 * before execute. The expected results are status Escalated, one escalation, priority 2 and no
 * deadline. The escalation time must fall between two clock readings taken around execute, and the
 * contact e-mail is copied from the caller's person.
 */
package com.hp.ifc.ev.rules;

import static com.hp.ifc.ev.rules.AppRuleTestCalls.*;
import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import org.junit.jupiter.api.Test;

/**
 * A data update action sets, adds, subtracts, clears, sets to now and copies a field of
 * a service call; committing saves the call.
 */
class AppExecuteDataUpdateTest extends AppClientTest
{
	@Test
	void updatesAreSavedWhenCommitting() throws Exception
	{
		AppSession session = logIn();

		AppRuleDataUpdatesInfo escalate = new AppRuleDataUpdatesInfo("Escalate", false, new AppRuleUpdateDataInfo[] {
			new AppRuleUpdateDataInfo(path(STATUS), 1, "Escalated", null),
			new AppRuleUpdateDataInfo(path(ESCALATIONS), 2, "1", null),
			new AppRuleUpdateDataInfo(path(PRIORITY), 3, "2", null),
			new AppRuleUpdateDataInfo(path(DEADLINE), 4, null, null),
			new AppRuleUpdateDataInfo(path(ESCALATED_AT), 5, null, null),
			new AppRuleUpdateDataInfo(path(CONTACT_EMAIL), 8, null, path(CALLER, PERSON_EMAIL))});
		// Opening the call with this selection loads every attribute the updates read or write,
		// including the path through the caller to the person's e-mail used as copy source.
		AppAttributeSelection selection = AppExecuteDataUpdate.getAttributeSelection(new AppAttributeSelection(), escalate, null);
		escalate.setParamEntity(session.getEntityHome(CALL).open(PRINTER_CALL, selection));

		// The current UTC time is read before and after execute, so the time stored for the
		// escalation can be checked to lie in that window however long the run takes.
		double before = AppTimeZone.getCurrentUTC().toDouble();
		// Called through the class, so this is a static setting shared by every execution in this
		// JVM.
		AppExecuteDataUpdate.setCommit(true);
		AppExecuteDataUpdate.execute(false, escalate, 281478920000201L, PRINTER_CALL.longValue(), "Escalate urgent open calls");
		double after = AppTimeZone.getCurrentUTC().toDouble();

		// A fresh open reads the stored call rather than the entity the action changed, so the
		// assertions see only what was committed.
		IAppEntity saved = openCall(session, PRINTER_CALL, STATUS, ESCALATIONS, PRIORITY, DEADLINE, ESCALATED_AT, CONTACT_EMAIL);
		assertEquals("Escalated", saved.getValue(STATUS));
		assertEquals(1, saved.getValue(ESCALATIONS));
		assertEquals(2, saved.getValue(PRIORITY));
		assertNull(saved.getValue(DEADLINE));
		double escalatedAt = ((Double) saved.getValue(ESCALATED_AT)).doubleValue();
		assertTrue(before <= escalatedAt && escalatedAt <= after, before + " <= " + escalatedAt + " <= " + after);
		assertEquals("ann.smith@example.com", saved.getValue(CONTACT_EMAIL));
		session.end();
	}
}
