package com.hp.ifc.util.rscman;

/**
 * Manages a collection of resources.
 * @see com.hp.ifc.util.rscman.AppResourceManager
 * @see com.hp.ifc.util.rscman.IAppResourceReader
 * @see com.hp.ifc.util.rscman.IAppResourceWriter
 */
public interface IAppResourceSet{

	/**
	 * Class used to write the resource set.
	 */
	Class getWriter();

	/**
	 * Returns a resource from the resource set.
	 * @param name identifier for the resource.
	 * @return the object stored for that name. Should be either an IAppPersistable or a primitive data type.
	 */
	Object getProperty(String name);

	/**
	 * Stores a resource in the resource set.
	 * @param name identifier for the resource.
	 * @param value the object to store.
	 */
	void setProperty(String name, Object value);

	/**
	 * Checks whether there is a resource for a name.
	 * @return true if there is a resource.
	 */
	boolean contains(String name);

	/**
	 * @return array of all names of resources in the set.
	 */
	String[] getNames();

	/**
	 * @return array of all the resource objects in the set.
	 */
	Object[] getProperties();

}
