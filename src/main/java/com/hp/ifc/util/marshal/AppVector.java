package com.hp.ifc.util.marshal;

import com.hp.ifc.io.IAppDataStream;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

//------------------------------------------------------------------------------
/**
* AppVector stores values in sequence; null values are allowed.
*
* @version $Revision: 1 $
* @see com.hp.ifc.util.marshal.AppMap
*/
//------------------------------------------------------------------------------
public class AppVector extends AppMarshal {

private transient Vector values;

public static final String REVISION = "$Revision: 1 $";

/**
 * Create an empty vector.
 */
public AppVector() {
	this.values = new Vector();
}

/**
 * Appends a value.
 * @param value Object to store
 */
public void putValue(Object value) {
	this.values.addElement(value);
}

/**
 * Returns the value at the given index.
 * @param index Index of the value
 * @return The value at the index
 */
public Object getValue(int index) {
	return this.values.elementAt(index);
}

/**
 * Removes the first occurrence of a value.
 * @param value Object to remove
 */
public void removeValue(Object value) {
	this.values.removeElement(value);
}

/**
 * Returns true if the vector holds the given value.
 * @return true if the value is found
 */
public boolean contains(Object value) {
	return this.values.contains(value);
}

/**
 * Return the number of values in the vector.
 * @return Number of values
 */
public int getSize() {
	return this.values.size();
}

/**
 * Removes all values.
 */
public void clear() {
	this.values.removeAllElements();
}

/**
 * Returns all values as an array.
 * @param valueClass The component class of the array; every value must be an instance of it
 * @return An array of valueClass, which the caller may cast to valueClass[]
 */
public Object[] getAllItems(Class valueClass) {
	Object[] items = (Object[]) Array.newInstance(valueClass, this.values.size());
	this.values.copyInto(items);
	return items;
}

/**
 * Capture the state of this vector and stream the data out to the
 * specified stream.
 * @param strm The stream to marshal into
 */
public void marshal(IAppDataStream strm) throws IOException {
	strm.writeInt(this.values.size());
	for (int i = 0; i < this.values.size(); i++) {
		AppVector.writeValue(strm, this.values.elementAt(i));
	}
}

/**
 * Release the state of this vector and unstream the data from the
 * specified stream.
 * @param strm The stream to unmarshal from
 */
public void unmarshal(IAppDataStream strm) throws IOException, ClassNotFoundException {
	this.values = new Vector();
	int count = strm.readInt();
	for (int i = 0; i < count; i++) putValue(AppVector.readValue(strm));
}

}
/*End of file*/
