package com.hp.idk.rep;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The repository's own items are entities of the session like any other: records of them made,
 * changed and deleted through a logged-in session run the rules of their classes.
 */
class AppRepositoryItemsTest extends AppClientTest
{
	private static final long PROBLEM = 281478940000100L;
	private static final long DESCRIPTION = 281478940000101L;
	private static final long PRIORITY = 281478940000103L;

	private static final long TEMPLATE = 81687L;
	private static final long TEMPLATE_NAME = 81694L;
	private static final long TEMPLATE_ENTITY = 81692L;
	private static final long TEMPLATE_DEFAULT = 281484479693080L;
	private static final long TEMPLATE_VALUES = 81795L;
	private static final long VALUE_ATTRIBUTE = 81771L;
	private static final long VALUE_VALUE = 81776L;
	private static final AppOID PRINTER_PROBLEM = new AppOID(281478940000701L);

	private static AppSession session;

	@BeforeAll
	static void logInAsAdmin()
	{
		session = logIn();
	}

	@AfterAll
	static void logOut()
	{
		session.end();
	}

	@Test
	void aTemplateMadeWithItsValuesFillsANewProblem()
	{
		AppAttributeSelection selection = selection(TEMPLATE_NAME, TEMPLATE_ENTITY, TEMPLATE_DEFAULT);
		selection.putValue(TEMPLATE_VALUES, TemplateValues.getAttributeSelection());
		IAppEntity scanner = session.getEntityHome(TEMPLATE).openNew(selection);
		scanner.setDefault(TEMPLATE_ENTITY, new AppOID(PROBLEM));
		// the name of a template is unique
		AppException taken = assertThrows(AppException.class, () -> scanner.setValue(TEMPLATE_NAME, "Printer problem"));
		assertEquals(71368L, taken.getId());
		scanner.setValue(TEMPLATE_NAME, "Scanner problem");
		scanner.setValue(TEMPLATE_DEFAULT, Boolean.TRUE);
		IAppEntitySet values = scanner.getValueAsSet(TEMPLATE_VALUES);
		IAppEntity description = values.addNew(TemplateValues.getAttributeSelection());
		description.setValue(VALUE_ATTRIBUTE, new AppOID(DESCRIPTION));
		description.setValue(VALUE_VALUE, "The scanner is jammed");
		description.transferChanges();
		IAppEntity priority = values.addNew(TemplateValues.getAttributeSelection());
		priority.setValue(VALUE_ATTRIBUTE, new AppOID(PRIORITY));
		priority.setValue(VALUE_VALUE, "2");
		priority.transferChanges();
		scanner.saveEdit();

		// the template is known to AppTemplates and fills a new problem; the printer problem is no
		// longer the default template of problems
		assertEquals("Scanner problem", AppTemplates.getTemplate(scanner.getID()).toString());
		IAppEntity problem = session.getEntityHome(PROBLEM).openNew(selection(DESCRIPTION, PRIORITY, 25L));
		problem.setValue(25L, scanner.getID());
		assertEquals("The scanner is jammed", problem.getValue(DESCRIPTION));
		assertEquals(new Integer(2), problem.getValue(PRIORITY));
		problem.saveEdit();
		assertFalse(session.getEntityHome(TEMPLATE).open(PRINTER_PROBLEM, selection(TEMPLATE_DEFAULT)).getValueAsBoolean(TEMPLATE_DEFAULT));

		// renamed, then deleted
		scanner.beginEdit();
		scanner.setValue(TEMPLATE_NAME, "Jammed scanner");
		scanner.saveEdit();
		assertEquals("Jammed scanner", AppTemplates.getTemplate(scanner.getID()).toString());
		scanner.destroy();
		assertNull(AppTemplates.getTemplate(scanner.getID()));
	}
}
