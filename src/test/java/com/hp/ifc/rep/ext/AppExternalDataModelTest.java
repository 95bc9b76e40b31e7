package com.hp.ifc.rep.ext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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

	private static String workingFolder;

	@BeforeAll
	static void startClient() throws IOException
	{
		Path settings = Paths.get("settings");
		Files.copy(settings.resolve("server_settings.xml"), folder.resolve("server_settings.xml"));
		String user = new String(Files.readAllBytes(settings.resolve("user_settings.xml")), "UTF-8");
		user = user.replace("<PROPERTY NAME=\"ProductInstallDir\">.</PROPERTY>", "<PROPERTY NAME=\"ProductInstallDir\">" + folder + "</PROPERTY>");
		Files.write(folder.resolve("user_settings.xml"), user.getBytes("UTF-8"));
		Files.createDirectories(folder.resolve("repo"));

		workingFolder = System.getProperty("user.dir");
		System.setProperty("user.dir", folder.toString());
		AppSystem.runAsClient(new String[] {"-settings=" + folder + File.separator});
	}

	@AfterAll
	static void restoreWorkingFolder()
	{
		System.setProperty("user.dir", workingFolder);
	}

	@Test
	void externalDataModelReturnsItsLoadSettings()
	{
		AppSession session = AppWorkflowManager.begin(true, AppApplAccount.getDefaultApplAccount(), -1);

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
