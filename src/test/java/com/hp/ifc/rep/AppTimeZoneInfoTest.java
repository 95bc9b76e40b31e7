package com.hp.ifc.rep;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import java.time.Instant;

import org.junit.jupiter.api.Test;

/**
 * The time zones load from the stand-in application server at log-in (2-tier, as AppStart logs
 * in), ordered by their offset, and convert a time between UTC and a zone.
 */
class AppTimeZoneInfoTest extends AppClientTest
{
	@Test
	void timeZonesLoadAndConvertATime()
	{
		AppSession session = AppTestClient.logIn();

		AppTimeZoneInfo[] zones = AppTimeZoneInfo.getAllTimeZones();
		String[] names = new String[zones.length];
		for (int i = 0; i < zones.length; i++)
			names[i] = zones[i].getShortName();
		// Ordered by offset: New York -05:00, UTC, Amsterdam +01:00, Tokyo +09:00.
		assertArrayEquals(new String[] {"America/New_York", "UTC", "Europe/Amsterdam", "Asia/Tokyo"}, names);

		AppTimeZoneInfo amsterdam = AppTimeZoneInfo.getTimeZoneInfo("Europe/Amsterdam");
		assertEquals("(GMT+01:00) Amsterdam, Berlin, Rome, Stockholm, Vienna", amsterdam.toString());
		// The standard offset, not the summer one.
		assertEquals("+01:00", amsterdam.getOffsetAsString());
		assertTrue(AppTimeZoneInfo.getTimeZoneInfo("Asia/Tokyo").getAdd());

		// noon UTC on 1 July 2021 is 14:00 in Amsterdam (summer time), and back
		Double noon = new Double(new AppCalendar(2021, 7, 1, 12, 0, 0).toDouble());
		Double local = AppTimeZone.toLocalTime(amsterdam.getShortName(), noon);
		assertEquals(14, new AppCalendar(local.doubleValue()).getHour());
		// Converting back undoes the summer offset too, giving noon again.
		assertEquals(12, new AppCalendar(AppTimeZone.toUTC(amsterdam.getShortName(), local).doubleValue()).getHour());

		session.end();
	}

	/**
	 * A time in units of 100 ns shifts by the offset of the current zone at that time: noon UTC
	 * on 29 March 2024 is winter time in Amsterdam, one hour.
	 */
	@Test
	void unitsShiftByTheOffsetAtTheirTime()
	{
		String defaultZone = AppTimeZone.getCurrentID();
		// The current zone is global; it is restored in finally so that later tests see the zone
		// they started with.
		AppTimeZone.setTimeZone("Europe/Amsterdam");
		try
		{
			// Before the switch to summer time at the end of March, so the offset is one hour, not
			// two.
			long units = AppUtilities.millisToUnits(Instant.parse("2024-03-29T12:00:00Z").toEpochMilli());
			// One hour in 100 ns units: 3600 s × 1000 ms × 10000 = 36,000,000,000.
			long hour = 3600L * 1000L * 10000L;

			assertEquals(units + hour, AppTimeZone.toLocalTime(units, true));
			assertEquals(units - hour, AppTimeZone.toUTC(units, true));
		}
		finally
		{
			AppTimeZone.setTimeZone(defaultZone);
		}
	}
}
