/*
 * Reads persons and organizations through one session: a person by id with a nested selection of
 * her organization, persons by a where mixing AND and OR criteria with a reference path, and
 * groups by a where next to a selection that holds a nested entity set. The where of persons is
 * checked three ways, through the set of a find, AppEntityHome.count and an AppWfQuery, and all
 * three give the same two persons.
 */
package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppCriteriumOperatorEnum;
import com.hp.ifc.util.marshal.AppWhere;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reading entities through a logged-in session: an entity by its id, and the entities of a
 * where with several criteria, counted too.
 */
class AppEntityReadTest extends AppClientTest
{
	private static AppSession session;

	@BeforeAll
	static void logInAsAdmin()
	{
		session = logIn();
	}

	@Test
	void entityIsReadByItsIdWithItsReference()
	{
		AppAttributeSelection selection = selection(PERSON_NAME, PERSON_EMAIL, PERSON_BIRTH);
		// Nesting a selection under the reference reads the organization's name and city together
		// with the person.
		selection.putValue(PERSON_ORGANIZATION, selection(ORG_NAME, ORG_CITY));
		IAppEntity ann = session.getEntityHome(PERSON).open(ANN, selection);

		assertEquals("Ann Smith", ann.getValueAsString(PERSON_NAME));
		assertEquals("ann.smith@example.com", ann.getValueAsString(PERSON_EMAIL));
		assertEquals(new AppCalendar("1970-03-15", new SimpleDateFormat("yyyy-MM-dd")).toDouble(), ((Double) ann.getValue(new AppOID(PERSON_BIRTH))).doubleValue());
		// The organization read through the nested selection; the path read just below reaches the
		// same city without going through this entity.
		IAppEntity hp = ann.getValueAsEntity(PERSON_ORGANIZATION);
		assertEquals(HP, hp.getID());
		assertEquals("Palo Alto", hp.getValueAsString(ORG_CITY));
		assertEquals("Palo Alto", ann.getValueAsString(path(PERSON_ORGANIZATION, ORG_CITY)));

		// an id of another entity is no person
		AppException missing = assertThrows(AppException.class, () -> session.getEntityHome(PERSON).open(ACME, selection(PERSON_NAME)));
		// Opening the id of an organization in the person home fails with id 2.
		assertEquals(2L, missing.getId());
	}

	@Test
	void whereWithAndOrAndReferencePathFindsAndCounts()
	{
		// (organization in Palo Alto AND name starts with B) OR e-mail contains carla
		AppWhere where = new AppWhere();
		where.putValue(AppWhere.AND, AppCriterium.create(path(PERSON_ORGANIZATION, ORG_CITY), AppCriteriumOperatorEnum.opEqual, "Palo Alto", null));
		// The two-argument criterion is switched to a starts-with match by setCriteriumOperator.
		AppCriterium startsWithB = new AppCriterium(PERSON_NAME, "B");
		startsWithB.setCriteriumOperator(AppCriteriumOperatorEnum.opStartsWith);
		where.putValue(AppWhere.AND, startsWithB);
		AppCriterium containsCarla = new AppCriterium(PERSON_EMAIL, "carla");
		containsCarla.setCriteriumOperator(AppCriteriumOperatorEnum.opContains);
		where.putValue(AppWhere.OR, containsCarla);

		AppEntityHome persons = session.getEntityHome(PERSON);
		AppAttributeSelection selection = selection(PERSON_NAME);
		// A reference path in the selection adds the organization's name to each person the set
		// returns.
		selection.putValue(path(PERSON_ORGANIZATION, ORG_NAME));
		IAppEntitySet found = persons.find(selection, where);
		// Bob matches the AND part through his organization in Palo Alto and his name, Carla
		// matches the OR part by her e-mail, and they come back in that order.
		assertArrayEquals(new AppOID[] {BOB, CARLA}, found.getIdList());
		assertEquals("Acme", found.getAttributeValue(CARLA, path(PERSON_ORGANIZATION, ORG_NAME)));
		assertEquals(2, persons.count(where));

		// The query runs the same selection and where outside a set; its rows hold the reference
		// as a nested AppAttributeValues.
		AppWfQuery query = new AppWfQuery(persons, selection, where);
		query.execute();
		AppAttributeValues[] rows = query.getResult();
		assertEquals("Bob Jones", rows[0].getValue(new AppOID(PERSON_NAME)));
		assertEquals("Hewlett-Packard", ((AppAttributeValues) rows[0].getValue(new AppOID(PERSON_ORGANIZATION))).getValue(new AppOID(ORG_NAME)));
		assertEquals(2, query.count());

		// organizations of more than 100 employees that are not customers: Initech only
		AppWhere big = new AppWhere();
		// A path of one element stands for the plain field, compared here with greater-than.
		big.putValue(AppWhere.AND, AppCriterium.create(path(ORG_EMPLOYEES), AppCriteriumOperatorEnum.opGreaterThan, new Integer(100), null));
		big.putValue(AppWhere.AND, new AppCriterium(ORG_CUSTOMER, Boolean.FALSE));
		assertEquals(1, session.getEntityHome(ORGANIZATION).count(big));
	}

	@Test
	void whereFindsItsFieldBehindAnEntitySetOfTheSelection()
	{
		// an export group (entity set Views, name); the fields of a set with a sub selection hold no values
		final long group = 281478807028206L, groupName = 281478807028211L, groupViews = 281478807028210L, viewOrder = 281478807028202L;
		// Two groups are created so that the where has a record to leave out.
		AppEntityHome groups = session.getEntityHome(group);
		for (String name : new String[] {"Monthly", "Yearly"})
		{
			IAppEntity created = groups.openNew(selection(groupName));
			created.setValue(groupName, name);
			created.saveEdit();
		}

		AppAttributeSelection selection = new AppAttributeSelection();
		// The nested set is put in the selection before the name; the where on the name must still
		// find its field.
		selection.putValue(groupViews, selection(viewOrder));
		selection.putValue(groupName);
		AppWhere where = new AppWhere();
		where.putValue(AppWhere.AND, new AppCriterium(groupName, "Yearly"));
		IAppEntitySet found = groups.find(selection, where);
		assertEquals(1, found.getIdList().length);
		assertEquals("Yearly", found.getAttributeValue(found.getIdList()[0], path(groupName)));
	}
}
