package com.hp.idk.rep;

import static com.hp.ifc.wf.AppTestClient.logIn;
import static com.hp.ifc.wf.AppTestClient.selection;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import org.junit.jupiter.api.Test;

/**
 * The repository's own items through a logged-in session: entity definitions, attribute
 * definitions, tables with their columns and indexes are made, changed and deleted as any entity,
 * and their classes' rules give their results and refusals.
 */
class RepositoryItemsTest extends AppClientTest
{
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

	private static final long LABEL_NAME = 281478465519712L;

	private static final AppOID OBJECT = new AppOID(2L);
	private static final AppOID ACCOUNT = new AppOID(201L);
	private static final AppOID CUSTOMER_ORDER = new AppOID(281478950000901L);
	private static final AppOID SALES_ORDER = new AppOID(281478950000902L);

	@Test
	void entityDefinitionsAreMadeByDesignersRenamedAndInheritTheirParentsFlags()
	{
		// only an application designer makes entity definitions
		AppSession user = logIn();
		AppException refusal = assertThrows(AppException.class, () -> user.getEntityHome(ENTITY_DEFINITION).openNew(selection(DEF_NAME)));
		assertEquals(1005125633L, refusal.getId());
		user.end();

		AppCompilerDirectives.APPDESIGNER = true;
		try
		{
			AppSession designer = logIn();
			AppEntityHome definitions = designer.getEntityHome(ENTITY_DEFINITION);
			AppAttributeSelection selection = selection(DEF_NAME, DEF_SEARCH_CODE, DEF_CACHED, DEF_TRACK_VERSION, DEF_QUERY_RESTRICTION);
			selection.putValue(DEF_LABEL, selection(LABEL_NAME));
			selection.putValue(DEF_INHERITS_FROM, selection(DEF_NAME));

			// a new entity inherits from Object; inheriting from the account it tracks its versions
			IAppEntity order = definitions.openNew(selection);
			assertEquals(OBJECT, order.getSubOID(DEF_INHERITS_FROM));
			assertEquals(-1, order.getValueAsInt(DEF_QUERY_RESTRICTION));
			order.setValue(DEF_NAME, "Customer order");
			order.setValue(DEF_LABEL, CUSTOMER_ORDER);
			order.setValue(DEF_INHERITS_FROM, ACCOUNT);
			assertTrue(order.getValueAsBoolean(DEF_TRACK_VERSION));
			order.saveEdit();
			assertEquals("Customer order", order.getValueAsString(DEF_SEARCH_CODE));

			// renamed: the search code follows the label
			order.beginEdit();
			order.setValue(DEF_NAME, "Sales order");
			order.setValue(DEF_LABEL, SALES_ORDER);
			order.saveEdit();
			assertEquals("Sales order", definitions.open(order.getID(), selection(DEF_SEARCH_CODE)).getValueAsString(DEF_SEARCH_CODE));

			// a cached entity tracks its versions; an entity may not inherit from itself
			IAppEntity invoice = definitions.openNew(selection);
			invoice.setValue(DEF_NAME, "Invoice");
			invoice.setValue(DEF_CACHED, Boolean.TRUE);
			assertTrue(invoice.getValueAsBoolean(DEF_TRACK_VERSION));
			invoice.saveEdit();
			IAppEntitySet parents = order.getList(new AppOID(DEF_INHERITS_FROM), null, null);
			assertTrue(parents.containsOID(invoice.getID()));
			assertFalse(parents.containsOID(order.getID()));

			// the definition of an entity of the object model: its name, and its icon given to the model
			IAppEntity account = definitions.open(ACCOUNT, selection(DEF_ENTITY_NAME, DEF_ICON));
			assertEquals("Account", account.getValueAsString(DEF_ENTITY_NAME));
			account.beginEdit();
			account.setValue(DEF_ICON, "account.gif");
			account.saveEdit();
			assertEquals("account.gif", AppObjectModel.getEntityInfo(ACCOUNT).getIconName());

			invoice.destroy();
			assertEquals(0, definitions.count(new AppWhere(DEF_NAME, "Invoice")));
			designer.end();
		}
		finally
		{
			AppCompilerDirectives.APPDESIGNER = false;
		}
	}
}
