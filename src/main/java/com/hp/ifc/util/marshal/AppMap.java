package com.hp.ifc.util.marshal;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppUtilities;

import java.io.IOException;

//------------------------------------------------------------------------------
/**
* AppMap stores key and value objects together into a map.
*
* @version $Revision: 18 $
* @see com.hp.ifc.util.AppList
* @see com.hp.ifc.util.marshal.IAppIterator
*/
//------------------------------------------------------------------------------
public class AppMap extends AppMarshal {

/**
 * Transient because the contents travel through marshal and unmarshal rather than default
 * serialization.
 */
private transient AppHashTable map;
static final long serialVersionUID = -1600496323692812063l;

public static final String REVISION = "$Revision: 18 $";

/**
 * Create an empty map.
 */
public AppMap() {
	this.map = new AppHashTable();
}

/**
 * Create an empty map.
 */
public AppMap(int initialCapacity) {
	this.map = new AppHashTable(initialCapacity);
}

/**
 * Create an empty map.
 */
public AppMap(int initialCapacity, float loadFactor) {
	this.map = new AppHashTable(initialCapacity, loadFactor);
}

/**
 * Return an iterator to the start of the map.
 * @return IAppIterator The iterator to the beginning of the map
 */
synchronized public IAppIterator begin() {
	return this.map.getIterator();
}

/**
 * Returns the value corresponding to the specified key.
 *
 * @return The value corresponding to the specified key
 */
public Object getValue(Object key) {
	return this.map.get(key);
}

/**
 * Stores the given key and value in the property map, replacing value corresponding to key if it already exists.
 * @param key Key in the property map
 * @param value Object to store
 */
public void setValue(Object key, Object value) {
	this.map.put(key, value);
}

/**
 * Removes the given key and its value from the property map.
 * @param key Key in the property map
 */
public void removeValue(Object key) {
	this.map.remove(key);
}

/**
 * Returns true if the given key exists in the map.
 *
 * @return true if the given key exists in the map
 */
public boolean containsKey(Object key) {
	return this.map.containsKey(key);
}

/**
 * Returns true if the given value exists in the map.
 *
 * @return true if the given value exists in the map
 */
public boolean containsValue(Object value) {
	return this.map.contains(value);
}

/**
 * Return the number of entries in the map.
 * @return Number of items int the map
 */
public int getSize() {
	return this.map.size();
}

/**
 * Return if the map is empty.
 * @return true if the map has no entries
 */
public boolean isEmpty() {
	return this.map.isEmpty();
}

/**
 * Clears the map.
 */
public void clear() {
	this.map.clear();
}

/**
 * Returns an object listing the contents of the map as a string.
 *
 * @return The object listing the current contents of the map.
 */
public String toString() {
	return this.map.toString();
}

/**
 * Capture the state of this map and stream the data out to the
 * specified stream.
 * @param strm The stream to marshal into
 */
public void marshal(IAppDataStream strm) throws IOException {
	// The format is the entry count, then key and value pairs in iterator order. unmarshal reads
	// the same layout back.
	strm.writeInt(this.map.size());
	IAppIterator it = begin();
	while (it.atEnd() != true) {
		AppMap.writeValue(strm, it.key());
		AppMap.writeValue(strm, it.value());
		it.advance();
	}
}

/**
 * Release the state of this map and unstream the data from the
 * specified stream.
 * @param strm The stream to unmarshal from
 * @throws java.io.IOException
  */
public void unmarshal(IAppDataStream strm) throws IOException, ClassNotFoundException {
	// Replaces any existing contents with a default-capacity table, so a capacity given to the
	// constructor is not kept.
	this.map = new AppHashTable();
	int count = strm.readInt();
	// Java evaluates the arguments left to right, so the key is read before its value.
	for (int i=0;i < count;i++) setValue(AppMap.readValue(strm), AppMap.readValue(strm));
}

/**
 * Test Program
 */
public static void main(String args[]) {
	// Runs only when DEBUG is set, and saves to and loads from a fixed local file.
	if (AppCompilerDirectives.DEBUG) {
		try	{
			AppMap m = new AppMap();
			m.setValue("Hello Earth", new Integer(12345));
			m.setValue(new Integer(67), new Integer(89));
			m.setValue("Hello Universe", null);

			AppVector v = new AppVector();
			v.putValue("Vector in map");
			v.putValue(null);
			v.putValue("Another null value coming up");
			v.putValue("And another null value (in Variant form)");
			v.putValue(null);
			m.setValue("Vector", v);

			AppMap mm = new AppMap();
			mm.setValue("Id", new Integer(1234));
			mm.setValue("Status", new Integer(100010));
			mm.setValue("Searchcode", "CCMAIL10");
			mm.setValue("Created", new Double(new AppCalendar().toDouble()));
			m.setValue("CI", mm);

			AppMap newmap = (AppMap) mm.clone(); // Clone a member that is a map
			newmap.setValue("Yes", "No");

			System.out.println("Original : " + mm);
			System.out.println("Clone    : " + newmap);
			AppUtilities.saveObject(m, "C:\\TEMP\\t.tmp");
			AppMap l = (AppMap) AppUtilities.loadObject("C:\\TEMP\\t.tmp");
			System.out.println("Loaded : " + l.toString());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}

}
/*End of file*/
