package com.hp.idk.rep;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Roles and accounts (Role, RolesInclude, RolesPerAccount, AccountHome, SPAccount) made through a
 * session: a role includes another, an account is made with its roles and logs in with their
 * access, and a role other than the system administrator gets the user interface access the data
 * gives it (the default access group, which every new account joins, the person form and views). A
 * new record holds false in the flags it does not set: an account made through the session is one
 * that references to an account find, an attribute one that a column is made on.
 */
class RoleAccountTest extends AppClientTest
{
	/**
	 * Ids of the entities and attributes used below. They must match the object model the session
	 * loads, or opening a home or setting a value fails.
	 */
	private static final long ROLE = 202L;
	private static final long ROLE_NAME = 2020L;
	private static final long ROLE_ENTITY_ACCESS = 2024L;
	private static final long ROLE_INCLUDES = 2025L;
	private static final long INCLUDED_ROLE = 2233L;
	private static final long DEFINE_SHORTCUTS = 281480598061249L;
	private static final long DEFINE_SHORTCUT_GROUPS = 281480598061253L;
	private static final long SERVICE_DESK_ACCOUNT = 281483615010817L;
	private static final long ACCOUNT_NAME = 2011L;
	private static final long PASSWORD = 2013L;
	private static final long ACCOUNT_ROLES = 2014L;
	private static final long ROLE_OF_ACCOUNT = 2223L;
	private static final long ROLES_PER_ACCOUNT = 222L;
	private static final long ACCOUNT_OF_ROLE = 2222L;
	private static final long REGISTERED_ITEM = 281478960000600L;
	private static final long ITEM_NAME = 281478960000601L;
	private static final long MODIFIED_BY = 647823361L;
	private static final long ATTRIBUTE = 104L;
	private static final long ATTRIBUTE_NAME = 1042L;
	private static final long ATTRIBUTE_ENTITY = 1043L;
	private static final long ATTRIBUTE_TYPE = 281478372131283L;
	private static final long ATTRIBUTE_LABEL = 236781571L;
	private static final long TABLE = 2873688069L;
	private static final long TABLE_COLUMNS = 1036L;
	private static final long COLUMN_ATTRIBUTE = 1054L;
	/**
	 * These are wrapped in AppOID because they are set as values or compared with the OIDs the
	 * calls return, not used as ids.
	 */
	private static final AppOID TYPE_INTEGER = new AppOID(211009L);
	private static final AppOID ORDER_NUMBER = new AppOID(281478950000903L);
	private static final AppOID DEFAULT_ACCESS_GROUP = new AppOID(3L);
	private static final AppOID CUSTOMER_DESK = new AppOID(4L);
	/** The view of persons by name and the person form, which the customer desk has */
	private static final AppOID PERSONS_BY_NAME = new AppOID(281478940000202L);
	private static final AppOID PERSON_FORM = new AppOID(281478940000301L);
	/** The view of open problems and the problem form, which it has not */
	private static final AppOID OPEN_PROBLEMS = new AppOID(281478940000203L);
	private static final AppOID PROBLEM_FORM = new AppOID(281478940000302L);
	/** The smart link mailing a person, which the customer desk has */
	private static final AppOID MAIL_THE_PERSON = new AppOID(281478940000402L);

	@Test
	void roleIncludesAnotherAndAccountLogsInWithItsRoles()
	{
		AppSession admin = logIn();
		AppAttributeSelection roleSelection = selection(ROLE_NAME, DEFINE_SHORTCUTS, DEFINE_SHORTCUT_GROUPS);
		// Entity access is selected so that the new role's default rows can be counted below.
		roleSelection.putValue(ROLE_ENTITY_ACCESS, EntityAccess.getAttributeSelection());
		roleSelection.putValue(ROLE_INCLUDES, new AppAttributeSelection(INCLUDED_ROLE));
		IAppEntity night = admin.getEntityHome(ROLE).openNew(roleSelection);
		night.setValue(ROLE_NAME, "Night desk");
		// A new role gets one entity access row for each authorizable entity, before anything is
		// saved.
		assertEquals(AppObjectModel.getAllAuthorizableEntities().length, night.getValueAsSet(ROLE_ENTITY_ACCESS).getEntityCount());
		assertTrue(night.getValueAsBoolean(DEFINE_SHORTCUT_GROUPS));
		// Clearing the shortcuts flag must also clear the shortcut groups flag, which starts out
		// true.
		night.setValue(DEFINE_SHORTCUTS, Boolean.FALSE);
		night.getValue(new AppOID(DEFINE_SHORTCUTS));
		assertFalse(night.getValueAsBoolean(DEFINE_SHORTCUT_GROUPS));
		IAppEntitySet includes = night.getValueAsSet(ROLE_INCLUDES);
		includes.addNew(new AppAttributeSelection(INCLUDED_ROLE)).setValue(INCLUDED_ROLE, CUSTOMER_DESK);
		// The same role may be included only once, so setting it a second time throws.
		IAppEntity twice = includes.addNew(new AppAttributeSelection(INCLUDED_ROLE));
		assertThrows(AppException.class, () -> twice.setValue(INCLUDED_ROLE, CUSTOMER_DESK));
		// The failed row is dropped so that the save sees only the one include.
		includes.delete(twice.getID());
		night.saveEdit();

		// a new account is in the default access group; it is given the new role
		IAppEntity eve = admin.getEntityHome(SERVICE_DESK_ACCOUNT).openNew(selection(ACCOUNT_NAME, PASSWORD));
		eve.setValue(ACCOUNT_NAME, "eve");
		eve.setValue(PASSWORD, "eve12345");
		IAppEntitySet roles = eve.getValueAsSet(ACCOUNT_ROLES);
		// A new account's role set already holds one row, for the default access group, before any
		// role is added.
		assertEquals(DEFAULT_ACCESS_GROUP, roles.open(roles.getIdList()[0], new AppAttributeSelection(ROLE_OF_ACCOUNT)).getSubOID(ROLE_OF_ACCOUNT));
		// The new role is added next to the default access group, not in its place.
		roles.addNew(new AppAttributeSelection(ROLE_OF_ACCOUNT)).setValue(ROLE_OF_ACCOUNT, night.getID());
		eve.saveEdit();

		AppRoleInfo role = logIn("eve", "eve12345").getRoleInfo();
		// Mailing a person comes from the customer desk, which the account reaches only through
		// the night role's include.
		assertTrue(role.accessToAction(AppActions.getAction(MAIL_THE_PERSON)));
		assertTrue(role.insertAllowed(AppObjectModel.getEntityInfo(PERSON)));

		// without the included role the account has only the access of the default access group
		IAppEntity read = admin.getEntityHome(ROLE).open(night.getID(), roleSelection);
		// A role read back with open must be put into edit before its includes can change.
		read.beginEdit();
		IAppEntitySet readIncludes = read.getValueAsSet(ROLE_INCLUDES);
		// The night role holds only the customer desk include, so index 0 is that row.
		readIncludes.delete(readIncludes.getIdList()[0]);
		read.saveEdit();
		// The account logs in again so that its role info is read after the include is gone.
		assertFalse(logIn("eve", "eve12345").getRoleInfo().accessToAction(AppActions.getAction(MAIL_THE_PERSON)));

		// the kernel's roles are not deleted
		IAppEntity group = admin.getEntityHome(ROLE).open(DEFAULT_ACCESS_GROUP, selection(ROLE_NAME));
		assertFalse(group.getProperties().deleteAllowed());
	}

	@Test
	void roleGetsTheUserInterfaceAccessOfTheData()
	{
		AppRoleInfo desk = logIn("desk", "desk1234").getRoleInfo();
		// The checks below mean something only for a role other than the system administrator.
		assertFalse(desk.isSystemAdministrator());
		assertTrue(desk.accessToView(AppViews.getView(PERSONS_BY_NAME)) && desk.accessToForm(AppForms.getFormInfo(PERSON_FORM)));
		assertFalse(desk.accessToView(AppViews.getView(OPEN_PROBLEMS)) || desk.accessToForm(AppForms.getFormInfo(PROBLEM_FORM)));
		// The desk may define views but may not customize the toolbar.
		assertTrue(desk.defineViewsAllowed());
		assertFalse(desk.customizeToolbarAllowed());

		AppRoleInfo user = logIn("user", "user1234").getRoleInfo();
		// The plain user account has neither the problem view nor the right to define views.
		assertFalse(user.accessToView(AppViews.getView(OPEN_PROBLEMS)) || user.defineViewsAllowed());
	}

	@Test
	void masterFormsAreThoseOfTheRoleAsked()
	{
		// asked after the system administrator, the customer desk gets the person form, not the problem form
		assertTrue(masterFormIDs(logIn().getRoleInfo()).contains(PROBLEM_FORM));
		// The desk is asked second, so its list must not carry the system administrator's forms.
		List<AppOID> desk = masterFormIDs(logIn("desk", "desk1234").getRoleInfo());
		assertTrue(desk.contains(PERSON_FORM));
		assertFalse(desk.contains(PROBLEM_FORM));
	}

	@Test
	void defaultAccessGroupGetsThePersonFormAndViews()
	{
		// The account is given no role, so it holds only the default access group it joins on
		// creation.
		IAppEntity gil = logIn().getEntityHome(SERVICE_DESK_ACCOUNT).openNew(selection(ACCOUNT_NAME, PASSWORD));
		gil.setValue(ACCOUNT_NAME, "gil");
		gil.setValue(PASSWORD, "gil12345");
		gil.saveEdit();
		// A new account and the existing user account must get the same access from the default
		// access group.
		AppRoleInfo[] roles = {logIn("user", "user1234").getRoleInfo(), logIn("gil", "gil12345").getRoleInfo()};
		for (int i = 0; i < roles.length; i++)
		{
			assertTrue(roles[i].accessToForm(AppForms.getFormInfo(PERSON_FORM)) && roles[i].accessToView(AppViews.getView(PERSONS_BY_NAME)));
			assertFalse(roles[i].accessToView(AppViews.getView(OPEN_PROBLEMS)) || roles[i].accessToForm(AppForms.getFormInfo(PROBLEM_FORM)));
		}
	}

	@Test
	void newRecordsHoldFalseInTheFlagsTheyDoNotSet()
	{
		// an account made through the session is given the customer desk by a record of its own
		AppSession admin = logIn();
		IAppEntity fay = admin.getEntityHome(SERVICE_DESK_ACCOUNT).openNew(selection(ACCOUNT_NAME, PASSWORD));
		fay.setValue(ACCOUNT_NAME, "fay");
		fay.setValue(PASSWORD, "fay12345");
		fay.saveEdit();
		// The role is given by a separate record for an account that is already saved, not through
		// the account's role set.
		IAppEntity desk = admin.getEntityHome(ROLES_PER_ACCOUNT).openNew(selection(ACCOUNT_OF_ROLE, ROLE_OF_ACCOUNT));
		desk.setValue(ACCOUNT_OF_ROLE, fay.getID());
		desk.setValue(ROLE_OF_ACCOUNT, CUSTOMER_DESK);
		desk.saveEdit();
		AppSession session = logIn("fay", "fay12345");
		// Defining views comes from the customer desk, so this holds only if the separate record
		// took effect.
		assertTrue(session.getRoleInfo().defineViewsAllowed());

		// and is recorded as modified-by of a registered item it changes
		IAppEntity item = admin.getEntityHome(REGISTERED_ITEM).openNew(selection(ITEM_NAME));
		item.setValue(ITEM_NAME, "Early shift roster");
		item.saveEdit();
		// The item is opened through the account's own session, so the change is recorded as made
		// by that account.
		IAppEntity changed = session.getEntityHome(REGISTERED_ITEM).open(item.getID(), selection(ITEM_NAME, MODIFIED_BY));
		changed.beginEdit();
		changed.setValue(ITEM_NAME, "Early and late shift roster");
		changed.saveEdit();
		// Modified-by is read back through the administrator session, after the save.
		assertEquals(fay.getID(), admin.getEntityHome(REGISTERED_ITEM).open(item.getID(), selection(MODIFIED_BY)).getSubOID(MODIFIED_BY));

		// an attribute made through the session is not computed: a column is made on it (the table is
		// made first: once an entity definition is opened, only the system designer makes tables)
		AppAttributeSelection columnSelection = new AppAttributeSelection();
		// The column selection carries the attribute's name so that a column's attribute can be
		// read back.
		columnSelection.putValue(COLUMN_ATTRIBUTE, selection(ATTRIBUTE_NAME));
		AppAttributeSelection tableSelection = new AppAttributeSelection();
		tableSelection.putValue(TABLE_COLUMNS, columnSelection);
		IAppEntity table = admin.getEntityHome(TABLE).openNew(tableSelection);
		IAppEntity number = admin.getEntityHome(ATTRIBUTE).openNew(selection(ATTRIBUTE_ENTITY, ATTRIBUTE_TYPE, ATTRIBUTE_LABEL));
		// The attribute is made on the person entity and is an integer with the order number
		// label.
		number.setValue(ATTRIBUTE_ENTITY, new AppOID(PERSON));
		number.setValue(ATTRIBUTE_LABEL, ORDER_NUMBER);
		number.setValue(ATTRIBUTE_TYPE, TYPE_INTEGER);
		number.saveEdit();
		// The column is added only after the attribute is saved, so that it has an id to
		// reference.
		IAppEntity column = table.getValueAsSet(TABLE_COLUMNS).addNew(columnSelection);
		column.setValue(COLUMN_ATTRIBUTE, number.getID());
		// The column takes the attribute, which shows the attribute is not computed.
		assertEquals(number.getID(), column.getSubOID(COLUMN_ATTRIBUTE));
	}

	/**
	 * Returns the ids of the master forms of a role.
	 */
	private static List<AppOID> masterFormIDs(AppRoleInfo role)
	{
		// The forms come back in the order of the master forms. An empty array gives an empty
		// list.
		AppFormInfo[] forms = AppForms.getMasterForms(role);
		List<AppOID> ids = new ArrayList<>();
		for (int i = 0; i < forms.length; i++)
			ids.add(forms[i].getID());
		return ids;
	}
}
