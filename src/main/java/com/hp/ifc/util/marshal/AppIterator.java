package com.hp.ifc.util.marshal;

import java.util.Enumeration;

//------------------------------------------------------------------------------
/**
* Privileged class that implements an iterator for an Enumeration
* object. This Iterator is an Indexed Iterator, which the key is the
* index in the Enumeration.
* @see com.hp.ifc.util.marshal.IAppIterator
*/
//------------------------------------------------------------------------------
final class AppIterator implements IAppIterator {

private Enumeration enumeration;
private Object curObject;
private boolean end;
/**
 * Starts at -1 because the constructor advances once, so the first element gets key 0.
 */
private int index = -1;

/**
 * Construct an iterator.
 * @param e Enumeration referenced by iterator
 */
public AppIterator(Enumeration e) {
	enumeration = e;
	this.end = false;
	// Loads the first element so that value() is valid straight after construction.
	this.advance();
}

/**
 * Indicates if the iteration has completed.
 * @return true if the iteration has finished
 */
public boolean atEnd() {
	return this.end;
}

/**
 * Advances the iterator to the next location.
 */
public void advance() {
	if (this.enumeration.hasMoreElements()) {
		this.curObject = this.enumeration.nextElement();
	} else {
		this.curObject = null;
		this.end = true;
	}
	// Also incremented on reaching the end, so key() then equals the element count.
	this.index++;
}



/**
 * Returns the key corresponding to the current location.
 * @return The key corresponding to the current location
 */
public Object key() {
	return new Integer(this.index);
}

/**
 * Returns the value corresponding to the current location.
 * @return The value corresponding to the current location
 */
public Object value() {
	// Null both for a null element and after the end, so use atEnd() to tell them apart.
	return this.curObject;
}

}
/*End of file */
