package com.hp.ifc.rep.exportConfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The export views are ordered so that an entity comes after the entities it
 * refers to (suppliers refer to countries); views of entities that refer to
 * each other (teams and members) can not be ordered. The entities come from
 * the stand-in application server, logged in as the README shows.
 */
class AppAcesAutoSequencerTest extends AppClientTest
{
	/**
	 * One session for all tests of the class, ended after the last.
	 */
	static AppSession session;

	@BeforeAll
	static void logIn()
	{
		session = AppTestClient.logIn();
	}

	@AfterAll
	static void logOut()
	{
		session.end();
	}

	private static AppAbstractExportViewInfo view(long entity)
	{
		// Each view holds one entity, so what it refers to is what that entity refers to.
		return AppExportViewInfoManager.create(null, new AppOID[]{ new AppOID(entity) });
	}

	@Test
	void ordersViewsByDependencyAndRejectsCycle()
	{
		AppAbstractExportViewInfo countries = view(281478807040100L);
		AppAbstractExportViewInfo suppliers = view(281478807040200L);
		AppAcesAutoSequencer sequencer = new AppAcesAutoSequencer();

		// checkOrder is true only when every view comes after the views it refers to.
		assertTrue(sequencer.checkOrder(new AppList(new Object[]{ countries, suppliers })));
		assertFalse(sequencer.checkOrder(new AppList(new Object[]{ suppliers, countries })));

		// The order is reversed here, so autoOrder returns a new list of the same view objects,
		// countries first.
		AppList ordered = sequencer.autoOrder(new AppList(new Object[]{ suppliers, countries }));
		assertEquals(2, ordered.getSize());
		assertSame(countries, ordered.getItem(0));
		assertSame(suppliers, ordered.getItem(1));
		// an order that is right already is left as it is
		assertNull(sequencer.autoOrder(ordered));

		AppAbstractExportViewInfo teams = view(281478807040300L);
		AppAbstractExportViewInfo members = view(281478807040400L);
		// Teams and members refer to each other, so neither order passes the check, and autoOrder
		// throws instead of returning a list.
		assertFalse(sequencer.checkOrder(new AppList(new Object[]{ teams, members })));
		assertFalse(sequencer.checkOrder(new AppList(new Object[]{ members, teams })));
		AppException cycle = assertThrows(AppException.class, () -> sequencer.autoOrder(new AppList(new Object[]{ teams, members })));
		assertEquals("There is a circle in the given graph.", cycle.getMessage());
	}
}
