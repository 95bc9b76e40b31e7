package com.hp.idk.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppWorkflowManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AttachedItem.main logs in as AppStart does and converts the attachments of 4.0: each attached
 * item of the stand-in's data gets the display file name taken from its path.
 */
class AttachedItemConversionTest
{
	private static final long ATTR_PATH = 899743755L;
	private static final long ATTR_FILE_NAME = 281479567769727L;

	@Test
	void mainSetsTheFileNameOfEveryAttachment(@TempDir Path folder) throws Exception
	{
		Path settings = Paths.get("settings");
		Files.copy(settings.resolve("server_settings.xml"), folder.resolve("server_settings.xml"));
		String user = new String(Files.readAllBytes(settings.resolve("user_settings.xml")), "UTF-8");
		user = user.replace("<PROPERTY NAME=\"ProductInstallDir\">.</PROPERTY>", "<PROPERTY NAME=\"ProductInstallDir\">" + folder + "</PROPERTY>");
		Files.write(folder.resolve("user_settings.xml"), user.getBytes("UTF-8"));
		Files.createDirectories(folder.resolve("repo"));

		String workingFolder = System.getProperty("user.dir");
		System.setProperty("user.dir", folder.toString());
		try
		{
			AttachedItem.main(new String[] {"-settings=" + folder + File.separator});

			AppEntityHome home = AppWorkflowManager.getCurrentSession().getEntityHome(899743750L);
			AppAttributeSelection selection = new AppAttributeSelection();
			selection.putValue(ATTR_PATH);
			selection.putValue(ATTR_FILE_NAME);
			assertEquals("contract.pdf", home.open(new AppOID(281474976710691L), selection).getValueAsString(ATTR_FILE_NAME));
			assertEquals("screenshot.png", home.open(new AppOID(281474976710692L), selection).getValueAsString(ATTR_FILE_NAME));
		}
		finally
		{
			System.setProperty("user.dir", workingFolder);
		}
	}
}
