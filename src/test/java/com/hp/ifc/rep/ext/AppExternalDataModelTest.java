package com.hp.ifc.rep.ext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The external data model loads its load settings from the stand-in application server at log-in
 * (2-tier, as AppStart logs in): the employees of the personnel system map to persons, with their
 * key, a field found by a search attribute and a field of mapped values.
 */
class AppExternalDataModelTest
{
	private static final AppOID PERSON = new AppOID(9300L);
	private static final AppOID ORGANIZATION_NAME = new AppOID(9201L);
	private static final AppOID HEWLETT_PACKARD = new AppOID(281474976710661L);

	@TempDir
	static Path folder;

	@BeforeAll
	static void startClient() throws IOException
	{
		AppTestClient.copySettings(folder);
		AppTestClient.startClient(folder);
	}

	@AfterAll
	static void restoreWorkingFolder()
	{
		AppTestClient.restoreWorkingFolder();
	}

	@Test
	void externalDataModelReturnsItsLoadSettings()
	{
		AppSession session = AppTestClient.logIn();

		assertArrayEquals(new String[] {"Personnel"}, AppExternalDataModel.getAvailableLoadSettingNames());
		AppExternalLoadSetting personnel = AppExternalDataModel.getExternalLoadSetting("Personnel");
		assertEquals(personnel, AppExternalDataModel.getExternalLoadSetting(personnel.getID()));

		AppExternalEntityInfo employee = personnel.getExternalEntityInfo("EMPLOYEE");
		assertEquals(PERSON, employee.getApplicationEntity());
		assertEquals(4, employee.getMappedAttributes().length);
		assertArrayEquals(new String[] {"EMP_NAME"}, employee.getKeyNames());

		AppExternalAttributeInfo company = employee.getExternalAttributeInfo("COMPANY");
		assertEquals(ORGANIZATION_NAME, company.getSearchAttribute());
		AppExternalAttributeInfo code = employee.getExternalAttributeInfo("COMPANY_CODE");
		assertEquals(HEWLETT_PACKARD, code.getMappedValue("HP"));
		assertThrows(AppException.class, () -> code.getMappedValue("IBM"));

		session.end();
	}
}
