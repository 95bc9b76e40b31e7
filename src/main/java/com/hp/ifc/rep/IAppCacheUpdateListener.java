package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

/**
 * Listener for the updates of the client cache, see <code>AppCacheManager</code>.
 */
public interface IAppCacheUpdateListener
{
	/**
	 * The cached data of an entity is no longer up to date.
	 *
	 * @param entityID The id of the entity whose data changed.
	 * @param instance The changed instance, if known.
	 */
	public void cacheUpdate(AppOID entityID, Object instance);

	/**
	 * Version string of this file. Fields of an interface are implicitly public, static and final.
	 */
	public static final String REVISION = "$Revision: 1 $";
}
