package com.hp.ifc.rep.exportConfigWizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wizard's configuration file is read through the mediator and written
 * back with the writer; a new mediator reads the values written, the
 * comments and the other values stay, and the reader's quirks hold.
 */
class ECW_ConfigFileMediatorTest
{
	@Test
	void readsAndWritesBackConfigFile(@TempDir Path dir) throws Exception
	{
		File file = dir.resolve("export.cfg").toFile();
		// SOURCE in [Request] runs over two lines through a trailing backslash; the reader joins
		// them with the break removed, and the checks of SOURCE below depend on that.
		Files.writeString(file.toPath(),
			"-- export configuration\n"
			+ "[DSN]\n"
			+ "NAME=Service Desk\n"
			+ "USR=sd\n"
			+ "PWD=\n"
			+ "[System]\n"
			+ "APPLICATION_NAME=SD\n"
			+ "LOG=1\n"
			+ "XML=1\n"
			+ "LOG_FILE=c:\\temp\\export.log\n"
			+ "XML_OUTPUT_FILE=export.xml\n"
			+ "[CLASSES]\n"
			+ "NAME=Person, Request\n"
			+ "[Person]\n"
			+ "SOURCE=PERSON\n"
			+ "[Request]\n"
			+ "SOURCE=REQUEST,\\\n"
			+ "WORKORDER\n"
			+ "FILTER=STATUS<>9\n");

		// The values written are checked later through a second mediator over the same path, not
		// through this one.
		ECW_ConfigFileMediator mediator = new ECW_ConfigFileMediator(file.getPath());

		// the reader purges spaces and keeps an empty password empty
		assertArrayEquals(new String[]{ "ServiceDesk", "sd", "", file.getPath() }, mediator.getDsnInfo());
		String[] system = mediator.getSystemInfo();
		assertEquals("SD", system[ECW_Constants.APP_NAME]);
		assertEquals("c:\\temp\\export.log", system[ECW_Constants.LOG_FILE]);
		Hashtable classes = mediator.getClassesInfo();
		assertEquals(2, classes.size());
		// The two lines of the continued value come back as one, with no space.
		assertEquals("REQUEST,WORKORDER", ((Hashtable)classes.get("Request")).get("SOURCE"));

		// write back: a changed value, a new key, a changed continued value and a new section
		ECW_ConfigFileWriter writer = mediator.getConfigFileWriter();
		writer.writePrivateProfileString("DSN", "USR", "admin");
		writer.writePrivateProfileString("DSN", "PWD", "secret");
		Hashtable request = new Hashtable();
		request.put("SOURCE", "REQUEST");
		request.put("SORT", "ID");
		// Only the keys in the table are written: SOURCE is replaced and SORT is added, while
		// FILTER stays, as the count of three below shows.
		writer.writeSectionEntries("Request", request);
		// A section that is not yet in the file is added at its end, after the last line of
		// [Request].
		writer.writePrivateProfileString("Workorder", "SOURCE", "WORKORDER");

		ECW_ConfigFileMediator reread = new ECW_ConfigFileMediator(file.getPath());
		assertArrayEquals(new String[]{ "ServiceDesk", "admin", "secret", file.getPath() }, reread.getDsnInfo());
		assertEquals("REQUEST", reread.getKeyValue("Request", "SOURCE", ""));
		assertEquals("ID", reread.getKeyValue("Request", "SORT", ""));
		assertEquals("STATUS<>9", reread.getKeyValue("Request", "FILTER", ""));
		assertEquals("WORKORDER", reread.getKeyValue("Workorder", "SOURCE", ""));
		assertEquals("PERSON", reread.getKeyValue("Person", "SOURCE", ""));
		// SOURCE, SORT and FILTER: writing a table of two keys left the third key in place.
		assertEquals(3, reread.getNrOfEntries("Request"));
		// a missing key gives the reader's marker (the file name is cut at a backslash only)
		assertEquals("NO DUMP IN: " + file.getPath(), reread.getKeyValue("System", "DUMP", ""));

		String text = Files.readString(file.toPath());
		assertTrue(text.startsWith("-- export configuration"));
		// The rewritten SOURCE is a single line and leaves no continuation line behind.
		assertFalse(text.contains("REQUEST,\\"));
		assertTrue(text.indexOf("[Workorder]") > text.indexOf("FILTER=STATUS"));
	}
}
