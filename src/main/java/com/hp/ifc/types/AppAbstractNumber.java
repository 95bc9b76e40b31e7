package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

/** Defines behavior that applies to all Numbers.<br><br>
 */
public abstract class AppAbstractNumber extends AppAbstractDataType {

	// used in calculating file sizes
	protected static final double KB = 1024;
	/**
	 * MB and GB are powers of 1024: MB = 1,048,576 and GB = 1,073,741,824. format() and toObject()
	 * both scale by these constants, so a value shown with a K, M or G suffix reads back at the
	 * same scale.
	 */
	protected static final double MB = KB * KB;
	protected static final double GB = MB * KB;

    public static final String REVISION = "$Revision: 17 $";


/** Constructor for creating an AppAbstractNumber object.  No applicable AppDataType function
* \n \n <i>This method is Code/Template Infrastructure Internal Use Only.</i>
**/											 
protected AppAbstractNumber() {
}

/** Range checks a number for its min and max values.  Throws an exception if the number is not within the valid range.
* \n \n <i>This method is Code/Template Infrastructure Internal Use Only.</i>
* \n @param pCaption - The Display Label.  Applicable to Display Labels only.
* \n @param pValue - The number to be checked.
* \n @param pMax - The Maximum range for the range check.
* \n @param pMin - The Minimum range for the range check.  If pMax and pMin are both non-null, the range check is applied.  Else if they are both null, no range check is done.  Else if only pMax or pMin is not null, then it is treated as either a minimum or maximum value check.
* \n @throws RuntimeException - if the checked number is not within the valid range.
**/											 
public void rangeCheck(
				String pCaption,
				Object pValue,
				Number pMax,
				Number pMin
) throws RuntimeException
{
	// A null caption falls back to a dictionary label, so every range message has a name to show.
	String lcapt = pCaption;
	if( lcapt == null )
		lcapt = AppDictionary.getInstance().getLabelText( new AppOID( 281478858407945L ) );

	// Colons and "..." are removed after the ampersand handling, so the label reads as plain text
	// inside the message.
	lcapt = AppUtilities.replace( AppUtilities.replace(  AppUtilities.toCaptionWithoutAmpersand( lcapt ), ":", "", true ), "...", "", true );

	// A value that is not a Number, null included, fails with the same message as an out-of-range
	// value, listing both bounds.
	if ( !(pValue instanceof Number) )
		throw AppMsg.create( 23L, new Object [] {lcapt.toLowerCase(), pMin, pMax } );
	else
	{
		Number nbr = (Number)pValue;

		// Each bound is optional and null means unbounded. Both bounds together use a different
		// message than a single bound.
		if( pMin !=  null && pMax != null )
		{
			// Both sides are compared as longValue(), so fractions are truncated. For example, 5.9
			// against a maximum of 5 passes, because 5.9 becomes 5.
			if ( ( nbr.longValue() < pMin.longValue() ) || ( nbr.longValue() > pMax.longValue() ) )
				throw AppMsg.create( 23L, new Object [] {lcapt.toLowerCase(), pMin, pMax } );
		}
		else if( pMin != null )
		{
			if ( nbr.longValue() < pMin.longValue() )
				throw AppMsg.create( 281478858407939L, new Object [] {lcapt.toLowerCase(), pMin } );
		}
		else if( pMax != null && nbr.longValue() > pMax.longValue() )
			throw AppMsg.create( 281478858407941L, new Object [] {lcapt.toLowerCase(), pMax } );
	}
}

/** Range checks a number for its min and max values.  Throws an exception if the number is not withing the valid range.
* \n \n <i>This method is Code/Template Infrastructure Internal Use Only.</i>
* \n @param pAttr - The Attribute to be checked.
* \n @param pValue - The number to be checked.
* \n @throws RuntimeException - if the checked number is not withing the valid range.
**/											 
protected void rangeCheck(
				AppAttributeInfo pAttr,
				Object pValue
) throws RuntimeException
{
	// A null attribute or value skips the range check, so unset values always pass here.
	if( pAttr == null || pValue == null )
		return;
	else
	{
		rangeCheck( pAttr.getText(), pValue, pAttr.getMaxValue(), pAttr.getMinValue() );
	}
}

/** Registers AppNumber specific display formats. \n \n <i>This method is for internal use only and should not be used by a programmer.</i>
**/																
protected void onRegisterDisplayFormats()   
{
    // Every code registered here has a matching case in format(). A new code without a case falls
    // to the default branch.
    registerDisplayFormat( new AppDisplayFormat( 4009, new Integer( 1234567 ) ) );
    registerDisplayFormat( new AppDisplayFormat( 4002, new Double( 1234 ) ) );
    registerDisplayFormat( new AppDisplayFormat( 4001, new Double( 1234.567 ) ) );
    registerDisplayFormat( new AppDisplayFormat( 4003, new Double( 1234.567 ) ) );
    registerDisplayFormat( new AppDisplayFormat( 4004, new Double( 1234.567 ) ) );
    registerDisplayFormat( new AppDisplayFormat( 4006, new Double( 1234.567 ) ) );
    registerDisplayFormat( new AppDisplayFormat( 4007, new Double( 1234.567 ) ) );
    registerDisplayFormat( new AppDisplayFormat( 4008, new Double( 1234.567 ) ) );

}

/** Formats a number into the specified #AppDisplayFormat.
* \n @param pSession - the AppSession in scope.
* \n @param pVal - the number to be formatted.
* \n @param pDisplayFormat A number to use on the left hand side of a comparison to choose a display format.  The value must be one of the #AppDisplayFormat enumerations.
* \n @return The formatted number.
**/																
public String format( AppSession pSession, Object pVal, int pDisplayFormat )
{
	// Any exception in this method, including a failed conversion in toObject, is reported as the
	// invalid-number message for the requested display format.
	try
	{
	Number value = (Number)toObject( pSession, pVal );

	if( value == null )
		return null;

	// getDecimalFormat builds a new DecimalFormat on each call, so the digit changes below affect
	// only this call.
	DecimalFormat decformatter = getDecimalFormat( pSession );

	//do not show decimal places for Integers and Longs
	if( (value instanceof Long) || (value instanceof Integer) )
	{
        // Integers and Longs drop fraction digits here, but the switch below runs afterwards and
        // can widen them again. For example, format 4004 shows the Integer 5 as "5.00".
        decformatter.setMaximumFractionDigits(0);
        decformatter.setMinimumFractionDigits(0);
	}

    // Codes not listed keep the session's fraction digits. This includes the K/M/G codes, which
    // use 2 digits by default.
    switch ( pDisplayFormat )
    {
	case 4001:
	case 5001:
        decformatter.setMinimumFractionDigits(0);
        decformatter.setMaximumFractionDigits(10);
        break;
	case 4002:
	case 5002:
	case 6002:
	case 10001:
        decformatter.setMinimumFractionDigits(0);
        decformatter.setMaximumFractionDigits(0);
        break;
	case 4003:
	case 5003:
        decformatter.setMinimumFractionDigits( 1);
        decformatter.setMaximumFractionDigits( 1);
        break;
	case 4004:
	case 5004:
        decformatter.setMinimumFractionDigits( 2);
        decformatter.setMaximumFractionDigits( 2);
		break;
    // Only grouping is turned off, and fraction digits stay as set above. So 1234567 shows as
    // "1234567", not "1,234,567".
    case 4009:
        decformatter.setGroupingUsed(false);
        break;
	}

	String str = null;

	switch (pDisplayFormat)
	{
	case 4006:
	case 10002:
		{
			// No scaling is done: the number is printed as is, with " K" appended. With default
			// settings the Integer 1234 gives "1,234 K".
			if (value instanceof Long || value instanceof Integer)
				str = new StringBuffer().append( decformatter.format( value.longValue() ) ).append( " K" ).toString();
			else
				str = new StringBuffer().append( decformatter.format( value.doubleValue() ) ).append( " K" ).toString();
		}

		break;
	case 4007:
	case 4008:
	case 10003:
	case 10004:
		{
    		// Values are scaled in 1024 steps: below MB as K, below GB as M, otherwise as G. For
    		// example, 1,572,864 / 1,048,576 = 1.5, giving "1.50 M" with two fraction digits, and
    		// 512 gives "0.50 K".
    		double val = value.doubleValue();

			// Negative values produce no text and leave str null.
			if (val < 0)
			{}
			else if (val >= 0 && val < MB)
			{
				val = val / KB;

				str = new StringBuffer().append( decformatter.format( val ) ).append( " K" ).toString();
			}
			else if (val >= MB && val < GB)
			{
				val = val / MB;

				str = new StringBuffer().append( decformatter.format( val ) ).append( " M" ).toString();
			}
			else
			{
				val = val / GB;

				str = new StringBuffer().append( decformatter.format( val ) ).append( " G" ).toString();
			}

	        // Only 4008 appends "B" (e.g. "1.50 MB"). 4007, 10003 and 10004 share the scaling but
	        // get no "B".
	        if (pDisplayFormat == 4008)
				str = new StringBuffer().append( str ).append("B").toString();
		}

		break;
	default:
		{
			// Longs and Integers go through longValue, so longs beyond 2^53 keep every digit.
			// Other Numbers are formatted as doubles.
			if (value instanceof Long || value instanceof Integer)
				str = decformatter.format( value.longValue() );
			else
				str = decformatter.format( value.doubleValue() );
		}
	}

	return str;
	}
	catch( Exception e )
	{
		throw AppMsg.create( 281479373717506L, getDisplayFormat( pDisplayFormat ).toString( pSession ) );
	}
}

/** Creates an instance of a DecimalFormat.
* \n The settings are retrieved from pSession.getApplAccount()
* \n @param pSession  The AppSession that contains the Application Account Obect that the details are retrieved from.
* \n @return A DecimalFormat object built from the configured Application Account Information.
**/																
protected DecimalFormat getDecimalFormat( AppSession pSession )
{
	// These defaults apply when there is no session or account: "." for decimals, "," in groups of
	// 3, two fraction digits, and a "-" prefix for negatives.
	boolean leadingZero = true;
	String decimalSymbol = ".";
	int noOfDigitsAfterDecimal = 2;
	String groupingSymbol = ",";
	int noOfDigitsInGroup = 3;
	String positivePrefix = "";
	String positiveSuffix = "";
	String negativePrefix = "-";
	String negativeSuffix = "";

	// Account values replace every default, nulls included. The overload below treats a null affix
	// as "keep DecimalFormat's own setting".
	if( pSession != null && pSession.getApplAccount() != null )
	{
		leadingZero = pSession.getApplAccount().getNumberDisplayLeadingZero();
		decimalSymbol = pSession.getApplAccount().getNumberDecimalSymbol();
		noOfDigitsAfterDecimal = pSession.getApplAccount().getNumberNoOfDigitsAfterDecimal();
		groupingSymbol = pSession.getApplAccount().getNumberGroupingSymbol();
		noOfDigitsInGroup = pSession.getApplAccount().getNumberNoOfDigitsInGroup();
		positivePrefix = pSession.getApplAccount().getNumberPositivePrefix();
		positiveSuffix = pSession.getApplAccount().getNumberPositiveSuffix();
		negativePrefix = pSession.getApplAccount().getNumberNegativePrefix();
		negativeSuffix = pSession.getApplAccount().getNumberNegativeSuffix();
	}

	return( getDecimalFormat( pSession, leadingZero, decimalSymbol, noOfDigitsAfterDecimal, groupingSymbol, noOfDigitsInGroup, positivePrefix, positiveSuffix, negativePrefix, negativeSuffix ) );
}

/** Creates an instance of a DecimalFormat.  All parameters to the DecimalFormat are specified as parameters.
* \n @param pSession  The AppSession that contains the Application Account Obect that the details are retrieved from.
* \n @param pLeadingZero  A boolean indicating if the number should be prefixed with a leading zero, if the number is smaller than 1.
* \n @param pDecimalSymbol  A string indicating what the Decimal separator symbol is.
* \n @param pNoOfDigitsAfterDecimal  The number of digits that should be displayed after the Decimal Point is shown.
* \n @param pGroupingSymbol  A string indicating what the Group separator symbol is.
* \n @param pNoOfDigitsInGroup  The number of digits that occur before the Group separator.
* \n @param pPositivePrefix  A string indicating what the Positive Prefix to a number is.
* \n @param pPositiveSuffix  A string indicating what the Positive Suffix to a number is.
* \n @param pNegativePrefix  A string indicating what the Negative Prefix to a number is.
* \n @param pNegativeSuffix  A string indicating what the Negative Suffix to a number is.
* \n @return A DecimalFormat object built from the configured parameters passed into it.
**/																
public DecimalFormat getDecimalFormat(
					AppSession pSession,
					boolean pLeadingZero,
					String pDecimalSymbol,
					int pNoOfDigitsAfterDecimal,
					String pGroupingSymbol,
					int pNoOfDigitsInGroup,
					String pPositivePrefix,
					String pPositiveSuffix,
					String pNegativePrefix,
					String pNegativeSuffix
)
{
	DecimalFormat df = new DecimalFormat();
	DecimalFormatSymbols dfs = new DecimalFormatSymbols();

	// Only the first character of each symbol is used. A null or empty decimal symbol keeps the
	// default locale's separator.
	if( pDecimalSymbol != null && pDecimalSymbol.length() > 0 )
		dfs.setDecimalSeparator( pDecimalSymbol.charAt( 0 ) );

	//Kill grouping if no GroupingSymbol or GroupSize
	if( pGroupingSymbol != null && pGroupingSymbol.length() > 0 && pNoOfDigitsInGroup > 0 )
		dfs.setGroupingSeparator( pGroupingSymbol.charAt( 0 ) );
	else
		df.setGroupingUsed( false );

	df.setDecimalFormatSymbols( dfs );
	df.setGroupingSize( pNoOfDigitsInGroup );
	// Equal minimum and maximum digits mean every number shows exactly that many decimals. For
	// example, 2 gives 5 as "5.00". format() narrows this per display format.
	df.setMinimumFractionDigits( pNoOfDigitsAfterDecimal );
	df.setMaximumFractionDigits( pNoOfDigitsAfterDecimal );
	// With pLeadingZero false, 0.5 formats as ".50" instead of "0.50".
	df.setMinimumIntegerDigits( pLeadingZero ? 1 : 0 );

	if( pNegativePrefix != null )
		df.setNegativePrefix( pNegativePrefix );

	if( pNegativeSuffix != null )
		df.setNegativeSuffix( pNegativeSuffix );

	if( pPositivePrefix != null )
		df.setPositivePrefix( pPositivePrefix );

	if( pPositiveSuffix != null )
		df.setPositiveSuffix( pPositiveSuffix );

	return( df );
}

/** Tests, using the passed in AppAttribute definition, whether the passed in object resolves into the Java representation for the class and that it is within the ranges specified by the AppAttribute.  Throws a runtime exception if it is not.
* \n Also see AppDataType.getJavaType
* \n @param pSession  the AppSession in scope.
* \n @param pAttr  the AppAttribute whose definition will be checked.
* \n @param pValue  the Object to check.
* @throws RuntimeException if the object is not valid.
**/																
public void validate(AppSession pSession, AppAttributeInfo pAttr, Object pValue) throws RuntimeException
{
	// The range check sees the converted Number, so "2 K" is checked as 2048.
	super.validate( pSession, pAttr, pValue );

	if( pValue == null )
		return;

	Object val = toObject( pSession, pAttr, pValue );

	rangeCheck( pAttr, val );
}

/** Converts the passed in object into the Java class representation of the attribute.
* \n \n <style> table { margin-left: 2em; } </style>
* \n <table border=1 cellpadding=2>Because of the wide range of possible formats that can be held in an AppNumber and the multiple possible types that the java class representation can be converted to,<br> the inviolable type information may be included to help convert the value.  ie: Byte, Short, Long, Float, Double accepted
* <tr> <th> Parameter: </th> <th> Type: </th> <th> Description: </th> </tr>
* <tr> <td> pSession </td> <td> {@link AppSession} </td> <td> the AppSession in scope. </td> </tr>
* <tr> <td> pAttr </td> <td> {@link AppAttributeInfo} </td> <td> the AppAttributeInfo whose definition will be checked. </td> </tr>
* <tr> <td> pValue </td> <td> java.lang.Object </td> <td> the Object to convert into the Java class representation of the AppNumber. </td> </tr>
* <tr> <th> Returns: </th> <td> Object </td> <td> The Object corresponding to the Java class representation of the attribute.
* If successful, the return value will be one of { Integer | Long | Double | AppOID } or another Number. </td> </tr></table>
* @throws RuntimeException if the object cannot be converted.
**/																
public Object toObject(AppSession pSession, AppAttributeInfo pAttr, Object pValue) throws RuntimeException
{
	// null and "" give null. Whitespace-only strings also end as null after the trim below.
	if( pValue == null || pValue.equals( "" ) )
		return( null );
	else if( pValue instanceof String )
	{
		Number val = null;
		String str = ((String)pValue).trim();

		try
		{
			if ( str.length() == 0 )
				return null;
			else if ( (str.toUpperCase().endsWith( "K" )) && (str.indexOf( ' ' ) > 0) )
			{
				String units = str.substring( 0, str.indexOf( ' ' ) );
				val = parseDouble( pSession, units ).doubleValue() * KB;
			}
			else if ( (str.toUpperCase().endsWith( "M" )) && (str.indexOf( ' ' ) > 0) )
			{
				String units = str.substring( 0, str.indexOf( ' ' ) );
				val = parseDouble( pSession, units ).doubleValue() * MB;
			}
			else if ( (str.toUpperCase().endsWith( "G" )) && (str.indexOf( ' ' ) > 0) )
			{
				String units = str.substring( 0, str.indexOf( ' ' ) );
				val = parseDouble( pSession, units ).doubleValue() * GB;
			}
			else
				val = parseDouble( pSession, str );
		}
		catch( Throwable t )
		{
			// The fallback parses only the text before the first space. A string with no space is
			// reported as an invalid number, and so is any failure inside this block.
			try
			{
				//If there is a character, attempt to use the numeric part of the attribute
				if( str .length() > 0 && str .indexOf( ' ' ) > 0 )
					val = parseDouble( pSession, str.substring( 0, str.indexOf( ' ' ) ) );
				else
					throw AppMsg.create( 281479373717506L, getDisplayFormat( getDisplayFormat( pAttr, pSession ) ).toString( pSession ));
			}
			catch( Throwable t2 )
			{
				//give up and report an invalid number
				throw AppMsg.create( 281479373717506L, getDisplayFormat( getDisplayFormat( pAttr, pSession ) ).toString( pSession ));
			}
		}

		return val;
	}
	else if(pValue instanceof Double)
	{
		// Float is widened to Double. Double, Long, Integer, AppOID and any other Number pass
		// through unchanged.
		return (Double) pValue;
	}
	else if(pValue instanceof Float)
	{
		return (Double) new Double(((Float)pValue).doubleValue());
	}
	else if(pValue instanceof Long)
	{
		return (Long) pValue;
	}
	else if(pValue instanceof Integer)
	{
		return (Integer) pValue;
	}
	else if(pValue instanceof AppOID)
	{
		return (AppOID) pValue;
	}
	else if ( pValue instanceof Number )
	{
		return pValue;
	}

	// Only Strings and Numbers convert, so a Boolean, for example, ends here.
	throw AppMsg.create( 281479373717506L, getDisplayFormat( getDisplayFormat( pAttr, pSession ) ).toString( pSession ));
}

/** Creates a new Number instance based on the java attribute type and the String value passed in.  Supported types are Integer, Long, Double, Float, Byte, BigInteger and BigDecimal.  "No" valid conversion of the Value String to the Java Type will result in a RuntimeException.  Example: "5.67" cannot be converted into a java.lang.Integer and will throw an exception.
* \n @param pJavaType  A Class indicating the java type that the String value will be converted into.
* \n @param pValue  A String containing the value to be converted into a Number.
* \n @return The Number object containing the String value.
**/																
public static final Object parseToJavaNumber( Class pJavaType, String pValue )
{
	// A null string gives null. An unsupported type, including a null class, gets its own message.
	// Malformed digits for a supported type report "Use only numeric chars", e.g. "5.67" as
	// Integer.
	Number retval = null;

	if( pValue == null )
	{
		return( null );
	}

	try
	{
		// Class objects are looked up once and cached in the statics below. Concurrent first calls
		// only repeat the same lookup.
		if( (integerClass==null?integerClass = loadClass("java.lang.Integer"):integerClass).equals( pJavaType ) )
			retval = new Integer( pValue );
		else if( (longClass==null?longClass = loadClass("java.lang.Long"):longClass).equals( pJavaType ) )
			retval = new Long( pValue );
		else if( (doubleClass==null?doubleClass = loadClass("java.lang.Double"):doubleClass).equals( pJavaType ) )
			retval = new Double( pValue );
		else if( (floatClass==null?floatClass = loadClass("java.lang.Float"):floatClass).equals( pJavaType ) )
			retval = new Float( pValue );
		else if( (byteClass==null?byteClass = loadClass("java.lang.Byte"):byteClass).equals( pJavaType ) )
			retval = new Byte( pValue );
		else if( (bigIntegerClass==null?bigIntegerClass = loadClass("java.math.BigInteger"):bigIntegerClass).equals( pJavaType ) )
			retval = new BigInteger( pValue );
		else if( (bigDecimalClass==null?bigDecimalClass = loadClass("java.math.BigDecimal"):bigDecimalClass).equals( pJavaType ) )
			retval = new BigDecimal( pValue );
		else
			throw( AppMsg.create( 281480343847136L, pJavaType == null ? "<NULL>" : pJavaType.toString() ) );
	}
	catch( NumberFormatException nfe )
	{
		// Only NumberFormatException is mapped here. The unsupported-type message above propagates
		// as thrown.
		throw( AppMsg.create( 281479373717506L, "Use only numeric chars" ) );
	}

	return( retval );
}

/** Converts the passed in display value into a canonical floating point representation.  This method will attempt convert a passed in string using various assumptions of the passed in format.
* \n \n <i>This method is Code/Template Infrastructure Internal Use Only.</i>
* \n @param pSession - the AppSession in scope.
* \n @param pNumber - the String representation to convert into a Double.
* \n @throws Exception if the number cannot be converted.
* \n @return A new Double object containing the Double representation of the String.
**/																
protected Double parseDouble( AppSession pSession, String pNumber )
{
	// Null or empty input gives null rather than a Double.
	if( pNumber == null || pNumber.length() == 0 )
		return( null );

	String num = pNumber;
	Double doublenum = null;
	ParseException pe = null;
	DecimalFormat df = getDecimalFormat( pSession );

	try
	{
		// df.parse returns a Long or a Double, and doubleValue unifies them. It fails only when no
		// number starts the text; trailing text is ignored.
		doublenum = new Double( ((Number)df.parse( num )).doubleValue() );
	}
	catch( ParseException parseex )
	{
		//in case the input was a non-localized scientific number
		try
		{
			//Double().valueOf() or Double().parse() or Double().parseDouble() are the same in this case.
			doublenum = new Double( num );
		}
		catch( Throwable t3 )
		{
			//mask NumberFormatExceptions and try parsing it again
			try
			{
				//in case the DecimalFormat has postfixes ( ie $ ), add them and try to parse
				num = new StringBuffer().append( df.getPositivePrefix() ).append( num ).append( df.getPositiveSuffix() ).toString();

				// Example: with prefix "$" and decimal symbol ",", input "1,5" fails both earlier
				// steps, but "$1,5" parses to 1.5.
				doublenum = new Double( ((Number)df.parse( num )).doubleValue() );
			}
			catch( ParseException parseex2 )
			{
				//fall back to plain parsing of the prefixed string
				doublenum = new Double( num );
			}
		}
	}

	return( doublenum );
}

/** Formats the given double value with the display format.
* \n \n <i>This method is Code/Template Infrastructure Internal Use Only.</i>
* \n @param pSession - the AppSession in scope.
* \n @param pDouble - the double to be formatted.
* \n @param The Display Format code to use on the format.
* \n @return The formated Double value.
**/																
protected String format( AppSession pSession, double pDouble, int pDisplayFormat )
{
	// Builds a sample of a format with the positive and negative forms side by side, three spaces
	// apart. With defaults and 4004, 1234.567 gives "1,234.57   -1,234.57".
	String pos = format( pSession, new Double( pDouble ), pDisplayFormat );
	String neg = format( pSession, new Double( -pDouble ), pDisplayFormat );

	return( new StringBuffer().append( pos ).append( "   " ).append( neg ).toString() );
}

/**
 * @copydoc AppDataType::getMaxLength()
 */
public int getMaxLength()
{
	return 0;
}

/**
 * @copydoc AppDataType::getPrimitiveType()
 */
public int getPrimitiveType()
{
  return 0;
}

/**
 * @copydoc AppDataType::getSystemType()
 */							 
public int getSystemType()
{
	return 372965384;
}


/**
 * These are filled lazily by parseToJavaNumber and are null until first use.
 */
static Class  integerClass;
static Class  longClass;
static Class  doubleClass;
static Class  floatClass;
static Class  byteClass;
static Class  bigIntegerClass;
static Class  bigDecimalClass;

		/**
		 * Here it is only called with java.lang and java.math names, which the platform always
		 * provides. A miss is raised as an Error, not an exception.
		 */
		static Class loadClass(String className)
		{
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				/* this exception should NEVER happen */
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}
