/*
 * Tests that the repository's own records behave like any other entity in a logged-in session:
 * templates, change statuses and categories, time zones, scheduled and batch tasks, web API
 * selections, e-mail commands and templates, audit policies, actions, forms, import mappings,
 * account defaults and modules. One admin session is opened before all tests and ended after them,
 * and every test uses it. Each test makes or opens records through an entity home, edits them, and
 * saves, copies or destroys them. It then checks the effect through the home or through a cache
 * such as AppTemplates, AppActions or AuditPolicies. Rules that refuse an edit are checked through
 * the id of the AppException thrown.
 */
package com.hp.idk.rep;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.ev.rules.AppScheduledRuleTask;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.rep.actions.AppOverviewActionInfo;
import com.hp.ifc.rep.actions.AppSmartLinkActionInfo;
import com.hp.ifc.rep.actions.AppSmartLinkParameterInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.taskman.AppTaskManager;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The repository's own items are entities of the session like any other: records of them made,
 * changed and deleted through a logged-in session run the rules of their classes.
 */
class AppRepositoryItemsTest extends AppClientTest
{
	/**
	 * Ids of the change classes and their attributes; a long names an entity or attribute, while
	 * an AppOID such as CLOSED or HARDWARE names one stored record.
	 */
	private static final long CHANGE = 281478981000110L;
	private static final long CHANGE_DESCRIPTION = 281478981000121L;
	private static final long CHANGE_STATUS = 281478981000122L;
	private static final long CHANGE_CATEGORY = 281478981000123L;
	private static final long SOLUTION = 281478981000124L;
	private static final long COST = 281478981000125L;
	private static final long CHANGE_STATUSES = 281478981000103L;
	private static final long STATUS_NAME = 281478981000105L;
	/**
	 * The status record whose required attributes the status test edits; its ordering among the
	 * change statuses is expected to be 2.
	 */
	private static final AppOID CLOSED = new AppOID(281478981000132L);
	private static final long REQUIRED_ATTRIBUTES = 281478981000106L;
	private static final long REQUIRED_ATTRIBUTE = 231633L;
	private static final long ATTRIBUTE_DEFINITION = 104L;
	private static final long ATTRIBUTE_PER_CATEGORY = 68424L;
	private static final long CATEGORY = 68431L;
	private static final long CATEGORY_ATTRIBUTE = 68433L;
	private static final AppOID HARDWARE = new AppOID(281478981000141L);
	private static final AppOID SOFTWARE = new AppOID(281478981000142L);

	/**
	 * Problem attributes; a new template of problems lists exactly these five attributes as rows,
	 * and DESCRIPTION and PRIORITY are the ones the templates fill.
	 */
	private static final long PROBLEM = 281478940000100L;
	private static final long DESCRIPTION = 281478940000101L;
	private static final long PRIORITY = 281478940000103L;
	private static final long PROBLEM_STATUS = 281478940000102L;
	private static final long ASSIGNED_TO = 281478940000104L;
	private static final long DEADLINE = 281478940000105L;

	/**
	 * Template entity, its attributes and its value rows; TEMPLATE_VALUES holds the rows inside a
	 * template, while TEMPLATE_VALUE is the home of those same rows on their own.
	 */
	private static final long TEMPLATE = 81687L;
	private static final long TEMPLATE_NAME = 81694L;
	private static final long TEMPLATE_ENTITY = 81692L;
	private static final long TEMPLATE_DEFAULT = 281484479693080L;
	private static final long TEMPLATE_VALUES = 81795L;
	private static final long VALUE_ATTRIBUTE = 81771L;
	private static final long VALUE_VALUE = 81776L;
	private static final long TEMPLATE_VALUE = 281478981000301L;
	private static final long VALUE_TEMPLATE = 81769L;
	/**
	 * Two stored templates of problems, each of which fills a new problem with its own description
	 * and priority.
	 */
	private static final AppOID PRINTER_PROBLEM = new AppOID(281478940000701L);
	private static final AppOID NETWORK_PROBLEM = new AppOID(281478940000702L);

	/**
	 * Time zones, tasks and web API selections; TOKYO is a stored zone record and CONVERTED_TASK a
	 * stored task whose description marks it as converted.
	 */
	private static final long TIME_ZONE = 2690908176L;
	private static final long ZONE_NAME = 2730885129L;
	private static final long ZONE_OFFSET = 2690908184L;
	private static final AppOID TOKYO = new AppOID(281478940000503L);
	private static final long SCHEDULED_TASK = 281478981000202L;
	private static final long TASK_OBJECT = 2898919518L;
	private static final long TASK_TIME = 281479052722651L;
	private static final long TASK_DESCRIPTION = 281479052722649L;
	private static final long TASK_TYPE = 281479052722652L;
	private static final AppOID CONVERTED_TASK = new AppOID(281478981000291L);
	private static final long BATCH_TASK = 281478981000203L;
	private static final long BATCH_NAME = 281478981000221L;
	private static final long BATCH_ORDERING = 281484122915561L;
	private static final long WEB_API_SELECTION = 281478981000204L;
	private static final long SELECTION_NAME = 281478981000222L;
	private static final long SELECTION_ENTITY = 281479359431150L;
	private static final long SELECTION_VIEW = 281479359431151L;
	private static final long ENTITY_DEFINITION = 899743760L;
	private static final long SERVICE_CALL = 281478920000100L;

	/**
	 * E-mail commands, their access levels and e-mail templates; CONFIRM is an e-mail template
	 * record and ACTIVE a status record.
	 */
	private static final long EMAIL_COMMAND = 281478981000501L;
	private static final long COMMAND = 281484265718063L;
	private static final long ACCESS_LEVEL = 281484285050885L;
	private static final long ADD_HISTORY_LINE = 281484296913213L;
	private static final long HISTORY_SUBJECT = 281484302222045L;
	private static final long SEND_CONFIRMATION = 281484302352387L;
	private static final long CONFIRMATION_TEMPLATE = 281484302222048L;
	private static final long RESET_ACCESS = 281484388073819L;
	private static final long REPLACE_TEXT = 281484388073816L;
	private static final long COMMAND_STATUS = 281478981000514L;
	private static final long STATUS = 670760961L;
	private static final AppOID ACTIVE = new AppOID(281478981000531L);
	private static final long ACCESS_LEVELS = 281478981000502L;
	private static final long EMAIL_TEMPLATE = 281478981000503L;
	private static final long TEMPLATE_CODE = 281484263424005L;
	private static final long TEMPLATE_SUBJECT = 281478981000512L;
	private static final AppOID CONFIRM = new AppOID(281478981000521L);
	private static final long ROLE = 202L;
	/**
	 * An int rather than a long because AuditPolicy.setAudit and audit take the attribute as an
	 * int.
	 */
	private static final int ROLE_NAME = 2020;

	/**
	 * Actions, overviews, forms, import mappings, account defaults and modules.
	 */
	private static final long NAME = 281478465519712L;
	private static final long ACTION_ENTITY = 416189L;
	private static final long ACTION_DISABLED = 416191L;
	private static final long SYSTEM_ACTION = 281478981000401L;
	private static final long SMART_LINK = 281478981000402L;
	private static final long APPLICATION = 416364L;
	private static final long PARAMETERS = 416495L;
	private static final long PARAMETER_ORDER = 416487L;
	private static final long PARAMETER_PRE_TEXT = 416488L;
	private static final long PARAMETER_ATTRIBUTES = 416485L;
	private static final long PATH_ORDER = 428277764L;
	private static final long PATH_ATTRIBUTE = 428277765L;
	private static final AppOID MAIL = new AppOID(281478940000409L);
	private static final long OVERVIEW = 281478981000405L;
	private static final long OVERVIEW_VIEW = 2720202761L;
	private static final long OVERVIEW_READ_ONLY = 2720268290L;
	private static final long CONDITIONS = 2807431170L;
	private static final long CONDITION_FROM = 2807365727L;
	private static final long CONDITION_OPERATOR = 2807365726L;
	private static final long CONDITION_TO = 2807365742L;
	private static final AppOID PERSONS_BY_NAME = new AppOID(281478940000202L);
	private static final AppOID OPEN_PROBLEMS = new AppOID(281478940000203L);
	private static final long FORM = 208L;
	private static final long FORM_ENTITY = 2083L;
	private static final long LANGUAGE = 9100L;
	private static final long IMPORT_MAPPING = 281478981000407L;
	private static final long MAPPING_NAME = 281478981000418L;
	private static final long MAPPING_ENTITY = 281478981000419L;
	private static final long ACCOUNT_DEFAULTS = 281478981000408L;
	private static final long DEFAULTS_ENTITY = 281481151971340L;
	private static final long DEFAULTS_FOLDER = 281481151971346L;
	private static final AppOID CUSTOMERS = new AppOID(281474976710681L);
	private static final long MODULE = 281478981000409L;
	private static final long MODULE_NAME = 281478981000420L;
	private static final long MODULE_ACCESS = 281478796870096L;
	private static final long ACCESS_MODULE = 281478796870100L;
	private static final long ACCESS_GIVEN = 281478796870101L;

	/**
	 * Shared by every test and helper; it is set in logInAsAdmin, so no test may run before that
	 * method.
	 */
	private static AppSession session;

	@BeforeAll
	static void logInAsAdmin()
	{
		// Logs in once for the whole class; records made by one test stay in the session's
		// repository for the tests that follow.
		session = logIn();
	}

	@AfterAll
	static void logOut()
	{
		// Ends the shared session after the last test.
		session.end();
	}

	@Test
	void aTemplateMadeWithItsValuesFillsANewProblem()
	{
		// TEMPLATE_VALUES is given a nested selection so that its rows are loaded as entities that
		// can be added and edited.
		AppAttributeSelection selection = selection(TEMPLATE_NAME, TEMPLATE_ENTITY, TEMPLATE_DEFAULT);
		selection.putValue(TEMPLATE_VALUES, TemplateValues.getAttributeSelection());
		// Made with TEMPLATE_NAME unset, so the first setValue below can be the one that collides.
		IAppEntity scanner = session.getEntityHome(TEMPLATE).openNew(selection);
		// The entity is set before any value, because the value rows a template offers are those
		// of the chosen entity.
		scanner.setDefault(TEMPLATE_ENTITY, new AppOID(PROBLEM));
		// the name of a template is unique
		AppException taken = assertThrows(AppException.class, () -> scanner.setValue(TEMPLATE_NAME, "Printer problem"));
		// The id the test expects when a template name is already taken.
		assertEquals(71368L, taken.getId());
		scanner.setValue(TEMPLATE_NAME, "Scanner problem");
		scanner.setValue(TEMPLATE_DEFAULT, Boolean.TRUE);
		IAppEntitySet values = scanner.getValueAsSet(TEMPLATE_VALUES);
		// Each row is added with the selection of a template value, given its attribute and text,
		// and transferred to the template before the template is saved.
		IAppEntity description = values.addNew(TemplateValues.getAttributeSelection());
		description.setValue(VALUE_ATTRIBUTE, new AppOID(DESCRIPTION));
		description.setValue(VALUE_VALUE, "The scanner is jammed");
		description.transferChanges();
		IAppEntity priority = values.addNew(TemplateValues.getAttributeSelection());
		priority.setValue(VALUE_ATTRIBUTE, new AppOID(PRIORITY));
		// Values are stored as text; the problem below reads this one back as the Integer 2.
		priority.setValue(VALUE_VALUE, "2");
		priority.transferChanges();
		scanner.saveEdit();

		// the template is known to AppTemplates and fills a new problem; the printer problem is no
		// longer the default template of problems
		assertEquals("Scanner problem", AppTemplates.getTemplate(scanner.getID()).toString());
		// The new problem selects attribute 25 along with DESCRIPTION and PRIORITY; setting 25 to
		// the template's id is what fills the other two, as the asserts check.
		IAppEntity problem = session.getEntityHome(PROBLEM).openNew(selection(DESCRIPTION, PRIORITY, 25L));
		problem.setValue(25L, scanner.getID());
		assertEquals("The scanner is jammed", problem.getValue(DESCRIPTION));
		assertEquals(new Integer(2), problem.getValue(PRIORITY));
		// Making the scanner template the default has cleared the default flag of the printer
		// problem template, so only one template of problems is default.
		problem.saveEdit();
		assertFalse(session.getEntityHome(TEMPLATE).open(PRINTER_PROBLEM, selection(TEMPLATE_DEFAULT)).getValueAsBoolean(TEMPLATE_DEFAULT));

		// renamed, then deleted
		scanner.beginEdit();
		scanner.setValue(TEMPLATE_NAME, "Jammed scanner");
		scanner.saveEdit();
		assertEquals("Jammed scanner", AppTemplates.getTemplate(scanner.getID()).toString());
		// Destroying the record also takes the template out of AppTemplates, so the lookup then
		// returns null.
		scanner.destroy();
		assertNull(AppTemplates.getTemplate(scanner.getID()));
	}

	@Test
	void aTemplateKeepsTheRowsWithAValueAndListsARowPerAttribute()
	{
		// a new template of problems lists a row per attribute; three are given a value
		AppAttributeSelection selection = selection(TEMPLATE_NAME, TEMPLATE_ENTITY);
		selection.putValue(TEMPLATE_VALUES, TemplateValues.getAttributeSelection());
		IAppEntity slow = session.getEntityHome(TEMPLATE).openNew(selection);
		slow.setDefault(TEMPLATE_ENTITY, new AppOID(PROBLEM));
		slow.setValue(TEMPLATE_NAME, "Slow network");
		// Only three of the listed attributes get a value; the other rows are left empty.
		Map<Long, String> given = Map.of(DESCRIPTION, "The network is slow", PROBLEM_STATUS, "Open", PRIORITY, "4");
		IAppEntitySet values = slow.getValueAsSet(TEMPLATE_VALUES);
		// A new template of problems already lists one row per attribute of problems, before any
		// row is added.
		AppOID[] ids = values.getIdList();
		for (int i = 0; i < ids.length; i++)
		{
			IAppEntity value = values.open(ids[i]);
			// Looks up the text for the row's attribute; attributes with no entry give null and
			// their rows are left untouched.
			String text = given.get(value.getSubOID(VALUE_ATTRIBUTE).longValue());
			if (text != null)
			{
				value.setValue(VALUE_VALUE, text);
				// Only rows that got a value are transferred.
				value.transferChanges();
			}
		}
		slow.saveEdit();
		// Of the five rows listed, only the three with a value are stored.
		assertEquals(3, session.getEntityHome(TEMPLATE_VALUE).count(new AppWhere(VALUE_TEMPLATE, slow.getID())));

		// opened again it lists them with their values
		values = session.getEntityHome(TEMPLATE).open(slow.getID(), selection).getValueAsSet(TEMPLATE_VALUES);
		ids = values.getIdList();
		Set<Long> listed = new HashSet<>();
		for (int i = 0; i < ids.length; i++)
		{
			IAppEntity value = values.open(ids[i]);
			long attribute = value.getSubOID(VALUE_ATTRIBUTE).longValue();
			listed.add(attribute);
			// Rows without a stored value come back with a null value, which matches given.get for
			// the two attributes missing from the map.
			assertEquals(given.get(attribute), value.getValue(VALUE_VALUE));
		}
		assertEquals(Set.of(DESCRIPTION, PROBLEM_STATUS, PRIORITY, ASSIGNED_TO, DEADLINE), listed);
		// Equal sizes mean no attribute was listed twice.
		assertEquals(listed.size(), ids.length);

		// the templates loaded anew (as a new client does) hold it with its values
		AppTemplates.getSingleton().refreshData(session);
		assertEquals(3, AppTemplates.getTemplate(slow.getID()).getValues().length);
	}

	@Test
	void theTemplatesOfTheDataKeepTheirValuesWhenChanged()
	{
		// the network problem is renamed and made the default, then the printer problem again
		AppEntityHome templates = session.getEntityHome(TEMPLATE);
		// The network problem template is renamed and made default in one save.
		IAppEntity network = templates.open(NETWORK_PROBLEM, selection(TEMPLATE_NAME, TEMPLATE_DEFAULT));
		network.beginEdit();
		network.setValue(TEMPLATE_NAME, "Network down");
		network.setValue(TEMPLATE_DEFAULT, Boolean.TRUE);
		network.saveEdit();
		// Making the printer problem default afterwards clears the network problem's default flag
		// again.
		IAppEntity printer = templates.open(PRINTER_PROBLEM, selection(TEMPLATE_DEFAULT));
		printer.beginEdit();
		printer.setValue(TEMPLATE_DEFAULT, Boolean.TRUE);
		printer.saveEdit();
		assertFalse(templates.open(NETWORK_PROBLEM, selection(TEMPLATE_DEFAULT)).getValueAsBoolean(TEMPLATE_DEFAULT));

		// each still fills a new problem with its values
		IAppEntity problem = session.getEntityHome(PROBLEM).openNew(selection(DESCRIPTION, PRIORITY, 25L));
		// The printer template fills priority 3; switching the same unsaved problem to the network
		// template replaces both values, with priority 5.
		problem.setValue(25L, PRINTER_PROBLEM);
		assertEquals("The printer does not print", problem.getValue(DESCRIPTION));
		assertEquals(new Integer(3), problem.getValue(PRIORITY));
		problem.setValue(25L, NETWORK_PROBLEM);
		assertEquals("The network is down", problem.getValue(DESCRIPTION));
		assertEquals(new Integer(5), problem.getValue(PRIORITY));
	}

	@Test
	void aTemplateValueFoundWithoutItsTemplateIsSaved()
	{
		// the deadline of the printer problem, found through the home of the values, is changed and back
		AppEntityHome home = session.getEntityHome(TEMPLATE_VALUE);
		// The rows are found through the home of template values, filtered by their template,
		// without opening the template itself.
		IAppEntitySet values = home.find(TemplateValues.getAttributeSelection(), new AppWhere(VALUE_TEMPLATE, PRINTER_PROBLEM));
		// A stored row of the printer problem template, opened by its id within the found set.
		IAppEntity deadline = values.open(new AppOID(281478940000715L));
		deadline.beginEdit();
		deadline.setValue(VALUE_VALUE, "2");
		deadline.saveEdit();
		// Reopened through the home, the row shows the saved text.
		assertEquals("2", home.open(deadline.getID(), selection(VALUE_VALUE)).getValue(VALUE_VALUE));
		// A second edit saves 7, so the row ends the test with that value.
		deadline.beginEdit();
		deadline.setValue(VALUE_VALUE, "7");
		deadline.saveEdit();
	}

	@Test
	void statusesRequireAttributesAndCategoriesEnableCustomFields()
	{
		// Checks the ordering of the closed status among the change statuses.
		assertEquals(2, WFStatusHome.getOrdering(session, new AppOID(CHANGE_STATUSES), CLOSED));

		// a closed change needs its solution: offered are the attributes of changes not always required
		AppAttributeSelection selection = selection(STATUS_NAME);
		selection.putValue(REQUIRED_ATTRIBUTES, selection(REQUIRED_ATTRIBUTE));
		IAppEntity closed = session.getEntityHome(CHANGE_STATUSES).open(CLOSED, selection);
		closed.beginEdit();
		IAppEntity solution = closed.getValueAsSet(REQUIRED_ATTRIBUTES).addNew(selection(REQUIRED_ATTRIBUTE));
		AppWhere offered = new AppWhere();
		// getListWhere fills the empty AppWhere with the filter of the lookup for
		// REQUIRED_ATTRIBUTE; counting attribute definitions with it gives the four that can be
		// offered.
		solution.getListWhere(new AppOID(REQUIRED_ATTRIBUTE), offered);
		assertEquals(4, session.getEntityHome(ATTRIBUTE_DEFINITION).count(offered));
		solution.setValue(REQUIRED_ATTRIBUTE, new AppOID(SOLUTION));
		solution.transferChanges();
		closed.saveEdit();
		// The cache of required attributes per class already holds the solution after the save.
		assertArrayEquals(new AppOID[] {new AppOID(SOLUTION)}, WFRequiredAttrPerStatus.getAllRequiredAttributes(new AppOID(CHANGE)));

		// the cost is a custom field of hardware changes
		IAppEntity hardwareCost = session.getEntityHome(ATTRIBUTE_PER_CATEGORY).openNew(selection(CATEGORY, CATEGORY_ATTRIBUTE));
		hardwareCost.setValue(CATEGORY, HARDWARE);
		hardwareCost.setValue(CATEGORY_ATTRIBUTE, new AppOID(COST));
		hardwareCost.saveEdit();
		// Two categories come back for COST; only the first has it enabled.
		WFAttributesPerCategory.AttributePerCategory[] categories = WFAttributesPerCategory.getCategories(session, AppObjectModel.getEntityInfo(CHANGE), new AppOID(COST));
		assertEquals(2, categories.length);
		assertTrue(categories[0].enabled);
		assertFalse(categories[1].enabled);

		IAppEntity driver = session.getEntityHome(CHANGE).openNew(selection(CHANGE_DESCRIPTION, CHANGE_STATUS, CHANGE_CATEGORY, SOLUTION, COST));
		driver.setValue(CHANGE_DESCRIPTION, "A new printer driver");
		driver.setValue(CHANGE_CATEGORY, SOFTWARE);
		// The category is read back after being set; this file reads a value back after setting it
		// before each check that depends on it.
		driver.getValue(CHANGE_CATEGORY);
		// With the software category, COST cannot be set; this is the same id the time zone and
		// e-mail tests expect for a refused attribute.
		assertEquals(337313793L, assertThrows(AppException.class, () -> driver.setValue(COST, new Integer(100))).getId());
		driver.setValue(CHANGE_STATUS, CLOSED);
		driver.getValue(CHANGE_STATUS);
		// A closed change without its solution cannot be saved; setting the solution below lets
		// the same record be saved.
		assertEquals(1L, assertThrows(AppException.class, () -> driver.saveEdit()).getId());
		driver.setValue(SOLUTION, "Installed on all desks");
		driver.saveEdit();
		IAppEntity printer = session.getEntityHome(CHANGE).openNew(selection(CHANGE_DESCRIPTION, CHANGE_CATEGORY, COST));
		printer.setValue(CHANGE_DESCRIPTION, "A new printer");
		printer.setValue(CHANGE_CATEGORY, HARDWARE);
		printer.getValue(CHANGE_CATEGORY);
		// A hardware change takes a cost.
		printer.setValue(COST, new Integer(400));
		printer.saveEdit();

		// no longer so: the cache of each follows the change
		closed.beginEdit();
		// Deleting the row from the status removes the requirement.
		closed.getValueAsSet(REQUIRED_ATTRIBUTES).delete(solution.getID());
		closed.saveEdit();
		// With no required attribute left, the cache gives null rather than an empty array.
		assertNull(WFRequiredAttrPerStatus.getAllRequiredAttributes(new AppOID(CHANGE)));
		// Destroying the category row takes COST away from hardware, so even the saved hardware
		// change refuses a new cost.
		hardwareCost.destroy();
		printer.beginEdit();
		printer.getValue(CHANGE_CATEGORY);
		assertEquals(337313793L, assertThrows(AppException.class, () -> printer.setValue(COST, new Integer(500))).getId());
	}

	@Test
	void timeZonesTasksAndWebApiSelectionsFollowTheirRules()
	{
		// time zones: only kernel designers add and delete them and change their name, nobody their offset
		AppEntityHome zones = session.getEntityHome(TIME_ZONE);
		// The id expected whenever making a new record is refused; the task, e-mail command,
		// e-mail template and system action checks expect it too.
		assertEquals(1005125633L, assertThrows(AppException.class, () -> zones.openNew(selection(ZONE_NAME))).getId());
		IAppEntity tokyo = zones.open(TOKYO, selection(ZONE_NAME, ZONE_OFFSET));
		tokyo.beginEdit();
		assertEquals(337313793L, assertThrows(AppException.class, () -> tokyo.setValue(ZONE_NAME, "Tokyo")).getId());
		assertEquals(337313793L, assertThrows(AppException.class, () -> tokyo.setValue(ZONE_OFFSET, new Integer(600))).getId());
		// The edit is cancelled after both refusals so that nothing is pending before destroy.
		tokyo.cancelEdit();
		tokyo.destroy();
		// The home still counts four zones after the destroy call, as the assertion expects.
		assertEquals(4, zones.count(null));

		// scheduled tasks: kept as Java objects by the system, read with the time and description of
		// their task; a task converted from 4.0 has none
		AppScheduledRuleTask escalation = new AppScheduledRuleTask(new AppOID(PROBLEM), new AppOID(281474976730001L), null, null, null, "Escalate the problem");
		// 3,600,000 milliseconds, so the task is due one hour from now.
		Date inAnHour = new Date(System.currentTimeMillis() + 3600000L);
		// The int returned is the handle used to cancel the task at the end of this block.
		int scheduled = AppTaskManager.global().schedule(escalation, inAnHour);
		AppEntityHome tasks = session.getEntityHome(SCHEDULED_TASK);
		// The plain openNew is refused, while the overload with false below makes the record.
		assertEquals(1005125633L, assertThrows(AppException.class, () -> tasks.openNew(selection(TASK_OBJECT))).getId());
		IAppEntity kept = tasks.openNew(selection(TASK_OBJECT), false);
		// The record holds the task object itself, and its time, description and type are read
		// from it.
		kept.setValue(TASK_OBJECT, escalation);
		kept.saveEdit();
		IAppEntity task = tasks.open(kept.getID(), selection(TASK_TIME, TASK_DESCRIPTION, TASK_TYPE));
		assertEquals("Escalate the problem", task.getValue(TASK_DESCRIPTION));
		// TASK_TIME comes as a Double turned into a date by AppCalendar; both sides are divided by
		// 1000 so only whole seconds count, e.g. 5,123 ms and 5,000 ms both give 5.
		assertEquals(inAnHour.getTime() / 1000L, new AppCalendar(((Double) task.getValue(TASK_TIME)).doubleValue()).getTime().getTime() / 1000L);
		assertEquals(escalation.getType(), task.getValue(TASK_TYPE));
		// The converted task is read with its own description.
		assertEquals("Converted task from 4.0", tasks.open(CONVERTED_TASK, selection(TASK_DESCRIPTION)).getValue(TASK_DESCRIPTION));
		// A scheduled task record cannot be edited; the id expected is 4.
		assertEquals(4L, assertThrows(AppException.class, () -> task.beginEdit()).getId());
		// Cancelled so the escalation does not stay scheduled after the test.
		AppTaskManager.global().cancel(scheduled);

		// batch tasks: a new one comes last; an ordering taken already moves on to a free one
		IAppEntity imports = batchTask("Import persons");
		IAppEntity exports = batchTask("Export persons");
		// A new batch task gets the ordering of the last one plus 10, e.g. 30 then 40.
		assertEquals(imports.getValueAsInt(BATCH_ORDERING) + 10, exports.getValueAsInt(BATCH_ORDERING));
		exports.beginEdit();
		// Giving the export the ordering already held by the import makes the save move it on to
		// the next free one, e.g. 30 becomes 31.
		exports.setValue(BATCH_ORDERING, imports.getValue(BATCH_ORDERING));
		exports.saveEdit();
		assertEquals(imports.getValueAsInt(BATCH_ORDERING) + 1, exports.getValueAsInt(BATCH_ORDERING));
		// The import task is deleted; the export task stays.
		imports.destroy();

		// web API selections: the entities of the web API but the abstract ones; a view of the entity
		IAppEntity problems = session.getEntityHome(WEB_API_SELECTION).openNew(selection(SELECTION_NAME, SELECTION_ENTITY, SELECTION_VIEW));
		problems.setValue(SELECTION_NAME, "Problems");
		// Before an entity is chosen the view cannot be set.
		assertTrue(problems.getProperties().isReadOnly(new AppOID(SELECTION_VIEW)));
		AppWhere offered = new AppWhere();
		problems.getListWhere(new AppOID(SELECTION_ENTITY), offered);
		// The lookup for the entity offers exactly the problem and service call entities, in that
		// order.
		assertArrayEquals(new AppOID[] {new AppOID(PROBLEM), new AppOID(SERVICE_CALL)}, session.getEntityHome(ENTITY_DEFINITION).find(selection(21L), offered).getIdList());
		problems.setValue(SELECTION_ENTITY, new AppOID(PROBLEM));
		problems.setValue(SELECTION_VIEW, OPEN_PROBLEMS);
		problems.saveEdit();
		problems.beginEdit();
		// The person entity is not among those offered, so setting it is refused with id 2, the
		// same id expected for a refused access level.
		assertEquals(2L, assertThrows(AppException.class, () -> problems.setValue(SELECTION_ENTITY, new AppOID(PERSON))).getId());
		problems.setValue(SELECTION_ENTITY, new AppOID(SERVICE_CALL));
		// Changing the entity clears the view chosen for the one before.
		assertNull(problems.getValue(SELECTION_VIEW));
		problems.saveEdit();
		problems.destroy();
	}

	/**
	 * Makes and saves a batch task with only its name set; the ordering is filled in by the save
	 * and read from the returned entity.
	 */
	private static IAppEntity batchTask(String name)
	{
		IAppEntity task = session.getEntityHome(BATCH_TASK).openNew(selection(BATCH_NAME, BATCH_ORDERING));
		task.setValue(BATCH_NAME, name);
		task.saveEdit();
		return task;
	}

	@Test
	void eMailCommandsTemplatesAndAuditPoliciesFollowTheirRules()
	{
		// e-mail commands: none is added, deleted or renamed
		AppEntityHome commands = session.getEntityHome(EMAIL_COMMAND);
		// No e-mail command can be made.
		assertEquals(1005125633L, assertThrows(AppException.class, () -> commands.openNew(selection(COMMAND))).getId());
		AppAttributeSelection selection = selection(COMMAND, ACCESS_LEVEL, ADD_HISTORY_LINE, HISTORY_SUBJECT, SEND_CONFIRMATION, CONFIRMATION_TEMPLATE, COMMAND_STATUS);
		// Commands are opened by the ids of EmailCommandEnum.
		IAppEntity add = commands.open(new AppOID(EmailCommandEnum.ecAddHistoryline), selection);
		add.beginEdit();
		// The command name is read-only.
		assertEquals(337313793L, assertThrows(AppException.class, () -> add.setValue(COMMAND, "APPEND")).getId());
		// a history line added needs its subject
		add.setValue(ADD_HISTORY_LINE, Boolean.TRUE);
		// Read back so the rule that needs a subject applies before the save below.
		add.getValue(ADD_HISTORY_LINE);
		assertEquals(1L, assertThrows(AppException.class, () -> add.saveEdit()).getId());
		add.setValue(HISTORY_SUBJECT, "Mail of the caller");
		// a confirmation sent has its template
		add.getValue(SEND_CONFIRMATION);
		// The confirmation template stays disabled until sending a confirmation is on and read
		// back.
		assertFalse(add.getProperties().isEnabled(new AppOID(CONFIRMATION_TEMPLATE)));
		add.setValue(SEND_CONFIRMATION, Boolean.TRUE);
		add.getValue(SEND_CONFIRMATION);
		assertTrue(add.getProperties().isEnabled(new AppOID(CONFIRMATION_TEMPLATE)));
		add.setValue(CONFIRMATION_TEMPLATE, CONFIRM);
		// of all statuses those of e-mail commands
		AppWhere statuses = new AppWhere();
		// The lookup for the status offers only the two statuses of e-mail commands.
		add.getListWhere(new AppOID(COMMAND_STATUS), statuses);
		assertEquals(2, session.getEntityHome(STATUS).count(statuses));
		add.setValue(COMMAND_STATUS, ACTIVE);
		add.saveEdit();
		// Destroy leaves the record in place: it is opened again below with the subject saved
		// before.
		add.destroy();
		assertEquals("Mail of the caller", commands.open(add.getID(), selection).getValue(HISTORY_SUBJECT));

		// the help command adds no history line; the list command is not for unrestricted access
		IAppEntity help = commands.open(new AppOID(EmailCommandEnum.ecHelp), selection);
		// The help command does not allow a history line.
		assertFalse(help.getProperties().isEnabled(new AppOID(ADD_HISTORY_LINE)));
		IAppEntity list = commands.open(new AppOID(EmailCommandEnum.ecList), selection);
		AppWhere levels = new AppWhere();
		// Three access levels are offered for the list command, and unrestricted access is refused
		// with id 2.
		list.getListWhere(new AppOID(ACCESS_LEVEL), levels);
		assertEquals(3, session.getEntityHome(ACCESS_LEVELS).count(levels));
		list.beginEdit();
		assertEquals(2L, assertThrows(AppException.class, () -> list.setValue(ACCESS_LEVEL, new AppOID(EmailCommandAccessLevelEnum.alUnrestricted))).getId());
		// An existing person account is accepted and saved.
		list.setValue(ACCESS_LEVEL, new AppOID(EmailCommandAccessLevelEnum.alExistingPersonAccount));
		list.saveEdit();

		// e-mail templates: none is added or deleted, their code is fixed, their texts change
		AppEntityHome templates = session.getEntityHome(EMAIL_TEMPLATE);
		// No e-mail template can be made, and its code cannot be changed, while its subject can.
		assertEquals(1005125633L, assertThrows(AppException.class, () -> templates.openNew(selection(TEMPLATE_CODE))).getId());
		IAppEntity confirm = templates.open(CONFIRM, selection(TEMPLATE_CODE, TEMPLATE_SUBJECT));
		confirm.beginEdit();
		assertEquals(337313793L, assertThrows(AppException.class, () -> confirm.setValue(TEMPLATE_CODE, "RECEIVED")).getId());
		confirm.setValue(TEMPLATE_SUBJECT, "We received your mail");
		confirm.saveEdit();
		confirm.destroy();
		// As with the commands, the template is still there after destroy and shows the new
		// subject.
		assertEquals("We received your mail", templates.open(CONFIRM, selection(TEMPLATE_SUBJECT)).getValue(TEMPLATE_SUBJECT));

		// audit policies: the names of roles are audited, kept by the server; then the roles not
		AuditPolicy roles = new AuditPolicy(new AppOID(ROLE), true, null);
		roles.setAudit(ROLE_NAME, true);
		// Sending the policy through the session saves it, and the static audit check then sees
		// the role name as audited.
		AuditPolicies.updateAuditPolicies(session, new AuditPolicy[] {roles});
		assertTrue(AuditPolicies.audit(new AppOID(ROLE), ROLE_NAME));
		// The copy of all policies, taken with true, holds just this one.
		AuditPolicy[] kept = AuditPolicies.getCopyOfAllAuditPolicies(true);
		assertEquals(1, kept.length);
		assertTrue(kept[0].audit(ROLE_NAME));
		// Only the attribute set above is audited; the next attribute id is not.
		assertFalse(kept[0].audit(ROLE_NAME + 1));
		// setAudit without an attribute turns off the whole policy, which the saved copy and the
		// static check then both show.
		kept[0].setAudit(false);
		AuditPolicies.updateAuditPolicies(session, kept);
		assertFalse(AuditPolicies.getCopyOfAllAuditPolicies(true)[0].audit());
		assertFalse(AuditPolicies.audit(new AppOID(ROLE), ROLE_NAME));
		// a policy that the repository cannot delete, as it holds no record of it, stays, and the caller is told
		AuditPolicy unsaved = new AuditPolicy(new AppOID(PERSON), true, null);
		AuditPolicies.getSingleton().addInfo(unsaved);
		// Removing it throws, yet it stays: the copy taken with false counts both policies.
		assertThrows(AppException.class, () -> AuditPolicies.getSingleton().removeInfo(session, unsaved));
		assertEquals(2, AuditPolicies.getCopyOfAllAuditPolicies(false).length);
		// Removing the saved policy leaves none in the copy taken with true.
		AuditPolicies.getSingleton().removeInfo(session, kept[0]);
		assertEquals(0, AuditPolicies.getCopyOfAllAuditPolicies(true).length);
	}

	@Test
	void everyEMailCommandHasARecordWhoseAccessLevelIsReadOutsideEditing()
	{
		// Command ids and their names are matched by index; both arrays hold ten entries.
		long[] ids = {EmailCommandEnum.ecNew, EmailCommandEnum.ecAddHistoryline, EmailCommandEnum.ecView, EmailCommandEnum.ecList, EmailCommandEnum.ecRFI,
			EmailCommandEnum.ecAccepted, EmailCommandEnum.ecRejected, EmailCommandEnum.ecRecall, EmailCommandEnum.ecHelp, EmailCommandEnum.ecUpdate};
		String[] names = {"NEW", "ADD", "VIEW", "LIST", "RFI", "ACCEPTED", "REJECTED", "RECALL", "HELP", "UPDATE"};
		AppEntityHome commands = session.getEntityHome(EMAIL_COMMAND);
		// The home counts exactly as many commands as listed, so there is no command beyond these
		// ten.
		assertEquals(ids.length, commands.count(null));
		for (int i = 0; i < ids.length; i++)
		{
			// reading the access level clears the options a command does not offer: they are off already
			IAppEntity command = commands.open(new AppOID(ids[i]), selection(COMMAND, ACCESS_LEVEL, RESET_ACCESS, REPLACE_TEXT));
			assertEquals(names[i], command.getValue(COMMAND));
			command.getValue(ACCESS_LEVEL);
			// Both options read as Boolean.FALSE rather than null.
			assertEquals(Boolean.FALSE, command.getValue(RESET_ACCESS));
			assertEquals(Boolean.FALSE, command.getValue(REPLACE_TEXT));
		}
	}

	@Test
	void actionsAndFormsMadeThroughTheRecordsAreUsed()
	{
		// a smart link calling a person: its parameter is the e-mail address after a text
		AppAttributeSelection selection = selection(NAME, ACTION_ENTITY, ACTION_DISABLED, APPLICATION);
		// Parameters are loaded as nested rows so they can be added.
		selection.putValue(PARAMETERS, AppSmartLinkParameterInfo.getAttributeSelection());
		IAppEntity call = session.getEntityHome(SMART_LINK).openNew(selection);
		// The smart link belongs to persons; its application is MAIL.
		call.setDefault(ACTION_ENTITY, new AppOID(PERSON));
		call.setValue(NAME, "Call the person");
		call.setValue(APPLICATION, MAIL);
		IAppEntity parameter = call.getValueAsSet(PARAMETERS).addNew(AppSmartLinkParameterInfo.getAttributeSelection());
		parameter.setValue(PARAMETER_ORDER, new Integer(0));
		// The pre-text is put before the value of the parameter's attribute path.
		parameter.setValue(PARAMETER_PRE_TEXT, "callto:");
		// The path has one step, the person's e-mail address, at order 0.
		IAppEntity email = parameter.getValueAsSet(PARAMETER_ATTRIBUTES).addNew(selection(PATH_ORDER, PATH_ATTRIBUTE));
		email.setValue(PATH_ORDER, new Integer(0));
		email.setValue(PATH_ATTRIBUTE, new AppOID(PERSON_EMAIL));
		// The path step is transferred into the parameter, and the parameter into the link, before
		// the link is saved.
		email.transferChanges();
		parameter.transferChanges();
		call.saveEdit();

		IAppEntity ann = session.getEntityHome(PERSON).open(ANN, selection(PERSON_EMAIL, PERSON_ORGANIZATION));
		// The link is found among the actions of the opened person, and its parameter string is
		// the pre-text followed by the address.
		AppSmartLinkActionInfo link = (AppSmartLinkActionInfo) action(ann, PERSON, call.getID());
		assertEquals("callto:ann.smith@example.com", link.getParameterString());

		// an overview of the persons of an organization
		selection = selection(NAME, ACTION_ENTITY, OVERVIEW_VIEW, OVERVIEW_READ_ONLY);
		// Conditions are loaded as nested rows of from, operator and to.
		selection.putValue(CONDITIONS, selection(CONDITION_FROM, CONDITION_OPERATOR, CONDITION_TO));
		IAppEntity staff = session.getEntityHome(OVERVIEW).openNew(selection);
		staff.setDefault(ACTION_ENTITY, new AppOID(ORGANIZATION));
		staff.setValue(NAME, "Staff");
		staff.setValue(OVERVIEW_VIEW, PERSONS_BY_NAME);
		IAppEntity condition = staff.getValueAsSet(CONDITIONS).addNew(selection(CONDITION_FROM, CONDITION_OPERATOR, CONDITION_TO));
		// The condition links attribute 21 of the organization to the person's organization, with
		// operator 0.
		condition.setValue(CONDITION_FROM, new AppOID(21L));
		condition.setValue(CONDITION_OPERATOR, new Integer(0));
		condition.setValue(CONDITION_TO, new AppOID(PERSON_ORGANIZATION));
		condition.transferChanges();
		staff.saveEdit();
		IAppEntity acme = session.getEntityHome(ORGANIZATION).open(ACME, new AppAttributeSelection());
		// The overview gives a where clause that, applied to persons, counts one for this
		// organization.
		AppOverviewActionInfo overview = (AppOverviewActionInfo) action(acme, ORGANIZATION, staff.getID());
		assertEquals(1, session.getEntityHome(PERSON).count(overview.getWhere()));

		// disabled, then deleted
		call.beginEdit();
		// A disabled action is no longer among the entity's actions.
		call.setValue(ACTION_DISABLED, Boolean.TRUE);
		call.saveEdit();
		assertNull(action(ann, PERSON, call.getID()));
		call.destroy();
		staff.destroy();
		// After destroy, AppActions no longer knows either action.
		assertNull(AppActions.getAction(call.getID()));
		assertNull(AppActions.getAction(staff.getID()));

		// only kernel designers make system actions
		AppException refused = assertThrows(AppException.class, () -> session.getEntityHome(SYSTEM_ACTION).openNew(selection(NAME)));
		assertEquals(1005125633L, refused.getId());

		// forms: the form of a master entity is copied, that of another entity not
		IAppEntity languages = session.getEntityHome(FORM).openNew(selection(NAME, FORM_ENTITY));
		languages.setDefault(FORM_ENTITY, new AppOID(LANGUAGE));
		languages.setValue(NAME, "Language");
		languages.saveEdit();
		// Copying the form of the language entity gives null.
		assertNull(languages.copy());
		IAppEntity persons = session.getEntityHome(FORM).openNew(selection(NAME, FORM_ENTITY));
		persons.setDefault(FORM_ENTITY, new AppOID(PERSON));
		persons.setValue(NAME, "Person card");
		persons.saveEdit();
		// The copy of the person form keeps its entity once saved under a new name.
		IAppEntity copy = persons.copy();
		copy.setValue(NAME, "Person card 2");
		copy.saveEdit();
		assertEquals(new AppOID(PERSON), session.getEntityHome(FORM).open(copy.getID(), selection(FORM_ENTITY)).getSubOID(FORM_ENTITY));

		// an import mapping is copied; the defaults of an account are kept
		IAppEntity mapping = session.getEntityHome(IMPORT_MAPPING).openNew(selection(MAPPING_NAME, MAPPING_ENTITY));
		mapping.setValue(MAPPING_NAME, "Persons from CSV");
		mapping.setValue(MAPPING_ENTITY, new AppOID(PERSON));
		mapping.saveEdit();
		// A copied import mapping keeps its entity.
		IAppEntity mappingCopy = mapping.copy();
		mappingCopy.setValue(MAPPING_NAME, "Persons from XML");
		mappingCopy.saveEdit();
		assertEquals(new AppOID(PERSON), session.getEntityHome(IMPORT_MAPPING).open(mappingCopy.getID(), selection(MAPPING_ENTITY)).getSubOID(MAPPING_ENTITY));
		IAppEntity defaults = session.getEntityHome(ACCOUNT_DEFAULTS).openNew(selection(DEFAULTS_ENTITY, DEFAULTS_FOLDER));
		defaults.setValue(DEFAULTS_ENTITY, new AppOID(ORGANIZATION));
		defaults.setValue(DEFAULTS_FOLDER, CUSTOMERS);
		defaults.saveEdit();
		// The saved account defaults keep the folder given.
		assertEquals(CUSTOMERS, session.getEntityHome(ACCOUNT_DEFAULTS).open(defaults.getID(), selection(DEFAULTS_FOLDER)).getSubOID(DEFAULTS_FOLDER));

		// modules: a module gives access to the modules it includes, and to theirs
		AppOID desk = module("Service desk");
		AppOID calls = module("Service calls");
		AppOID problems = module("Problems");
		include(desk, calls);
		include(calls, problems);
		// The valid modules of the first are itself and both modules below it, in the order of the
		// chain.
		assertArrayEquals(new AppOID[] {desk, calls, problems}, ModuleHome.getValidModules(session, desk));
	}

	@Test
	void everyAttributeIsAnAttributeDefinitionToChoose()
	{
		// the name of an organization as the parameter of a smart link
		AppAttributeSelection selection = selection(NAME, ACTION_ENTITY, ACTION_DISABLED, APPLICATION);
		selection.putValue(PARAMETERS, AppSmartLinkParameterInfo.getAttributeSelection());
		IAppEntity search = session.getEntityHome(SMART_LINK).openNew(selection);
		search.setDefault(ACTION_ENTITY, new AppOID(ORGANIZATION));
		search.setValue(NAME, "Search the organization");
		search.setValue(APPLICATION, MAIL);
		IAppEntity parameter = search.getValueAsSet(PARAMETERS).addNew(AppSmartLinkParameterInfo.getAttributeSelection());
		parameter.setValue(PARAMETER_ORDER, new Integer(0));
		IAppEntity name = parameter.getValueAsSet(PARAMETER_ATTRIBUTES).addNew(selection(PATH_ORDER, PATH_ATTRIBUTE));
		name.setValue(PATH_ORDER, new Integer(0));
		// The parameter is the organization's name, with no pre-text, so the string is the name
		// alone.
		name.setValue(PATH_ATTRIBUTE, new AppOID(ORG_NAME));
		name.transferChanges();
		parameter.transferChanges();
		search.saveEdit();
		IAppEntity hp = session.getEntityHome(ORGANIZATION).open(HP, selection(ORG_NAME));
		// The parameter string equals the organization name that was selected.
		assertEquals("Hewlett-Packard", ((AppSmartLinkActionInfo) action(hp, ORGANIZATION, search.getID())).getParameterString());

		// the problems assigned to a person as an overview
		selection = selection(NAME, ACTION_ENTITY, OVERVIEW_VIEW, OVERVIEW_READ_ONLY);
		selection.putValue(CONDITIONS, selection(CONDITION_FROM, CONDITION_OPERATOR, CONDITION_TO));
		IAppEntity assigned = session.getEntityHome(OVERVIEW).openNew(selection);
		assigned.setDefault(ACTION_ENTITY, new AppOID(PERSON));
		assigned.setValue(NAME, "Assigned problems");
		assigned.setValue(OVERVIEW_VIEW, OPEN_PROBLEMS);
		IAppEntity condition = assigned.getValueAsSet(CONDITIONS).addNew(selection(CONDITION_FROM, CONDITION_OPERATOR, CONDITION_TO));
		// The condition links attribute 21 of the person to the problem's assignee, with operator
		// 0.
		condition.setValue(CONDITION_FROM, new AppOID(21L));
		condition.setValue(CONDITION_OPERATOR, new Integer(0));
		condition.setValue(CONDITION_TO, new AppOID(ASSIGNED_TO));
		condition.transferChanges();
		assigned.saveEdit();
		IAppEntity carla = session.getEntityHome(PERSON).open(CARLA, new AppAttributeSelection());
		AppOverviewActionInfo overview = (AppOverviewActionInfo) action(carla, PERSON, assigned.getID());
		// One problem is assigned to the opened person.
		assertEquals(1, session.getEntityHome(PROBLEM).count(overview.getWhere()));
		// Both actions are destroyed at the end of the test.
		search.destroy();
		assigned.destroy();
	}

	/**
	 * Returns an action of the actions of an entity.
	 */
	private static IAppActionInfo action(IAppEntity entity, long entityID, AppOID actionID)
	{
		// Lists the actions of the session's role for the entity and its class, then searches them
		// by id; returns null when the action is not listed, as for a disabled one.
		IAppActionInfo[] actions = AppActions.getEntityActions(session.getRoleInfo(), null, entity, new AppOID(entityID));
		for (int i = 0; i < actions.length; i++)
		{
			if (actions[i].getID().equals(actionID))
				return actions[i];
		}
		return null;
	}

	private static AppOID module(String name)
	{
		// Makes and saves a module with only a name, returning its id.
		IAppEntity module = session.getEntityHome(MODULE).openNew(selection(MODULE_NAME));
		module.setValue(MODULE_NAME, name);
		module.saveEdit();
		return module.getID();
	}

	private static void include(AppOID module, AppOID given)
	{
		// Saves one access row by which the first module includes the second.
		IAppEntity access = session.getEntityHome(MODULE_ACCESS).openNew(selection(ACCESS_MODULE, ACCESS_GIVEN));
		access.setValue(ACCESS_MODULE, module);
		access.setValue(ACCESS_GIVEN, given);
		access.saveEdit();
	}
}
