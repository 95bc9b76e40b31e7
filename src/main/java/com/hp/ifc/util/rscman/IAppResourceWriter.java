package com.hp.ifc.util.rscman;

import com.hp.ifc.io.IAppDataStream;

/**
 * Persists a resource set.  An interface used by the resource manager to persist resource sets.
 * @see com.hp.ifc.util.rscman.IAppResourceSet
 */

public interface IAppResourceWriter	{
	/**
	 * Persists a resource set to the stream.
	 * @param strm the stream the set is persisted to.
	 * @param set the set to persist.
	 */
	void persistProperties(IAppDataStream strm, IAppResourceSet set);
}
