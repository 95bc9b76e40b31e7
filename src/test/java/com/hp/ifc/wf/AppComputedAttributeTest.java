package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.HP;
import static com.hp.ifc.wf.AppTestClient.ORGANIZATION;
import static com.hp.ifc.wf.AppTestClient.ORG_EMPLOYEES;
import static com.hp.ifc.wf.AppTestClient.selection;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A computed custom field of the stand-in's data, logged in (2-tier, as AppStart logs in): the
 * employees of an organization in thousands, computed from its employees.
 */
class AppComputedAttributeTest extends AppClientTest
{
	/** The employees of an organization in thousands: its employees divided by 1000 */
	private static final long ORG_EMPLOYEES_IN_THOUSANDS = 9210L;

	@Test
	void computedAttributeFollowsItsBase()
	{
		AppSession session = AppTestClient.logIn();

		IAppEntity hp = session.getEntityHome(ORGANIZATION).open(HP, selection(ORG_EMPLOYEES_IN_THOUSANDS));
		// The computed field is the only attribute selected; its base is not.
		assertEquals(Integer.valueOf(150), hp.getValue(ORG_EMPLOYEES_IN_THOUSANDS));

		hp.beginEdit();
		hp.setValue(ORG_EMPLOYEES, Integer.valueOf(172000));
		// Recomputed during the edit, before any save: 172000 / 1000 = 172.
		assertEquals(Integer.valueOf(172), hp.getValue(ORG_EMPLOYEES_IN_THOUSANDS));
		hp.saveEdit();

		// Reopened, so the value comes from the saved record rather than the edited entity.
		hp = session.getEntityHome(ORGANIZATION).open(HP, selection(ORG_EMPLOYEES_IN_THOUSANDS));
		assertEquals(Integer.valueOf(172), hp.getValue(ORG_EMPLOYEES_IN_THOUSANDS));

		session.end();
	}
}
