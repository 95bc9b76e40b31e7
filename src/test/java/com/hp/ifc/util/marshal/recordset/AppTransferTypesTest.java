package com.hp.ifc.util.marshal.recordset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Each transfer-type table is printed by its own program, as the README runs
 * it: the type library is chosen once per virtual machine, so each table is
 * printed by a process of its own.
 */
class AppTransferTypesTest
{
	@Test
	void jdbcTableMapsStringToVarchar() throws Exception
	{
		String out = run("AppTransferTypesJDBC");
		assertTrue(out.contains("\t\tString\t\t7\t\t12\n"), out);
		assertTrue(out.contains("\t\t-1\t\t8\n"), out);
	}

	@Test
	void oracleTableMapsDateToTimestamp() throws Exception
	{
		String out = run("AppTransferTypesOracle");
		assertTrue(out.contains("\t\tDate\t\t6\t\t93\n"), out);
		assertTrue(out.contains("\t\t2\t\t4\n"), out);
	}

	@Test
	void sqlServerTableMapsNtextToString() throws Exception
	{
		String out = run("AppTransferTypesSQLServer");
		assertTrue(out.contains("\t\tString\t\t7\t\t-10\n"), out);
		assertTrue(out.contains("\t\t-10\t\t7\n"), out);
	}

	private static String run(String program) throws IOException, InterruptedException
	{
		// The child runs the same java and class path as the tests, so it loads the same classes.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
			"com.hp.ifc.util.marshal.recordset." + program).redirectErrorStream(true).start();
		// stderr is merged and CRLF turned into LF, so the tab-separated expectations match on
		// every platform. The output is read to its end before waitFor, so a full pipe never
		// blocks the child.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n");
		// A nonzero exit fails, with the program's output as the message.
		assertEquals(0, p.waitFor(), out);
		return out;
	}
}
