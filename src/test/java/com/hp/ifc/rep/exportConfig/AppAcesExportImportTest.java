/*
 * Round-trips an export configuration through the ACES XML format on one shared logged-in session.
 * logIn builds a two-view group once. export runs an AppExportWorkerThread to a file under folder
 * and waits for it. importFile feeds that file through a SAX parser into AppXmlInsertionHandler
 * and returns the import log's text. The tests share the static session and groupID, and the rules
 * test replaces session with a fresh log-in, which logOut then ends. readSuppliers gives a text
 * snapshot of the suppliers that is compared before deletion and after import.
 */
package com.hp.ifc.rep.exportConfig;

import static com.hp.ifc.wf.AppTestClient.selection;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.rules.dbrules.AppDBRules;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;
import com.hp.ifc.wf.IAppEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/**
 * An export group of two export views (countries, suppliers) is exported by
 * AppExportWorkerThread to an ACES XML file, and the file is imported back by
 * AppXmlInsertionHandler driven by a SAX parser, logged in (2-tier) against the
 * stand-in application server, as the README shows.
 */
class AppAcesExportImportTest extends AppClientTest
{
	static final long COUNTRY = 281478807040100L;
	static final long SUPPLIER = 281478807040200L;
	/**
	 * Columns read by readSuppliers, in this order; attribute 21 is first, and elsewhere its value
	 * is read back with getLong(0) as the record's AppOID.
	 */
	static final long[] SUPPLIER_ATTRIBUTES = { 21L, 281478807040201L, 281478807040202L, 281478807040203L, 281478807040204L, 281478807040205L, 281478807040206L };
	/**
	 * Also one of SUPPLIER_ATTRIBUTES, so changing it on one supplier makes the snapshot differ
	 * from what was exported.
	 */
	static final long SUPPLIER_RATING = 281478807040203L;

	/** The entities of the DB and the UI rules, their export views' items; the rules are on the service calls */
	static final long DB_RULES = 281481595191297L;
	static final long UI_RULES = 281481206431748L;
	static final long SERVICE_CALL = 281478920000100L;
	/**
	 * The DB rule whose conditions text is taken before the rules are deleted and compared after
	 * they are re-imported.
	 */
	static final AppOID ESCALATE_RULE = new AppOID(281478920000201L);

	/**
	 * Replaced by rulesAreExportedAndImportedIntoAFreshSession, so tests that run after it use the
	 * new session.
	 */
	static AppSession session;
	/**
	 * The "Suppliers" group built once in logIn and exported by three tests under different file
	 * names.
	 */
	static AppOID groupID;

	@BeforeAll
	static void logIn() throws CloneNotSupportedException
	{
		session = AppTestClient.logIn();

		// the export configuration: a group of two views, countries before suppliers
		groupID = createGroup(session, "Suppliers", new long[]{ COUNTRY, SUPPLIER }, 0L);
	}

	@AfterAll
	static void logOut()
	{
		// Ends whichever session is current when the class finishes.
		session.end();
	}

	/**
	 * Creates an export group with an export view of each item, in their order; with a sub item,
	 * the views are those of the sub item, every item they offer selected.
	 */
	static AppOID createGroup(AppSession session, String name, long[] entities, long subItem) throws CloneNotSupportedException
	{
		// The group is saved before the loop, so each element below points at a stored group.
		IAppEntity group = session.getEntityHome(281478807028206L).openNew(selection(281478807028211L));
		group.setValue(281478807028211L, name);
		group.saveEdit();

		for (int i = 0; i < entities.length; i++)
		{
			// Each view is named after the group plus its 1-based position, e.g. "Suppliers 1" for
			// COUNTRY and "Suppliers 2" for SUPPLIER.
			IAppEntity view = session.getEntityHome(281478807028185L).openNew(selection(281478807028187L, 281478807028188L, 281478829769167L, 281478807028196L));
			view.setValue(281478807028187L, name + " " + (i + 1));
			view.setValue(281478807028188L, new Long(entities[i]));
			// A zero subItem leaves the view on its item alone; otherwise the sub item is set
			// before the info is read, so the selection data comes from that sub item.
			if (subItem != 0L)
			{
				view.setValue(281478829769167L, new Long(subItem));
				AppAbstractExportViewInfo info = (AppAbstractExportViewInfo) view.getValue(281478807028196L);
				// Each checkbox item is marked selected and then written back one at a time, so
				// every item the info offers ends up selected.
				for (Enumeration e = (Enumeration) info.getSelectionData(); e.hasMoreElements();)
				{
					AppExportViewCheckboxItem item = (AppExportViewCheckboxItem) e.nextElement();
					item.setSelected(true);
					info.setSelectionData(item);
				}
			}
			view.saveEdit();

			// The element ties view to group with position i + 1; with {COUNTRY, SUPPLIER},
			// ExpCountry is expected before ExpSupplier in the XML.
			IAppEntity element = session.getEntityHome(281478807028200L).openNew(selection(281478807028201L, 281478807028202L, 281478807028204L));
			element.setValue(281478807028201L, group.getID());
			element.setValue(281478807028202L, new Integer(i + 1));
			element.setValue(281478807028204L, view.getID());
			element.saveEdit();
		}
		return group.getID();
	}

	/**
	 * Exports the groups as the README shows.
	 */
	static File export(AppOID[] groups, String name) throws Exception
	{
		// The XML and its log both go into folder named after name, so each caller passes a
		// distinct name to keep its files apart.
		File file = folder.resolve(name + ".xml").toFile();

		AppExportWorkerThread export = new AppExportWorkerThread(groups);
		export.setSession(session);
		export.setFile(file);
		export.setLogFile(folder.resolve(name + ".log").toFile());
		export.setMonitor(null);
		// start followed by join runs the export on its own thread and waits for it, so the file
		// is complete when it is returned.
		export.start();
		export.join();
		return file;
	}

	/**
	 * Imports a file as the README shows; returns the text of its log.
	 */
	static String importFile(File file, boolean update) throws Exception
	{
		// The log sits next to the imported file with ".import.log" appended, and its whole text
		// is returned at the end.
		File logFile = new File(file.getPath() + ".import.log");
		AppAcesLogWriter log = new AppAcesLogWriter(logFile);
		log.header("ACES Import");

		AppXmlInsertionHandler handler = new AppXmlInsertionHandler();
		handler.setSession(session);
		handler.setLogWriter(log);
		handler.setMonitor(null);
		handler.setUpdateEntityIfAlreadyExists(update);
		// A SAX 1 parser is made by class name, and the handler receives its document events.
		Parser parser = ParserFactory.makeParser("com.jclark.xml.sax.Driver");
		parser.setDocumentHandler(handler);
		try
		{
			parser.parse(AppUtilities.toInputSource(file));
		}
		finally
		{
			// The footer is written in finally, so the log is finished even when parse throws, as
			// it does for a file of another version.
			log.footer();
		}
		return Files.readString(logFile.toPath());
	}

	/**
	 * Reads the suppliers as text, one line each, ordered by id.
	 */
	static String readSuppliers()
	{
		AppRecordset records = session.getEntityHome(SUPPLIER).load(selection(SUPPLIER_ATTRIBUTES), new AppWhere());
		// Sorting on column 0 makes the snapshot independent of load order; the getRecordCount
		// check skips the loop on an empty set.
		records.setSort(0);
		StringBuffer text = new StringBuffer();
		for (records.moveFirst(); records.getRecordCount() > 0 && !records.getEOF(); records.moveNext())
		{
			for (int i = 0; i < SUPPLIER_ATTRIBUTES.length; i++)
				text.append(records.getValue(i)).append('|');
			text.append('\n');
		}
		return text.toString();
	}

	@Test
	void exportsTwoViewsToAcesFile() throws Exception
	{
		File file = export(new AppOID[]{ groupID }, "export");

		String xml = Files.readString(file.toPath());
		String version = AppSystem.getVersionInfo().toLongVersionStringHelpAbout();
		// Pattern.quote makes the dots and other characters in the version text match literally.
		assertTrue(xml.matches("(?s)\\s*<ACES [^>]*SysVersion=\"" + java.util.regex.Pattern.quote(version) + "\".*"), xml);
		// Count="2" matches the two views of the group.
		assertTrue(xml.matches("(?s)\\s*<ACES [^>]*Count=\"2\".*"), xml);
		assertTrue(xml.matches("(?s).*<Entities [^>]*Name=\"ExpCountry\".*<Entities [^>]*Name=\"ExpSupplier\".*"), xml);
		assertTrue(xml.matches("(?s).*<Entities [^>]*Group=\"Suppliers\"[^>]*>.*"), xml);
		assertTrue(xml.contains("<ExpCountry State=\"New\">"), xml);
		assertTrue(xml.contains("<Name>Netherlands</Name>"), xml);
		// The "&" and angle brackets in a note come out escaped as XML entities.
		assertTrue(xml.contains("<Notes>Spare parts &amp; &lt;tools&gt;</Notes>"), xml);
		assertTrue(xml.contains("<Country>281474976715009</Country>"), xml);
		assertTrue(xml.contains("<Notes Value=\"NULL\"></Notes>"), xml);

		String log = Files.readString(folder.resolve("export.log"));
		// Three objects in all across both views, the same number the import later inserts.
		assertTrue(log.contains("Number queried objects   : 3"), log);
		assertTrue(log.contains("End Exporting ACES group         : Suppliers (1 of 1)"), log);
	}

	@Test
	void importRestoresExportedValues() throws Exception
	{
		String before = readSuppliers();
		File file = export(new AppOID[]{ groupID }, "roundtrip");

		// an empty store: the suppliers and countries are deleted
		AppRecordset suppliers = session.getEntityHome(SUPPLIER).load(new AppAttributeSelection(21L), new AppWhere());
		// Suppliers are destroyed before countries; only the supplier count is checked afterwards.
		for (suppliers.moveFirst(); suppliers.getRecordCount() > 0 && !suppliers.getEOF(); suppliers.moveNext())
			session.getEntityHome(SUPPLIER).open(new AppOID(suppliers.getLong(0)), new AppAttributeSelection()).destroy();
		AppRecordset countries = session.getEntityHome(COUNTRY).load(new AppAttributeSelection(21L), new AppWhere());
		for (countries.moveFirst(); countries.getRecordCount() > 0 && !countries.getEOF(); countries.moveNext())
			session.getEntityHome(COUNTRY).open(new AppOID(countries.getLong(0)), new AppAttributeSelection()).destroy();
		assertEquals(0, session.getEntityHome(SUPPLIER).count(new AppWhere()));

		String log = importFile(file, false);
		// All three exported objects are inserted again, and the snapshot must equal the one taken
		// before export.
		assertTrue(log.contains("Succesfull inserts: 3"), log);
		assertEquals(before, readSuppliers());

		// an existing entity is updated when asked, refused otherwise
		IAppEntity supplier = session.getEntityHome(SUPPLIER).open(new AppOID(281474976715021L), new AppAttributeSelection(SUPPLIER_RATING));
		supplier.beginEdit();
		supplier.setValue(SUPPLIER_RATING, new Integer(1));
		supplier.saveEdit();

		// Without update, each of the three existing objects is counted as a failure and the
		// changed rating stays.
		log = importFile(file, false);
		assertTrue(log.contains("Succesfull inserts: 0 / failures: 3"), log);
		assertTrue(!before.equals(readSuppliers()));

		// With update, the existing supplier is overwritten instead, so the snapshot equals the
		// exported one again.
		log = importFile(file, true);
		assertTrue(log.contains("ExpSupplier 281474976715021: exists already, updated instead"), log);
		assertTrue(log.contains("Succesfull inserts: 3"), log);
		assertEquals(before, readSuppliers());
	}

	@Test
	void rulesAreExportedAndImportedIntoAFreshSession() throws Exception
	{
		// the rule export views (DB rules, UI rules) of the service calls, every rule selected
		AppOID rules = createGroup(session, "Rules", new long[]{ DB_RULES, UI_RULES }, SERVICE_CALL);
		// The conditions are read now, while the rule still exists, for the comparison after
		// re-import.
		String conditions = AppDBRules.getRule(ESCALATE_RULE).getConditionsString(session);
		File file = export(new AppOID[]{ rules }, "rules");
		String xml = Files.readString(file.toPath());
		assertTrue(xml.matches("(?s)\\s*<ACES [^>]*Count=\"2\".*<DBRule State=\"New\">.*<UIRule State=\"New\">.*"), xml);

		// the rules deleted; a fresh session has none
		for (long entity : new long[]{ DB_RULES, UI_RULES })
		{
			AppRecordset records = session.getEntityHome(entity).load(new AppAttributeSelection(21L), new AppWhere());
			for (records.moveFirst(); records.getRecordCount() > 0 && !records.getEOF(); records.moveNext())
				session.getEntityHome(entity).open(new AppOID(records.getLong(0)), new AppAttributeSelection()).destroy();
		}
		// A new log-in reads the rule lists again; a zero total shows the deletions reached the
		// store.
		session.end();
		session = AppTestClient.logIn();
		assertEquals(0, AppDBRules.getRules().length + AppUIRules.getRules().length);

		String log = importFile(file, false);
		// The log is expected to list DBRule before UIRule, and its insert counts of 2 and 4 match
		// the rule counts for SERVICE_CALL checked next.
		assertTrue(log.matches("(?s).*type: DBRule.*Succesfull inserts: 2.*type: UIRule.*Succesfull inserts: 4.*"), log);
		assertEquals(2, AppDBRules.getRuleIDsFromAppEntity(new AppOID(SERVICE_CALL)).length);
		assertEquals(4, AppUIRules.getRuleIDsFromAppEntity(new AppOID(SERVICE_CALL)).length);
		assertEquals(conditions, AppDBRules.getRule(ESCALATE_RULE).getConditionsString(session));
	}

	@Test
	void viewWithoutSubItemShowsItsType()
	{
		// a view of the export groups with sub item 0, which the view takes as none
		IAppEntity view = session.getEntityHome(281478807028185L).openNew(selection(281478807028187L, 281478807028188L, 281478829769167L, 281478807028192L));
		view.setValue(281478807028188L, new Long(281478807028206L));
		// Sub item 0 is taken as none, so the view shows the item's own type name.
		view.setValue(281478829769167L, new Long(0L));
		assertEquals("Export group", view.getValue(281478807028192L));
	}

	@Test
	void fileOfOtherSystemVersionIsRefused() throws Exception
	{
		File file = export(new AppOID[]{ groupID }, "version");
		String version = AppSystem.getVersionInfo().toLongVersionStringHelpAbout();
		// Only the SysVersion attribute is rewritten; the rest of the file stays as exported.
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("SysVersion=\"" + version + "\"", "SysVersion=\"3.0.0.0\""));

		// The version check refuses the file even with update on, and the message names both
		// versions.
		AppException refusal = assertThrows(AppException.class, () -> importFile(file, true));
		assertEquals(281479347831313L, refusal.getId());
		assertEquals("This system is version " + version + "; the ACES file was exported from version 3.0.0.0.", refusal.getMessage());
	}
}
