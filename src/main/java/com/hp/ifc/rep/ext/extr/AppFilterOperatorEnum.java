/*
 * Holds the integer codes for filter operators, tests that sort codes into groups, and one shared
 * table of AppFilterOperator objects keyed by primitive type and code. Every lookup scans that
 * table while holding the lock on the array. getOperator validates both codes before searching,
 * and getOperators collects all entries for one type into a typed array. toCriteriumOperatorEnum
 * turns comparison symbols into codes, and toSQL turns codes back into SQL text that may keep
 * markers such as %1, %2, %q and %w.
 */
package com.hp.ifc.rep.ext.extr;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppPrimitiveTypeEnum;
import com.hp.ifc.util.AppList;

/**
 * Operators that are used in a filter. 
 */
public final class AppFilterOperatorEnum
{
	/** The revision of the class. */
	public static final String REVISION = "$Revision: 12 $";

	private AppFilterOperatorEnum()
	{
		//a private constructor prevents creation of instances of this class
		//because we will define only static members and methods
	}

	public static boolean valid(int operatorValue)
	{
		// A range check, not a membership check: any code from opEqual (0) through opStartsWith
		// (25) passes.
		return (operatorValue >= opEqual && operatorValue <= opStartsWith);
	}

	/**
	 * Gives true for codes 0 to 9, so opIsIn, opEmpty, opNotEmpty, opNotEqualOrNull and
	 * opStartsWith give false.
	 */
	public static boolean isCompatible(int operatorValue)
	{
		// ordinal values from opEqual up to opNotContains
		return (operatorValue >= opEqual && operatorValue <= opNotContains);
	}

	public static final boolean isNegator(int operatorValue)
	{
		// Five codes count as negators; any other code, including unknown ones, falls through to
		// false.
		switch (operatorValue)
		{
			case opNotEqual:
			case opNotBetween:
			case opNotContains:
			case opNotEmpty:
			case opNotEqualOrNull:
				return true;
		}

		return false;
	}

	public static final boolean isRange(int operatorValue)
	{
		switch (operatorValue)
		{
			case opBetween:
			case opNotBetween:
				return true;
		}

		return false;
	}

	public static final boolean isUnary(int operatorValue)
	{
		// Only the four ordered comparisons give true; opEqual, the ranges and the text operators
		// give false.
		switch (operatorValue)
		{
			case opGreaterThan:
			case opLessThan:
			case opGreaterThanOrEqualTo:
			case opLessThanOrEqualTo:
				return true;
		}

		return false;
	}

	public static final AppFilterOperator[] getOperators(int primitiveTypeValue)
	{
		AppList list = new AppList();

		// Every reader locks the same array, so scans of the shared table never overlap.
		synchronized (operators)
		{
			for (int i = 0; i < operators.length; i++)
			{
				if (operators[i].primitiveType == primitiveTypeValue)
				{
					list.addItem(operators[i]);
				}
			}
		}
		// The class object is loaded by name on the first call and kept in appFilterOperatorClass
		// for later calls.
		return (AppFilterOperator[]) list.getAllItems(appFilterOperatorClass == null ? (appFilterOperatorClass = classForName("com.hp.ifc.rep.ext.extr.AppFilterOperator")) : appFilterOperatorClass);
	}

	public static final AppFilterOperator getOperator(int primitiveTypeValue, int operatorValue)
	{
		// return cached instance corresponding to this operator

		if (!valid(operatorValue))
		{
			// The operator code is checked first, so a call where both values are bad reports the
			// operator.
			throw new AppException("Invalid enumeration " + operatorValue + " for class AppFilterOperatorEnum.");
		}
		if (!AppPrimitiveTypeEnum.valid(primitiveTypeValue))
		{
			throw new AppException("Invalid enumeration " + primitiveTypeValue + " for class AppPrimitiveTypeEnum.");
		}

		AppFilterOperator fo = null;
		synchronized (operators)
		{
			for (int i = 0; i < operators.length; i++)
			{
				if (operators[i].primitiveType == primitiveTypeValue && operators[i].value == operatorValue)
				{
					fo = operators[i];
					break;
				}
			}
		}
		// Null when both codes are valid but the table has no such pair, for example type 3 with
		// opBetween, since type 3 lists only equal, not empty and empty.
		return fo;
	}

	/**
	 * Gives true only when every table entry with this code has required set; if none match, or
	 * the code is invalid, it gives false. For example, opEqual is true for every type and gives
	 * true, while opEmpty gives false.
	 */
	public static final boolean isRequired(int operatorValue)
	{
		boolean required = false;
		boolean required2 = false;
		boolean set = false;
		
		if (valid(operatorValue))
		{
			synchronized (operators)
			{
				for (int i = 0; i < operators.length; i++)
				{
					if (operators[i].value == operatorValue)
					{
						if (set && operators[i].required != required2)
						{
							// Two entries for the same code disagree on required, so the answer is
							// false at once.
							return false;
						}
						
						set = true;
						
						required2 = operators[i].required;
					}
				}
				
				required = required2;
			}
		}
		
		return required;
	}
	
	public static final long getDefaultLabel(int operatorValue)
	{
		long labelOID = 0;
		
		if (valid(operatorValue))
		{
			synchronized (operators)
			{
				for (int i = 0; i < operators.length; i++)
				{
					if (operators[i].value == operatorValue)
					{
						// The first match in table order wins, so opEqual gets the type 0 label
						// rather than the type 1 label. When no entry matches, the result stays 0.
						labelOID = operators[i].labelOID;
						break;
					}
				}
			}
		}
		
		return labelOID;
	}

	// cache the filter operator objects so that a unique instance of each operator is used;
	// the first argument is the primitive type value
	private static final AppFilterOperator[] createOperatorTable()
	{
		// Each type and code pair appears only once, which getOperator relies on when it stops at
		// the first match. A label may be shared by several types, such as opBetween for types 0
		// and 1.
		return 	
			new AppFilterOperator[] 
			{
				new AppFilterOperator(0, opEqual, 829816833L, true),
				new AppFilterOperator(0, opNotEqual, 829816834L, true),
				new AppFilterOperator(0, opIsIn, 281478321274884L, true),
				new AppFilterOperator(0, opGreaterThan, 829816835L, true),
				new AppFilterOperator(0, opLessThan, 829816836L, true),
				new AppFilterOperator(0, opGreaterThanOrEqualTo, 829816837L, true),
				new AppFilterOperator(0, opLessThanOrEqualTo, 829816838L, true),
				new AppFilterOperator(0, opBetween, 829816839L, true),
				new AppFilterOperator(0, opNotBetween, 829816840L, true),
				new AppFilterOperator(0, opNotEmpty, 829816849L, false),
				new AppFilterOperator(0, opEmpty, 829816850L, false),
				new AppFilterOperator(0, opNotEqualOrNull, 281478275006716L, true),
				new AppFilterOperator(1, opEqual, 829816863L, true),
				new AppFilterOperator(1, opGreaterThanOrEqualTo, 829816865L, true),
				new AppFilterOperator(1, opLessThanOrEqualTo, 829816882L, true),
				new AppFilterOperator(1, opBetween, 829816839L, true),
				new AppFilterOperator(1, opEmpty, 829816850L, false),
				new AppFilterOperator(2, opEqual, 829816833L, true),
				new AppFilterOperator(2, opIsIn, 281478321274884L, true),
				new AppFilterOperator(2, opNotEmpty, 829816888L, false),
				new AppFilterOperator(2, opEmpty, 829816887L, false),
				new AppFilterOperator(2, opStartsWith, 829816884L, true),
				new AppFilterOperator(2, opContains, 829816885L, true),
				new AppFilterOperator(2, opNotContains, 829816886L, true),
				new AppFilterOperator(3, opEqual, 829816833L, true),
				new AppFilterOperator(3, opNotEmpty, 829816849L, false),
				new AppFilterOperator(3, opEmpty, 829816850L, false),
				new AppFilterOperator(5, opEqual, 829816833L, true)
			};
	}

	public static int toCriteriumOperatorEnum(String sOperator)
	{
		// Stays -1 when the length is not 1 or 2 or the leading character is not recognised. A
		// null argument throws a NullPointerException at the length call.
		int opOperator = -1;

		// Match on the number of characters in the operator
		switch (sOperator.length())
		{
			// != or <= or >=
			case 2:
				// Only the first character is read here, so ">=" (length 2, leading '>') gives
				// opGreaterThanOrEqualTo, which is 4.
				switch (sOperator.charAt(0))
				{
					case '<' :
						opOperator = opLessThanOrEqualTo;
						break;

					case '>' :
						opOperator = opGreaterThanOrEqualTo;
						break;

					case '!' :
						opOperator = opNotEqual;
						break;
				}
				break;

			// < or > or =			
			case 1:
				switch (sOperator.charAt(0))
				{
					case '<' :
						opOperator = opLessThan;
						break;

					case '>' :
						opOperator = opGreaterThan;
						break;

					case '=' :
						opOperator = opEqual;
						break;
				}
				break;
		}

		return opOperator;
	}

	public static String toSQL(int opOperator)
	{
		switch (opOperator)
		{
			case opGreaterThanOrEqualTo :
				return ">=";

			case opLessThanOrEqualTo :
				return "<=";

			case opGreaterThan :
				return ">";

			case opLessThan :
				return "<";

			case opEqual :
				return "=";

			case opNotEqual :
				return "!=";

			case opBetween:
				return " BETWEEN %1 AND %2";

			case opNotBetween:
			   return " NOT BETWEEN %1 AND %2";

			case opStartsWith :
				return " LIKE %q%1%w%q";

			case opContains :
				return " LIKE %q%w%1%w%q";

			case opNotContains :
				return " NOT LIKE %q%w%1%w%q";

			case opIsIn :
				return " IN ";

			case opEmpty :
				return " IS NULL";

			case opNotEmpty :
				return " IS NOT NULL";
		}

		// Reached by opNotEqualOrNull and by any code without a case above.
		return " ";
	}
	
	/**
	* Loads a class by name, turning a missing class into a NoClassDefFoundError.
	*/
	static Class classForName(String pClassName)
	{
		try
		{
			// A missing class becomes an Error, so the call can sit inside the expression in
			// getOperators without a try block.
			return Class.forName(pClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// loaded lazily on first use
	static Class appFilterOperatorClass;

	/*
	* A cache of all the operator templates.
	*/
	private static final AppFilterOperator[] operators = createOperatorTable();
	/**
	 * These are compile-time constants, so createOperatorTable can use them even though operators
	 * is set up earlier in the text.
	 */
	public static final int opEqual = 0;
	public static final int opNotEqual = 1;
	public static final int opGreaterThan = 2;
	public static final int opLessThan = 3;
	public static final int opGreaterThanOrEqualTo = 4;
	public static final int opLessThanOrEqualTo = 5;
	public static final int opBetween = 6;
	public static final int opNotBetween = 7;
	public static final int opContains = 8;
	public static final int opNotContains = 9;
	public static final int opIsIn = 10;
	public static final int opEmpty = 11;
	public static final int opNotEmpty = 12;
	public static final int opNotEqualOrNull = 13;
	public static final int opStartsWith = 25;
}
