package com.hp.ifc.rep.exportConfig;

import static com.hp.ifc.wf.AppTestClient.selection;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The export configuration itself (its export views and groups) is exported as the README shows
 * and imported into a fresh session (2-tier, against the stand-in application server) after it was
 * deleted: the views of a group are its dependent entity set, exported within the group.
 */
class AppAcesExportConfigurationTest extends AppClientTest
{
	/**
	 * All but GROUP_VIEWS are the ids createGroup of AppAcesExportImportTest writes as literals.
	 */
	static final long VIEW = 281478807028185L;
	static final long GROUP = 281478807028206L;
	static final long GROUP_NAME = 281478807028211L;
	static final long GROUP_VIEWS = 281478807028210L;
	static final long GROUP_VIEW = 281478807028200L;
	static final long GROUP_VIEW_VIEW = 281478807028204L;

	@Test
	void exportedGroupsKeepTheirViewsWhenImported() throws Exception
	{
		// export and importFile use the session of AppAcesExportImportTest
		AppSession session = AppAcesExportImportTest.session = AppTestClient.logIn();
		// A Suppliers group first, so the exported configuration holds a group with views of its
		// own to restore.
		AppAcesExportImportTest.createGroup(session, "Suppliers", new long[]{ AppAcesExportImportTest.COUNTRY, AppAcesExportImportTest.SUPPLIER }, 0L);
		// Views of the view and group entities export the configuration itself: both groups and
		// the views they list.
		AppOID configuration = AppAcesExportImportTest.createGroup(session, "Configuration", new long[]{ VIEW, GROUP }, 0L);
		File file = AppAcesExportImportTest.export(new AppOID[]{ configuration }, "configuration");

		// the export configuration is deleted
		long[] entities = { GROUP_VIEW, GROUP, VIEW };
		for (int i = 0; i < entities.length; i++)
		{
			// Only attribute 21 is loaded; its column 0 is taken as the id of each record to
			// destroy.
			AppRecordset records = session.getEntityHome(entities[i]).load(new AppAttributeSelection(21L), new AppWhere());
			for (records.moveFirst(); records.getRecordCount() > 0 && !records.getEOF(); records.moveNext())
				session.getEntityHome(entities[i]).open(new AppOID(records.getLong(0)), new AppAttributeSelection()).destroy();
		}
		session.end();

		// The session of AppAcesExportImportTest is set too, since importFile works in it.
		session = AppAcesExportImportTest.session = AppTestClient.logIn();
		AppAcesExportImportTest.importFile(file, false);

		AppWhere suppliers = new AppWhere();
		suppliers.putValue(1, new AppCriterium(GROUP_NAME, "Suppliers"));
		IAppEntitySet groups = session.getEntityHome(GROUP).find(selection(GROUP_NAME), suppliers);
		assertEquals(1, groups.getEntityCount());
		IAppEntity group = session.getEntityHome(GROUP).open(groups.getIdList()[0], new AppAttributeSelection(GROUP_VIEWS, selection(GROUP_VIEW_VIEW)));
		// Two views in the Suppliers group; four in all, the two of each exported group.
		assertEquals(2, group.getValueAsSet(GROUP_VIEWS).getEntityCount());
		assertEquals(4, session.getEntityHome(VIEW).count(new AppWhere()));

		session.end();
	}
}
