package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.types.AppOID;

import org.junit.jupiter.api.Test;

/**
 * Functional IDs: the service call has one (its ID, of the type AppId), and a new call gets the next
 * number from the ID generator of the server (AppEntityHome.getNewFunctionalID through IAppIDGenerator),
 * here 2-tier; AppThreeTierLoginTest numbers calls over ITP.
 */
class AppFunctionalIDTest extends AppClientTest
{
	static final long CALL = 281478920000100L;
	static final long CALL_DESCRIPTION = 281478920000101L;
	static final long CALL_ID = 281478920000110L;

	@Test
	void newServiceCallsAreNumbered()
	{
		AppSession session = logIn();

		assertEquals(new AppOID(CALL_ID), session.getEntityHome(CALL).getFunctionalIDAttr());
		// The numbers start at 1 on the data of this run and rise by one for each call saved.
		assertArrayEquals(new Long[] {1L, 2L, 3L}, saveNewCalls(session, 3));

		session.end();
	}

	/**
	 * Saves new service calls and returns their IDs as read back.
	 */
	static Long[] saveNewCalls(AppSession session, int count)
	{
		// A count of 0 gives an empty array and no call.
		Long[] ids = new Long[count];
		for (int i = 0; i < count; i++)
		{
			IAppEntity call = session.getEntityHome(CALL).openNew(selection(CALL_DESCRIPTION), false);
			call.setValue(CALL_DESCRIPTION, "New call " + i);
			call.saveEdit();
			// The ID is read back from a new open because the generator gives it to the call only
			// when it is saved.
			ids[i] = (Long) session.getEntityHome(CALL).open(call.getID(), selection(CALL_ID), false).getValue(CALL_ID);
		}
		return ids;
	}
}
