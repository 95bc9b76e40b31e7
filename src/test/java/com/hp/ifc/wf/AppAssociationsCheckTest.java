package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The dependency check of the application server (AppAssociationsCheck) through the entities: the
 * dependencies of a record are the records referring to it, its associations the records it
 * refers to.
 */
class AppAssociationsCheckTest extends AppClientTest
{
	/** The account user, the account of Ann Smith */
	private static final AppOID USER = new AppOID(281474976710657L);

	@Test
	void dependenciesAndAssociationsOfRecords()
	{
		AppSession session = logIn();
		AppEntityHome organizations = session.getEntityHome(ORGANIZATION);

		// Persons refer to the organization, so they are its dependencies.
		IAppEntity hp = organizations.open(HP, selection(ORG_NAME));
		hp.queryDependencies();
		// Keyed by record id, with the name the check gives each record.
		Map<AppOID, String> persons = related(hp.getDependencies());
		assertEquals(2, persons.size());
		assertEquals("Person Ann Smith", persons.get(ANN));
		assertEquals("Person Bob Jones", persons.get(BOB));

		IAppEntity ann = session.getEntityHome(PERSON).open(ANN, selection(PERSON_NAME));
		// Associations go the other way: the organization and the account that the person refers
		// to.
		ann.queryAssociations();
		Map<AppOID, String> referred = related(ann.getAssociations());
		assertEquals(2, referred.size());
		assertEquals("Organization Hewlett-Packard", referred.get(HP));
		assertEquals("Service desk account user", referred.get(USER));
		// the attachment and the service call of Ann depend on her, as found from a set too
		IAppEntitySet set = session.getEntityHome(PERSON).find(selection(PERSON_NAME), null);
		// A set gives the dependencies of one of its records by that record's id.
		assertTrue(related(set.getDependencies(ANN)).containsKey(new AppOID(281474976710691L)));

		// an organization nothing refers to has no dependencies
		IAppEntity initech = organizations.open(INITECH, selection(ORG_NAME));
		// With no dependencies the entity gives null, not an empty set.
		assertNull(initech.getDependencies());
	}

	/**
	 * Returns the names of the records of an associations set by id.
	 */
	private static Map<AppOID, String> related(IAppEntitySet set)
	{
		// Column 0 holds the id and column 2 the name; a repeated id keeps the last name.
		Map<AppOID, String> result = new HashMap<AppOID, String>();
		AppRecordset records = set.getRecordset();
		for (records.moveFirst(); !records.getEOF(); records.moveNext())
			result.put(new AppOID(records.getLong(0)), records.getString(2));
		return result;
	}
}
