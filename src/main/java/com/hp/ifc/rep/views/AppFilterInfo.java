package com.hp.ifc.rep.views;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppSession;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * AppFilterInfo is the filter of a view (or of an export view): the set of
 * conditions the shown entities must all fulfil. Each condition may be
 * placed on a page of the filter dialog.
 */
public class AppFilterInfo extends AppAbstractInfo implements Cloneable
{
	private static final int CLASSVERSION = 1;

	/**
	 * id of the entity the filter applies to
	 */
	protected AppOID entityID;

	/**
	 * the conditions (AppConditionInfo) of the filter
	 */
	protected AppList conditionInfo = new AppList();

	/**
	 * page index (Integer) per condition id (AppOID)
	 */
	protected Hashtable htPages = new Hashtable();

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Creates an empty filter, used when loading from a stream.
	 */
	public AppFilterInfo()
	{
	}

	/**
	 * Creates an empty filter for an entity.
	 *
	 * @param entityID id of the entity the filter applies to; may be null
	 */
	public AppFilterInfo(AppOID entityID)
	{
		this(entityID, null);
	}

	/**
	 * Creates an empty filter for an entity.
	 *
	 * @param entityID id of the entity the filter applies to; may be null
	 * @param filterInfoID id of the filter, or null to have a unique id created
	 */
	public AppFilterInfo(AppOID entityID, AppOID filterInfoID)
	{
		this.entityID = entityID;
		setID(filterInfoID);
	}

	public void load(IAppDataStream stream)
	{
		super.load(stream);

		int version = stream.readInt();
		if (version != CLASSVERSION)
			throw new AppClassVersionException();

		entityID = AppStreamer.readOID(stream);
		setConditionInfo((AppConditionInfo[]) AppStreamer.readValue(stream));

		htPages = new Hashtable();
		int pages = stream.readInt();
		for (int i = 0; i < pages; i++)
		{
			AppOID conditionID = AppStreamer.readOID(stream);
			htPages.put(conditionID, new Integer(stream.readInt()));
		}
	}

	public void save(IAppDataStream stream)
	{
		super.save(stream);

		stream.writeInt(CLASSVERSION);
		AppStreamer.writeOID(stream, entityID);
		AppStreamer.writeValue(stream, getConditionInfo());

		stream.writeInt(htPages.size());
		for (Enumeration e = htPages.keys(); e.hasMoreElements();)
		{
			AppOID conditionID = (AppOID) e.nextElement();
			AppStreamer.writeOID(stream, conditionID);
			stream.writeInt(((Integer) htPages.get(conditionID)).intValue());
		}
	}

	public Object clone() throws CloneNotSupportedException
	{
		AppFilterInfo result = (AppFilterInfo) super.clone();
		result.conditionInfo = new AppList();
		result.setConditionInfo(getConditionInfo());
		result.htPages = (Hashtable) htPages.clone();
		return result;
	}

	/**
	 * Returns the id of the entity the filter applies to.
	 */
	public AppOID getEntityID()
	{
		return entityID;
	}

	/**
	 * Returns the entity info of the entity the filter applies to.
	 */
	public AppEntityInfo getEntityInfo()
	{
		return AppObjectModel.getEntityInfo(entityID);
	}

	/**
	 * Returns the conditions of the filter.
	 */
	public AppConditionInfo[] getConditionInfo()
	{
		return (AppConditionInfo[]) conditionInfo.getAllItems(AppConditionInfo.class);
	}

	/**
	 * Replaces the conditions of the filter.
	 *
	 * @param items the new conditions; null removes all conditions
	 */
	public void setConditionInfo(AppConditionInfo[] items)
	{
		conditionInfo.removeAllItems();
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
				conditionInfo.addItem(items[i]);
		}
	}

	/**
	 * Adds a condition to the filter.
	 */
	public void add(AppConditionInfo condition)
	{
		conditionInfo.addItem(condition);
	}

	/**
	 * Returns the where object the filter represents: all conditions
	 * combined with AND. Used by query operations.
	 *
	 * @param session the session the query is made for
	 */
	public AppWhere getWhere(AppSession session)
	{
		AppWhere where = new AppWhere();
		for (Enumeration e = conditionInfo.getItemEnumerator(); e.hasMoreElements();)
		{
			AppConditionInfo condition = (AppConditionInfo) e.nextElement();
			where.putValue(1, condition.toCriterium(session));
		}
		return where;
	}

	/**
	 * Returns the conditions of the filter as text, one per line.
	 */
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		for (Enumeration e = conditionInfo.getItemEnumerator(); e.hasMoreElements();)
		{
			if (s.length() > 0)
				s.append("\n");
			s.append(e.nextElement().toString());
		}
		return s.toString();
	}
}
