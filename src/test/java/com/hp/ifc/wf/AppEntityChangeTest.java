/*
 * Exercises the write paths of entities: new records through a home and through a set, updates
 * guarded by the lock sequence, deletes one by one or through a set, changes to records hidden by
 * a set's filter, and nested sets saved with their parent. Every test works through the one
 * session opened before them, and the changes they save go to the server, so each test checks its
 * result by reading back or counting through a home.
 */
package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.actions.AppSmartLinkParameterInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Creating, updating and deleting entities through a logged-in session; each change is saved by
 * the application server, which refuses a change of a record changed since it was read.
 */
class AppEntityChangeTest extends AppClientTest
{
	/** The lock sequence of a record */
	private static final long LOCKSEQ = 29L;

	private static AppSession session;

	@BeforeAll
	static void logInAsAdmin()
	{
		session = logIn();
	}

	@Test
	void newEntitiesAreCreatedOnceTheirRequiredFieldsAreFilled()
	{
		AppEntityHome organizations = session.getEntityHome(ORGANIZATION);
		// The selection holds both the name and the city, so both can be set on the new record
		// before its first save.
		IAppEntity umbrella = organizations.openNew(selection(ORG_NAME, ORG_CITY));
		umbrella.setValue(ORG_CITY, "Raccoon City");
		// With only the city set, the save fails with id 1; the entity stays open, so setting the
		// name and saving again succeeds.
		AppException refusal = assertThrows(AppException.class, () -> umbrella.saveEdit());
		assertEquals(1L, refusal.getId());
		umbrella.setValue(ORG_NAME, "Umbrella");
		umbrella.saveEdit();

		// a person of the new organization, added to a set of persons
		IAppEntitySet persons = session.getEntityHome(PERSON).find(selection(PERSON_NAME, PERSON_ORGANIZATION), new AppWhere(PERSON_ORGANIZATION, umbrella.getID()));
		// The where limits the set to persons of the new organization, which has none yet, so the
		// set starts empty.
		assertEquals(0, persons.getEntityCount());
		// The person is created inside the set; the test calls both its saveEdit and the set's
		// saveChanges, and the fresh read below checks what was stored.
		IAppEntity dave = persons.addNew(selection(PERSON_NAME, PERSON_ORGANIZATION));
		dave.setValue(PERSON_NAME, "Dave Brown");
		dave.setValue(PERSON_ORGANIZATION, umbrella.getID());
		dave.saveEdit();
		persons.saveChanges();

		IAppEntity read = session.getEntityHome(PERSON).open(dave.getID(), selection(PERSON_NAME, PERSON_ORGANIZATION));
		assertEquals("Dave Brown", read.getValueAsString(PERSON_NAME));
		// The reference comes back as the id of the organization, compared with the id of the new
		// organization.
		assertEquals(umbrella.getID(), read.getValue(new AppOID(PERSON_ORGANIZATION)));
		// The city set before the refused save is kept on the entity and stored by the later
		// successful save.
		assertEquals("Raccoon City", session.getEntityHome(ORGANIZATION).open(umbrella.getID(), selection(ORG_CITY)).getValueAsString(ORG_CITY));
	}

	@Test
	void staleUpdateIsRefusedByTheLockSequence()
	{
		AppEntityHome organizations = session.getEntityHome(ORGANIZATION);
		// Two separate reads of the same record, taken before either is changed.
		IAppEntity first = organizations.open(ACME, selection(ORG_CITY, ORG_EMPLOYEES));
		IAppEntity second = organizations.open(ACME, selection(ORG_CITY));

		first.beginEdit();
		first.setValue(ORG_CITY, "Rotterdam");
		first.setValue(ORG_EMPLOYEES, new Integer(45));
		// This save is accepted and moves the stored record past what the second read holds.
		first.saveEdit();

		second.beginEdit();
		second.setValue(ORG_CITY, "Utrecht");
		// The second entity still holds the record as it was before the first save, so its save is
		// refused with id 384275, the same id the delete test below expects.
		AppException stale = assertThrows(AppException.class, () -> second.saveEdit());
		assertEquals(384275L, stale.getId());

		IAppEntity acme = organizations.open(ACME, selection(ORG_CITY, ORG_EMPLOYEES, LOCKSEQ));
		assertEquals("Rotterdam", acme.getValueAsString(ORG_CITY));
		assertEquals(45, acme.getValueAsInt(ORG_EMPLOYEES));
		// After one accepted save and one refused one, the lock sequence read back is 2.
		assertEquals(2, acme.getValueAsInt(LOCKSEQ));
	}

	@Test
	void entitiesAreDeletedOneByOneOrThroughTheirSet()
	{
		AppEntityHome persons = session.getEntityHome(PERSON);
		// count(null) counts every person; the later counts are checked relative to it.
		int count = persons.count(null);

		IAppEntity bob = persons.open(BOB, selection(PERSON_NAME));
		// destroy removes the record at once, without a saveChanges, as the count right after
		// shows.
		bob.destroy();
		assertEquals(count - 1, persons.count(null));

		// a delete of a record changed since it was read is refused
		IAppEntitySet all = persons.find(selection(PERSON_NAME), null);
		// Carla is changed through a separate entity after the set read her, so the set's copy is
		// older than the stored record.
		IAppEntity carla = persons.open(CARLA, selection(PERSON_EMAIL));
		carla.beginEdit();
		carla.setValue(PERSON_EMAIL, "carla@acme.example");
		carla.saveEdit();
		// delete only marks Carla in the set; the refusal comes at saveChanges and leaves the
		// count as it was.
		all.delete(CARLA);
		AppException stale = assertThrows(AppException.class, () -> all.saveChanges());
		assertEquals(384275L, stale.getId());
		assertEquals(count - 1, persons.count(null));

		// A fresh find reads Carla as she is stored now, so the same delete through this set
		// succeeds.
		IAppEntitySet again = persons.find(selection(PERSON_NAME), null);
		again.delete(CARLA);
		again.saveChanges();
		assertFalse(again.containsOID(CARLA));
		assertEquals(count - 2, persons.count(null));
		// The count by name checks the record is gone from the server, not only from the set.
		assertEquals(0, persons.count(new AppWhere(PERSON_NAME, "Carla Diaz")));
	}

	@Test
	void recordsHiddenByTheFilterOfASetAreChangedAndKeptBySorting()
	{
		// a set showing Hewlett-Packard only; Initech, hidden, is changed and saved through the set
		AppAbstractEntitySet organizations = (AppAbstractEntitySet) session.getEntityHome(ORGANIZATION).find(selection(ORG_NAME, ORG_CITY), null);
		organizations.setFilter(new AppWhere(ORG_NAME, "Hewlett-Packard"));
		// Initech is hidden by the filter, yet open still returns it from the set.
		IAppEntity initech = organizations.open(INITECH);
		initech.beginEdit();
		initech.setValue(ORG_CITY, "Dallas");
		// transferChanges hands the edit to the set without saving it; the set's saveChanges then
		// sends it.
		initech.transferChanges();
		organizations.saveChanges();
		organizations.setFilter(null);
		assertEquals("Dallas", organizations.getAttributeValue(INITECH, ORG_CITY));

		// sorted under the filter, the set keeps its hidden records
		organizations.setFilter(new AppWhere(ORG_NAME, "Hewlett-Packard"));
		// Sorting while the filter is on must keep the hidden rows, so Globex is still in the set
		// with its values.
		organizations.setSort(0);
		assertTrue(organizations.containsOID(GLOBEX));
		assertEquals("Springfield", organizations.open(GLOBEX).getValueAsString(ORG_CITY));
	}

	@Test
	void nestedSetsOfAnExistingRecordAreSaved()
	{
		// an index with its columns in the selection, added to the saved table of the organizations
		final long table = 2873688069L, tableIndexes = 281478950000161L, indexName = 1122L, indexColumns = 281478950000171L,
			indexColumn = 281478950000170L, columnIndex = 281478950000172L, ordering = 1133L, column = 1134L;
		final AppOID organizations = new AppOID(281478950000931L), organizationsKey = new AppOID(281478950000932L);
		AppAttributeSelection indexSelection = selection(indexName);
		// The columns are nested in the index selection, which is nested in the table selection,
		// so one open reads table, indexes and their columns.
		indexSelection.putValue(indexColumns, selection(ordering, column));
		AppAttributeSelection tableSelection = new AppAttributeSelection();
		tableSelection.putValue(tableIndexes, indexSelection);
		IAppEntity orgTable = session.getEntityHome(table).open(organizations, tableSelection);
		IAppEntity key = orgTable.getValueAsSet(tableIndexes).addNew(indexSelection);
		key.setValue(indexName, "org_key");
		IAppEntity keyColumn = key.getValueAsSet(indexColumns).addNew(selection(ordering, column));
		keyColumn.setValue(column, organizationsKey);
		// The column is saved into its index before the index is saved, so the index save carries
		// it; the count then finds exactly one column of the new index.
		keyColumn.saveEdit();
		key.saveEdit();
		assertEquals(1, session.getEntityHome(indexColumn).count(new AppWhere(columnIndex, key.getID())));

		// a parameter of a saved smart link, read with the selection of the parameters, changed
		final long smartLink = 281478981000402L, name = 281478465519712L, actionEntity = 416189L, application = 416364L,
			parameters = 416495L, order = 416487L, preText = 416488L;
		AppAttributeSelection linkSelection = selection(name, actionEntity, application);
		// The existing parameters and the new one use the same selection from
		// AppSmartLinkParameterInfo.
		linkSelection.putValue(parameters, AppSmartLinkParameterInfo.getAttributeSelection());
		IAppEntity call = session.getEntityHome(smartLink).openNew(linkSelection);
		call.setDefault(actionEntity, new AppOID(PERSON));
		call.setValue(name, "Call");
		call.setValue(application, new AppOID(281478940000409L));
		IAppEntity parameter = call.getValueAsSet(parameters).addNew(AppSmartLinkParameterInfo.getAttributeSelection());
		parameter.setValue(order, new Integer(0));
		parameter.setValue(preText, "callto:");
		// transferChanges puts the parameter into the link's set, so the link's saveEdit saves
		// both together.
		parameter.transferChanges();
		call.saveEdit();
		IAppEntity saved = session.getEntityHome(smartLink).open(call.getID(), linkSelection);
		// The parent is put in edit before its nested parameter is opened and changed, so the
		// parameter's change is saved with the parent.
		saved.beginEdit();
		IAppEntity changed = saved.getValueAsSet(parameters).open(parameter.getID());
		changed.beginEdit();
		changed.setValue(preText, "tel:");
		changed.transferChanges();
		saved.saveEdit();
		assertEquals("tel:", session.getEntityHome(smartLink).open(call.getID(), linkSelection).getValueAsSet(parameters).getAttributeValue(parameter.getID(), preText));
	}
}
