package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

/**
 * One update of a data update rule action: the attribute to update, the
 * update operator and its value, optionally applied to the related items
 * of the entity.
 * <p>
 * Update operators: 1 set to value, 2 add value, 3 subtract value, 4 clear,
 * 5 set to now, 6 set to now plus value (milliseconds), 7 set to now minus
 * value (milliseconds), 8 copy the value of another field.
 *
 * @see com.hp.ifc.ev.rules.AppExecuteDataUpdate
 */
public class AppRuleUpdateDataInfo extends AppAbstractInfo implements Cloneable
{
	private static final int CLASSVERSION = 1;

	private AppOID[] attribute;
	private int updateOperator;
	private Object value;
	private AppOID[] valueFromField;
	private AppOID relatedEntityID;
	private AppOID relatedAttribute;
	private long reverseServiceEventRelationAttribute;
	private long reverseServiceEventRelationEntityID;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Constructor used by the persistence subsystem.
	 */
	public AppRuleUpdateDataInfo()
	{
	}

	/**
	 * Creates an update of the entity's own attribute.
	 *
	 * @param attribute the attribute path to update
	 * @param updateOperator the update operator
	 * @param value the value (as text for the operators 1, 2, 3, 6 and 7)
	 * @param valueFromField the attribute path copied by operator 8, otherwise null
	 */
	public AppRuleUpdateDataInfo(AppOID[] attribute, int updateOperator, Object value, AppOID[] valueFromField)
	{
		this(attribute, updateOperator, value, valueFromField, null, null, 0L, 0L);
	}

	/**
	 * Creates an update of the related items of the entity: either the items
	 * of the entity's set attribute <code>relatedAttribute</code>, or (when
	 * that is null) the items of <code>relatedEntityID</code> that refer to the
	 * entity through the reverse relation attribute.
	 */
	public AppRuleUpdateDataInfo(AppOID[] attribute, int updateOperator, Object value, AppOID[] valueFromField,
		AppOID relatedEntityID, AppOID relatedAttribute,
		long reverseServiceEventRelationAttribute, long reverseServiceEventRelationEntityID)
	{
		this.attribute = attribute;
		this.updateOperator = updateOperator;
		this.value = value;
		this.valueFromField = valueFromField;
		this.relatedEntityID = relatedEntityID;
		this.relatedAttribute = relatedAttribute;
		this.reverseServiceEventRelationAttribute = reverseServiceEventRelationAttribute;
		this.reverseServiceEventRelationEntityID = reverseServiceEventRelationEntityID;
	}

	public void load(IAppDataStream stream)
	{
		super.load(stream);

		int version = stream.readInt();
		if (version != CLASSVERSION)
			throw new AppClassVersionException();

		attribute = readPath(stream);
		updateOperator = stream.readInt();
		value = AppStreamer.readValue(stream);
		valueFromField = readPath(stream);
		relatedEntityID = AppStreamer.readOID(stream);
		relatedAttribute = AppStreamer.readOID(stream);
		reverseServiceEventRelationAttribute = stream.readLong();
		reverseServiceEventRelationEntityID = stream.readLong();
	}

	public void save(IAppDataStream stream)
	{
		super.save(stream);

		stream.writeInt(CLASSVERSION);
		writePath(stream, attribute);
		stream.writeInt(updateOperator);
		AppStreamer.writeValue(stream, value);
		writePath(stream, valueFromField);
		AppStreamer.writeOID(stream, relatedEntityID);
		AppStreamer.writeOID(stream, relatedAttribute);
		stream.writeLong(reverseServiceEventRelationAttribute);
		stream.writeLong(reverseServiceEventRelationEntityID);
	}

	private static AppOID[] readPath(IAppDataStream stream)
	{
		int len = stream.readInt();
		if (len < 0)
			return null;
		AppOID[] path = new AppOID[len];
		for (int i = 0; i < len; i++)
			path[i] = new AppOID(stream.readLong());
		return path;
	}

	private static void writePath(IAppDataStream stream, AppOID[] path)
	{
		if (path == null)
		{
			stream.writeInt(-1);
			return;
		}
		stream.writeInt(path.length);
		for (int i = 0; i < path.length; i++)
			stream.writeLong(path[i].longValue());
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Returns the attribute path to update.
	 */
	public AppOID[] getAttribute()
	{
		return attribute;
	}

	/**
	 * Returns the update operator.
	 */
	public int getUpdateOperator()
	{
		return updateOperator;
	}

	/**
	 * Returns the value of the update.
	 */
	public Object getValue()
	{
		return value;
	}

	/**
	 * Returns the attribute path whose value is copied (operator 8).
	 */
	public AppOID[] getValueFromField()
	{
		return valueFromField;
	}

	/**
	 * Returns the entity of the related items to update, or null to update the entity itself.
	 */
	public AppOID getRelatedEntityID()
	{
		return relatedEntityID;
	}

	/**
	 * Returns the set attribute holding the related items, or null.
	 */
	public AppOID getRelatedAttribute()
	{
		return relatedAttribute;
	}

	/**
	 * Returns the attribute of the related entity that refers back, or 0.
	 */
	public long getReverseServiceEventRelationAttribute()
	{
		return reverseServiceEventRelationAttribute;
	}

	/**
	 * Returns the second attribute of the reverse relation path, or 0.
	 */
	public long getReverseServiceEventRelationEntityID()
	{
		return reverseServiceEventRelationEntityID;
	}

	/**
	 * Returns the update as text, e.g. "Status = Closed" or "Deadline = now + 86400000".
	 */
	public String toString(AppSession session)
	{
		StringBuffer s = new StringBuffer();
		if (relatedEntityID != null)
		{
			AppAttributeInfo related = relatedAttribute != null ? AppObjectModel.getAttributeInfo(relatedAttribute) : null;
			s.append(related != null ? AppUtilities.toCaptionWithoutAmpersand(related.getText())
				: AppUtilities.toCaptionWithoutAmpersand(AppObjectModel.getEntityInfo(relatedEntityID).getText()));
			s.append(": ");
		}
		s.append(pathToString(attribute));

		switch (updateOperator)
		{
			case 1:
				s.append(" = ").append(AppUtilities.toString(value));
				break;
			case 2:
				s.append(" + ").append(AppUtilities.toString(value));
				break;
			case 3:
				s.append(" - ").append(AppUtilities.toString(value));
				break;
			case 4:
				s.append(" = NULL");
				break;
			case 5:
				s.append(" = now");
				break;
			case 6:
				s.append(" = now + ").append(AppUtilities.toString(value));
				break;
			case 7:
				s.append(" = now - ").append(AppUtilities.toString(value));
				break;
			case 8:
				s.append(" = ").append(pathToString(valueFromField));
				break;
			default:
				s.append(" ? ").append(AppUtilities.toString(value));
		}
		return s.toString();
	}

	private static String pathToString(AppOID[] path)
	{
		StringBuffer s = new StringBuffer();
		for (int i = 0; path != null && i < path.length; i++)
		{
			if (i > 0)
				s.append(".");
			AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(path[i]);
			s.append(attributeInfo != null ? AppUtilities.toCaptionWithoutAmpersand(attributeInfo.getText()) : String.valueOf(path[i]));
		}
		return s.toString();
	}
}
