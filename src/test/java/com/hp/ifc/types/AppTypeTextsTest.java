package com.hp.ifc.types;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormatEnums;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data types show the texts of the dictionary of a logged-in session: the messages they
 * refuse a value with and the labels of their values.
 */
class AppTypeTextsTest extends AppClientTest
{
	private static AppSession session;

	/**
	 * All the texts come from the dictionary of this one session.
	 */
	@BeforeAll
	static void logInAsAdmin()
	{
		session = logIn();
	}

	@Test
	void textInAnIntegerFieldIsRefusedWithTheMessageText()
	{
		IAppEntity acme = session.getEntityHome(ORGANIZATION).open(ACME, selection(ORG_EMPLOYEES));
		// The entity is put in edit first, so the refusal comes from the integer type's check of
		// the text.
		acme.beginEdit();
		AppException refusal = assertThrows(AppException.class, () -> acme.setValue(ORG_EMPLOYEES, "many"));
		assertEquals("Enter a valid number (123456.00).", refusal.getMessage());
	}

	@Test
	void typesShowTheLabelsOfTheirValues()
	{
		IAppDataType gender = AppDataTypes.get(AppGender.class);
		assertEquals("Female", gender.format(session, new AppOID(AppGender.FEMALE), 12002));
		// A null value formats as the label for no value.
		assertEquals("Unknown", gender.format(session, null, 12002));

		// a day, six hours and a half
		IAppDataType duration = AppDataTypes.get(AppDuration.class);
		// The value counts days: 6.5 / 24 = 0.2708 of a day, which is 6 hours and 30 minutes.
		Double value = Double.valueOf(1.0 + 6.5 / 24.0);
		assertEquals("1 days, 6 hours, 30 minutes", duration.format(session, value, 9002));
		// Format 9002 spells the units out, and 9003 abbreviates them.
		assertEquals("1d, 6h, 30m", duration.format(session, value, 9003));

		// the name of a display format, as WFDisplayformat shows it
		assertEquals("Attachment exists", AppDisplayFormatEnums.getDataType(2001).getDisplayFormat(2001).toString(session));
	}

	@Test
	void booleansShowYesOrNoReadBackAndTheirFormatsByName()
	{
		// whether an organization is a customer, shown in the default format and read back
		AppAttributeInfo customer = AppObjectModel.getAttributeInfo(ORG_CUSTOMER);
		String hp = customer.valueToString(session, session.getEntityHome(ORGANIZATION).open(HP, selection(ORG_CUSTOMER)).getValue(ORG_CUSTOMER));
		assertEquals("Yes", hp);
		// The text that is shown reads back to the same boolean.
		assertEquals(Boolean.TRUE, customer.toObject(session, hp));
		assertEquals("No", customer.valueToString(session, Boolean.FALSE));

		IAppDataType bool = AppDataTypes.get(AppBoolean.class);
		// Each boolean display format, 1001 to 1004, is named by its own labels.
		assertEquals("Check box", bool.getDisplayFormat(1004).toString(session));
		assertEquals("Yes/No", bool.getDisplayFormat(1001).toString(session));
		assertEquals("True/False", bool.getDisplayFormat(1002).toString(session));
		assertEquals("On/Off", bool.getDisplayFormat(1003).toString(session));
	}
}
