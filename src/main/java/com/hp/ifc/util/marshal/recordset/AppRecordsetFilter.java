/*
 * Builds a predicate over the fields of an AppRecordset. Each filter is either a leaf that
 * compares one field with a value, or an AND/OR group of child filters that can be negated.
 * Construction only records the field name or number, the operator and the raw value.
 * parse(recordset) must run before filter(): it resolves the field against recordset.getFields(),
 * converts the value to the field's type and stores a specialised IFastFilter evaluator in
 * fastFilter. For groups, parse binds every child first and then copies the child list into the
 * group evaluator. filter() only delegates to that stored evaluator, which reads its bound field
 * on each call.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.util.AppUtilities;

import java.util.Date;
import java.util.Vector;

public class AppRecordsetFilter
{

	/** operator equal */
	public final static int OP_EQUAL = 1;
	/** operator not equal */
	public final static int OP_NOT_EQUAL = 2;
	/** operator smaller */
	public final static int OP_SMALLER = 3;
	/** operator smaller or equal */
	public final static int OP_SMALLER_EQUAL = 4;
	/** operator greater */
	public final static int OP_GREATER = 5;
	/** operator greater or equal */
	public final static int OP_GREATER_EQUAL = 6;
	/** operator like (String operation only) */
	public final static int OP_LIKE = 7;
	/** operator not like (String operation only) */
	public final static int OP_NOT_LIKE = 8;

	/** filter group type: and */
	public final static int GROUP_AND = 1;
	/** filter group type: or */
	public final static int GROUP_OR = 2;

	/**
	 * Leaf target given by name. It is null in number-based and grouped filters, and a null here
	 * makes setFields use fieldNr instead.
	 */
	private final String fieldName;
	/**
	 * Stays -1 unless the number constructor set it. setFields accepts only 0 to fields.length-1.
	 */
	private final int fieldNr;
	private final int operator;
	/**
	 * Raw, unconverted operand. Null selects the null-check evaluators whatever the field type;
	 * any other value is converted once in parse to the field's type.
	 */
	private final Object value;

	/**
	 * Chooses between the leaf branch and the group branch of setFields; only the group
	 * constructor sets it to true.
	 */
	private final boolean grouped;
	private final int groupType;
	/**
	 * Children in insertion order. It is null for leaves, and addFilter relies on that to reject
	 * adding to a leaf.
	 */
	private final Vector groupFilters;
	/**
	 * Read only for groups; a negated group inverts the combined result of its children.
	 */
	private final boolean negation;

	/**
	 * Creates a filter
	 *
	 * @param fieldName      name of the field
	 * @param operator       one of the OP_* operator constants
	 * @param value          value to filter on
	 */
	public AppRecordsetFilter(String fieldName, int operator, Object value)
	{
		// Group state gets the null and -1 sentinels. A null fieldName is not rejected here, but
		// parse then takes the number branch, where the fieldNr of -1 fails the bounds check.
		grouped = false;
		groupFilters = null;
		groupType = -1;
      negation = false;
		this.fieldName = fieldName;
		this.fieldNr = -1;
		this.operator = operator;
		this.value = value;
	}

	/**
	 * Creates a filter
	 *
	 * @param fieldNr        zero-based field number
	 * @param operator       one of the OP_* operator constants
	 * @param value          value to filter on
	 */
	public AppRecordsetFilter(int fieldNr, int operator, Object value)
	{
		// fieldName stays null so setFields looks the field up by position. A negative or too
		// large fieldNr is reported only when parse runs, not here.
		grouped = false;
		groupFilters = null;
		groupType = -1;
      negation = false;
		this.fieldName = null;
		this.fieldNr = fieldNr;
		this.operator = operator;
		this.value = value;
	}

	/**
	 * Creates a grouped filter
	 * Use void addFilter(AppRecordsetFilter)-method to add filters.
	 * @param groupType one of the GROUP_* -constants
	 */
	public AppRecordsetFilter(int groupType, boolean negation)
	{
		// Operator and value are unused for groups. Only the children, groupType and negation
		// decide the result once parse has built the evaluator.
		grouped = true;
		groupFilters = new Vector ();
		this.groupType = groupType;
		this.negation = negation;
		fieldName = null;
		fieldNr = -1;
		operator = -1;
		value = null;
	}

	public AppRecordsetFilter(int groupType)
	{
		// Builds a non-negated group, the same as passing false.
		this(groupType, false);
	}

	/**
	 * Adds the filter to this group
	 */
	public void addFilter (AppRecordsetFilter filter)
	{
		// Duplicates are kept, so a child added twice is bound and evaluated once per entry.
		if (groupFilters != null)
			groupFilters.addElement(filter);
		else
			throw new RuntimeException ("Instantiate a grouped filter to add filters to a group.");
	}

	/**
	 * Groups the given filters in an AND-group
	 */
	public static AppRecordsetFilter groupAnd (AppRecordsetFilter filter1, AppRecordsetFilter filter2)
	{
		// Wraps the two arguments in an array so the two-argument helper shares the array path
		// through groupFilters.
		AppRecordsetFilter[] filterArray = new AppRecordsetFilter[2];
		filterArray[0] = filter1;
		filterArray[1] = filter2;
		return groupAnd(filterArray);
	}

	/**
	 * Groups the given filters in an AND-group
	 */
	public static AppRecordsetFilter groupAnd (AppRecordsetFilter[] filters)
	{
		// Builds a plain, non-negated AND group; a negated group can only be built through the
		// two-argument constructor.
		return groupFilters(GROUP_AND, filters);
	}

	/**
	 * Groups the given filters in an OR-group
	 */
	public static AppRecordsetFilter groupOr (AppRecordsetFilter filter1, AppRecordsetFilter filter2)
	{
		AppRecordsetFilter[] filterArray = new AppRecordsetFilter[2];
		filterArray[0] = filter1;
		filterArray[1] = filter2;
		return groupOr(filterArray);
	}

	/**
	 * Groups the given filters in an OR-group
	 */
	public static AppRecordsetFilter groupOr (AppRecordsetFilter[] filters)
	{
		return groupFilters(GROUP_OR, filters);
	}

	/**
	 * Groups the given filters in a group of the given type
	 */
	public static AppRecordsetFilter groupFilters (int groupType, AppRecordsetFilter[] filters)
	{
		// Children are added in array order, and the group evaluators test them in that order and
		// stop early, so a selective child placed first saves work. A null array throws
		// NullPointerException at filters.length.
		AppRecordsetFilter groupFilter = new AppRecordsetFilter(groupType);
		for (int i = 0; i < filters.length; i++)
			groupFilter.addFilter(filters[i]);
		return groupFilter;
	}


	/**
	 * Filters on the given field
	 */
	protected boolean filter()
	{
		// fastFilter is null until parse has run, so calling this first throws
		// NullPointerException. Group evaluators call this same method on each child.
		return fastFilter.filter();
	}

	/**
	 * Sets filter and check errors
	 */
	protected void parse(AppRecordset recordset)
	{
		// Binding entry point: call it on the top filter with the recordset whose fields will be
		// read. Calling it again rebinds the whole tree and replaces every evaluator.
		setFields(recordset.getFields());
	}

	/**
	 * Set by setFields and replaced on each parse. It holds the bound field reference and the
	 * converted operand.
	 */
	protected IFastFilter fastFilter; //set up by parse()

	private void setFields(AppField[] fields)
	{
		// Leaf path: resolve the target field by name if one was given, else by number, then build
		// the typed evaluator.
		if (!grouped)
		{
			AppField field = null;
			if (fieldName != null)
			{
				// Linear scan in which the first field whose name equals fieldName wins, so a
				// later field with the same name is never used.
				for (int i = 0; i < fields.length; i++)
				{
					if (fields[i].getName().equals(fieldName))
					{
						field = fields[i];
						break;
					}
				}

				// An unknown name fails at parse time rather than on every filter() call.
				if (field == null)
					throw new RuntimeException ("Filter: given field name not found: " + fieldName + ".");
			}
			else
			{
				// Example: with 3 fields, numbers 0, 1 and 2 are accepted, while 3 or -1 throws.
				if ((fieldNr >= 0) && (fieldNr < fields.length))
					field = fields[fieldNr];
				else
					throw new RuntimeException ("Filter: given field number out of bounds: " + fieldNr + ".");
			}

			fastFilter = createFastFilter(field);
		}
		else if (groupFilters != null)
		{
			// Children are bound before the group evaluator is created, so each child already has
			// its own fastFilter when the group copies the list.
			for (int i = 0; i < groupFilters.size(); i++)
				((AppRecordsetFilter)groupFilters.elementAt(i)).setFields(fields);

			// Example for children results true and false: AND gives false, negated AND true, OR
			// true and negated OR false.
			if (groupType == GROUP_AND)
			{
				if (negation)
					fastFilter = new FastNegativeAndGroupFilter (groupFilters);
				else
					fastFilter = new FastAndGroupFilter (groupFilters);
			}
			else
			{
				if (negation)
					fastFilter = new FastNegativeOrGroupFilter (groupFilters);
				else
					fastFilter = new FastOrGroupFilter (groupFilters);
			}
		}
	}

	/**
	 * Null is checked before the field type, so a null operand on any field type supports only
	 * OP_EQUAL and OP_NOT_EQUAL, and these test field.isNull().
	 */
	private IFastFilter createFastFilter(AppField field)
	{
		if (value == null)
			return createFastNullFilter(field);

		int fieldType = field.getType();
		// Each type code dispatches to the create method whose converter and field getter match
		// it; any code outside 1 to 8 throws.
		switch (fieldType)
		{
			case 1:
				return createBooleanFilter(field);
			case 2:
				return createIntFilter(field);
			case 3:
				return createLongFilter(field);
			case 4:
				return createDoubleFilter(field);
			case 5:
				return createFloatFilter(field);
			case 6:
				return createDateFilter(field);
			case 7:
				return createStringFilter(field);
			case 8:
				return createMemoFilter(field);
			default:
			{
				throw new RuntimeException ("Unknown field type found in filter: " + fieldType + ".");
			}
		}
	}

	/**
	 * Always throws. A known code such as 7 yields a message naming OP_LIKE through
	 * operatorNames[7-1]; any other code reports the raw id.
	 */
	private void throwOperatorException(int operator, String typeName)
	{
		String[] operatorNames = new String[] {
			"OP_EQUAL",
			"OP_NOT_EQUAL",
			"OP_SMALLER",
			"OP_SMALLER_EQUAL",
			"OP_GREATER",
			"OP_GREATER_EQUAL",
			"OP_LIKE",
			"OP_NOT_LIKE"
		};

		if ((operator >= 1) && (operator <= 8))
			throw new RuntimeException ("Filter: operator (" + operatorNames[operator-1] + ") can not be applied to a " + typeName + " value.");
		else
			throw new RuntimeException ("Filter: operator unknown (operator id=" + operator + ".");
	}

	private IFastFilter createFastNullFilter(AppField field)
	{
		switch (operator)
		{
			case OP_EQUAL:
				return new FastFilterNullEqual(field);
			case OP_NOT_EQUAL:
				return new FastFilterNullNotEqual(field);
			default:
			{
				throwOperatorException(operator, "NULL");
				// Never reached, because throwOperatorException throws on both of its branches;
				// the return only satisfies the method's return type.
				return null;
			}
		}
	}

	private IFastFilter createBooleanFilter(AppField field)
	{
		// The raw value goes through AppBooleanValue.setValue and getBoolean, and any exception
		// there is rethrown as a RuntimeException carrying its message, so a bad operand fails
		// during parse. Every typed create method below converts its operand the same way with its
		// own value class.
		boolean filterValue = false;
		try {
			AppBooleanValue val = new AppBooleanValue();
			val.setValue(value);
			filterValue = val.getBoolean();
		}
		catch (Exception e)
		{
			throw new RuntimeException ("Filter: could not parse value." + e.getMessage());
		}

		// Booleans get no ordering here, so only equal and not equal are accepted.
		switch (operator)
		{
			case OP_EQUAL:
				return new FastFilterBooleanEqual(field, filterValue);
			case OP_NOT_EQUAL:
				return new FastFilterBooleanNotEqual(field, filterValue);
			default:
			{
				throwOperatorException(operator, "Boolean");
				return null;
			}
		}
	}

	private IFastFilter createDateFilter(AppField field)
	{
		// The converted Date is handed to evaluators that keep only getTime(), so comparisons are
		// made on milliseconds.
		Date filterValue = null;
		try {
			AppDateValue val = new AppDateValue();
			val.setValue(value);
			filterValue = val.getDate();
		}
		catch (Exception e)
		{
			throw new RuntimeException ("Filter: could not parse value." + e.getMessage());
		}

		// Dates support the six comparison operators but not the two LIKE operators.
		switch (operator)
		{
			case OP_EQUAL:
				return new FastFilterDateEqual(field, filterValue);
			case OP_NOT_EQUAL:
				return new FastFilterDateNotEqual(field, filterValue);
			case OP_SMALLER:
				return new FastFilterDateSmaller(field, filterValue);
			case OP_SMALLER_EQUAL:
				return new FastFilterDateSmallerEqual(field, filterValue);
			case OP_GREATER:
				return new FastFilterDateGreater(field, filterValue);
			case OP_GREATER_EQUAL:
				return new FastFilterDateGreaterEqual(field, filterValue);
			default:
			{
				throwOperatorException(operator, "Date");
				return null;
			}
		}
	}

	private IFastFilter createDoubleFilter(AppField field)
	{
		// Converted through AppDoubleValue and compared against field.getDouble(); the Float, Int
		// and Long create methods differ only in their converter and getter.
		double filterValue = 0;
		try {
			AppDoubleValue val = new AppDoubleValue();
			val.setValue(value);
			filterValue = val.getDouble();
		}
		catch (Exception e)
		{
			throw new RuntimeException ("Filter: could not parse value." + e.getMessage());
		}

		// Numeric types accept the six comparison operators; LIKE and NOT_LIKE fall to the default
		// and throw.
		switch (operator)
		{
			case OP_EQUAL:
				return new FastFilterDoubleEqual(field, filterValue);
			case OP_NOT_EQUAL:
				return new FastFilterDoubleNotEqual(field, filterValue);
			case OP_SMALLER:
				return new FastFilterDoubleSmaller(field, filterValue);
			case OP_SMALLER_EQUAL:
				return new FastFilterDoubleSmallerEqual(field, filterValue);
			case OP_GREATER:
				return new FastFilterDoubleGreater(field, filterValue);
			case OP_GREATER_EQUAL:
				return new FastFilterDoubleGreaterEqual(field, filterValue);
			default:
			{
				throwOperatorException(operator, "Double");
				return null;
			}
		}
	}

	private IFastFilter createFloatFilter(AppField field)
	{
		float filterValue = 0;
		try {
			AppFloatValue val = new AppFloatValue();
			val.setValue(value);
			filterValue = val.getFloat();
		}
		catch (Exception e)
		{
			throw new RuntimeException ("Filter: could not parse value." + e.getMessage());
		}

		switch (operator)
		{
			case OP_EQUAL:
				return new FastFilterFloatEqual(field, filterValue);
			case OP_NOT_EQUAL:
				return new FastFilterFloatNotEqual(field, filterValue);
			case OP_SMALLER:
				return new FastFilterFloatSmaller(field, filterValue);
			case OP_SMALLER_EQUAL:
				return new FastFilterFloatSmallerEqual(field, filterValue);
			case OP_GREATER:
				return new FastFilterFloatGreater(field, filterValue);
			case OP_GREATER_EQUAL:
				return new FastFilterFloatGreaterEqual(field, filterValue);
			default:
			{
				throwOperatorException(operator, "Float");
				return null;
			}
		}
	}

	private IFastFilter createIntFilter(AppField field)
	{
		int filterValue = 0;
		try {
			AppIntValue val = new AppIntValue();
			val.setValue(value);
			filterValue = val.getInt();
		}
		catch (Exception e)
		{
			throw new RuntimeException ("Filter: could not parse value." + e.getMessage());
		}

		switch (operator)
		{
			case OP_EQUAL:
				return new FastFilterIntEqual(field, filterValue);
			case OP_NOT_EQUAL:
				return new FastFilterIntNotEqual(field, filterValue);
			case OP_SMALLER:
				return new FastFilterIntSmaller(field, filterValue);
			case OP_SMALLER_EQUAL:
				return new FastFilterIntSmallerEqual(field, filterValue);
			case OP_GREATER:
				return new FastFilterIntGreater(field, filterValue);
			case OP_GREATER_EQUAL:
				return new FastFilterIntGreaterEqual(field, filterValue);
			default:
			{
				throwOperatorException(operator, "Integer");
				return null;
			}
		}
	}

	private IFastFilter createLongFilter(AppField field)
	{
		long filterValue = 0;
		try {
			AppLongValue val = new AppLongValue();
			val.setValue(value);
			filterValue = val.getLong();
		}
		catch (Exception e)
		{
			throw new RuntimeException ("Filter: could not parse value." + e.getMessage());
		}

		switch (operator)
		{
			case OP_EQUAL:
				return new FastFilterLongEqual(field, filterValue);
			case OP_NOT_EQUAL:
				return new FastFilterLongNotEqual(field, filterValue);
			case OP_SMALLER:
				return new FastFilterLongSmaller(field, filterValue);
			case OP_SMALLER_EQUAL:
				return new FastFilterLongSmallerEqual(field, filterValue);
			case OP_GREATER:
				return new FastFilterLongGreater(field, filterValue);
			case OP_GREATER_EQUAL:
				return new FastFilterLongGreaterEqual(field, filterValue);
			default:
			{
				throwOperatorException(operator, "Long");
				return null;
			}
		}
	}

	private IFastFilter createMemoFilter(AppField field)
	{
		String filterValue = null;
		// Memo operands convert through AppMemoValue but are compared with the same String logic
		// as the String evaluators.
		try {
			AppMemoValue val = new AppMemoValue();
			val.setValue(value);
			filterValue = val.getString();
		}
		catch (Exception e)
		{
			throw new RuntimeException ("Filter: could not parse value." + e.getMessage());
		}

		// Unlike String fields, memo fields reject OP_LIKE and OP_NOT_LIKE.
		switch (operator)
		{
			case OP_EQUAL:
				return new FastFilterMemoEqual(field, filterValue);
			case OP_NOT_EQUAL:
				return new FastFilterMemoNotEqual(field, filterValue);
			case OP_SMALLER:
				return new FastFilterMemoSmaller(field, filterValue);
			case OP_SMALLER_EQUAL:
				return new FastFilterMemoSmallerEqual(field, filterValue);
			case OP_GREATER:
				return new FastFilterMemoGreater(field, filterValue);
			case OP_GREATER_EQUAL:
				return new FastFilterMemoGreaterEqual(field, filterValue);
			default:
			{
				throwOperatorException(operator, "Memo");
				return null;
			}
		}
	}

	private IFastFilter createStringFilter(AppField field)
	{
		String filterValue = null;
		try {
			AppStringValue val = new AppStringValue();
			val.setValue(value);
			filterValue = val.getString();
		}
		catch (Exception e)
		{
			throw new RuntimeException ("Filter: could not parse value." + e.getMessage());
		}

		// Only String fields accept the LIKE operators, which are further split by where the
		// wildcard sits.
		switch (operator)
		{
			case OP_EQUAL:
				return new FastFilterStringEqual(field, filterValue);
			case OP_NOT_EQUAL:
				return new FastFilterStringNotEqual(field, filterValue);
			case OP_SMALLER:
				return new FastFilterStringSmaller(field, filterValue);
			case OP_SMALLER_EQUAL:
				return new FastFilterStringSmallerEqual(field, filterValue);
			case OP_GREATER:
				return new FastFilterStringGreater(field, filterValue);
			case OP_GREATER_EQUAL:
				return new FastFilterStringGreaterEqual(field, filterValue);
			case OP_LIKE:
				return createFastFilterStringLike(field, filterValue);
			case OP_NOT_LIKE:
				return createFastFilterStringNotLike(field, filterValue);
			default:
			{
				throwOperatorException(operator, "String");
				return null;
			}
		}
	}

	/**
	 * Turns a LIKE pattern into a prefix, suffix or substring evaluator, or into plain equality
	 * when the pattern has no wildcard after the replace step. Only a leading and/or a trailing
	 * wildcard is allowed; the operand is stored with every wildcard removed.
	 */
	private IFastFilter createFastFilterStringLike(AppField field, String filterValue)
	{
		//change % to *
		filterValue = AppUtilities.replace(filterValue, "%", "*", true);
		//no wildcard: plain equality
		if (filterValue.indexOf("*") == -1)
			return new FastFilterStringEqual(field, filterValue);
		//strip
		String filterValueStripped = AppUtilities.replace(filterValue, "*", "", true);
		//check for wildcards in the middle of the string, e.g. "Test*String"
		int wildcardIndex = filterValue.indexOf("*", 1);
		// Searching from index 1 skips a leading wildcard and finds the next one. If that one sits
		// before the last position it is interior. Example: for Test*String the index is 4, below
		// 10, so it throws; for *Test* it is 5, equal to length-1, so it passes; for Te* it is 2,
		// also length-1, so it passes.
		if ((wildcardIndex != -1) && (wildcardIndex < filterValue.length() - 1))
		{
			throw new RuntimeException ("Filter: A wildcard (*) in the middle of a String is not allowed.");
		}
		//check for wildcards at begin en end of searchstring, e.g. "*Test*" ?
		boolean wildStart = filterValue.startsWith("*");
		boolean wildEnd = filterValue.endsWith("*");
		// Example: *Test* strips to Test with a substring match, *Test gives a suffix match and
		// Test* a prefix match. ** strips to an empty string, which indexOf finds at 0 in every
		// non-null field.
		if (wildStart && wildEnd)
		{
			return new FastFilterStringLikeMiddle(field, filterValueStripped);
		}
		else if (wildStart)
		{
			return new FastFilterStringLikeEnd(field, filterValueStripped);
		}
		else
		{
			// Reached only when the wildcard is at the end, since the case with no wildcard has
			// already returned.
			return new FastFilterStringLikeStart(field, filterValueStripped);
		}
	}

	/**
	 * Mirror of createFastFilterStringLike with the negated evaluators. A pattern with no wildcard
	 * becomes plain inequality, and the same interior-wildcard rule throws.
	 */
	private IFastFilter createFastFilterStringNotLike(AppField field, String filterValue)
	{
		//change % to *
		filterValue = AppUtilities.replace(filterValue, "%", "*", true);
		//no wildcard: plain inequality
		if (filterValue.indexOf("*") == -1)
			return new FastFilterStringNotEqual(field, filterValue);
		//strip
		String filterValueStripped = AppUtilities.replace(filterValue, "*", "", true);
		//check for wildcards in the middle of the string, e.g. "Test*String"
		int wildcardIndex = filterValue.indexOf("*", 1);
		if ((wildcardIndex != -1) && (wildcardIndex < filterValue.length() - 1))
		{
			throw new RuntimeException ("Filter: A wildcard (*) in the middle of a String is not allowed.");
		}
		//check for wildcards at begin en end of searchstring, e.g. "*Test*" ?
		boolean wildStart = filterValue.startsWith("*");
		boolean wildEnd = filterValue.endsWith("*");
		if (wildStart && wildEnd)
		{
			return new FastFilterStringNotLikeMiddle(field, filterValueStripped);
		}
		else if (wildStart)
		{
			return new FastFilterStringNotLikeEnd(field, filterValueStripped);
		}
		else
		{
			return new FastFilterStringNotLikeStart(field, filterValueStripped);
		}
	}

	//===============================================================
	// the following classes are the only implementors of this
	// interface
	//===============================================================
	private interface IFastFilter
	{
		/**
		 * Single evaluation step built by parse. Each implementation holds its bound field and
		 * converted operand, so filter() does no lookup or conversion.
		 */
		boolean filter();
	}

	/**
	 * NOT of an OR: it returns false at the first child that matches and true only if none match,
	 * so an empty group yields true.
	 */
	private final class FastNegativeOrGroupFilter implements IFastFilter
	{
		private final AppRecordsetFilter[] orFilters;
		public FastNegativeOrGroupFilter (Vector filterList)
		{
			// Copies the Vector into an array at parse time. Later addFilter calls change the
			// Vector but not this snapshot until parse runs again.
			orFilters = new AppRecordsetFilter[filterList.size()];
			for (int i = 0; i < filterList.size(); i++)
				orFilters[i] = (AppRecordsetFilter) filterList.elementAt(i);
		}
		public boolean filter()
		{
			for (int i = 0; i < orFilters.length; i++)
				if (orFilters[i].filter())
					return false;

			return true;
		}
	}

	/**
	 * Returns true at the first matching child; an empty group yields false.
	 */
	private final class FastOrGroupFilter implements IFastFilter
	{
		private final AppRecordsetFilter[] orFilters;
		public FastOrGroupFilter (Vector filterList)
		{
			orFilters = new AppRecordsetFilter[filterList.size()];
			for (int i = 0; i < filterList.size(); i++)
				orFilters[i] = (AppRecordsetFilter) filterList.elementAt(i);
		}
		public boolean filter()
		{
			for (int i = 0; i < orFilters.length; i++)
				if (orFilters[i].filter())
					return true;

			return false;
		}
	}


	/**
	 * NOT of an AND: it returns true at the first child that fails and false only if all children
	 * match, so an empty group yields false.
	 */
	private final class FastNegativeAndGroupFilter implements IFastFilter
	{
		private final AppRecordsetFilter[] andFilters;
		public FastNegativeAndGroupFilter (Vector filterList)
		{
			andFilters = new AppRecordsetFilter[filterList.size()];
			for (int i = 0; i < filterList.size(); i++)
				andFilters[i] = (AppRecordsetFilter) filterList.elementAt(i);
		}
		public boolean filter()
		{
			for (int i = 0; i < andFilters.length; i++)
				if (!andFilters[i].filter())
					return true;

			return false;
		}
	}


	/**
	 * Returns false at the first failing child; an empty group yields true.
	 */
	private final class FastAndGroupFilter implements IFastFilter
	{
		private final AppRecordsetFilter[] andFilters;
		public FastAndGroupFilter (Vector filterList)
		{
			andFilters = new AppRecordsetFilter[filterList.size()];
			for (int i = 0; i < filterList.size(); i++)
				andFilters[i] = (AppRecordsetFilter) filterList.elementAt(i);
		}
		public boolean filter()
		{
			for (int i = 0; i < andFilters.length; i++)
				if (!andFilters[i].filter())
					return false;

			return true;
		}
	}

	/**
	 * Tests only field.isNull(); no type-specific getter is called for a null operand.
	 */
	private final class FastFilterNullEqual implements IFastFilter
	{
		private final AppField field;
		public FastFilterNullEqual (AppField field)
		{
			this.field = field;
		}
		public boolean filter()
		{
			return field.isNull();
		}
	}

	private final class FastFilterNullNotEqual implements IFastFilter
	{
		private final AppField field;
		public FastFilterNullNotEqual (AppField field)
		{
			this.field = field;
		}
		public boolean filter()
		{
			return !(field.isNull());
		}
	}

	/**
	 * Reads field.getBoolean() on every call with no isNull check, so the result for a null field
	 * is whatever that getter returns.
	 */
	private final class FastFilterBooleanEqual implements IFastFilter
	{
		private final boolean value;
		private final AppField field;
		public FastFilterBooleanEqual (AppField field, boolean value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return (field.getBoolean() == value);
		}
	}

	private final class FastFilterBooleanNotEqual implements IFastFilter
	{
		private final boolean value;
		private final AppField field;
		public FastFilterBooleanNotEqual (AppField field, boolean value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return (field.getBoolean() != value);
		}
	}

	private final class FastFilterDateEqual implements IFastFilter
	{
		/**
		 * The operand is kept as epoch milliseconds, so each call compares longs rather than Date
		 * objects.
		 */
		private final long value; //Date.getTime();
		private final AppField field;
		public FastFilterDateEqual (AppField field, Date value)
		{
			this.field = field;
			this.value = value.getTime();
		}
		public boolean filter()
		{
			Date d = field.getDate();
			// A null field date never matches, so a record without a date is excluded by equal and
			// by every other date operator.
			return (d != null) && (d.getTime() == this.value);
		}
	}

	private final class FastFilterDateNotEqual implements IFastFilter
	{
		private final long value; //Date.getTime();
		private final AppField field;
		public FastFilterDateNotEqual (AppField field, Date value)
		{
			this.field = field;
			this.value = value.getTime();
		}
		public boolean filter()
		{
			Date d = field.getDate();
			// Even NOT_EQUAL returns false for a null date; a null-operand filter with OP_EQUAL is
			// what selects such records.
			return (d != null) && (d.getTime() != this.value);
		}
	}

	private final class FastFilterDateSmaller implements IFastFilter
	{
		private final long value; //Date.getTime();
		private final AppField field;
		public FastFilterDateSmaller (AppField field, Date value)
		{
			this.field = field;
			this.value = value.getTime();
		}
		public boolean filter()
		{
			Date d = field.getDate();
			// Example: with operand 1000 ms, a field at 999 ms matches and one at 1000 ms does
			// not.
			return (d != null) && (d.getTime() < this.value);
		}
	}

	private final class FastFilterDateSmallerEqual implements IFastFilter
	{
		private final long value; //Date.getTime();
		private final AppField field;
		public FastFilterDateSmallerEqual (AppField field, Date value)
		{
			this.field = field;
			this.value = value.getTime();
		}
		public boolean filter()
		{
			Date d = field.getDate();
			return (d != null) && (d.getTime() <= this.value);
		}
	}

	private final class FastFilterDateGreater implements IFastFilter
	{
		private final long value; //Date.getTime();
		private final AppField field;
		public FastFilterDateGreater (AppField field, Date value)
		{
			this.field = field;
			this.value = value.getTime();
		}
		public boolean filter()
		{
			Date d = field.getDate();
			// Example: with operand 1000 ms, a field at 1001 ms matches, while 1000 ms and a null
			// date do not.
			return (d != null) && (d.getTime() > this.value);
		}
	}

	private final class FastFilterDateGreaterEqual implements IFastFilter
	{
		private final long value; //Date.getTime();
		private final AppField field;
		public FastFilterDateGreaterEqual (AppField field, Date value)
		{
			this.field = field;
			this.value = value.getTime();
		}
		public boolean filter()
		{
			Date d = field.getDate();
			return (d != null) && (d.getTime() >= this.value);
		}
	}

	/**
	 * The numeric evaluators compare the primitive getter against the converted operand on every
	 * call, with no null check. The Float, Int and Long variants follow the same pattern with
	 * their own getter.
	 */
	private final class FastFilterDoubleEqual implements IFastFilter
	{
		private final double value;
		private final AppField field;
		public FastFilterDoubleEqual (AppField field, double value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			// Uses exact == on doubles, so a computed 0.1+0.2 does not equal an operand of 0.3.
			return field.getDouble() == this.value;
		}
	}

	private final class FastFilterDoubleNotEqual implements IFastFilter
	{
		private final double value;
		private final AppField field;
		public FastFilterDoubleNotEqual (AppField field, double value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getDouble() != this.value;
		}
	}

	private final class FastFilterDoubleSmaller implements IFastFilter
	{
		private final double value;
		private final AppField field;
		public FastFilterDoubleSmaller (AppField field, double value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getDouble() < this.value;
		}
	}

	private final class FastFilterDoubleSmallerEqual implements IFastFilter
	{
		private final double value;
		private final AppField field;
		public FastFilterDoubleSmallerEqual (AppField field, double value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getDouble() <= this.value;
		}
	}

	private final class FastFilterDoubleGreater implements IFastFilter
	{
		private final double value;
		private final AppField field;
		public FastFilterDoubleGreater (AppField field, double value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getDouble() > this.value;
		}
	}

	private final class FastFilterDoubleGreaterEqual implements IFastFilter
	{
		private final double value;
		private final AppField field;
		public FastFilterDoubleGreaterEqual (AppField field, double value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getDouble() >= this.value;
		}
	}

	/**
	 * The operand was converted to float by AppFloatValue, so it is compared at float precision
	 * against field.getFloat().
	 */
	private final class FastFilterFloatEqual implements IFastFilter
	{
		private final float value;
		private final AppField field;
		public FastFilterFloatEqual (AppField field, float value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getFloat() == this.value;
		}
	}

	private final class FastFilterFloatNotEqual implements IFastFilter
	{
		private final float value;
		private final AppField field;
		public FastFilterFloatNotEqual (AppField field, float value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getFloat() != this.value;
		}
	}

	private final class FastFilterFloatSmaller implements IFastFilter
	{
		private final float value;
		private final AppField field;
		public FastFilterFloatSmaller (AppField field, float value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getFloat() < this.value;
		}
	}

	private final class FastFilterFloatSmallerEqual implements IFastFilter
	{
		private final float value;
		private final AppField field;
		public FastFilterFloatSmallerEqual (AppField field, float value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getFloat() <= this.value;
		}
	}

	private final class FastFilterFloatGreater implements IFastFilter
	{
		private final float value;
		private final AppField field;
		public FastFilterFloatGreater (AppField field, float value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getFloat() > this.value;
		}
	}

	private final class FastFilterFloatGreaterEqual implements IFastFilter
	{
		private final float value;
		private final AppField field;
		public FastFilterFloatGreaterEqual (AppField field, float value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getFloat() >= this.value;
		}
	}

	/**
	 * Example for the Int family with operand 5: field 5 matches Equal, SmallerEqual and
	 * GreaterEqual, and field 4 matches NotEqual, Smaller and SmallerEqual.
	 */
	private final class FastFilterIntEqual implements IFastFilter
	{
		private final int value;
		private final AppField field;
		public FastFilterIntEqual (AppField field, int value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getInt() == this.value;
		}
	}

	private final class FastFilterIntNotEqual implements IFastFilter
	{
		private final int value;
		private final AppField field;
		public FastFilterIntNotEqual (AppField field, int value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getInt() != this.value;
		}
	}

	private final class FastFilterIntSmaller implements IFastFilter
	{
		private final int value;
		private final AppField field;
		public FastFilterIntSmaller (AppField field, int value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getInt() < this.value;
		}
	}

	private final class FastFilterIntSmallerEqual implements IFastFilter
	{
		private final int value;
		private final AppField field;
		public FastFilterIntSmallerEqual (AppField field, int value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getInt() <= this.value;
		}
	}

	private final class FastFilterIntGreater implements IFastFilter
	{
		private final int value;
		private final AppField field;
		public FastFilterIntGreater (AppField field, int value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getInt() > this.value;
		}
	}

	private final class FastFilterIntGreaterEqual implements IFastFilter
	{
		private final int value;
		private final AppField field;
		public FastFilterIntGreaterEqual (AppField field, int value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getInt() >= this.value;
		}
	}

	/**
	 * Same six comparisons as the Int evaluators, made on field.getLong() against a long operand.
	 */
	private final class FastFilterLongEqual implements IFastFilter
	{
		private final long value;
		private final AppField field;
		public FastFilterLongEqual (AppField field, long value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getLong() == this.value;
		}
	}

	private final class FastFilterLongNotEqual implements IFastFilter
	{
		private final long value;
		private final AppField field;
		public FastFilterLongNotEqual (AppField field, long value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getLong() != this.value;
		}
	}

	private final class FastFilterLongSmaller implements IFastFilter
	{
		private final long value;
		private final AppField field;
		public FastFilterLongSmaller (AppField field, long value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getLong() < this.value;
		}
	}

	private final class FastFilterLongSmallerEqual implements IFastFilter
	{
		private final long value;
		private final AppField field;
		public FastFilterLongSmallerEqual (AppField field, long value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getLong() <= this.value;
		}
	}

	private final class FastFilterLongGreater implements IFastFilter
	{
		private final long value;
		private final AppField field;
		public FastFilterLongGreater (AppField field, long value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getLong() > this.value;
		}
	}

	private final class FastFilterLongGreaterEqual implements IFastFilter
	{
		private final long value;
		private final AppField field;
		public FastFilterLongGreaterEqual (AppField field, long value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return field.getLong() >= this.value;
		}
	}

	/**
	 * Memo and String evaluators call value.compareTo(fieldValue), so the operand is on the left.
	 * A null field value returns false before compareTo is reached.
	 */
	private final class FastFilterMemoEqual implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterMemoEqual (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return (field.getString() != null) && (value.compareTo(field.getString()) == 0);
		}
	}

	private final class FastFilterMemoNotEqual implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterMemoNotEqual (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return (field.getString() != null) && (value.compareTo(field.getString()) != 0);
		}
	}

	private final class FastFilterMemoSmaller implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterMemoSmaller (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			// With the operand on the left the sign is reversed: Smaller means field < operand,
			// that is compareTo > 0. Example: operand m and field a give a positive result, so a
			// matches.
			return (field.getString() != null) && (value.compareTo(field.getString()) > 0);
		}
	}

	private final class FastFilterMemoSmallerEqual implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterMemoSmallerEqual (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return (field.getString() != null) && (value.compareTo(field.getString()) >= 0);
		}
	}
	private final class FastFilterMemoGreater implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterMemoGreater (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			// Greater needs field > operand, that is compareTo < 0. Example: operand m with field
			// z matches, and field m does not.
			return (field.getString() != null) && (value.compareTo(field.getString()) < 0);
		}
	}

	private final class FastFilterMemoGreaterEqual implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterMemoGreaterEqual (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return (field.getString() != null) && (value.compareTo(field.getString()) <= 0);
		}
	}

	private final class FastFilterStringEqual implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringEqual (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			// String.compareTo is case-sensitive, so abc and ABC are not equal here.
			return (field.getString() != null) && (value.compareTo(field.getString()) == 0);
		}
	}

	private final class FastFilterStringNotEqual implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringNotEqual (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			// A null field string is excluded even from NOT_EQUAL.
			return (field.getString() != null) && (value.compareTo(field.getString()) != 0);
		}
	}

	private final class FastFilterStringSmaller implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringSmaller (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			// Same reversed sign as the memo variant: operand m and field a give a positive
			// compareTo, so a is smaller and matches.
			return (field.getString() != null) && (value.compareTo(field.getString()) > 0);
		}
	}

	private final class FastFilterStringSmallerEqual implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringSmallerEqual (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return (field.getString() != null) && (value.compareTo(field.getString()) >= 0);
		}
	}
	private final class FastFilterStringGreater implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringGreater (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return (field.getString() != null) && (value.compareTo(field.getString()) < 0);
		}
	}

	private final class FastFilterStringGreaterEqual implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringGreaterEqual (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			return (field.getString() != null) && (value.compareTo(field.getString()) <= 0);
		}
	}

	/**
	 * Prefix match for a pattern such as Test*. The operand has its wildcard removed, so Test
	 * matches Testing but not aTest.
	 */
	private final class FastFilterStringLikeStart implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringLikeStart (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			String fieldValue = field.getString();
			if (fieldValue == null)
				return false;
			return fieldValue.startsWith(value);
		}
	}

	/**
	 * Suffix match for a pattern such as *Test: aTest matches and Testing does not.
	 */
	private final class FastFilterStringLikeEnd implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringLikeEnd (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			String fieldValue = field.getString();
			if (fieldValue == null)
				return false;
			return fieldValue.endsWith(value);
		}
	}

	/**
	 * Substring match for a pattern such as *Test*: any field value containing Test matches.
	 */
	private final class FastFilterStringLikeMiddle implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringLikeMiddle (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			String fieldValue = field.getString();
			if (fieldValue == null)
				return false;
			return fieldValue.indexOf(value) != -1;
		}
	}

	/**
	 * The NOT LIKE variants negate the match but keep the null rule, so a null field value yields
	 * false for them too.
	 */
	private final class FastFilterStringNotLikeStart implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringNotLikeStart (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			String fieldValue = field.getString();
			if (fieldValue == null)
				return false;
			return !fieldValue.startsWith(value);
		}
	}

	private final class FastFilterStringNotLikeEnd implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringNotLikeEnd (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			String fieldValue = field.getString();
			if (fieldValue == null)
				return false;
			return !fieldValue.endsWith(value);
		}
	}

	private final class FastFilterStringNotLikeMiddle implements IFastFilter
	{
		private final String value;
		private final AppField field;
		public FastFilterStringNotLikeMiddle (AppField field, String value)
		{
			this.field = field;
			this.value = value;
		}
		public boolean filter()
		{
			String fieldValue = field.getString();
			if (fieldValue == null)
				return false;
			// Example for *Test*: Testing contains Test and is rejected, while Other passes.
			return fieldValue.indexOf(value) == -1;
		}
	}

	public static final String REVISION = "$Revision: 1 $";
}
