package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
 * <p>Implements the basic behavior of an IAppInfoManager that encapsulates
 * a collection of <code>IAppInfo</code> objects.</p>
 *
 *
 */
public abstract class AppAbstractInfoManager implements IAppInfoManager
{

    /**
     * Subclasses must provide their own singleton accessor; this one always
     * throws an error.
     * @return the singleton.
     */
    public static AppAbstractInfoManager getSingleton()
	{
		String sErr = "You must implement this method.";
		AppLog.log("Debug", sErr);
		throw new Error(sErr);
	}
	/**
	 * session associated with this manager.
	 */
    private AppSession session;
	/**
	 * array of infos managed by this object.
	 */
	private IAppInfo[] infos;
	/**
	 * index built on refresh.
	 */
	private AppHashTable indexInfos;
	/**
	 * class of the info being cached and managed by this object.
	 * @return class of the info being cached and managed by this object.
	 */
	public abstract Class getInfoClass();

	/**
	 * This gets all of the data the first time it is called or during a cache
	 * update.
	 * @param s session associated with this manager
	 */
    public synchronized void initialize(AppSession s)
	{
		if(infos == null)
		{
		
			session = s;
			AppRepository.registerManager(getEntityID(), this);
			AppCacheManager.addListener(this, getEntityID());
			refreshData();
		}
	}

	/**
	 * refresh the structure and cache for this component.
	 */
	private synchronized void refreshData()
	{
		IAppInfo r[] = null;
		int sid = session != null ? session.getID() : 0;
		try
		{
			r = (IAppInfo[])AppRepository.refresh(getEntityID().longValue(), getFilename(), "com.hp.ifc.bus.AppSrvRepository", "loadInfos", new Object[]{new Integer(sid), getEntityID(), getInfoClass().getName(), this.getClass().getName()});
		}
		catch(Exception ex)
		{
			if(session != null)
				session.reconnect();
			r = (IAppInfo[])AppRepository.refresh(getEntityID().longValue(), getFilename(), "com.hp.ifc.bus.AppSrvRepository", "loadInfos", new Object[]{new Integer(sid), getEntityID(), getInfoClass().getName(), this.getClass().getName()});
		}
		setInfos(r);
	}

	/**
	 * This sets all of the data for this object.
	 * @param aInfo array of infos managed by this object.
	 */
	public synchronized void setInfos(IAppInfo[] aInfo)
	{
		if (aInfo != null)
		{
			if(mustBeSorted())
				AppArrays.sort(aInfo);
			indexInfos = AppRepository.buildIndex(aInfo);
		}
		infos = aInfo;
	}

	/**
	 * Returns true if <code>refreshData</code> has been called.
	 * @return true if <code>refreshData</code> has been called.
	 */
	private synchronized boolean isInitialized()
	{
		return infos != null;
	}

	/**
	 * key Management method
	 * @param id OID of the object in the cache that was updated
	 * @param oInfo the object that was removed from the cache
	 */
    public synchronized void cacheUpdate(AppOID id, Object oInfo)
	{
		if(id != null && id.equals(getEntityID()))
		{
			AppDebug.println("Cache for " + (AppObjectModel.getEntityInfo(id)).getText() + " purged");
			setInfos(null);
		}

	}

	/**
	 * will cause the table to be refreshed if neeeded.
	 * @return a list of infos managed by this object
	 */
    public synchronized IAppInfo[] getAllInfo()
	{
		if (infos == null)
		{
			refreshData();
		}
		return infos;
	}

	/**
	 * will cause the table to be refreshed if needed.
	 * @param id OID used to lookup the info.
	 * @return the <code>IAppInfo</code> object associated with the OID passed
	 * in.
	 */
    public synchronized IAppInfo getInfo(AppOID id)
	{
		if (infos == null)
		{
			refreshData();
		}

		Integer indexTemp = (Integer)indexInfos.get(id);
		return indexTemp == null ? null : infos[indexTemp.intValue()];
	}
	/**
	 * saves the info through its entity, creating a new entity if the info
	 * is not yet cached.
	 * @param s session to use for the save
	 * @param infoTemp IAppInfo to be saved.
	 * @return true if save completed.
	 * @return false otherwise
     */
    public synchronized boolean saveInfo(AppSession s, IAppInfo infoTemp) {
        if (infos == null) {
            refreshData();
        }

        IAppEntity obj;
        AppEntityHome e = s.getEntityHome(getEntityID());
        AppAttributeSelection as = new AppAttributeSelection();
        as.putValue(2898919518L);

        //try and find the entry using the id
        Integer iTmp = (Integer)indexInfos.get(infoTemp.getID());

        // if nothing found
        if (iTmp == null) {
            obj = e.openNew(as, false);
            obj.setValue(21L, infoTemp.getID());
            addInfo(infoTemp);
        } else {
            obj = e.open(infoTemp.getID(), as, false);
            obj.beginEdit();
            obj.setValue(2898919518L, null); //fool it into thinking we changed it
            setInfos(null);
        }

        obj.setValue(2898919518L, infoTemp);
        if (obj.isChanged()) {
            obj.saveEdit();
            return true;
        } else
            return false;
    }

    /**
     * removes the info from the repository and the cache.
     *
     * @param r IAppInfo to remove
     * @param s session to use for removal
     */
    public synchronized void removeInfo(AppSession s, IAppInfo r) {
        if (infos == null) {
            refreshData();
        }

        Integer indexTemp = (Integer)indexInfos.get(r.getID());
        if (indexTemp == null)
            return;
        try {
            s.getEntityHome(getEntityID()).open(r.getID(),
                    new AppAttributeSelection()).destroy(false);
        } catch (Throwable e) {
           AppLog.log(e);
           throw e;
        }
        removeInfo(r);
    }

    /**
     * adds the info by saving it.
     * @param r IAppInfo to add
     * @param s session to use for addition
     */
    public synchronized void addInfo(AppSession s, IAppInfo r) {
        saveInfo(s, r);
    }

    /**
     * Adds another item to the cache.
     *
     * @param r info to add to cache
     */
    public synchronized void addInfo(IAppInfo r) {
        IAppInfo aiInfo[] = getAllInfo();
        //if object (r) does not exist in the cache
        if (getInfo(r.getID()) == null) {
            //rebuild the cache
            IAppInfo aAdd[] = (IAppInfo[]) java.lang.reflect.Array.newInstance(getInfoClass(), aiInfo.length + 1);
            //copy over existing values
            for (int i = 0; i < aiInfo.length; i++)
                aAdd[i] = aiInfo[i];
            //add new value to cache
            aAdd[aiInfo.length] = r;
            //save new cache
            setInfos(aAdd);
        }
    }

    /**
     * remove another item from the cache.
     *
     * @param r IAppInfo to remove
     */
    public synchronized void removeInfo(IAppInfo r) {
        IAppInfo aiInfo[] = getAllInfo();
        //if the object (r) is in the cache then
        if (getInfo(r.getID()) != null) {
            IAppInfo aRemove[] = (IAppInfo[]) java.lang.reflect.Array.newInstance(getInfoClass(), aiInfo.length - 1);
            int idx = 0;
            for (int idx2 = 0; idx2 < aiInfo.length; idx2++) {
                if (!r.getID().equals(aiInfo[idx2].getID()))
                    {
						aRemove[idx++] = aiInfo[idx2];
                }
            }
            setInfos(aRemove);
        }
    }


    protected abstract boolean mustBeSorted();

	/**
	 * getter for info file name.
	 * @return file name
	 */
	public abstract String getFilename();
	public abstract AppOID getEntityID();

}
