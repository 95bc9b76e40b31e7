package com.hp.ifc.ev.rules;

import static com.hp.ifc.ev.rules.AppRuleTestCalls.*;
import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRuleInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import org.junit.jupiter.api.Test;

/**
 * The main conditions of the UI rules of the service calls (equal on a boolean, greater or
 * equal on a number, contains on a text, not empty on a reference) hold for the urgent
 * printer call and not for the closed mouse call; a condition on an attribute the object
 * model does not know is false. The relative date conditions count days from the start of today.
 */
class AppEvaluateConditionTest extends AppClientTest
{
	@Test
	void ruleConditionsDecideOnServiceCalls() throws Exception
	{
		AppSession session = logIn();
		// Both calls are read with the same attributes, so each rule's condition sees a value of
		// the same kind on either call.
		IAppEntity printer = openCall(session, PRINTER_CALL, DESCRIPTION, PRIORITY, CALLER, URGENT);
		IAppEntity mouse = openCall(session, MOUSE_CALL, DESCRIPTION, PRIORITY, CALLER, URGENT);

		AppOID[] ruleIDs = AppUIRules.getRuleIDsFromAppEntity(new AppOID(CALL));
		// The call entity has exactly four UI rules. Each main condition must hold for the printer
		// call and fail for the mouse call, and the rule name is passed as the failure text.
		assertEquals(4, ruleIDs.length);
		for (int i = 0; i < ruleIDs.length; i++)
		{
			AppUIRuleInfo rule = AppUIRules.getRule(ruleIDs[i]);
			AppRuleConditionInfo condition = rule.getMainConditionInfo();
			assertTrue(AppEvaluateCondition.evaluate(condition, printer.getValue(condition.getAttribute()), session.getID()), rule.getName());
			assertFalse(AppEvaluateCondition.evaluate(condition, mouse.getValue(condition.getAttribute()), session.getID()), rule.getName());
		}

		// This attribute id is not in the object model, so the condition is false even for a value
		// equal to its operand.
		AppRuleConditionInfo missing = new AppRuleConditionInfo(path(281478920000199L), 0, new Object[] {"Open"}, null, false);
		assertFalse(AppEvaluateCondition.evaluate(missing, "Open", session.getID()));
		session.end();
	}

	@Test
	void relativeDateConditionsCountFromTheStartOfToday()
	{
		AppSession session = logIn();
		Double now = new Double(new AppCalendar().toDouble());
		// The time of day is kept, so tomorrow always falls on the next calendar day counted from
		// the start of today.
		AppCalendar tomorrow = new AppCalendar();
		tomorrow.addDays(1);

		// Only the operator code differs within each pair of checks. So each pair fixes which code
		// matches a time today and which a time tomorrow.
		assertTrue(AppEvaluateCondition.evaluate(new AppRuleConditionInfo(path(ESCALATED_AT), 15, null, null, null, false), now, session.getID()));
		assertFalse(AppEvaluateCondition.evaluate(new AppRuleConditionInfo(path(ESCALATED_AT), 14, null, null, null, false), now, session.getID()));
		assertTrue(AppEvaluateCondition.evaluate(new AppRuleConditionInfo(path(DEADLINE), 16, null, null, null, false), new Double(tomorrow.toDouble()), session.getID()));
		assertFalse(AppEvaluateCondition.evaluate(new AppRuleConditionInfo(path(DEADLINE), 15, null, null, null, false), new Double(tomorrow.toDouble()), session.getID()));
		session.end();
	}

	/**
	 * "Null or different" holds for an empty priority and for another priority, not for the same.
	 */
	@Test
	void nullOrDifferentHoldsForAnEmptyOrOtherValue()
	{
		AppSession session = logIn();
		// The operand is a Long while the values given are Integers, so the match must be by
		// number. For example, Integer 4 and Long 4 count as the same.
		AppRuleConditionInfo notFour = new AppRuleConditionInfo(path(PRIORITY), 13, new Long(4), null, null, false);

		// An empty value counts as different.
		assertTrue(AppEvaluateCondition.evaluate(notFour, null, session.getID()));
		assertTrue(AppEvaluateCondition.evaluate(notFour, new Integer(1), session.getID()));
		assertFalse(AppEvaluateCondition.evaluate(notFour, new Integer(4), session.getID()));
		session.end();
	}
}
