package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppWhere;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The access of the roles (AppRoleInfo) as the server builds them at log-in: the system
 * administrator may do all; the default access group (account user) may view, create and change
 * persons but only view organizations; the customer desk (account desk) sees, with the folder
 * entitlement switched on, only the organizations of the folder Customers.
 */
class AppRoleInfoAccessTest extends AppClientTest
{
	/** The folder of an organization */
	private static final long ORG_FOLDER = 9205L;
	/** The general setting that limits the records of a role to its folders */
	private static final long FOLDER_ENTITLEMENT = 281480611561473L;

	private static AppSession admin;

	@BeforeAll
	static void logInAsAdmin()
	{
		// The administrator session is shared by both tests. The setting saved in the second test
		// is saved through it.
		admin = logIn();
	}

	@Test
	void roleMayOrMayNotViewInsertModifyDelete()
	{
		AppEntityInfo organization = AppObjectModel.getEntityInfo(ORGANIZATION);
		AppEntityInfo person = AppObjectModel.getEntityInfo(PERSON);
		AppRoleInfo all = admin.getRoleInfo();
		// The system administrator may do everything on organizations.
		assertTrue(all.viewAllowed(organization) && all.insertAllowed(organization) && all.modifyAllowed(organization) && all.deleteAllowed(organization));

		AppSession user = logIn("user", "user1234");
		AppRoleInfo role = user.getRoleInfo();
		assertTrue(role.viewAllowed(person) && role.insertAllowed(person) && role.modifyAllowed(person));
		assertFalse(role.deleteAllowed(person));
		assertTrue(role.viewAllowed(organization));
		assertFalse(role.insertAllowed(organization) || role.modifyAllowed(organization) || role.deleteAllowed(organization));

		// the entities keep to the role: an organization is not changed, a person is not deleted
		IAppEntity hp = user.getEntityHome(ORGANIZATION).open(HP, selection(ORG_CITY));
		// An organization cannot even be put in edit by a role that may not modify it.
		AppException refusal = assertThrows(AppException.class, () -> hp.beginEdit());
		assertEquals(4L, refusal.getId());
		int persons = user.getEntityHome(PERSON).count(null);
		// The delete throws nothing, yet the count stays the same: the person is not deleted.
		user.getEntityHome(PERSON).open(BOB, selection(PERSON_NAME)).destroy();
		assertEquals(persons, user.getEntityHome(PERSON).count(null));
	}

	@Test
	void queryOfRoleIsLimitedToTheFoldersItMayView()
	{
		// The setting is saved before user and desk log in, because a role is built at log-in.
		saveSetting(admin, FOLDER_ENTITLEMENT, "true");

		AppSession user = logIn("user", "user1234");
		AppSession desk = logIn("desk", "desk1234");
		AppRoleInfo role = desk.getRoleInfo();

		AppQuery query = new AppQuery();
		query.setSelectQuery(new AppOID(ORGANIZATION), selection(ORG_NAME), new AppWhere());
		// The same query goes through both roles. The user adds no condition; the desk adds one.
		user.getRoleInfo().changeQueryForAuthorization(user, query);
		assertEquals(0, ((AppWhere) query.getWhere()).getSize());
		role.changeQueryForAuthorization(desk, query);
		assertEquals(1, ((AppWhere) query.getWhere()).getSize());

		// The user still sees all 4 organizations; the desk sees Globex only.
		assertEquals(4, user.getEntityHome(ORGANIZATION).count(null));
		IAppEntitySet seen = desk.getEntityHome(ORGANIZATION).find(selection(ORG_NAME), null);
		assertEquals(1, seen.getEntityCount());
		assertEquals("Globex", seen.getAttributeValue(GLOBEX, new AppOID(ORG_NAME)));

		// per record: the customer may be changed, the supplier not even viewed
		AppEntityInfo organization = AppObjectModel.getEntityInfo(ORGANIZATION);
		IAppEntity globex = desk.getEntityHome(ORGANIZATION).open(GLOBEX, selection(ORG_CITY, ORG_FOLDER));
		// Opened with false, Initech is still read, so the role can be asked about that record.
		// The plain open at the end is refused.
		IAppEntity initech = desk.getEntityHome(ORGANIZATION).open(INITECH, selection(ORG_CITY, ORG_FOLDER), false);
		assertTrue(role.viewAllowed(organization, globex) && role.modifyAllowed(organization, globex));
		assertFalse(role.viewAllowed(organization, initech) || role.modifyAllowed(organization, initech));
		globex.beginEdit();
		globex.setValue(ORG_CITY, "Shelbyville");
		globex.saveEdit();
		AppException hidden = assertThrows(AppException.class, () -> desk.getEntityHome(ORGANIZATION).open(INITECH, selection(ORG_CITY)));
		assertEquals(2L, hidden.getId());
	}
}
