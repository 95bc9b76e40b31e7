package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Hashtable;

/**
 * The records of a cached entity (<code>AppEntityInfo.isCached()</code>), held once
 * per entity in this process. The records are read with the cached selection of the
 * home of the entity on first use and kept by primary key as
 * <code>AppAttributeValues</code>. A reference to a cached entity whose sub selection
 * is covered by the cached selection is then read from here instead of the database.
 * The records are read again after the entity has been saved through a home.
 *
 * @see AppEntityHome#getCachedSelection()
 * @see AppEntityHome#getCachedRecords()
 */
public final class AppEntityCache
{
	public static final String REVISION = "$Revision: 1 $";

	private static final Hashtable caches = new Hashtable();

	private AppAttributeSelection selection;
	private Hashtable records;

	private AppEntityCache()
	{
	}

	/**
	 * Returns the cache of the entity of the home.
	 */
	public static AppEntityCache getEntityCache(AppEntityHome home)
	{
		synchronized (caches)
		{
			AppEntityCache cache = (AppEntityCache) caches.get(home.getID());
			if (cache == null)
			{
				cache = new AppEntityCache();
				caches.put(home.getID(), cache);
			}
			return cache;
		}
	}

	/**
	 * Drops the records of the entity; they are read again on next use.
	 */
	static void clear(AppOID entityID)
	{
		AppEntityCache cache = (AppEntityCache) caches.get(entityID);
		if (cache != null)
		{
			synchronized (cache)
			{
				cache.records = null;
			}
		}
	}

	/**
	 * Returns the attributes the records hold.
	 */
	public synchronized AppAttributeSelection getCachedSelection(AppEntityHome home)
	{
		if (selection == null)
			selection = home.getCachedSelection();
		return selection;
	}

	/**
	 * Returns the records by primary key, reading them when needed.
	 */
	synchronized Hashtable getRecords(AppEntityHome home)
	{
		if (records == null)
		{
			AppAttributeSelection sel = getCachedSelection(home);
			AppOID primaryKey = home.getPrimaryKeyID();
			AppRecordset recordset = home.load(sel, new AppWhere(), false);
			Hashtable result = new Hashtable();
			if (recordset.getRecordCount() > 0)
			{
				recordset.moveFirst();
				while (!recordset.getEOF())
				{
					AppAttributeValues values = AppQueryResultUtil.toAttributeValues(recordset, sel);
					if (values.getValue(primaryKey) != null)
						result.put(values.getValue(primaryKey), values);
					recordset.moveNext();
				}
			}
			records = result;
		}
		return records;
	}
}
