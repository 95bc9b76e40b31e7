/*
 * Selects records in an AppMultiUpdateEntitySet by id, then applies one AppAttributeValues to all
 * selected records with multiUpdate or removes them with multiDelete, and checks the outcome by
 * counts in the home. Each test logs in its own session and ends it. The last test opens a record
 * through the set with a separate selection, saves it, and checks that the set holds the saved
 * value.
 */
package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppWhere;

import org.junit.jupiter.api.Test;

/**
 * The entities selected in a multi-update set of a logged-in session are updated together and
 * deleted together; the deleted ones leave the set.
 */
class AppMultiUpdateTest extends AppClientTest
{
	@Test
	void selectedEntitiesAreUpdatedAndDeletedTogether()
	{
		AppSession session = logIn();
		AppEntityHome persons = session.getEntityHome(PERSON);
		AppMultiUpdateEntitySet set = persons.findForMultiUpdate(selection(PERSON_NAME, PERSON_EMAIL), null);
		set.select(new AppOID[] {BOB, CARLA});

		AppAttributeValues values = new AppAttributeValues();
		values.setValue(PERSON_EMAIL, "desk@example.com");
		// One set of values is applied to both selected persons; the count of 2 shows both were
		// stored.
		set.multiUpdate(values);
		assertEquals(2, persons.count(new AppWhere(PERSON_EMAIL, "desk@example.com")));

		// Bob and Carla are still selected, so both are deleted; Ann, never selected, stays in the
		// set.
		set.multiDelete();
		assertFalse(set.containsOID(BOB));
		assertFalse(set.containsOID(CARLA));
		assertTrue(set.containsOID(ANN));
		assertEquals(0, persons.count(new AppWhere(PERSON_EMAIL, "desk@example.com")));
		session.end();
	}

	@Test
	void deletedAndUnselectedEntitiesAreLeftOutOfTheNextUpdate()
	{
		AppSession session = logIn();
		AppEntityHome organizations = session.getEntityHome(ORGANIZATION);
		AppMultiUpdateEntitySet set = organizations.findForMultiUpdate(selection(ORG_NAME, ORG_CITY), null);
		set.select(INITECH);
		// Initech is deleted first, so it must not be part of the next multiUpdate.
		set.multiDelete();

		// Acme, selected twice and unselected once, is not updated with Globex
		set.select(GLOBEX);
		set.select(ACME);
		set.select(ACME);
		// Acme is selected twice and unselected once, and it is still left out: the selection does
		// not count repeated selects.
		set.unSelect(ACME);
		AppAttributeValues values = new AppAttributeValues();
		values.setValue(ORG_CITY, "Shelbyville");
		set.multiUpdate(values);
		// Only Globex ends up in Shelbyville, neither the unselected Acme nor the deleted Initech.
		assertEquals(1, organizations.count(new AppWhere(ORG_CITY, "Shelbyville")));
		assertEquals("Shelbyville", organizations.open(GLOBEX, selection(ORG_CITY)).getValueAsString(ORG_CITY));
		session.end();
	}

	@Test
	void recordOfASetSelectingANestedSetOfANestedSetTakesTheSavedValues()
	{
		// the tables with their indexes, each with its columns, before the name and the acronym
		final long table = 2873688069L, tableName = 1032L, acronym = 10310L, tableIndexes = 281478950000161L, indexName = 1122L,
			indexColumns = 281478950000171L, ordering = 1133L, column = 1134L, tableColumns = 1036L, migrationKey = 329580546L;
		final AppOID organizations = new AppOID(281478950000931L);
		AppAttributeSelection indexSelection = selection(indexName);
		indexSelection.putValue(indexColumns, selection(ordering, column));
		AppAttributeSelection tableSelection = new AppAttributeSelection();
		// The indexes with their columns are nested in the table selection, which then adds the
		// name and the acronym.
		tableSelection.putValue(tableIndexes, indexSelection);
		tableSelection.putValue(tableName);
		tableSelection.putValue(acronym);

		AppSession session = logIn();
		AppMultiUpdateEntitySet set = session.getEntityHome(table).findForMultiUpdate(tableSelection, null);
		// read with its columns, whose migration key a table needs to be saved
		AppAttributeSelection keys = new AppAttributeSelection();
		// This selection reads the columns of the table with their migration key and is passed to
		// open instead of the set's own selection.
		keys.putValue(tableColumns, selection(migrationKey));
		IAppEntity orgTable = set.open(organizations, keys, false);
		orgTable.beginEdit();
		orgTable.setValue(acronym, "ORGS");
		orgTable.saveEdit();
		// The set returns the acronym just saved, so its record took the values of the save.
		assertEquals("ORGS", set.getAttributeValue(organizations, acronym));
		session.end();
	}
}
