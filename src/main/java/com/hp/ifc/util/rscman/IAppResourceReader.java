package com.hp.ifc.util.rscman;

import com.hp.ifc.io.IAppDataStream;

/**
 * Restore a resource set from a stream.  An interface used by the resource manager to restore resource sets.
 * @see com.hp.ifc.util.rscman.IAppResourceSet
 */
public interface IAppResourceReader	{
	/**
	 * Restores a resource set from a stream.
	 *@param strm stream to read the resources from.
	 *@return IAppResourceSet restored from the stream.
	 */
	IAppResourceSet depersistProperties(IAppDataStream strm);
}
