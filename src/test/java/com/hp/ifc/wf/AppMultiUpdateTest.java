package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.types.AppOID;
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
		set.multiUpdate(values);
		assertEquals(2, persons.count(new AppWhere(PERSON_EMAIL, "desk@example.com")));

		set.multiDelete();
		assertFalse(set.containsOID(BOB));
		assertFalse(set.containsOID(CARLA));
		assertTrue(set.containsOID(ANN));
		assertEquals(0, persons.count(new AppWhere(PERSON_EMAIL, "desk@example.com")));
		session.end();
	}
}
