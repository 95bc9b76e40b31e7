package com.hp.ifc.rep.views;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppCriteriumOperator;
import com.hp.ifc.util.marshal.AppCriteriumOperatorEnum;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppSession;

/**
 * AppConditionInfo is one condition of a filter: an attribute path, a
 * criterium operator and the values the attribute is compared with.
 * Conditions are used by view filters, format conditions, rules and the export.
 * <p>
 * A condition holds either one or two values (a value, or the lower and upper
 * bound of a range) or a list of values (e.g. a list of references) which
 * all are compared with the same operator.
 *
 * @see AppCriteriumOperatorEnum
 */
public class AppConditionInfo extends AppAbstractInfo implements Cloneable
{
	private static final int CLASSVERSION = 1;

	private AppOID[] attribute;
	private int operator;
	private Object[] values;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Creates an empty condition, used when loading from a stream.
	 */
	public AppConditionInfo()
	{
	}

	/**
	 * Creates a condition with up to two values. The second value is the
	 * upper bound of a range operator; both values are null for operators
	 * that need no value.
	 *
	 * @param attribute the attribute path the condition applies to
	 * @param operator the operator (AppCriteriumOperatorEnum)
	 * @param value1 the value or the lower bound
	 * @param value2 the upper bound or null
	 */
	public AppConditionInfo(AppOID[] attribute, int operator, Object value1, Object value2)
	{
		this.attribute = attribute;
		this.operator = operator;
		if (value1 == null && value2 == null)
			this.values = null;
		else if (value2 == null)
			this.values = new Object[] {value1};
		else
			this.values = new Object[] {value1, value2};
	}

	/**
	 * Creates a condition with a list of values.
	 *
	 * @param attribute the attribute path the condition applies to
	 * @param operator the operator (AppCriteriumOperatorEnum)
	 * @param values the values
	 */
	public AppConditionInfo(AppOID[] attribute, int operator, Object[] values)
	{
		this.attribute = attribute;
		this.operator = operator;
		this.values = values;
	}

	/**
	 * Creates a copy of a condition (a new condition with the same attribute,
	 * operator and values).
	 *
	 * @param original the condition to copy
	 */
	public AppConditionInfo(AppConditionInfo original)
	{
		this.attribute = original.attribute;
		this.operator = original.operator;
		this.values = original.values == null ? null : (Object[]) original.values.clone();
	}

	public void load(IAppDataStream stream)
	{
		super.load(stream);

		int version = stream.readInt();
		if (version != CLASSVERSION)
			throw new AppClassVersionException();

		int len = stream.readInt();
		if (len >= 0)
		{
			attribute = new AppOID[len];
			for (int i = 0; i < len; i++)
				attribute[i] = new AppOID(stream.readLong());
		}
		else
			attribute = null;
		operator = stream.readInt();
		values = (Object[]) AppStreamer.readValue(stream);
	}

	public void save(IAppDataStream stream)
	{
		super.save(stream);

		stream.writeInt(CLASSVERSION);
		if (attribute != null)
		{
			stream.writeInt(attribute.length);
			for (int i = 0; i < attribute.length; i++)
				stream.writeLong(attribute[i].longValue());
		}
		else
			stream.writeInt(-1);
		stream.writeInt(operator);
		AppStreamer.writeValue(stream, values);
	}

	public Object clone() throws CloneNotSupportedException
	{
		AppConditionInfo result = (AppConditionInfo) super.clone();
		if (values != null)
			result.values = (Object[]) values.clone();
		return result;
	}

	/**
	 * Returns the id of the condition; the id is created when first asked for.
	 */
	public AppOID getID()
	{
		if (id == null)
			id = AppOIDFactory.create();
		return id;
	}

	/**
	 * Returns the attribute path of the condition.
	 */
	public AppOID[] getAttribute()
	{
		return attribute;
	}

	/**
	 * Returns the operator of the condition.
	 *
	 * @see AppCriteriumOperatorEnum
	 */
	public int getOperator()
	{
		return operator;
	}

	/**
	 * Returns the operator object for the primitive type of the condition's attribute.
	 */
	public AppCriteriumOperator getCriteriumOperator()
	{
		AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(attribute[attribute.length - 1]);
		return AppCriteriumOperatorEnum.getOperator(attributeInfo.getPrimitiveType(), operator);
	}

	/**
	 * Returns the (first) value of the condition, used by single value operators.
	 */
	public Object getValue()
	{
		return getValue(0);
	}

	/**
	 * Returns the value at the given index, or null if there is none.
	 */
	public Object getValue(int index)
	{
		return (values != null && index >= 0 && index < values.length) ? values[index] : null;
	}

	/**
	 * Returns all values of the condition, or null if the condition has no values.
	 */
	public Object[] getValues()
	{
		return values;
	}

	/**
	 * Checks whether the condition can still be used: every attribute of the
	 * path exists (and may be viewed in the session's role), the operator
	 * exists for the attribute's type and the values it needs are there.
	 *
	 * @param session the session whose role is checked, or null
	 */
	public boolean isValid(AppSession session)
	{
		if (attribute == null || attribute.length == 0)
			return false;

		try
		{
			for (int i = 0; i < attribute.length; i++)
			{
				AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(attribute[i]);
				if (attributeInfo == null)
					return false;
				if (session != null && !session.getRoleInfo().viewAllowed(attributeInfo.getEntityInfo(), attributeInfo))
					return false;
			}
			if (getCriteriumOperator() == null)
				return false;
		}
		catch (RuntimeException e)
		{
			return false;
		}

		return values != null || !AppCriteriumOperatorEnum.isRequired(operator);
	}

	/**
	 * Converts the condition into a criterium of a query. Date values are
	 * interpreted in the current time zone. A list of values becomes a
	 * sub-query which combines one criterium per value with OR, or with AND
	 * for the negating operators and "contains all".
	 *
	 * @param session the session the query is made for
	 * @return the criterium
	 */
	public AppCriterium toCriterium(AppSession session)
	{
		String timeZone = AppTimeZone.getCurrentID();

		if (values == null || values.length < 2 || AppCriteriumOperatorEnum.isRange(operator))
			return AppCriterium.create(attribute, operator, getValue(0), getValue(1), timeZone);

		int whereOperator = (operator == AppCriteriumOperatorEnum.opContains || AppCriteriumOperatorEnum.isNegator(operator)) ? 1 : 2;
		AppWhere where = new AppWhere();
		for (int i = 0; i < values.length; i++)
			where.putValue(whereOperator, AppCriterium.create(attribute, operator, values[i], null, timeZone));
		return new AppCriterium(where);
	}

	/**
	 * Returns the condition as text, e.g. "Status equal to Open".
	 */
	public String toString()
	{
		return toString(null, false);
	}

	/**
	 * Returns the condition as text, the values formatted for the session.
	 *
	 * @param session the session used to format the values, or null
	 * @param withEntity whether the text starts with the caption of the entity
	 */
	public String toString(AppSession session, boolean withEntity)
	{
		StringBuffer s = new StringBuffer();
		if (attribute == null)
			return s.toString();

		AppAttributeInfo last = null;
		for (int i = 0; i < attribute.length; i++)
		{
			AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(attribute[i]);
			if (i == 0 && withEntity && attributeInfo != null && attributeInfo.getEntityInfo() != null)
				s.append(AppUtilities.toCaptionWithoutAmpersand(attributeInfo.getEntityInfo().getText())).append(": ");
			if (i > 0)
				s.append(".");
			s.append(attributeInfo != null ? AppUtilities.toCaptionWithoutAmpersand(attributeInfo.getText()) : attribute[i].toString());
			last = attributeInfo;
		}

		AppCriteriumOperator op = null;
		try
		{
			op = getCriteriumOperator();
		}
		catch (RuntimeException e)
		{
		}
		s.append(" ").append(op != null ? op.toString() : String.valueOf(operator));

		if (values != null)
		{
			String separator = AppCriteriumOperatorEnum.isRange(operator) ? " - " : ", ";
			s.append(" ");
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					s.append(separator);
				if (session != null && last != null && values[i] != null)
					s.append(last.valueToString(session, values[i]));
				else
					s.append(AppUtilities.toString(values[i]));
			}
		}
		return s.toString();
	}
}
