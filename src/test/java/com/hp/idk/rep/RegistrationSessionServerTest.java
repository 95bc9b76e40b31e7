package com.hp.idk.rep;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import org.junit.jupiter.api.Test;

/**
 * Registrations, sessions and servers through a session: a registration with a key that can not be
 * decoded is refused (License; no key passes), a registered item records who made and changed it
 * (Registration), the sessions logged in and this server are records of the server that a user may
 * not make or delete (Session, Server).
 */
class RegistrationSessionServerTest extends AppClientTest
{
	private static final long REGISTRATION = 281480198029313L;
	private static final long LICENSE_KEY = 281480198029314L;
	private static final long ANNOTATION = 281480198029315L;
	private static final long KEY_STATUS = 281483633296213L;
	private static final long REGISTERED_ITEM = 281478960000600L;
	private static final long ITEM_NAME = 281478960000601L;
	private static final long CREATED = 555024388L;
	private static final long CREATED_BY = 645332993L;
	private static final long MODIFIED = 555024389L;
	private static final long MODIFIED_BY = 647823361L;
	private static final long SESSION = 281478960000700L;
	private static final long SESSION_ID = 4046520324L;
	private static final long SESSION_ACCOUNT = 4046520325L;
	private static final long SESSION_NOTE = 281483596660740L;
	private static final long SERVER = 281478960000750L;
	private static final long SERVER_NAME = 281478960000751L;
	/** The messages refusing a key, a change of a read-only field, a new record and a change */
	private static final long KEY_NOT_VALID = 2963537924L;
	private static final long READ_ONLY = 337313793L;
	private static final long NOT_CREATED = 1005125633L;
	private static final long NOT_CHANGED = 4L;

	@Test
	void registrationsSessionsAndServers()
	{
		AppSession admin = logIn();
		IAppEntity registration = admin.getEntityHome(REGISTRATION).openNew(selection(LICENSE_KEY, ANNOTATION, KEY_STATUS));
		// This key of six groups of four letters can not be decoded. It is refused when its status
		// is read and again on save.
		registration.setValue(LICENSE_KEY, "ABCD EFGH IJKL MNOP QRST UVWX");
		registration.setValue(ANNOTATION, "Full version");
		assertEquals(KEY_NOT_VALID, assertThrows(AppException.class, () -> registration.getValue(new AppOID(KEY_STATUS))).getId());
		assertEquals(KEY_NOT_VALID, assertThrows(AppException.class, () -> registration.saveEdit()).getId());

		IAppEntity item = admin.getEntityHome(REGISTERED_ITEM).openNew(selection(ITEM_NAME, CREATED, CREATED_BY, MODIFIED, MODIFIED_BY));
		item.setValue(ITEM_NAME, "Night shift roster");
		// Created is filled in on openNew, before the item is saved.
		assertNotNull(item.getValue(new AppOID(CREATED)));
		// The field is read-only, so even clearing it to null is refused.
		assertEquals(READ_ONLY, assertThrows(AppException.class, () -> item.setValue(CREATED, null)).getId());
		item.saveEdit();
		// A second account changes the item, so created by and modified by can be told apart.
		AppSession user = logIn("user", "user1234");
		IAppEntity changed = user.getEntityHome(REGISTERED_ITEM).open(item.getID(), selection(ITEM_NAME, CREATED_BY, MODIFIED, MODIFIED_BY));
		changed.beginEdit();
		changed.setValue(ITEM_NAME, "Night and weekend roster");
		changed.saveEdit();
		IAppEntity read = admin.getEntityHome(REGISTERED_ITEM).open(item.getID(), selection(CREATED_BY, MODIFIED, MODIFIED_BY));
		assertEquals(admin.getAccountID(), read.getSubOID(CREATED_BY));
		assertEquals(user.getAccountID(), read.getSubOID(MODIFIED_BY));
		assertNotNull(read.getValue(new AppOID(MODIFIED)));

		// the sessions: one per log-in, a note may be written to one, none is made or deleted by a user
		AppEntityHome sessions = admin.getEntityHome(SESSION);
		// SESSION_ID is compared as an Integer holding the user's session id, and the first match
		// is that log-in's session.
		AppOID sessionID = sessions.find(selection(SESSION_ID), new AppWhere(SESSION_ID, new Integer(user.getID()))).getIdList()[0];
		IAppEntity session = sessions.open(sessionID, selection(SESSION_ACCOUNT, SESSION_NOTE));
		assertEquals(user.getAccountID(), session.getSubOID(SESSION_ACCOUNT));
		session.beginEdit();
		assertEquals(READ_ONLY, assertThrows(AppException.class, () -> session.setValue(SESSION_ACCOUNT, admin.getAccountID())).getId());
		session.setValue(SESSION_NOTE, "Please log out before six.");
		session.saveEdit();
		// Destroying the session record does not remove it, and it is still counted after the
		// call.
		session.destroy();
		assertEquals(1, sessions.count(new AppWhere(SESSION_ID, new Integer(user.getID()))));
		assertEquals(NOT_CREATED, assertThrows(AppException.class, () -> sessions.openNew(selection(SESSION_NOTE))).getId());
		user.end();
		// Only ending the log-in removes the session's record.
		assertEquals(0, sessions.count(new AppWhere(SESSION_ID, new Integer(user.getID()))));

		// this server
		AppEntityHome servers = admin.getEntityHome(SERVER);
		// With no condition the find returns every server, and the first one is opened.
		IAppEntity server = servers.open(servers.find(selection(SERVER_NAME), null).getIdList()[0], selection(SERVER_NAME));
		// A server can not even be put into edit, let alone changed.
		assertEquals(NOT_CHANGED, assertThrows(AppException.class, () -> server.beginEdit()).getId());
		assertEquals(NOT_CREATED, assertThrows(AppException.class, () -> servers.openNew(selection(SERVER_NAME))).getId());
		assertFalse(server.getProperties().deleteAllowed());
	}
}
