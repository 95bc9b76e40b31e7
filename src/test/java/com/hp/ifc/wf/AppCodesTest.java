package com.hp.ifc.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

import org.junit.jupiter.api.Test;

/**
 * The code lists of the code tables of the stand-in's data, logged in (2-tier, as AppStart logs in):
 * the languages of an account, an ordered code table, and the folders of an organization, which
 * are not ordered; each code with its icon.
 */
class AppCodesTest extends AppClientTest
{
	/** The language of an account */
	private static final long ACCOUNT_LANGUAGE = 281483296244209L;

	/** The folder of an organization */
	private static final long ORG_FOLDER = 9205L;

	/** The folder Customers */
	private static final AppOID CUSTOMERS = new AppOID(281474976710681L);

	@Test
	void codesOfAnOrderedAndAnUnorderedCodeTableHaveTheirIcons()
	{
		AppSession session = AppTestClient.logIn();

		AppAttributeInfo language = AppObjectModel.getAttributeInfo(ACCOUNT_LANGUAGE);
		// The language codes form an ordered code table.
		assertTrue(AppCodes.isOrderedCode(language));
		AppCodes.Code[] codes = AppCodes.getCodes(session, language);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < codes.length; i++)
			text.append(codes[i].getID()).append(' ').append(codes[i].getText()).append(' ').append(codes[i].getIconName()).append(' ').append(codes[i].getOrdering()).append('|');
		// The list is in neither ID order (1033 comes before 1031) nor ordering order (1, 3, 4,
		// 2). Each code carries its ordering, but the sequence is not sorted by it.
		assertEquals("1033 English flag_en.gif 1|1031 German flag_de.gif 3|1036 French flag_fr.gif 4|1043 Dutch flag_nl.gif 2|", text.toString());

		AppAttributeInfo folder = AppObjectModel.getAttributeInfo(ORG_FOLDER);
		// Folders are not ordered, so a folder code has ordering -1.
		assertTrue(!AppCodes.isOrderedCode(folder));
		AppCodes.Code customers = AppCodes.getCode(session, folder, CUSTOMERS);
		assertEquals("Customers", customers.getText());
		assertEquals("folder_customers.gif", customers.getIconName());
		assertEquals(-1, customers.getOrdering());

		session.end();
	}
}
