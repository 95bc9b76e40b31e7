package com.hp.ifc.rep;

import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.IAppComparable;

/**
 * An object of the repository described by an info: it has an id, it is
 * sorted with the other infos of its kind and it is written to and read
 * from the cache files and the network.
 */
public interface IAppInfo extends IAppComparable, IAppPersistable
{
	/**
	 * Returns the id of the object represented by this info.
	 *
	 * @return the id
	 */
	public AppOID getID();

	/**
	 * Version string of this file. Fields of an interface are implicitly public, static and final.
	 */
	public static final String REVISION = "$Revision: 1 $";
}
