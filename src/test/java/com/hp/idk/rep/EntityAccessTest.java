/*
 * Builds a role whose access records per entity are opened with EntityAccess's own selection. It
 * checks how setting one right changes the others. The role is given to a new account, and fresh
 * log-ins read the role info to see the saved rights take effect. One record is then changed and
 * another deleted, with a new log-in after each step to see the effect.
 */
package com.hp.idk.rep;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import org.junit.jupiter.api.Test;

/**
 * The access of a role per entity (EntityAccess) set through its records: a new role has a record
 * for each authorizable entity, the rights of a record keep to each other, and an account of the
 * role has in a new session the access of the records.
 */
class EntityAccessTest extends AppClientTest
{
	private static final long ROLE = 202L;
	private static final long ROLE_NAME = 2020L;
	private static final long ROLE_ENTITY_ACCESS = 2024L;
	private static final long ACCESS_ENTITY = 2243L;
	private static final long ACCESS_FOLDER = 281481166520321L;
	private static final long VIEW = 2244L;
	private static final long MODIFY = 2245L;
	private static final long NEW = 2246L;
	private static final long DELETE = 2247L;
	private static final long ATTRIBUTE_ACCESS = 281478402539614L;
	private static final long SERVICE_DESK_ACCOUNT = 281483615010817L;
	private static final long ACCOUNT_NAME = 2011L;
	private static final long PASSWORD = 2013L;
	private static final long ACCOUNT_ROLES = 2014L;
	private static final long ROLE_OF_ACCOUNT = 2223L;
	private static final long SERVICE_CALL = 281478920000100L;
	private static final long PROBLEM = 281478940000100L;
	/** The folder Customers */
	private static final AppOID CUSTOMERS = new AppOID(281474976710681L);

	@Test
	void roleHasTheAccessOfItsRecordsInANewSession()
	{
		// The admin session is used both to edit the role and account and to reopen the role
		// later.
		AppSession admin = logIn();
		AppAttributeSelection roleSelection = new AppAttributeSelection(ROLE_NAME);
		roleSelection.putValue(ROLE_ENTITY_ACCESS, EntityAccess.getAttributeSelection());
		IAppEntity auditors = admin.getEntityHome(ROLE).openNew(roleSelection);
		auditors.setValue(ROLE_NAME, "Auditors");
		// A new role already holds records for the entities, so accessTo finds the one for
		// problems without adding it.
		IAppEntity problems = accessTo(auditors, PROBLEM);
		// Setting delete also turns on view and modify, while new stays off.
		problems.setValue(DELETE, Boolean.TRUE);
		assertTrue(problems.getValueAsBoolean(VIEW) && problems.getValueAsBoolean(MODIFY));
		assertFalse(problems.getValueAsBoolean(NEW));
		// The entity of an existing access record cannot be changed.
		assertThrows(AppException.class, () -> problems.setValue(ACCESS_ENTITY, new AppOID(ORGANIZATION)));
		IAppEntity calls = accessTo(auditors, SERVICE_CALL);
		// Setting new turns on view. Clearing view then clears new, so new never stays set without
		// view.
		calls.setValue(NEW, Boolean.TRUE);
		assertTrue(calls.getValueAsBoolean(VIEW));
		calls.setValue(VIEW, Boolean.FALSE);
		assertFalse(calls.getValueAsBoolean(NEW));
		// A further record is added by hand, limited to the customers folder of organizations.
		IAppEntity customers = auditors.getValueAsSet(ROLE_ENTITY_ACCESS).addNew(EntityAccess.getAttributeSelection());
		customers.setValue(ACCESS_ENTITY, new AppOID(ORGANIZATION), false);
		customers.setValue(ACCESS_FOLDER, CUSTOMERS, false);
		customers.setValue(MODIFY, Boolean.TRUE);
		auditors.saveEdit();

		IAppEntity fay = admin.getEntityHome(SERVICE_DESK_ACCOUNT).openNew(new AppAttributeSelection(ACCOUNT_NAME));
		fay.setValue(ACCOUNT_NAME, "fay");
		fay.setValue(PASSWORD, "fay12345");
		fay.getValueAsSet(ACCOUNT_ROLES).addNew(new AppAttributeSelection(ROLE_OF_ACCOUNT)).setValue(ROLE_OF_ACCOUNT, auditors.getID());
		fay.saveEdit();
		AppEntityInfo problem = AppObjectModel.getEntityInfo(PROBLEM);
		// The role info comes from a new log-in, so it shows the saved records rather than the
		// admin's edits.
		AppRoleInfo role = logIn("fay", "fay12345").getRoleInfo();
		assertTrue(role.viewAllowed(problem) && role.modifyAllowed(problem) && role.deleteAllowed(problem));
		assertFalse(role.insertAllowed(problem));
		// With view cleared, service calls are not visible to the account at all.
		assertFalse(role.viewAllowed(AppObjectModel.getEntityInfo(SERVICE_CALL)));
		// The folder record alone gives modify on organizations.
		assertTrue(role.modifyAllowed(AppObjectModel.getEntityInfo(ORGANIZATION)));

		// changed: problems may be made; deleted: no access to problems (read without the access per
		// attribute, a set in the set)
		AppAttributeSelection access = EntityAccess.getAttributeSelection();
		// The per-attribute access is removed from the selection before the role is reopened.
		access.delete(access.indexOf(new AppOID(ATTRIBUTE_ACCESS)));
		roleSelection = new AppAttributeSelection(ROLE_NAME);
		roleSelection.putValue(ROLE_ENTITY_ACCESS, access);
		// The role is reopened from the server, so its edits start from the saved records.
		IAppEntity read = admin.getEntityHome(ROLE).open(auditors.getID(), roleSelection);
		read.beginEdit();
		IAppEntity changed = accessTo(read, PROBLEM);
		// The record goes into edit on its own. transferChanges passes its changes to the role
		// before the role's saveEdit, and the next log-in then shows insert allowed.
		changed.beginEdit();
		changed.setValue(NEW, Boolean.TRUE);
		changed.transferChanges();
		read.saveEdit();
		assertTrue(logIn("fay", "fay12345").getRoleInfo().insertAllowed(problem));

		read = admin.getEntityHome(ROLE).open(auditors.getID(), roleSelection);
		read.beginEdit();
		// Deleting the record through the role's set leaves the role with no access to problems,
		// not even view.
		read.getValueAsSet(ROLE_ENTITY_ACCESS).delete(accessTo(read, PROBLEM).getID());
		read.saveEdit();
		assertFalse(logIn("fay", "fay12345").getRoleInfo().viewAllowed(problem));
	}

	/**
	 * Returns the access record of a role to an entity.
	 */
	private static IAppEntity accessTo(IAppEntity role, long entity)
	{
		// Opens each record of the set in turn with the set's own selection and compares the
		// entity it names. The cost is one open per record.
		IAppEntitySet access = role.getValueAsSet(ROLE_ENTITY_ACCESS);
		AppOID[] ids = access.getIdList();
		for (int i = 0; i < ids.length; i++)
		{
			IAppEntity record = access.open(ids[i], access.getAttributeSelection());
			if (record.getSubOID(ACCESS_ENTITY).longValue() == entity)
				return record;
		}
		// Returns null when no record names the entity, so the callers above would fail on the
		// next call.
		return null;
	}
}
