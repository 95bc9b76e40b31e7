package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.net.AppConnectException;

import org.junit.jupiter.api.Test;

/**
 * Logging out: an ended session is gone from the server, which refuses its requests; the other
 * sessions go on.
 */
class AppSessionEndTest extends AppClientTest
{
	@Test
	void endedSessionIsLoggedOutAndRefused()
	{
		AppSession user = logIn("user", "user1234");
		// the last session logged in is the system session of this client
		AppSession admin = logIn();
		AppEntityHome persons = user.getEntityHome(PERSON);
		// The user sees 3 persons.
		assertEquals(3, persons.count(null));
		assertEquals(user.getID(), AppWorkflowManager.getSession(user.getID()).getID());

		user.end();
		assertFalse(user.isLoggedOn());
		// After end, a home taken from the ended session is refused by the server.
		AppConnectException refusal = assertThrows(AppConnectException.class, () -> persons.count(null));
		assertEquals("The session is not valid; log in again.", refusal.getMessage());
		assertThrows(AppConnectException.class, () -> AppWorkflowManager.getSession(user.getID()));
		// Ending an ended session again throws nothing.
		user.end();

		assertTrue(admin.isLoggedOn());
		assertEquals("Ann Smith", admin.getEntityHome(PERSON).open(ANN, selection(PERSON_NAME)).getValueAsString(PERSON_NAME));
		admin.end();
		assertFalse(admin.isLoggedOn());
	}
}
