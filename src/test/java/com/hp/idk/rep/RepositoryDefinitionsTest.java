/*
 * Runs the repository's definition records through sessions from AppTestClient.logIn and checks
 * the rules that fire when they are edited and saved. Each test opens an entity home by its id and
 * builds an AppAttributeSelection of what to read, nesting selections for labels, attribute sets,
 * columns and indexes. It then alternates beginEdit, setValue and saveEdit, checking derived
 * values, the choices getList offers, and refusals by their AppException id. Several checks read
 * AppObjectModel after a save, so the saved record is expected to show in the shared model of the
 * same JVM. The first test sets the static AppCompilerDirectives.APPDESIGNER flag and clears it
 * again in a finally block, so the later tests run without it.
 */
package com.hp.idk.rep;

import static com.hp.ifc.wf.AppTestClient.logIn;
import static com.hp.ifc.wf.AppTestClient.selection;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import org.junit.jupiter.api.Test;

/**
 * The repository's own items through a logged-in session: entity definitions, attribute
 * definitions, tables with their columns and indexes are made, changed and deleted as any entity,
 * and their classes' rules give their results and refusals.
 */
class RepositoryDefinitionsTest extends AppClientTest
{
	/**
	 * Fixed object ids of definition entities and their attributes, as the session's object model
	 * knows them; the long values go into selections, setValue and AppWhere, and the AppOID values
	 * name records to set, find or compare.
	 */
	private static final long ENTITY_DEFINITION = 899743760L;
	private static final long DEF_NAME = 899743761L;
	private static final long DEF_ENTITY_NAME = 1022L;
	private static final long DEF_LABEL = 236781569L;
	private static final long DEF_SEARCH_CODE = 281479513112700L;
	private static final long DEF_INHERITS_FROM = 1023L;
	private static final long DEF_CACHED = 1025L;
	private static final long DEF_TRACK_VERSION = 3474259972L;
	private static final long DEF_QUERY_RESTRICTION = 1141833729L;
	private static final long DEF_ICON = 281478647382017L;
	private static final long DEF_CODE = 155681L;
	private static final long DEF_SEARCH_ATTRIBUTE = 154719L;
	private static final long DEF_CARTRIDGE = 757727236L;
	private static final long DEF_PARENT_ATTRIBUTE = 81142L;
	private static final long DEF_DEFAULT_TEMPLATE = 81704L;
	private static final long DEF_ORDERED = 4753260545L;

	private static final long DEF_ATTRIBUTES = 10212L;

	private static final long ATTRIBUTE = 104L;
	private static final long ATTR_TYPE = 281478372131283L;
	private static final long ATTR_UI_TYPE = 281478372131285L;
	private static final long ATTR_LABEL = 236781571L;
	private static final long ATTR_SEARCH_CODE = 281479513112702L;
	private static final long ATTR_REQUIRED = 369245L;
	private static final long ATTR_DEFAULT_SHOW = 329580550L;
	private static final long ATTR_MIN = 10412L;
	private static final long ATTR_MAX = 10413L;
	private static final long ATTR_ENTITY_TO = 281478380519522L;
	private static final long ATTR_RELATION_TO_PARENT = 281478380519524L;
	private static final long ATTR_DISPLAY_FORMAT = 352039L;

	private static final long PROPERTIES_PER_ENTITY = 281478950000140L;
	private static final long PROP_ENTITY = 281481099018248L;
	private static final long PROP_ATTRIBUTE = 281481099935745L;
	private static final long PROP_REQUIRED = 281481099935747L;

	private static final long LABEL_NAME = 281478465519712L;

	private static final long TABLE = 2873688069L;
	private static final long TABLE_NAME = 1032L;
	private static final long TABLE_ACRONYM = 10310L;
	private static final long TABLE_COLUMNS = 1036L;
	private static final long TABLE_INDEXES = 281478950000161L;
	private static final long COLUMN = 281478950000150L;
	private static final long COL_NAME = 1052L;
	private static final long COL_TABLE = 1053L;
	private static final long COL_ATTRIBUTE = 1054L;
	private static final long COL_ENTITY = 1055L;
	private static final long COL_REFERS_TO = 1081L;
	private static final long COL_MIGRATION_KEY = 329580546L;
	private static final long INDEX_NAME = 1122L;
	private static final long INDEX_COLUMNS = 281478950000171L;
	private static final long INDEX_COL_ORDERING = 1133L;
	private static final long INDEX_COL_COLUMN = 1134L;
	private static final long ATTR_NAME = 1042L;

	/**
	 * Records of the object model, type records, UI types and display formats, all compared with
	 * getSubOID results or the members of getList results.
	 */
	private static final AppOID OBJECT = new AppOID(2L);
	private static final AppOID ACCOUNT = new AppOID(201L);
	private static final AppOID ACCOUNT_NAME = new AppOID(2011L);
	private static final AppOID ACCOUNT_LANGUAGE = new AppOID(281483296244209L);
	private static final AppOID KERNEL = new AppOID(756350982L);
	private static final AppOID LANGUAGE = new AppOID(9100L);
	private static final AppOID PROBLEM = new AppOID(281478940000100L);
	private static final AppOID PRINTER_PROBLEM = new AppOID(281478940000701L);
	private static final AppOID CUSTOMER_ORDER = new AppOID(281478950000901L);
	private static final AppOID SALES_ORDER = new AppOID(281478950000902L);
	private static final AppOID ORDER_NUMBER = new AppOID(281478950000903L);

	private static final AppOID TYPE_REFERENCE = new AppOID(211004L);
	private static final AppOID TYPE_NAME = new AppOID(211005L);
	private static final AppOID TYPE_INTEGER = new AppOID(211009L);
	private static final AppOID TYPE_BOOLEAN = new AppOID(211010L);
	private static final AppOID TYPE_SET = new AppOID(211110L);
	private static final AppOID SPIN_BOX = new AppOID(281478950000912L);
	private static final AppOID FORMAT_INTEGER = new AppOID(281478950000921L);
	private static final AppOID FORMAT_BOOLEAN = new AppOID(281478950000923L);

	private static final AppOID ATTRIBUTE_ID = new AppOID(21L);
	private static final AppOID ORGANIZATIONS_KEY = new AppOID(281478950000932L);

	@Test
	void entityDefinitionsAreMadeByDesignersRenamedAndInheritTheirParentsFlags()
	{
		// only an application designer makes entity definitions
		AppSession user = logIn();
		// Without the designer flag, even building a new definition with a one-attribute selection
		// is refused, and the refusal is identified only by its id.
		AppException refusal = assertThrows(AppException.class, () -> user.getEntityHome(ENTITY_DEFINITION).openNew(selection(DEF_NAME)));
		assertEquals(1005125633L, refusal.getId());
		user.end();

		// The flag is static and shared by every session in the JVM, so it must be set before
		// logIn and cleared in finally even when an assertion fails.
		AppCompilerDirectives.APPDESIGNER = true;
		try
		{
			AppSession designer = logIn();
			AppEntityHome definitions = designer.getEntityHome(ENTITY_DEFINITION);
			AppAttributeSelection selection = selection(DEF_NAME, DEF_SEARCH_CODE, DEF_CACHED, DEF_TRACK_VERSION, DEF_QUERY_RESTRICTION);
			// The label and the parent are references, so each gets a nested selection of what to
			// read from the referenced record.
			selection.putValue(DEF_LABEL, selection(LABEL_NAME));
			selection.putValue(DEF_INHERITS_FROM, selection(DEF_NAME));

			// a new entity inherits from Object; inheriting from the account it tracks its versions
			IAppEntity order = definitions.openNew(selection);
			// These two values are filled in when the record is built, before any setValue: the
			// parent defaults to Object and the query restriction to -1.
			assertEquals(OBJECT, order.getSubOID(DEF_INHERITS_FROM));
			assertEquals(-1, order.getValueAsInt(DEF_QUERY_RESTRICTION));
			order.setValue(DEF_NAME, "Customer order");
			order.setValue(DEF_LABEL, CUSTOMER_ORDER);
			order.setValue(DEF_INHERITS_FROM, ACCOUNT);
			// Setting the parent to the account switches version tracking on at once, without a
			// save.
			assertTrue(order.getValueAsBoolean(DEF_TRACK_VERSION));
			order.saveEdit();
			// The search code is filled from the name only on saveEdit, so it is read after the
			// save.
			assertEquals("Customer order", order.getValueAsString(DEF_SEARCH_CODE));

			// renamed: the search code follows the label
			order.beginEdit();
			order.setValue(DEF_NAME, "Sales order");
			order.setValue(DEF_LABEL, SALES_ORDER);
			order.saveEdit();
			// The value is read from a fresh open that selects only the search code, so it shows
			// what was stored rather than the edited copy.
			assertEquals("Sales order", definitions.open(order.getID(), selection(DEF_SEARCH_CODE)).getValueAsString(DEF_SEARCH_CODE));

			// a cached entity tracks its versions; an entity may not inherit from itself
			IAppEntity invoice = definitions.openNew(selection);
			invoice.setValue(DEF_NAME, "Invoice");
			invoice.setValue(DEF_CACHED, Boolean.TRUE);
			// Caching also forces version tracking on while the record is still unsaved.
			assertTrue(invoice.getValueAsBoolean(DEF_TRACK_VERSION));
			invoice.saveEdit();
			// The choices for the parent of the order, asked after the invoice is saved, offer the
			// invoice but never the order itself.
			IAppEntitySet parents = order.getList(new AppOID(DEF_INHERITS_FROM), null, null);
			assertTrue(parents.containsOID(invoice.getID()));
			assertFalse(parents.containsOID(order.getID()));

			// the definition of an entity of the object model: its name, and its icon given to the model
			IAppEntity account = definitions.open(ACCOUNT, selection(DEF_ENTITY_NAME, DEF_ICON));
			assertEquals("Account", account.getValueAsString(DEF_ENTITY_NAME));
			account.beginEdit();
			account.setValue(DEF_ICON, "account.gif");
			account.saveEdit();
			// The icon saved on the account's definition is expected in the model's entity info
			// straight after saveEdit.
			assertEquals("account.gif", AppObjectModel.getEntityInfo(ACCOUNT).getIconName());

			invoice.destroy();
			// Destroying the invoice leaves no definition with that name, which keeps a rerun of
			// the test free of duplicates.
			assertEquals(0, definitions.count(new AppWhere(DEF_NAME, "Invoice")));
			designer.end();
		}
		finally
		{
			AppCompilerDirectives.APPDESIGNER = false;
		}
	}

	@Test
	void entityDefinitionsOfferAndKeepTheirSearchAttributeAndEnableTheirFieldsByTheirRules()
	{
		AppSession session = logIn();
		AppEntityHome definitions = session.getEntityHome(ENTITY_DEFINITION);

		// the search attribute of the account is one of its texts; set, it is the model's
		IAppEntity account = definitions.open(ACCOUNT, selection(DEF_SEARCH_ATTRIBUTE, DEF_CARTRIDGE, DEF_PARENT_ATTRIBUTE));
		account.beginEdit();
		// The search attribute is offered from the account's own attributes, its name but not its
		// language reference; the list is asked during the edit.
		IAppEntitySet searchable = account.getList(new AppOID(DEF_SEARCH_ATTRIBUTE), null, null);
		assertTrue(searchable.containsOID(ACCOUNT_NAME));
		assertFalse(searchable.containsOID(ACCOUNT_LANGUAGE));
		// Clearing and then setting the value again runs the change rule twice; neither step is
		// refused.
		account.setValue(DEF_SEARCH_ATTRIBUTE, null);
		account.setValue(DEF_SEARCH_ATTRIBUTE, ACCOUNT_NAME);
		assertTrue(account.getList(new AppOID(DEF_CARTRIDGE), null, null).containsOID(KERNEL));
		// The parent attribute choices are the reverse of the search attribute choices: the
		// language reference is offered and the name is not.
		IAppEntitySet parents = account.getList(new AppOID(DEF_PARENT_ATTRIBUTE), null, null);
		assertTrue(parents.containsOID(ACCOUNT_LANGUAGE));
		assertFalse(parents.containsOID(ACCOUNT_NAME));
		account.saveEdit();
		// After the save, the model's search attribute is the one set here.
		assertEquals(ACCOUNT_NAME, AppObjectModel.getEntityInfo(ACCOUNT).getSearchAttributeID());

		// a person keeps its search attribute when its definition changes
		IAppEntity person = definitions.open(new AppOID(AppTestClient.PERSON), selection(DEF_ICON, DEF_DEFAULT_TEMPLATE));
		person.beginEdit();
		person.setValue(DEF_ICON, "person.gif");
		// A person has no default template to set, so the value is refused with its id while the
		// rest of the edit goes on and saves.
		assertEquals(337313793L, assertThrows(AppException.class, () -> person.setValue(DEF_DEFAULT_TEMPLATE, PRINTER_PROBLEM)).getId());
		person.saveEdit();
		// Changing only the icon must not disturb the person's search attribute in the model.
		assertEquals(new AppOID(AppTestClient.PERSON_NAME), AppObjectModel.getEntityInfo(AppTestClient.PERSON).getSearchAttributeID());

		// every entity has a definition record, the data's or one made from its line
		IAppEntity settings = definitions.open(new AppOID(155814L), selection(DEF_NAME, DEF_ICON));
		assertEquals("General settings", settings.getValue(DEF_NAME));
		settings.beginEdit();
		settings.setValue(DEF_ICON, "settings.gif");
		settings.saveEdit();
		// After the icon save, the model's search attribute for this entity is the one given here.
		assertEquals(new AppOID(155819L), AppObjectModel.getEntityInfo(155814L).getSearchAttributeID());

		// a problem, which has a template attribute, has a default template; a code table's codes are ordered
		IAppEntity problem = definitions.open(PROBLEM, selection(DEF_DEFAULT_TEMPLATE));
		problem.beginEdit();
		problem.setValue(DEF_DEFAULT_TEMPLATE, PRINTER_PROBLEM);
		problem.saveEdit();
		// Setting the default template on a problem leaves its search attribute in the model
		// unchanged.
		assertEquals(new AppOID(281478940000101L), AppObjectModel.getEntityInfo(PROBLEM).getSearchAttributeID());
		IAppEntity language = definitions.open(LANGUAGE, selection(DEF_CODE, DEF_ORDERED));
		language.beginEdit();
		// The ordered flag is refused while the code flag is off; setting the code first makes the
		// same value accepted.
		assertEquals(337313793L, assertThrows(AppException.class, () -> language.setValue(DEF_ORDERED, Boolean.TRUE)).getId());
		language.setValue(DEF_CODE, Boolean.TRUE);
		language.setValue(DEF_ORDERED, Boolean.TRUE);
		language.saveEdit();
		session.end();
	}

	@Test
	void attributeDefinitionsTakeTheirTypeLabelAndLimitsByTheRulesOfTheirEntity()
	{
		AppSession session = logIn();
		AppAttributeSelection attributeSelection = selection(ATTR_UI_TYPE, ATTR_SEARCH_CODE, ATTR_REQUIRED, ATTR_DEFAULT_SHOW, ATTR_MIN, ATTR_MAX, ATTR_ENTITY_TO, ATTR_RELATION_TO_PARENT, ATTR_DISPLAY_FORMAT);
		attributeSelection.putValue(ATTR_LABEL, selection(LABEL_NAME));
		// The outer selection reads only the person's attribute set, with each member read through
		// the attribute selection.
		AppAttributeSelection selection = new AppAttributeSelection();
		selection.putValue(DEF_ATTRIBUTES, attributeSelection);
		IAppEntity person = session.getEntityHome(ENTITY_DEFINITION).open(new AppOID(AppTestClient.PERSON), selection);
		person.beginEdit();
		IAppEntitySet attributes = person.getValueAsSet(DEF_ATTRIBUTES);

		// an integer gets a spin box, its label's name as search code, and a minimum not above its maximum
		IAppEntity number = attributes.addNew(attributeSelection);
		number.setValue(ATTR_TYPE, TYPE_INTEGER);
		assertEquals(SPIN_BOX, number.getSubOID(ATTR_UI_TYPE));
		number.setValue(ATTR_LABEL, ORDER_NUMBER);
		number.setValue(ATTR_MAX, new Integer(100));
		// The maximum is set first, so a minimum of 200 lies above it and is refused; the minimum
		// of 1 then passes.
		AppException refusal = assertThrows(AppException.class, () -> number.setValue(ATTR_MIN, new Integer(200)));
		assertEquals(281478833045505L, refusal.getId());
		number.setValue(ATTR_MIN, new Integer(1));
		// The display formats offered follow the chosen type: integer formats but not Boolean
		// ones.
		IAppEntitySet formats = number.getList(new AppOID(ATTR_DISPLAY_FORMAT), null, null);
		assertTrue(formats.containsOID(FORMAT_INTEGER));
		assertFalse(formats.containsOID(FORMAT_BOOLEAN));
		number.saveEdit();
		// The label's name becomes the search code on save, as with entity definitions.
		assertEquals("Order number", number.getValueAsString(ATTR_SEARCH_CODE));

		// a Boolean, as every type of the data, is a type record to choose, offered its display formats
		IAppEntity flag = attributes.addNew(attributeSelection);
		flag.setValue(ATTR_TYPE, TYPE_BOOLEAN);
		assertTrue(flag.getList(new AppOID(ATTR_DISPLAY_FORMAT), null, null).containsOID(FORMAT_BOOLEAN));
		// The unsaved Boolean member is deleted from the set so that it is not saved with the
		// person.
		attributes.delete(flag.getID());

		// one default show attribute per entity: a required name each (the required flag read enables
		// the default show flag), the second takes it over
		IAppEntity[] names = new IAppEntity[2];
		// Each pass adds a required name and asks for default show; the required flag is read back
		// first because reading it enables the default show flag.
		for (int i = 0; i < names.length; i++)
		{
			names[i] = attributes.addNew(attributeSelection);
			names[i].setValue(ATTR_TYPE, TYPE_NAME);
			names[i].setValue(ATTR_REQUIRED, Boolean.TRUE);
			assertTrue(names[i].getValueAsBoolean(ATTR_REQUIRED));
			names[i].setValue(ATTR_DEFAULT_SHOW, Boolean.TRUE);
			names[i].saveEdit();
		}
		// Reopened from the set, the first name has lost default show once the second one claimed
		// it.
		assertFalse(attributes.open(names[0].getID()).getValueAsBoolean(ATTR_DEFAULT_SHOW));

		// the relation to the parent of a set of persons is one of the references of a person
		IAppEntity manager = attributes.addNew(attributeSelection);
		manager.setValue(ATTR_TYPE, TYPE_REFERENCE);
		manager.setValue(ATTR_ENTITY_TO, new AppOID(AppTestClient.PERSON));
		manager.saveEdit();
		// The reference to a person must be saved first so that it is offered as the relation of
		// the set of persons.
		IAppEntity reports = attributes.addNew(attributeSelection);
		reports.setValue(ATTR_TYPE, TYPE_SET);
		reports.setValue(ATTR_ENTITY_TO, new AppOID(AppTestClient.PERSON));
		// The relation choices are references to the same entity: the manager reference is offered
		// and the integer is not.
		IAppEntitySet relations = reports.getList(new AppOID(ATTR_RELATION_TO_PARENT), null, null);
		assertTrue(relations.containsOID(manager.getID()));
		assertFalse(relations.containsOID(number.getID()));
		reports.setValue(ATTR_RELATION_TO_PARENT, manager.getID());
		reports.saveEdit();
		// Saving the person saves the definition together with the members added to its attribute
		// set.
		person.saveEdit();
		// The count of attribute records meeting this condition on the person is expected to be
		// ten after the saves.
		assertEquals(10, session.getEntityHome(ATTRIBUTE).count(new AppWhere(1043L, new AppOID(AppTestClient.PERSON))));

		// the e-mail made required for persons, then no more
		IAppEntity properties = session.getEntityHome(PROPERTIES_PER_ENTITY).openNew(selection(PROP_ENTITY, PROP_ATTRIBUTE, PROP_REQUIRED));
		properties.setValue(PROP_ENTITY, new AppOID(AppTestClient.PERSON));
		properties.setValue(PROP_ATTRIBUTE, new AppOID(AppTestClient.PERSON_EMAIL));
		properties.setValue(PROP_REQUIRED, Boolean.TRUE);
		properties.saveEdit();
		// The same entity info object is asked again after each save and is expected to reflect
		// the later change.
		AppEntityInfo persons = AppObjectModel.getEntityInfo(AppTestClient.PERSON);
		assertTrue(persons.isRequired(AppObjectModel.getAttributeInfo(AppTestClient.PERSON_EMAIL)));
		properties.beginEdit();
		properties.setValue(PROP_REQUIRED, Boolean.FALSE);
		properties.saveEdit();
		assertFalse(persons.isRequired(AppObjectModel.getAttributeInfo(AppTestClient.PERSON_EMAIL)));
		// Destroying the properties record leaves the person's e-mail as it was before the test.
		properties.destroy();
		session.end();
	}

	@Test
	void tablesNeedAShortUniqueNameAndAMigrationKeyTheirColumnsAndIndexesAreNamedAndOrdered()
	{
		AppSession session = logIn();
		// Columns, index columns and indexes each get their own selection, nested in that order
		// under the table selection.
		AppAttributeSelection columnSelection = selection(COL_NAME, COL_ENTITY, COL_REFERS_TO, COL_MIGRATION_KEY);
		columnSelection.putValue(COL_ATTRIBUTE, selection(ATTR_NAME));
		AppAttributeSelection indexColumnSelection = selection(INDEX_COL_ORDERING, INDEX_COL_COLUMN);
		AppAttributeSelection indexSelection = selection(INDEX_NAME);
		indexSelection.putValue(INDEX_COLUMNS, indexColumnSelection);
		AppAttributeSelection tableSelection = selection(TABLE_NAME, TABLE_ACRONYM);
		tableSelection.putValue(TABLE_COLUMNS, columnSelection);
		tableSelection.putValue(TABLE_INDEXES, indexSelection);
		// both made before an entity definition is opened: then only the system designer makes tables
		AppEntityHome tables = session.getEntityHome(TABLE);
		IAppEntity orders = tables.openNew(tableSelection);
		// The second table is never filled and is used only to hit the uniqueness checks once the
		// first one is saved.
		IAppEntity copy = tables.openNew(tableSelection);

		// the columns are named from the table's acronym and their attribute; an ID is the key, a
		// reference refers to the key of its entity's table
		orders.setValue(TABLE_NAME, "customer_orders_of_the_sales_department");
		orders.setValue(TABLE_ACRONYM, "ORD");
		IAppEntitySet columns = orders.getValueAsSet(TABLE_COLUMNS);
		// A new column is named from the lower-cased acronym and an underscore, "ORD" giving
		// "ord_"; the attribute then adds its part.
		IAppEntity key = columns.addNew(columnSelection);
		assertEquals("ord_", key.getValueAsString(COL_NAME));
		key.setValue(COL_ATTRIBUTE, ATTRIBUTE_ID);
		// With the ID attribute the name becomes "ord_oid" and the column is made the migration
		// key.
		assertEquals("ord_oid", key.getValueAsString(COL_NAME));
		assertTrue(key.getValueAsBoolean(COL_MIGRATION_KEY));
		key.saveEdit();
		IAppEntity organization = columns.addNew(columnSelection);
		organization.setValue(COL_ATTRIBUTE, new AppOID(AppTestClient.PERSON_ORGANIZATION));
		assertEquals("ord_organization_oid", organization.getValueAsString(COL_NAME));
		// A reference attribute adds its name and "_oid", giving "ord_organization_oid", and makes
		// the column refer to the key of the referenced entity's table.
		assertEquals(ORGANIZATIONS_KEY, organization.getSubOID(COL_REFERS_TO));
		// the attribute cleared, the column keeps its name and refers to nothing
		organization.setValue(COL_ATTRIBUTE, null);
		assertEquals("ord_organization_oid", organization.getValueAsString(COL_NAME));
		assertNull(organization.getValue(COL_REFERS_TO));
		organization.setValue(COL_ATTRIBUTE, new AppOID(AppTestClient.PERSON_ORGANIZATION));
		// A name with a blank is refused with its id, and the column keeps its earlier name.
		AppException blank = assertThrows(AppException.class, () -> organization.setValue(COL_NAME, "ord organization"));
		assertEquals(15L, blank.getId());
		organization.saveEdit();

		// an index is named from the acronym, its columns ordered by tens among the table's columns
		IAppEntity index = orders.getValueAsSet(TABLE_INDEXES).addNew(indexSelection);
		// A new index takes the same "ord_" prefix as a column before it is given a name.
		assertEquals("ord_", index.getValueAsString(INDEX_NAME));
		index.setValue(INDEX_NAME, "ord_organization");
		IAppEntitySet indexColumns = index.getValueAsSet(INDEX_COLUMNS);
		IAppEntity first = indexColumns.addNew(indexColumnSelection);
		// The index column choices are the columns of this table only, so the other table's key is
		// not offered.
		IAppEntitySet choices = first.getList(new AppOID(INDEX_COL_COLUMN), null, null);
		assertTrue(choices.containsOID(organization.getID()));
		assertFalse(choices.containsOID(ORGANIZATIONS_KEY));
		first.setValue(INDEX_COL_COLUMN, organization.getID());
		first.saveEdit();
		IAppEntity second = indexColumns.addNew(indexColumnSelection);
		// The first index column took 10, so the next one gets 20; asking for 10 again is refused
		// as already taken.
		assertEquals(20, second.getValueAsInt(INDEX_COL_ORDERING));
		AppException taken = assertThrows(AppException.class, () -> second.setValue(INDEX_COL_ORDERING, new Integer(10)));
		assertEquals(71368L, taken.getId());
		second.setValue(INDEX_COL_COLUMN, key.getID());
		second.saveEdit();
		index.saveEdit();

		// a name over 30 characters, then no migration key (one column has it at most) are refused
		AppException tooLong = assertThrows(AppException.class, () -> orders.saveEdit());
		assertEquals(281478832521221L, tooLong.getId());
		orders.setValue(TABLE_NAME, "customer_orders");
		organization.beginEdit();
		organization.setValue(COL_MIGRATION_KEY, Boolean.TRUE);
		// Giving the organization column the migration key takes it from the key column, so at
		// most one column holds it.
		assertFalse(columns.open(key.getID()).getValueAsBoolean(COL_MIGRATION_KEY));
		organization.saveEdit();
		organization.beginEdit();
		organization.setValue(COL_MIGRATION_KEY, Boolean.FALSE);
		organization.saveEdit();
		// Once no column holds the migration key, the table save is refused with its own id until
		// the key column gets it back.
		AppException noKey = assertThrows(AppException.class, () -> orders.saveEdit());
		assertEquals(346226689L, noKey.getId());
		IAppEntity keyAgain = columns.open(key.getID());
		keyAgain.beginEdit();
		keyAgain.setValue(COL_MIGRATION_KEY, Boolean.TRUE);
		keyAgain.saveEdit();
		orders.saveEdit();
		// Only the two saved columns are stored for the table.
		assertEquals(2, session.getEntityHome(COLUMN).count(new AppWhere(COL_TABLE, orders.getID())));

		// names and acronyms are unique
		AppException sameName = assertThrows(AppException.class, () -> copy.setValue(TABLE_NAME, "customer_orders"));
		assertEquals(71368L, sameName.getId());
		// A second acronym meets the same refusal id as the taken name, and it comes from setValue
		// rather than from the save.
		AppException sameAcronym = assertThrows(AppException.class, () -> copy.setValue(TABLE_ACRONYM, "ORG"));
		assertEquals(71368L, sameAcronym.getId());

		// The table is reopened with a small selection and destroyed; one table record remains
		// counted afterwards.
		tables.open(orders.getID(), selection(TABLE_NAME)).destroy();
		assertEquals(1, tables.count(null));
		session.end();
	}
}
