package com.hp.ifc.rep.views;

import static com.hp.ifc.wf.AppTestClient.ORG_NAME;
import static com.hp.ifc.wf.AppTestClient.PERSON;
import static com.hp.ifc.wf.AppTestClient.PERSON_BIRTH;
import static com.hp.ifc.wf.AppTestClient.PERSON_NAME;
import static com.hp.ifc.wf.AppTestClient.PERSON_ORGANIZATION;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;
import com.hp.ifc.wf.IAppEntitySet;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The views of an entity load from the stand-in application server at log-in (2-tier, as AppStart
 * logs in) with their fields, sort keys and filter; the filter's where finds the entities through
 * the entity's home. The views are kept in views.rep: a second load reads that file.
 */
class AppViewsTest extends AppClientTest
{
	/** The view "Young persons in Palo Alto" */
	private static final AppOID YOUNG_PERSONS = new AppOID(281478940000201L);

	/** The cache of the views */
	private static final long VIEWS_CACHE = 476381185L;

	/** A view of each other type: its id, type and the number of records its filter finds */
	private static final long[][] VIEWS_OF_EVERY_TYPE = {
		{281478950000201L, AppViewTypeEnum.vtTree, 2},
		{281478950000202L, AppViewTypeEnum.vtProject, 2},
		{281478950000203L, AppViewTypeEnum.vtGantt, 3},
		{281478950000204L, AppViewTypeEnum.vtSPView, 1},
		{281478950000205L, AppViewTypeEnum.vtHTML, 2}};

	/** The HTML view */
	private static final AppOID HTML_VIEW = new AppOID(281478950000205L);

	@Test
	void viewsLoadWithFieldsFilterAndOrderAndAgainFromTheCacheFile() throws IOException
	{
		AppSession session = AppTestClient.logIn();

		// PERSON has two views.
		assertEquals(2, AppViews.getEntityViews(new AppOID(PERSON)).length);
		IAppViewInfo view = AppViews.getView(YOUNG_PERSONS);
		assertEquals("Young persons in Palo Alto", view.toString());
		assertEquals(AppViewTypeEnum.vtTable, view.getType());

		AppFieldInfo[] fields = view.getFields();
		assertEquals(4, fields.length);
		// A field can follow a path of attributes: the person's organization, then the
		// organization's name.
		assertArrayEquals(new AppOID[] {new AppOID(PERSON_ORGANIZATION), new AppOID(ORG_NAME)}, fields[2].getAttribute());
		AppOrderInfo[] order = view.getSortKeys();
		assertEquals(2, order.length);
		assertArrayEquals(new AppOID[] {new AppOID(PERSON_BIRTH)}, order[0].getFieldInfo().getAttribute());
		// Sort orders are signed: the first key, the birth date, has -1 and the second has 1.
		assertEquals(-1, order[0].getSortOrder());
		assertEquals(1, order[1].getSortOrder());

		// the filter (the city of the organization, born from 1975) finds Bob Jones only
		AppWhere where = view.getFilterInfo().getWhere(session);
		// The where is built for this session and run together with the view's own attribute
		// selection.
		IAppEntitySet persons = session.getEntityHome(PERSON).find(view.toAttributeSelection(), where);
		assertEquals(1, persons.getEntityCount());
		assertEquals("Bob Jones", persons.getAttributeValue(persons.getIdList()[0], new AppOID(PERSON_NAME)));

		// the views were saved to views.rep; what that file holds is what a second load gives
		assertTrue(AppCacheManager.isFresh(VIEWS_CACHE));
		String file = AppSystem.getCacheFolder() + AppViews.getSingleton().getFilename();
		// The file is edited directly, so the changed name can only come from the file and not
		// from a new load.
		IAppViewInfo[] cached = (IAppViewInfo[]) AppUtilities.loadObject(file);
		for (int i = 0; i < cached.length; i++)
		{
			if (cached[i].getID().equals(YOUNG_PERSONS))
				cached[i].setName("Young persons (cached)");
		}
		AppUtilities.saveObject(cached, file);
		// Clearing the loaded infos makes the next getView load again, this time from the file.
		AppViews.getSingleton().setInfos(null);

		view = AppViews.getView(YOUNG_PERSONS);
		assertEquals("Young persons (cached)", view.toString());
		assertEquals(4, view.getFields().length);
		// The view read from the file keeps a filter that works, not only its name.
		persons = session.getEntityHome(PERSON).find(view.toAttributeSelection(), view.getFilterInfo().getWhere(session));
		assertEquals(1, persons.getEntityCount());

		session.end();
	}

	@Test
	void viewsOfEveryTypeLoadValidAndAgainFromTheCacheFileAndFindTheirRecords()
	{
		AppSession session = AppTestClient.logIn();

		assertEquals("http://localhost/servicedesk/suppliers.html", ((AppHTMLViewInfo) AppViews.getView(HTML_VIEW)).getURL());
		// Pass one loads the views at log-in; the infos are cleared at its end, so pass two reads
		// them from views.rep.
		for (int pass = 0; pass < 2; pass++)
		{
			for (int i = 0; i < VIEWS_OF_EVERY_TYPE.length; i++)
			{
				// Each row holds the view's id, its type and the number of records its filter
				// finds.
				IAppViewInfo view = AppViews.getView(new AppOID(VIEWS_OF_EVERY_TYPE[i][0]));
				assertEquals(VIEWS_OF_EVERY_TYPE[i][1], view.getType());
				// The view's name is the failure message, so a failing view can be told apart from
				// the others.
				assertTrue(view.validate(), view.toString());
				IAppEntitySet records = session.getEntityHome(view.getEntityInfo().getID()).find(view.toAttributeSelection(), view.getFilterInfo().getWhere(session));
				assertEquals(VIEWS_OF_EVERY_TYPE[i][2], records.getEntityCount(), view.toString());
			}
			// the second pass reads the views from views.rep
			assertTrue(AppCacheManager.isFresh(VIEWS_CACHE));
			AppViews.getSingleton().setInfos(null);
		}

		session.end();
	}
}
