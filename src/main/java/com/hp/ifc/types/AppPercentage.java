/*
 * Floating-point type shown as a percentage. It registers four display formats that share the
 * sample value 123.456. It builds its number format from the session account's currency settings
 * and appends " %" to the suffixes for both signs.
 */
package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Stored in the database as a numeric amount.
 */
public class AppPercentage extends AppFloat
{
	public static final String REVISION = "$Revision: 13 $";

	protected AppPercentage()
	{
	}

	protected void onRegisterDisplayFormats()
	{
		registerDisplayFormat(new AppDisplayFormat(5001, new Double(123.456)));
		registerDisplayFormat(new AppDisplayFormat(5002, new Double(123.456)));
		registerDisplayFormat(new AppDisplayFormat(5003, new Double(123.456)));
		registerDisplayFormat(new AppDisplayFormat(5004, new Double(123.456)));
	}

	protected DecimalFormat getDecimalFormat(AppSession session)
	{
		// These defaults apply when there is no session or no account; they format 1234.5 as
		// "1,234.50 %" and -3 as "-3.00 %".
		boolean leadingZero = true;
		String decimalSeparator = ".", groupingSeparator = ",", positivePrefix = "", positiveSuffix = "", negativePrefix = "-", negativeSuffix = "";
		int decimalDigits = 2, groupingSize = 3;
		if (session != null && session.getApplAccount() != null)
		{
			leadingZero = session.getApplAccount().getCurrencyDisplayLeadingZero();
			decimalSeparator = session.getApplAccount().getCurrencyDecimalSymbol();
			decimalDigits = session.getApplAccount().getCurrencyNoOfDigitsAfterDecimal();
			groupingSeparator = session.getApplAccount().getCurrencyGroupingSymbol();
			groupingSize = session.getApplAccount().getCurrencyNoOfDigitsInGroup();
			positivePrefix = session.getApplAccount().getCurrencyPositivePrefix();
			positiveSuffix = session.getApplAccount().getCurrencyPositiveSuffix();
			negativePrefix = session.getApplAccount().getCurrencyNegativePrefix();
			negativeSuffix = session.getApplAccount().getCurrencyNegativeSuffix();
		}

		DecimalFormat format = new DecimalFormat();
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// An empty or null decimal separator keeps the symbol from the default locale's
		// DecimalFormatSymbols, while an empty grouping symbol turns grouping off.
		if (decimalSeparator != null && decimalSeparator.length() > 0)
			symbols.setDecimalSeparator(decimalSeparator.charAt(0));
		if (groupingSeparator != null && groupingSeparator.length() > 0)
			symbols.setGroupingSeparator(groupingSeparator.charAt(0));
		else
			format.setGroupingUsed(false);
		format.setDecimalFormatSymbols(symbols);
		format.setGroupingSize(groupingSize);
		// Setting the same minimum and maximum pads or rounds every value to exactly that many
		// decimals; with 2 digits, 0.126 becomes 0.13.
		format.setMinimumFractionDigits(decimalDigits);
		format.setMaximumFractionDigits(decimalDigits);
		// Without a leading zero, 0.5 is shown as ".50 %".
		format.setMinimumIntegerDigits(leadingZero ? 1 : 0);
		if (negativePrefix != null)
			format.setNegativePrefix(negativePrefix);
		if (negativeSuffix == null)
			negativeSuffix = "";
		// The space and percent sign go after any account suffix, so a suffix of "x" gives "x %".
		if (negativeSuffix != null)
			format.setNegativeSuffix(negativeSuffix + " " + "%");
		if (positivePrefix != null)
			format.setPositivePrefix(positivePrefix);
		if (positiveSuffix == null)
			positiveSuffix = "";
		if (positiveSuffix != null)
			format.setPositiveSuffix(positiveSuffix + " " + "%");
		return format;
	}
}
