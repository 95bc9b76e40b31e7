package com.hp.ifc.rep;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.rep.actions.AppOverviewActionInfo;
import com.hp.ifc.rep.actions.AppSmartLinkActionInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.rep.forms.AppPageAttributeInfo;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;
import com.hp.ifc.wf.IAppEntity;

import org.junit.jupiter.api.Test;

/**
 * The actions, forms and templates load from the stand-in application server (2-tier, logged in as
 * AppStart logs in): the actions of an organization and a person run with the entity as parameter,
 * the forms give their pages, and a template chosen for a new problem fills its values.
 */
class AppDefinitionsTest extends AppClientTest
{
	/**
	 * The problem entity and the attributes of it that the test sets and reads back.
	 */
	private static final long PROBLEM = 281478940000100L;
	private static final long DESCRIPTION = 281478940000101L;
	private static final long STATUS = 281478940000102L;
	private static final long PRIORITY = 281478940000103L;
	private static final long ASSIGNED_TO = 281478940000104L;
	private static final long DEADLINE = 281478940000105L;
	private static final long TEMPLATE = 25L;
	private static final AppOID PRINTER_PROBLEM = new AppOID(281478940000701L);

	@Test
	void actionsFormsAndTemplatesLoadAndATemplateFillsANewProblem()
	{
		AppSession session = AppTestClient.logIn();
		AppRoleInfo role = session.getRoleInfo();

		// actions: the overview of an organization finds its persons, the smart link mails a person
		IAppEntity hp = session.getEntityHome(ORGANIZATION).open(HP, new AppAttributeSelection());
		// Only one action, the overview; a second action, or another first, fails the count or the
		// cast.
		IAppActionInfo[] actions = AppActions.getEntityActions(role, null, hp, new AppOID(ORGANIZATION));
		assertEquals(1, actions.length);
		AppOverviewActionInfo overview = (AppOverviewActionInfo) actions[0];
		assertEquals("Persons of the organization", overview.getName());
		assertEquals(2, session.getEntityHome(PERSON).count(overview.getWhere()));

		// Email and organization are selected because the smart link uses both: the address, and
		// the organization name as subject.
		IAppEntity ann = session.getEntityHome(PERSON).open(ANN, selection(PERSON_EMAIL, PERSON_ORGANIZATION));
		AppSmartLinkActionInfo mail = (AppSmartLinkActionInfo) AppActions.getEntityActions(role, null, ann, new AppOID(PERSON))[0];
		assertEquals("mailto:ann.smith@example.com?subject=Hewlett-Packard", mail.getParameterString());
		// Looked up by name, the action is the same instance the entity gave, not a copy.
		assertSame(mail, AppActions.getAction("ActionsSmartLink"));

		// forms: the person form, its attributes and its pages as the role sees them
		AppFormInfo form = AppForms.getFormInfo("Person");
		assertEquals(new AppOID(PERSON), form.getEntityID());
		assertEquals(2, form.getPageCount());
		assertEquals(2, AppForms.getMasterForms(role).length);
		AppEntityInfo person = AppObjectModel.getEntityInfo(PERSON);
		AppPageAttributeInfo[] general = form.getPages()[0].getAttributes(person, role);
		assertEquals(5, general.length);
		assertEquals("Contact", general[1].getTitle());
		assertEquals(new AppOID(PERSON_ORGANIZATION), general[3].getAttribute());
		// the separator closing the second page has no attribute after it
		assertEquals(1, form.getPages()[1].getAttributes(person, role).length);

		// templates: the printer problem template fills a new problem, which is saved with its values
		AppAttributeSelection selection = selection(DESCRIPTION, STATUS, PRIORITY, ASSIGNED_TO, DEADLINE, TEMPLATE);
		assertEquals("Printer problem", AppTemplates.getTemplate(PRINTER_PROBLEM).toString());
		IAppEntity problem = session.getEntityHome(PROBLEM).openNew(selection);
		// Setting the template fills description, status and priority at once, on the entity not
		// yet saved.
		problem.setValue(TEMPLATE, PRINTER_PROBLEM);
		assertEquals("The printer does not print", problem.getValue(DESCRIPTION));
		assertEquals("Open", problem.getValue(STATUS));
		assertEquals(new Integer(3), problem.getValue(PRIORITY));
		problem.saveEdit();

		// Reopened with the same selection, so the values are checked as stored, with assignee and
		// deadline, which were not checked before saving.
		IAppEntity saved = session.getEntityHome(PROBLEM).open(problem.getID(), selection);
		assertEquals("The printer does not print", saved.getValue(DESCRIPTION));
		assertEquals(BOB, saved.getSubOID(ASSIGNED_TO));
		assertEquals(PRINTER_PROBLEM, saved.getSubOID(TEMPLATE));
		// The deadline is stored as a Double; only year, month and day are compared with a week
		// from today, since the time of day differs.
		AppCalendar deadline = new AppCalendar(((Double) saved.getValue(DEADLINE)).doubleValue());
		AppCalendar inAWeek = new AppCalendar();
		inAWeek.addDays(7);
		assertArrayEquals(new int[] {inAWeek.getYear(), inAWeek.getMonth(), inAWeek.getDay()},
			new int[] {deadline.getYear(), deadline.getMonth(), deadline.getDay()});

		session.end();
	}
}
