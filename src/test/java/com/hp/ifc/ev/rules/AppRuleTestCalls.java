package com.hp.ifc.ev.rules;

import static com.hp.ifc.wf.AppTestClient.selection;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
 * The service calls of the stand-in's data the rule tests run on.
 */
final class AppRuleTestCalls
{
	/**
	 * CALL is the entity of the service calls. The other constants are attribute ids of it, used
	 * for paths and selections.
	 */
	static final long CALL = 281478920000100L;
	static final long DESCRIPTION = 281478920000101L;
	static final long STATUS = 281478920000102L;
	static final long PRIORITY = 281478920000103L;
	static final long ESCALATIONS = 281478920000104L;
	static final long CALLER = 281478920000105L;
	static final long CONTACT_EMAIL = 281478920000106L;
	static final long ESCALATED_AT = 281478920000107L;
	static final long DEADLINE = 281478920000108L;
	static final long URGENT = 281478920000109L;

	/** The urgent open call of Ann Smith about the printer */
	static final AppOID PRINTER_CALL = new AppOID(281474976720001L);
	/** The closed call without a caller about a mouse */
	static final AppOID MOUSE_CALL = new AppOID(281474976720002L);

	/**
	 * Holds only constants and helpers and is never instantiated.
	 */
	private AppRuleTestCalls()
	{
	}

	/**
	 * Reads a service call with the given attributes.
	 */
	static IAppEntity openCall(AppSession session, AppOID id, long... attributes)
	{
		// Opening anew reads the stored call, so tests use this to see what an action saved. Only
		// the named attributes are selected.
		return session.getEntityHome(CALL).open(id, selection(attributes));
	}
}
