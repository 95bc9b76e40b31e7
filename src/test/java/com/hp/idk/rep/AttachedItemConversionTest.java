package com.hp.idk.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppTestClient;
import com.hp.ifc.wf.AppWorkflowManager;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AttachedItem.main logs in as AppStart does and converts the attachments of 4.0: each attached
 * item of the stand-in's data gets the display file name taken from its path, a Windows path too.
 */
class AttachedItemConversionTest
{
	private static final long ATTR_PATH = 899743755L;
	private static final long ATTR_FILE_NAME = 281479567769727L;

	@Test
	void mainSetsTheFileNameOfEveryAttachment(@TempDir Path folder) throws Exception
	{
		// The settings are put into the temporary folder before it becomes the working folder, so
		// main reads them from there.
		AppTestClient.copySettings(folder);
		AppTestClient.setWorkingFolder(folder);
		try
		{
			AttachedItem.main(AppTestClient.arguments(folder));

			// main leaves its session current, and the converted records are read back through
			// that session.
			AppEntityHome home = AppWorkflowManager.getCurrentSession().getEntityHome(899743750L);
			AppAttributeSelection selection = AppTestClient.selection(ATTR_PATH, ATTR_FILE_NAME);
			assertEquals("contract.pdf", home.open(new AppOID(281474976710691L), selection).getValueAsString(ATTR_FILE_NAME));
			assertEquals("screenshot.png", home.open(new AppOID(281474976710692L), selection).getValueAsString(ATTR_FILE_NAME));
		}
		finally
		{
			// This runs in finally, so a failing main or assertion does not leave later tests
			// working in the deleted temporary folder.
			AppTestClient.restoreWorkingFolder();
		}
	}
}
