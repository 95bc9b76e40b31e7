package com.hp.ifc.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The benchmark, logged in (2-tier, as AppStart logs in): its database test asks the stand-in
 * application server to time its queries and shows the time taken.
 */
class AppBenchmarkTest extends AppClientTest
{
	@Test
	void databaseTestGivesTheTimeOfTheServersQueries() throws Exception
	{
		AppSession session = AppTestClient.logIn();

		String results = AppBenchmark.getBenchmarkResults();
		// Matches a line starting with Database, then a line of two spaces and the milliseconds,
		// as in "  37 ms".
		Matcher database = Pattern.compile("Database [^\n]*\n  ([0-9]+) ms").matcher(results);
		assertTrue(database.find(), results);
		// A time of 0 ms fails, so the queries must really have been timed.
		assertTrue(Long.parseLong(database.group(1)) > 0, results);

		session.end();
	}
}
