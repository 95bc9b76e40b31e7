package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.wf.AppSession;

/**
 * <p>Implements the basic behavior of an IAppInfoManager that encapsulates
 * a collection of <code>IAppInfo</code> objects.</p>
 *
 *
 */
public abstract class AppAbstractDBInfoManager implements IAppInfoManager
{

	/**
	 * session associated with this manager.
	 */
	private AppSession session;
	/**
	 * list of infos managed by this object.
	 */
	private AppHashTable htInfos;
	/**
	 * cached class object for <code>IAppInfo</code>.
	 */
	static Class iAppInfoClass;
    /**
     * Subclasses must provide their own singleton accessor; this one always
     * throws an error.
     * @return the singleton.
     */
    public static AppAbstractDBInfoManager getSingleton()
	{
		// Static methods are hidden, not overridden, so a call through this class always reaches
		// here.
		String sErr = "You must implement this method.";
		AppLog.log("Debug", sErr);
		throw new Error(sErr);
	}
	/**
	 * This gets all of the data for this manager.
	 * @param ive session associated with this manager
	 */
	public synchronized void initialize(AppSession ive)
	{
			session = ive;
			// The session is stored first so that later lazy reloads use the same session as this
			// first load.
			refreshData(ive);
	}
	/**
	 * the implementation must call <code>setInfos</code>.
	 *
	 * @param ive session
     */
public abstract void refreshData(AppSession ive);
	/**
	 * This sets all of the data for this object.
	 * @param s info collection managed by this object
	 */
	public synchronized void setInfos(AppHashTable s)
	{
		htInfos = s;
	}
	/**
	 * Returns true if <code>refreshData</code> has been called.
	 * @return true if <code>refreshData</code> has been called.
	 */
	private synchronized boolean isInitialized()
	{
		return htInfos != null;
	}
	/**
	 * key Management method
	 * @param id OID of the object in the cache that was updated
	 * @param oInfo the object that was removed from the cache
	 */
	public void cacheUpdate(AppOID id, Object oInfo)
	{
		if (id.equals(getEntityID()))
		{
						// Only a purge of this manager's own entity clears the table, and the next
						// getAllInfo, getInfo or getInfos call reloads it through refreshData. id
						// must not be null.
						htInfos = null;
		}
	}
	/**
	 * will cause the table to be refreshed if neeeded.
	 * @return a list of infos managed by this object
	 */
	public IAppInfo[] getAllInfo()
	{
		if (htInfos == null)
		{
			// This relies on refreshData calling setInfos. Otherwise htInfos stays null.
			refreshData(session);
		}

		// The IAppInfo class is resolved once and then reused. It is passed to getValueList as the
		// element class for the IAppInfo[] cast.
		return (IAppInfo[])htInfos.getValueList(iAppInfoClass != null ? iAppInfoClass : (iAppInfoClass = classForName("com.hp.ifc.rep.IAppInfo")));
	}
	/**
	 * will cause the table to be refreshed if neeeded.
	 * @param id OID used to lookup the info.
	 * @return the <code>IAppInfo</code> object associated with the OID passed in.
	 */
	public synchronized IAppInfo getInfo(AppOID id)
	{
		if (htInfos == null)
		{
			refreshData(session);
		}
		return (IAppInfo)htInfos.get(id);
	}
	/**
	 * getter for htInfos.
	 * @return htInfos.
	 */
	protected AppHashTable getInfos()
	{
		if (htInfos == null)
		{
			refreshData(session);
		}
		return htInfos;
	}
	/**
	 * Adds another item to the cache.
	 *
	 * @param r info to add to cache
	 */
	public void addInfo(IAppInfo r)
	{
		AppHashTable hInfos = getInfos();
		// If refreshData left no table, the item is simply not added.
		if (hInfos != null)
		{
			hInfos.put(r.getID(), r);
		}
	}
	/**
	 * removes another item from the cache.
	 *
	 * @param id OID used as the key to remove info from the internal cache.
	 */
	public void removeInfo(AppOID id)
	{
		getInfos().remove(id);
	}
	/**
	 * getter for info file name.
	 * @return file name
	 */
	public abstract String getFilename();
	public abstract AppOID getEntityID();


    /**
     * utility that just calls <code>Class.forName</code>.
     * @param s string
     * @return class
     */
    static Class classForName(String s) {
        Class c = null;
        try {
        	c = Class.forName(s);
        }
        catch (ClassNotFoundException cnfe) {
            // The checked exception becomes an Error, so callers need not declare it. A missing
            // class fails at first use.
            throw new NoClassDefFoundError(cnfe.getMessage()); 
        }
        return c;
    }


}
