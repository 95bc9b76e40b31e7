/*
 * Limits the caller field of the printer call, opened for editing, to two persons. The test checks
 * the effect through the call's list of offered callers and through setValue. It then undoes the
 * action and checks that the full person list and free choice come back. The action is bound to
 * the call with setParamEntity before execute, and undoExecute gets the same action and
 * description.
 */
package com.hp.ifc.ev.rules;

import static com.hp.ifc.ev.rules.AppRuleTestCalls.*;
import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangeInfo;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangesInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A limit field value action sets the dynamic where of the caller of a service call in
 * its form: only the listed persons are offered and may be chosen, until the action is
 * undone.
 */
class AppExecuteLimitFieldValueTest extends AppClientTest
{
	@Test
	void limitIsSetAndCleared() throws Exception
	{
		AppSession session = logIn();
		IAppEntity call = openCall(session, PRINTER_CALL, CALLER);
		call.beginEdit();

		AppRuleLimitedRangesInfo limit = new AppRuleLimitedRangesInfo("Callers of Hewlett-Packard", false, new AppRuleLimitedRangeInfo[] {
			new AppRuleLimitedRangeInfo(path(CALLER), 0, new AppOID[] {ANN, BOB}, 0)});
		limit.setParamEntity(call);

		AppExecuteLimitFieldValue.execute(false, limit, "Urgent calls come from Hewlett-Packard");
		AppOID[] offered = call.getList(new AppOID(CALLER), null, null).getIdList();
		// Sorting by OID value makes the comparison independent of the order the list comes back
		// in; the expected array assumes ANN's OID is below BOB's.
		Arrays.sort(offered, (a, b) -> Long.compare(a.longValue(), b.longValue()));
		assertArrayEquals(new AppOID[] {ANN, BOB}, offered);
		// The current caller, ANN, is one of the allowed persons, so applying the limit leaves it
		// in place.
		assertEquals(ANN, call.getSubOID(CALLER));
		// A person outside the limit is refused with an AppException.
		assertThrows(AppException.class, () -> call.setValue(CALLER, CARLA));

		AppExecuteLimitFieldValue.undoExecute(limit, "Urgent calls come from Hewlett-Packard");
		// After undo the offered list is as long as the count of all persons, since an empty
		// AppWhere counts every person.
		assertEquals(session.getEntityHome(PERSON).count(new AppWhere()), call.getList(new AppOID(CALLER), null, null).getIdList().length);
		call.setValue(CALLER, CARLA);
		assertEquals(CARLA, call.getSubOID(CALLER));
		session.end();
	}
}
