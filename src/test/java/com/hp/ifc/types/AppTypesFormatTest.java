/*
 * Checks that the registered data types turn a value into display text, with and without an
 * explicit display format, and turn text back into the value. Each test fetches its type from
 * AppDataTypes and calls format and toObject with a null first argument. Dates travel as a Double
 * made by AppUtilities.dateToDouble, so the expected value is built the same way.
 */
package com.hp.ifc.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.util.AppUtilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data types format a value with a display format and parse it back,
 * as the attribute infos use them (no session: the default number and
 * currency settings and the default locale); a flag of attachments as the
 * booleans, with its own display format.
 */
class AppTypesFormatTest
{
	@BeforeAll
	static void useUSLocale()
	{
		// Locale.setDefault changes the locale for the whole JVM, not just this class, so later
		// tests in the same run also see US separators and month names.
		Locale.setDefault(Locale.US);
	}

	@Test
	void dateIsFormattedAndParsedWithDisplayFormat()
	{
		IAppDataType date = AppDataTypes.get(AppDate.class);
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// The constructor fills the calendar with the current time; clear() zeroes every field,
		// milliseconds included, so the date set next is exactly midnight UTC with no time-of-day
		// part.
		cal.clear();
		cal.set(2024, Calendar.MARCH, 15);
		// Boxed so that the assertEquals calls below compare it by Double.equals with what
		// toObject returns.
		Double value = Double.valueOf(AppUtilities.dateToDouble(cal.getTime()));

		assertEquals("3/15/24", date.format(null, value, 8007));
		assertEquals("March 15, 2024", date.format(null, value, 8004));
		// With no display format the type uses its default, which here gives the abbreviated month
		// form.
		assertEquals("Mar 15, 2024", date.format(null, value));

		// Both the default and the numeric text must parse back to the very same day value built
		// above.
		assertEquals(value, date.toObject(null, null, "Mar 15, 2024"));
		assertEquals(value, date.toObject(null, null, "3/15/24"));
		// Month 13 makes toObject throw AppException.
		assertThrows(AppException.class, () -> date.toObject(null, null, "13/45/24"));
	}

	@Test
	void numberIsFormattedAndParsedWithDisplayFormat()
	{
		IAppDataType number = AppDataTypes.get(AppDouble.class);
		// With 1234.567 the three formats below differ both in grouping and in how many digits
		// survive rounding.
		Double value = Double.valueOf(1234.567);

		assertEquals("1,234.57", number.format(null, value, 4004));
		assertEquals("1,234.6", number.format(null, value, 4003));
		assertEquals("1234.57", number.format(null, value, 4009));

		// Grouped input parses; 1234.5 is exact in binary, so equality with the parsed Double
		// holds.
		assertEquals(Double.valueOf(1234.5), number.toObject(null, null, "1,234.5"));
		// The long type parses a value beyond the int range into a Long without loss.
		assertEquals(Long.valueOf(281478858407945L), AppDataTypes.get(AppLong.class).toObject(null, null, "281478858407945"));
		assertThrows(AppException.class, () -> number.toObject(null, null, "abc"));

		// a size: 2.5 GiB shows as gigabytes, 1 G is 1024^3 bytes
		assertEquals("2.50 G", number.format(null, Double.valueOf(2.5 * 1024 * 1024 * 1024), 4007));
		// 1 G parses as 1 × 1024 × 1024 × 1024 = 1073741824; the formatted value above is 2.5 ×
		// 1073741824 = 2684354560 bytes.
		assertEquals(Double.valueOf(1073741824), number.toObject(null, null, "1 G"));
	}

	@Test
	void currencyIsFormattedAndParsedWithDisplayFormat()
	{
		IAppDataType currency = AppDataTypes.get(AppCurrency.class);

		// Kept so the round trip below parses exactly the text that format produced.
		String text = currency.format(null, Double.valueOf(12345.6), 6001);
		assertEquals("$ 12,345.60", text);
		// An Integer value is accepted as well as a Double.
		assertEquals("$ 12,346", currency.format(null, Integer.valueOf(12346), 6002));

		assertEquals(Double.valueOf(12345.6), currency.toObject(null, null, text));
	}

	@Test
	void attachmentExistsIsFormattedWithItsOwnDisplayFormat()
	{
		IAppDataType exists = AppDataTypes.get(AppAttachmentExists.class);
		// Compared with the boolean type's own output, not a literal, so it holds whatever text a
		// boolean displays as.
		assertEquals(AppDataTypes.get(AppBoolean.class).format(null, Boolean.TRUE), exists.format(null, Boolean.TRUE));
	}
}
