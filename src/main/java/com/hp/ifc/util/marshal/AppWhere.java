package com.hp.ifc.util.marshal;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.recordset.AppRecordsetFilter;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

//------------------------------------------------------------------------------
/**
* The <code>AppWhere</code> class holds the search condition of a query:
* a sequence of <code>AppCriterium</code> objects, each joined to the
* criteria before it by its <code>WHERE</code> operator
* (<code>1</code> is <code>AND</code>, <code>2</code> is <code>OR</code>).
* As in SQL, <code>AND</code> binds stronger than <code>OR</code>:
* <tt>a AND b OR c</tt> is <tt>(a AND b) OR c</tt>. The operator of the
* first criterium is not used. A criterium holding a sub where groups
* its criteria as one term.
* <p>
* A where is evaluated on the rows of a recordset with the
* <code>AppRecordsetFilter</code> returned by {@link #getFilter(AppAttributeSelection)}.
*
* @see AppCriterium
* @see AppQuery
* @version $Revision: 1 $
*/
//------------------------------------------------------------------------------
public final class AppWhere extends AppMarshal
{
	public static final String REVISION = "$Revision: 1 $";

	/** where operator: the criterium and the criteria before it must hold */
	public static final int AND = 1;
	/** where operator: the criterium or the criteria before it must hold */
	public static final int OR = 2;

	private Vector criteria;

	/**
	 * Creates an empty where; an empty where selects every record.
	 */
	public AppWhere()
	{
		criteria = new Vector();
	}

	/**
	 * Creates an empty where with room for the given number of criteria.
	 * @param initialCapacity the number of criteria expected
	 */
	public AppWhere(int initialCapacity)
	{
		criteria = new Vector(initialCapacity);
	}

	/**
	 * Creates a where with one criterium: the attribute equals the value.
	 * @param attributeID the attribute
	 * @param value the value, an array of values for a list of values
	 */
	public AppWhere(long attributeID, Object value)
	{
		this();
		putValue(AND, new AppCriterium(attributeID, value));
	}

	/**
	 * Adds a criterium.
	 * @param whereOperator <code>1</code> (<code>AND</code>) or <code>2</code> (<code>OR</code>)
	 * @param criterium the criterium to add
	 */
	public void putValue(int whereOperator, AppCriterium criterium)
	{
		if (criterium == null)
			throw new IllegalArgumentException("null criterium");
		criterium.setWhereOperator(whereOperator);
		criteria.addElement(criterium);
	}

	/**
	 * Returns the criterium at the given position.
	 */
	public AppCriterium getValue(int index)
	{
		return (AppCriterium) criteria.elementAt(index);
	}

	/**
	 * Returns the number of criteria.
	 */
	public int getSize()
	{
		return criteria.size();
	}

	/**
	 * Adds the condition of the given where to this one: the records must
	 * fulfil both. The given where is added as one sub where.
	 * @param where the where to add; nothing is added when it is null or empty
	 */
	public void merge(AppWhere where)
	{
		if (where != null && where.getSize() > 0)
			putValue(AND, new AppCriterium(where));
	}

	/**
	 * Returns the attribute paths of all criteria, those of the sub wheres included.
	 */
	public AppOID[][] getAttributePaths()
	{
		Vector paths = new Vector();
		addAttributePaths(paths);
		AppOID[][] result = new AppOID[paths.size()][];
		paths.copyInto(result);
		return result;
	}

	private void addAttributePaths(Vector paths)
	{
		for (int i = 0; i < criteria.size(); i++)
		{
			AppCriterium criterium = getValue(i);
			if (criterium.getSubWhere() != null)
				criterium.getSubWhere().addAttributePaths(paths);
			else if (criterium.getAttribute() != null)
				paths.addElement(criterium.getAttribute());
		}
	}

	/**
	 * Builds the recordset filter that evaluates this where on the rows
	 * of a recordset. The recordset holds a field per attribute of the selection,
	 * in the order of the selection (as <code>AppAttributeSelection.getPlace</code>
	 * counts them); every attribute path of the where must be in the selection.
	 * A comparison never holds for an empty field, except for the test on
	 * emptiness and <code>NotEqualOrNull</code>. The values are compared as the
	 * fields hold them: a date value of a criterium is the double of
	 * <code>AppCalendar</code>, so it is compared with a double field.
	 *
	 * @param selection the attributes of the fields of the recordset
	 * @return the filter, or null when the where has no criteria (every row is selected)
	 * @exception AppException when an attribute path is not in the selection
	 */
	public AppRecordsetFilter getFilter(AppAttributeSelection selection)
	{
		if (criteria.size() == 0)
			return null;
		return toFilter(selection, false);
	}

	/**
	 * Builds the OR group of the AND groups of the criteria.
	 */
	private AppRecordsetFilter toFilter(AppAttributeSelection selection, boolean negation)
	{
		// an empty sub where holds for every row
		if (criteria.size() == 0)
			return new AppRecordsetFilter(AppRecordsetFilter.GROUP_AND, negation);
		AppRecordsetFilter orGroup = new AppRecordsetFilter(AppRecordsetFilter.GROUP_OR, negation);
		AppRecordsetFilter andGroup = null;
		for (int i = 0; i < criteria.size(); i++)
		{
			AppCriterium criterium = getValue(i);
			if (andGroup == null || criterium.getWhereOperator() != AND)
			{
				andGroup = new AppRecordsetFilter(AppRecordsetFilter.GROUP_AND);
				orGroup.addFilter(andGroup);
			}
			andGroup.addFilter(toFilter(criterium, selection));
		}
		return orGroup;
	}

	/**
	 * Builds the filter of one criterium.
	 */
	private static AppRecordsetFilter toFilter(AppCriterium criterium, AppAttributeSelection selection)
	{
		if (criterium.getSubWhere() != null)
			return criterium.getSubWhere().toFilter(selection, criterium.getNegator());

		AppOID[] path = criterium.getAttribute();
		int field = path == null ? -1 : selection.getPlace(path);
		if (field < 0)
			throw new AppException("Attribute path of the where is not in the selection: " + toString(path));

		Object from = criterium.getFromValue();
		Object to = criterium.getToValue();
		AppRecordsetFilter test;
		switch (criterium.getCriteriumOperator())
		{
		case AppCriteriumOperatorEnum.opGreaterThan:
			test = compare(field, AppRecordsetFilter.OP_GREATER, from);
			break;
		case AppCriteriumOperatorEnum.opLessThan:
			test = compare(field, AppRecordsetFilter.OP_SMALLER, from);
			break;
		case AppCriteriumOperatorEnum.opGreaterThanOrEqualTo:
			test = compare(field, AppRecordsetFilter.OP_GREATER_EQUAL, from);
			break;
		case AppCriteriumOperatorEnum.opLessThanOrEqualTo:
			test = compare(field, AppRecordsetFilter.OP_SMALLER_EQUAL, from);
			break;
		case AppCriteriumOperatorEnum.opBetween:
		case AppCriteriumOperatorEnum.opNotBetween:
			test = between(field, from, to);
			break;
		case AppCriteriumOperatorEnum.opContains:
		case AppCriteriumOperatorEnum.opNotContains:
			test = compare(field, AppRecordsetFilter.OP_LIKE, wildcards(from, true));
			break;
		case AppCriteriumOperatorEnum.opStartsWith:
			test = compare(field, AppRecordsetFilter.OP_LIKE, wildcards(from, false));
			break;
		case AppCriteriumOperatorEnum.opContainsOr:
			test = containsAny(field, from);
			break;
		case AppCriteriumOperatorEnum.opEmpty:
		case AppCriteriumOperatorEnum.opNotEmpty:
			test = new AppRecordsetFilter(field, AppRecordsetFilter.OP_EQUAL, null);
			break;
		case -1:
		case AppCriteriumOperatorEnum.opEqual:
		case AppCriteriumOperatorEnum.opNotEqual:
		case AppCriteriumOperatorEnum.opNotEqualOrNull:
			if (to != null)
				test = between(field, from, to);
			else
				test = equal(field, from, criterium.getCriteriumOperator() == -1);
			break;
		default:
			throw new AppException("Operator " + criterium.getCriteriumOperator() + " can not be evaluated on records");
		}

		if (!criterium.getNegator())
			return test;

		AppRecordsetFilter not = new AppRecordsetFilter(AppRecordsetFilter.GROUP_AND, true);
		not.addFilter(test);
		if (isEmptyTest(criterium) || criterium.getCriteriumOperator() == AppCriteriumOperatorEnum.opNotEqualOrNull)
			return not;
		// as in SQL, a negated comparison does not hold for an empty field either
		return AppRecordsetFilter.groupAnd(notEmpty(field), not);
	}

	private static boolean isEmptyTest(AppCriterium criterium)
	{
		int operator = criterium.getCriteriumOperator();
		return operator == AppCriteriumOperatorEnum.opEmpty
			|| operator == AppCriteriumOperatorEnum.opNotEmpty
			|| criterium.getFromValue() == null && criterium.getToValue() == null;
	}

	/**
	 * Equality; an array of values is a list of values, a string with a wildcard
	 * (* or %) is a pattern when no operator is set, null tests on emptiness.
	 */
	private static AppRecordsetFilter equal(int field, Object value, boolean pattern)
	{
		if (value == null)
			return new AppRecordsetFilter(field, AppRecordsetFilter.OP_EQUAL, null);
		if (value instanceof Object[])
		{
			Object[] values = (Object[]) value;
			AppRecordsetFilter list = new AppRecordsetFilter(AppRecordsetFilter.GROUP_OR);
			for (int i = 0; i < values.length; i++)
				list.addFilter(equal(field, values[i], false));
			return list;
		}
		if (pattern && value instanceof String && (((String) value).indexOf('*') >= 0 || ((String) value).indexOf('%') >= 0))
			return compare(field, AppRecordsetFilter.OP_LIKE, value);
		return compare(field, AppRecordsetFilter.OP_EQUAL, value);
	}

	/**
	 * Adds the wildcards of a contains (at both ends) or starts with (at the end)
	 * criterium to a value that does not hold them, as <code>AppCriterium.setValue</code> does.
	 */
	private static Object wildcards(Object value, boolean atStart)
	{
		if (!(value instanceof String))
			return value;
		String text = (String) value;
		if (atStart && !text.startsWith("*") && !text.startsWith("%"))
			text = "*" + text;
		if (!text.endsWith("*") && !text.endsWith("%"))
			text = text + "*";
		return text;
	}

	/**
	 * The field contains one of the words of the value.
	 */
	private static AppRecordsetFilter containsAny(int field, Object value)
	{
		AppRecordsetFilter words = new AppRecordsetFilter(AppRecordsetFilter.GROUP_OR);
		StringTokenizer tokens = new StringTokenizer(String.valueOf(value), " *%");
		while (tokens.hasMoreTokens())
			words.addFilter(compare(field, AppRecordsetFilter.OP_LIKE, "*" + tokens.nextToken() + "*"));
		return words;
	}

	private static AppRecordsetFilter between(int field, Object from, Object to)
	{
		if (from == null)
			return compare(field, AppRecordsetFilter.OP_SMALLER_EQUAL, to);
		if (to == null)
			return compare(field, AppRecordsetFilter.OP_GREATER_EQUAL, from);
		return AppRecordsetFilter.groupAnd(compare(field, AppRecordsetFilter.OP_GREATER_EQUAL, from),
			new AppRecordsetFilter(field, AppRecordsetFilter.OP_SMALLER_EQUAL, to));
	}

	/**
	 * A comparison with a value; it does not hold for an empty field.
	 */
	private static AppRecordsetFilter compare(int field, int operator, Object value)
	{
		return AppRecordsetFilter.groupAnd(notEmpty(field), new AppRecordsetFilter(field, operator, value));
	}

	private static AppRecordsetFilter notEmpty(int field)
	{
		return new AppRecordsetFilter(field, AppRecordsetFilter.OP_NOT_EQUAL, null);
	}

	private static String toString(AppOID[] path)
	{
		if (path == null)
			return "null";
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < path.length; i++)
		{
			if (i > 0)
				result.append('.');
			result.append(path[i]);
		}
		return result.toString();
	}

	/**
	 * Write the criteria to the specified stream.
	 * @param strm The stream to marshal into
	 */
	public void marshal(IAppDataStream strm) throws IOException
	{
		strm.writeInt(1);
		strm.writeInt(criteria.size());
		for (int i = 0; i < criteria.size(); i++)
			getValue(i).marshal(strm);
	}

	/**
	 * Read the criteria from the specified stream.
	 * @param strm The stream to unmarshal from
	 */
	public void unmarshal(IAppDataStream strm) throws IOException, ClassNotFoundException
	{
		strm.readInt();
		int size = strm.readInt();
		criteria = new Vector(size);
		for (int i = 0; i < size; i++)
		{
			AppCriterium criterium = new AppCriterium();
			criterium.unmarshal(strm);
			criteria.addElement(criterium);
		}
	}

	/**
	 * Copies the where; the sub wheres are copied too, so that criteria can be
	 * added to the copy without changing this where.
	 */
	public synchronized Object clone()
	{
		AppWhere result = new AppWhere(criteria.size());
		for (int i = 0; i < criteria.size(); i++)
		{
			AppCriterium criterium = (AppCriterium) getValue(i).clone();
			if (criterium.getSubWhere() != null)
				criterium.putValue((AppWhere) criterium.getSubWhere().clone());
			result.criteria.addElement(criterium);
		}
		return result;
	}

	/**
	 * Returns the criteria with the names of their attributes, one a line.
	 */
	public String toStringEx()
	{
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < criteria.size(); i++)
			result.append(getValue(i).toStringEx());
		return result.toString();
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < criteria.size(); i++)
			result.append(getValue(i).toString());
		return result.toString();
	}
}
/* end of file */
