package com.hp.ifc.util.marshal;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppOID;

import java.io.IOException;
import java.util.Vector;

//------------------------------------------------------------------------------
/**
* Attribute values that keep the order in which they were set, so that they
* can be applied to an entity in that order (<code>IAppEntity.setValueSet</code>):
* a value can depend on one set before it. The value of a sub entity is an
* <code>AppSequenceAttributeValues</code> itself.
*
* @see AppAttributeValues
* @version $Revision: 1 $
*/
//------------------------------------------------------------------------------
public final class AppSequenceAttributeValues extends AppMarshal
{
	public static final String REVISION = "$Revision: 1 $";

	private Vector sequence = new Vector();
	private AppMap values = new AppMap();

	/**
	 * Creates empty values.
	 */
	public AppSequenceAttributeValues()
	{
	}

	/**
	 * Sets the value of an attribute. An attribute keeps the place of its first value.
	 * @param attributeID the attribute
	 * @param value the value
	 */
	public void setValue(AppOID attributeID, Object value)
	{
		if (!values.containsKey(attributeID))
			sequence.addElement(attributeID);
		values.setValue(attributeID, value);
	}

	/**
	 * Returns the attributes in the order their values were set.
	 */
	public Vector getSequence()
	{
		return sequence;
	}

	/**
	 * Returns the values by attribute.
	 */
	public AppMap getValues()
	{
		return values;
	}

	/**
	 * Write the values in their order to the specified stream.
	 * @param strm The stream to marshal into
	 */
	public void marshal(IAppDataStream strm) throws IOException
	{
		strm.writeInt(1);
		strm.writeInt(sequence.size());
		for (int i = 0; i < sequence.size(); i++)
		{
			Object key = sequence.elementAt(i);
			writeValue(strm, key);
			writeValue(strm, values.getValue(key));
		}
	}

	/**
	 * Read the values from the specified stream.
	 * @param strm The stream to unmarshal from
	 */
	public void unmarshal(IAppDataStream strm) throws IOException, ClassNotFoundException
	{
		strm.readInt();
		int size = strm.readInt();
		sequence = new Vector(size);
		values = new AppMap();
		for (int i = 0; i < size; i++)
		{
			AppOID key = (AppOID) readValue(strm);
			setValue(key, readValue(strm));
		}
	}
}
/* end of file */
