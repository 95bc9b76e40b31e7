package com.hp.ifc.rep.ext;

import static com.hp.ifc.wf.AppTestClient.HP;
import static com.hp.ifc.wf.AppTestClient.ORG_NAME;
import static com.hp.ifc.wf.AppTestClient.PERSON;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import org.junit.jupiter.api.Test;

/**
 * The external data model loads its load settings from the stand-in application server at log-in
 * (2-tier, as AppStart logs in): the employees of the personnel system map to persons, with their
 * key, a field found by a search attribute and a field of mapped values.
 */
class AppExternalDataModelTest extends AppClientTest
{
	@Test
	void externalDataModelReturnsItsLoadSettings()
	{
		AppSession session = AppTestClient.logIn();

		assertArrayEquals(new String[] {"Personnel"}, AppExternalDataModel.getAvailableLoadSettingNames());
		AppExternalLoadSetting personnel = AppExternalDataModel.getExternalLoadSetting("Personnel");
		// A load setting found by its name is equal to the one found by its id.
		assertEquals(personnel, AppExternalDataModel.getExternalLoadSetting(personnel.getID()));

		AppExternalEntityInfo employee = personnel.getExternalEntityInfo("EMPLOYEE");
		assertEquals(new AppOID(PERSON), employee.getApplicationEntity());
		// EMPLOYEE maps four attributes, and EMP_NAME is its only key.
		assertEquals(4, employee.getMappedAttributes().length);
		assertArrayEquals(new String[] {"EMP_NAME"}, employee.getKeyNames());

		AppExternalAttributeInfo company = employee.getExternalAttributeInfo("COMPANY");
		// COMPANY is matched through a search attribute, the name of an organization.
		assertEquals(new AppOID(ORG_NAME), company.getSearchAttribute());
		AppExternalAttributeInfo code = employee.getExternalAttributeInfo("COMPANY_CODE");
		assertEquals(HP, code.getMappedValue("HP"));
		// A value that is not in the mapping throws; it does not give null and it is not passed
		// through.
		assertThrows(AppException.class, () -> code.getMappedValue("IBM"));

		session.end();
	}
}
