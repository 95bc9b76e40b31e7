package com.hp.ifc.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server reads its settings from the folder given as -settings=, the
 * option's name in any case, the path as given.
 */
class AppSettingsTest
{
	@TempDir
	Path dir;

	/**
	 * A separate thread with a 30 second limit, so a hang while reading the settings fails the
	 * test instead of blocking the run.
	 */
	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void settingsAreReadFromAFolderWithCapitals() throws Exception
	{
		// A capital and a space in the folder name check that the path is used as given.
		Path folder = Files.createDirectories(dir.resolve("Service Desk"));
		Files.writeString(folder.resolve("server_settings.xml"),
			"<SETTINGS>\n<GROUP NAME=\"Server\">\n<GROUP NAME=\"Itp\">\n<PROPERTY NAME=\"port\">31999</PROPERTY>\n</GROUP>\n</GROUP>\n</SETTINGS>\n");

		// The option is written -Settings, and the value ends in a separator.
		AppSettings.initializeServer(new String[] { "-Settings=" + folder + File.separator });
		assertEquals("31999", AppSettings.getItpSettings().getProperty("port"));
	}
}
