package com.hp.ifc.rep;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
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
 * The time zones load from the stand-in application server at log-in (2-tier, as AppStart logs
 * in), ordered by their offset, and convert a time between UTC and a zone.
 */
class AppTimeZoneInfoTest
{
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
	void timeZonesLoadAndConvertATime()
	{
		AppSession session = AppWorkflowManager.begin(true, AppApplAccount.getDefaultApplAccount(), -1);

		AppTimeZoneInfo[] zones = AppTimeZoneInfo.getAllTimeZones();
		String[] names = new String[zones.length];
		for (int i = 0; i < zones.length; i++)
			names[i] = zones[i].getShortName();
		assertArrayEquals(new String[] {"America/New_York", "UTC", "Europe/Amsterdam", "Asia/Tokyo"}, names);

		AppTimeZoneInfo amsterdam = AppTimeZoneInfo.getTimeZoneInfo("Europe/Amsterdam");
		assertEquals("(GMT+01:00) Amsterdam, Berlin, Rome, Stockholm, Vienna", amsterdam.toString());
		assertEquals("+01:00", amsterdam.getOffsetAsString());
		assertTrue(AppTimeZoneInfo.getTimeZoneInfo("Asia/Tokyo").getAdd());

		// noon UTC on 1 July 2021 is 14:00 in Amsterdam (summer time), and back
		Double noon = new Double(new AppCalendar(2021, 7, 1, 12, 0, 0).toDouble());
		Double local = AppTimeZone.toLocalTime(amsterdam.getShortName(), noon);
		assertEquals(14, new AppCalendar(local.doubleValue()).getHour());
		assertEquals(12, new AppCalendar(AppTimeZone.toUTC(amsterdam.getShortName(), local).doubleValue()).getHour());

		session.end();
	}
}
