package com.hp.ifc.util.marshal;

//------------------------------------------------------------------------------
/**
* An iterator over keyed values: a map iterator returns the keys and values
* of the map, an indexed iterator returns the index as key.
* <pre>
*	IAppIterator it = map.begin();
*	while (!it.atEnd()) {
*		use(it.key(), it.value());
*		it.advance();
*	}
* </pre>
* @see com.hp.ifc.util.marshal.AppIterator
* @see com.hp.ifc.util.marshal.AppMap
*/
//------------------------------------------------------------------------------
public interface IAppIterator {

/**
 * Indicates if the iteration has completed.
 * @return true if the iteration has finished
 */
public boolean atEnd();

/**
 * Advances the iterator to the next location.
 */
public void advance();

/**
 * Returns the key corresponding to the current location.
 * @return The key corresponding to the current location
 */
public Object key();

/**
 * Returns the value corresponding to the current location.
 * @return The value corresponding to the current location
 */
public Object value();

}
/*End of file */
