package com.hp.ifc.rep.views;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;

/**
 * AppFieldInfo describes one field (column) of a view: the attribute path
 * of the field, whether it is shown and its column position.
 */
public final class AppFieldInfo implements IAppPersistable, Cloneable
{
	private AppOID[] attribute;
	private boolean visible = true;
	private short colPosition;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Creates an empty field info, used when loading from a stream.
	 */
	public AppFieldInfo()
	{
	}

	/**
	 * Creates a field for a single attribute of the view's entity.
	 *
	 * @param attributeID the attribute shown in the field
	 */
	public AppFieldInfo(AppOID attributeID)
	{
		this(new AppOID[] {attributeID});
	}

	/**
	 * Creates a field for an attribute path, starting at the view's entity.
	 *
	 * @param attribute the attribute path shown in the field
	 */
	public AppFieldInfo(AppOID[] attribute)
	{
		this.attribute = attribute;
	}

	public void load(IAppDataStream stream)
	{
		int version = stream.readInt();
		if (version != 1)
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
		visible = stream.readBoolean();
		colPosition = stream.readShort();
	}

	public void save(IAppDataStream stream)
	{
		stream.writeInt(1);	// version

		if (attribute != null)
		{
			stream.writeInt(attribute.length);
			for (int i = 0; i < attribute.length; i++)
				stream.writeLong(attribute[i].longValue());
		}
		else
			stream.writeInt(-1);
		stream.writeBoolean(visible);
		stream.writeShort(colPosition);
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Returns the attribute path of this field.
	 */
	public AppOID[] getAttribute()
	{
		return attribute;
	}

	/**
	 * Returns whether the field is shown by the view.
	 */
	public boolean getVisible()
	{
		return visible;
	}

	/**
	 * Sets the column position of the field.
	 */
	public void setColPosition(short colPosition)
	{
		this.colPosition = colPosition;
	}
}
