package com.hp.ifc.rep;

import com.hp.ifc.wf.AppSession;

/**
 * A manager of a collection of <code>IAppInfo</code> objects read from the
 * repository. It drops its infos when their cache is updated.
 */
public interface IAppInfoManager extends IAppCacheUpdateListener
{
	/**
	 * Gets the infos for the session.
	 *
	 * @param session The session the manager works for.
	 */
	public void initialize(AppSession session);

	/**
	 * Version string of this file. Fields of an interface are implicitly public, static and final.
	 */
	public static final String REVISION = "$Revision: 1 $";
}
