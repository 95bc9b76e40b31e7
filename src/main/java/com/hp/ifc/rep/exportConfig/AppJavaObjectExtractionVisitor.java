package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppVisitable;

import java.util.Vector;

/**
 * Extracts the selected Java object items (e.g. the database and UI rules,
 * which are stored as Java objects in their entities) by their ids.
 * <p>
 * The items are looked for in the entities that have a Java object
 * attribute, the most derived entities first; each item is extracted once,
 * with the attributes of its entity that hold values.
 */
public class AppJavaObjectExtractionVisitor extends AppAbstractExtractionVisitor
{
	private static final long stJavaObject = 372965380L;

	private AppOID[] selectedIDs;
	private AppHashTable selections = new AppHashTable();

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * @param selectedIDs the ids of the items to extract; null extracts nothing
	 */
	public AppJavaObjectExtractionVisitor(AppOID[] selectedIDs)
	{
		this.selectedIDs = selectedIDs;
		depth = 0;
	}

	/**
	 * Queries the selected items in each Java object entity and consumes
	 * the found items via the visitor pattern.
	 *
	 * @param session the session to be used during the extraction process.
	 */
	public void start(AppSession session)
	{
		if (selectedIDs == null || selectedIDs.length == 0)
		{
			log.writeln("        Number queried objects   : Nothing marked to extract");
			return;
		}

		AppList remaining = new AppList(selectedIDs);
		AppEntityInfo[] entities = getJavaObjectEntities();
		for (int i = 0; i < entities.length && remaining.getSize() > 0 && !checkCancelRequest(); i++)
		{
			AppEntityInfo entityInfo = entities[i];
			AppWhere where = new AppWhere();
			for (int j = 0; j < remaining.getSize(); j++)
				where.putValue(2, new AppCriterium(entityInfo.getPrimaryKeyID().longValue(), remaining.getItem(j)));

			String condition = where.toStringEx();
			if (condition.endsWith("\n"))
				condition = condition.substring(0, condition.length() - 1);
			log.writeln("        Quering " + entityInfo.getName() + " with condition   : " + condition);
			if (monitor != null)
				monitor.setStatusText(281479347831271L);

			IAppEntitySet set = session.getEntityHome(entityInfo.getID()).find(getSelection(entityInfo), where);
			AppOID[] found = set.getIdList();
			log.writeln("        Number queried objects   : " + found.length);
			if (found.length == 0)
				continue;

			if (monitor != null)
			{
				monitor.setStatusText(281479347831274L);
				monitor.setCurrentViewInfoCount(found.length);
			}
			((IAppVisitable) set).accept(this);
			for (int j = 0; j < found.length; j++)
				remaining.removeItem(found[j]);
		}

		if (remaining.getSize() > 0)
			log.writeln("        Items not found          : " + remaining.getSize());
		if (monitor != null)
			monitor.setStatusText(281479347831277L);
	}

	/**
	 * Accepts every entity as a new item.
	 */
	public void visitEntityPre(IAppEntity entity)
	{
		if (checkCancelRequest())
			return;
		consumer.startEntity(entity, 1);
	}

	public IAppIterator getAttributeIterator(IAppEntity entity)
	{
		if (checkCancelRequest())
			return new AppAttributeSelection().begin();
		return new AppAttributeIterator(entity, getSelection(entity.getEntityInfo()));
	}

	public IAppIterator getEntityIterator(IAppEntitySet set)
	{
		if (checkCancelRequest())
			return new AppAttributeSelection().begin();
		return new AppEntityIterator(set, getSelection(set.getEntityInfo()));
	}

	/**
	 * Returns the non abstract entities having a Java object attribute,
	 * entities derived from others first.
	 */
	private static AppEntityInfo[] getJavaObjectEntities()
	{
		AppEntityInfo[] all = AppObjectModel.getAllEntities();
		Vector list = new Vector();
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].isAbstract())
				continue;
			AppAttributeInfo[] attributes = all[i].getAttributes();
			for (int j = 0; j < attributes.length; j++)
			{
				if (attributes[j].getSystemType() == stJavaObject)
				{
					int k = 0;
					while (k < list.size() && !all[i].isInheritedFrom((AppEntityInfo) list.elementAt(k)))
						k++;
					list.insertElementAt(all[i], k);
					break;
				}
			}
		}
		AppEntityInfo[] result = new AppEntityInfo[list.size()];
		list.copyInto(result);
		return result;
	}

	/**
	 * Returns the extracted attributes of an entity: every stored attribute
	 * except entity sets and dependent entities.
	 */
	private AppAttributeSelection getSelection(AppEntityInfo entityInfo)
	{
		AppAttributeSelection result = (AppAttributeSelection) selections.get(entityInfo.getID());
		if (result == null)
		{
			result = new AppAttributeSelection();
			AppAttributeInfo[] attributes = entityInfo.getAttributes();
			for (int i = 0; i < attributes.length; i++)
			{
				AppAttributeInfo attributeInfo = attributes[i];
				long type = attributeInfo.getSystemType();
				if (attributeInfo.isComputed() || type == 372965378L || (type == 372965377L && attributeInfo.isDependent()))
					continue;
				result.putValue(attributeInfo.getID());
			}
			selections.put(entityInfo.getID(), result);
		}
		return result;
	}
}
