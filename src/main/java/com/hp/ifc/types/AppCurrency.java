package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.wf.AppSession;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

//---------------------------------------------------------------------------
/**
 * Class AppCurrency is a class that recognizes the monetary character of a numeric:
 * currency sign, decimal and thousand separators.
 * <BR>This class contans code to "validate" the user input and convert it to
 * the instance of the supported type: String or Number. 
 *
 * @see AppDouble class (super, default implementation)
 */

//---------------------------------------------------------------------------
public class AppCurrency extends AppDouble
{
	/**
	 * Constructor
	 */
	public AppCurrency()
	{
	}

	/**
	 * This is a validation method to be called by a client to validate incoming
     * values. If the value does not conform to attribute information, the  method
    	 * throws RuntimeException.
	 * @param p_session User session
	 * @param p_attrInfo Attribute information for attribute with a AppCurrency value.
	 * @param p_object The value to be validated. The reference type can be of any
	 * supported type for the AppCurrency type.
	 * @throws               java.lang.RuntimeException
	 */
	public void validate(AppSession p_session, AppAttributeInfo p_attrInfo, Object p_object)
		throws RuntimeException
	{
		// A null value is always accepted.
		if (p_object == null)
		{
			return;
		}

        if (p_object instanceof java.lang.Number ||
            p_object instanceof java.lang.String)
        {
            // The converted result is discarded; the call is made only for the exception it throws
            // on bad input.
            toObject(p_session, p_attrInfo, p_object);
        }
        else
        {
            // Types other than Number and String are rejected with a message naming the expected
            // display format.
            throw AppMsg.create(281479373717508L,
                                getDisplayFormat(getDisplayFormat(p_attrInfo, p_session)).toString(p_session));
        }
	}

    /**
     * register display formats
     */
	protected void onRegisterDisplayFormats()
	{
		// Each format is registered with a sample value, one fractional and one whole.
		AppDisplayFormat df = new AppDisplayFormat(6001,
			new Double(12345.6));
		registerDisplayFormat(df);
		df = new AppDisplayFormat(6002, new Integer(
			12346));
		registerDisplayFormat(df);
	}

    /**
     * get format symbol
     * @return the currency symbol
     */
	protected String getSymbol()
	{
		String symbol = AppGeneralSettings.getValueAsString(244321L);

		// Only a missing setting falls back to "$"; an empty string is kept.
		if (symbol == null)
		{
			symbol = "$"; //$NON_NLS-1$ 
		}

		return symbol;
	}

    /**
     * get max length
     * @return the maximum length
     */
    public int getMaxLength()
    {
        return 64;
    }

    /**
     * get decimal format
     * @param p_session
     * @return the format built from the session's account settings
     */
	protected DecimalFormat getDecimalFormat(AppSession p_session)
	{
		// These defaults apply when there is no session or account. For example, 1234.5 formats as
		// "$ 1,234.50" and -1234.5 as "-$ 1,234.50".
		boolean leadingZero = true;
		String decSep = "."; //$NON_NLS-1$ 
		int digits = 2;
		String grpSep = ","; //$NON_NLS-1$ 
		int grpSize = 3;
		String posPrefix = ""; //$NON_NLS-1$ 
		String posSuffix = ""; //$NON_NLS-1$ 
		String negPrefix = "-"; //$NON_NLS-1$ 
		String negSuffix = ""; //$NON_NLS-1$ 

		if (p_session != null && p_session.getApplAccount() != null)
		{
			leadingZero = p_session.getApplAccount().getCurrencyDisplayLeadingZero();
			decSep = p_session.getApplAccount().getCurrencyDecimalSymbol();
			digits = p_session.getApplAccount().getCurrencyNoOfDigitsAfterDecimal();
			grpSep = p_session.getApplAccount().getCurrencyGroupingSymbol();
			grpSize = p_session.getApplAccount().getCurrencyNoOfDigitsInGroup();
			posPrefix = p_session.getApplAccount().getCurrencyPositivePrefix();
			posSuffix = p_session.getApplAccount().getCurrencyPositiveSuffix();
			negPrefix = p_session.getApplAccount().getCurrencyNegativePrefix();
			negSuffix = p_session.getApplAccount().getCurrencyNegativeSuffix();
		}
		return (getDecimalFormat(p_session, leadingZero, decSep, digits, grpSep,
			grpSize, posPrefix, posSuffix, negPrefix, negSuffix));
	}

    /**
     * get decimal format
     * @param p_session
     * @param p_leadingZero
     * @param p_decSep
     * @param p_digits
     * @param p_grpSep
     * @param p_grpSize
     * @param p_posPrefix
     * @param p_posSuffix
     * @param p_negPrefix
     * @param p_negSuffix
     * @return the format built from the given settings
     */
	public DecimalFormat getDecimalFormat(AppSession p_session,
										boolean p_leadingZero, 
										String p_decSep, 
										int p_digits,
										String p_grpSep, 
										int p_grpSize,
										String p_posPrefix, 
										String p_posSuffix, 
										String p_negPrefix, 
										String p_negSuffix)
	{
		DecimalFormat fmt = new DecimalFormat();

		DecimalFormatSymbols symbols = new DecimalFormatSymbols();

		// Only the first character of each separator is used. A null or empty separator keeps the
		// default locale symbol.
		if (p_decSep != null && p_decSep.length() > 0)
		{
			symbols.setDecimalSeparator(p_decSep.charAt(0));
		}
		// Grouping is switched off when the separator is missing or the group size is not
		// positive.
		if (p_grpSep != null && p_grpSep.length() > 0 && p_grpSize > 0)
		{
			symbols.setGroupingSeparator(p_grpSep.charAt(0));
		}
		else
		{
			fmt.setGroupingUsed(false);
		}

		fmt.setDecimalFormatSymbols(symbols);

		fmt.setGroupingSize(p_grpSize);
        
		// Equal minimum and maximum always show exactly p_digits decimals, and extra digits are
		// rounded.
		fmt.setMinimumFractionDigits(p_digits);
		fmt.setMaximumFractionDigits(p_digits);

		// Without a leading zero, 0.5 shows as ".50".
		fmt.setMinimumIntegerDigits(p_leadingZero ? 1 : 0);

		if (p_negPrefix == null)
		{
			p_negPrefix = "-"; //$NON_NLS-1$ 
		}
		// The currency symbol and a space always follow the prefix. A null suffix leaves the
		// DecimalFormat default in place.
		fmt.setNegativePrefix(p_negPrefix + getSymbol() + " "); //$NON_NLS-1$ 
		if (p_negSuffix != null)
		{
			fmt.setNegativeSuffix(p_negSuffix);
		}

		if (p_posPrefix == null)
		{
			p_posPrefix = ""; //$NON_NLS-1$ 
		}
		fmt.setPositivePrefix(p_posPrefix + getSymbol() + " "); //$NON_NLS-1$ 
		if (p_posSuffix != null)
		{
			fmt.setPositiveSuffix(p_posSuffix);
		}

		return fmt;
	}

	public static final String REVISION                 = "$Revision: 28 $"; 
}
