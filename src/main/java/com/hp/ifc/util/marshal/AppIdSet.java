package com.hp.ifc.util.marshal;

import com.hp.ifc.types.AppOID;

//------------------------------------------------------------------------------
/**
 * AppIdSet is a <code>AppMap</code> extension that stores the
 * ID and the lock sequence together into a map. The key in the map
 * is the ID.<br>
 * <p>
 * Use the <code>setValue</code> method to store the lock sequence for
 * each ID.
 * When extracting the information out for each ID, use the
 * <code>getLockseq</code> instead of <code>getValue</code> to return the
 * lock sequence.
 * @see com.hp.ifc.util.marshal.AppMap
 * @version $Revision: 15 $
 */
//------------------------------------------------------------------------------
public final class AppIdSet extends AppMap {

public static final String REVISION = "$Revision: 15 $";

/**
 * Create an empty idset.
 */
public AppIdSet() {
	super();
}

/**
 * Create an empty idset.
 */
public AppIdSet(int initialCapacity) {
	super(initialCapacity);
}

/**
 * Create an empty idset.
 */
public AppIdSet(int initialCapacity, float loadFactor) {
	super(initialCapacity, loadFactor);
}

/**
 * Stores the lock sequence for the specified ID, replacing any
 * lock sequence already stored for it.
 *
 * @param key ID of the object to be set
 * @param lockseq Lock sequence of the object to be set
 */
public void setValue(AppOID key, int lockseq) {
	// The int is boxed because the base map stores objects. A second call with the same ID
	// replaces the first lock sequence.
	super.setValue(key, new Integer(lockseq));
}

/**
 * Returns the lockseq for the given ID.
 *
 * @return Lock sequence of the object with this ID
 * @param key ID of the object to be set
 */
public int getLockseq(AppOID key) {
	// If no lock sequence is stored for the key, getValue returns null and intValue throws
	// NullPointerException.
	return ((Integer) getValue(key)).intValue();
}

/**
 * Returns the first ID in the idset
 * @return The first ID, or null if the first key is not an ID
 */
public AppOID getFirstID() {
	// Only the key at the map's iterator start is examined. A key of another type gives null.
	Object id = begin().key();
	if (id instanceof AppOID) return (AppOID) id;
	else return null;
}

}
