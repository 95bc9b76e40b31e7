package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Enumeration;

/**
 * Imports one (top level) entity of an ACES XML file: creates, updates or
 * deletes the entity from the values the insertion handler parsed.
 * <p>
 * The values map attribute ids (<code>AppOID</code>) to the text of the value
 * (null for a NULL value), to an <code>AppHashTable</code> for a dependent
 * entity, or to an <code>AppList</code> of <code>AppHashTable</code>s for an
 * entity set.
 *
 * @see AppXmlInsertionHandler
 */
public class AppImportEntity
{
	private static final String INDENT = "        ";

	private AppSession session;
	private AppOID entityID;
	private AppEntityInfo entityInfo;
	private AppHashTable values;
	private StringBuffer logInfo = new StringBuffer();
	private boolean completed = true;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * @param session the session to import with
	 * @param entityID the entity of the item
	 * @param values the parsed values of the item
	 */
	public AppImportEntity(AppSession session, AppOID entityID, AppHashTable values)
	{
		this.session = session;
		this.entityID = entityID;
		this.entityInfo = AppObjectModel.getEntityInfo(entityID);
		this.values = values;
	}

	/**
	 * Creates the entity with the id it had when exported.
	 *
	 * @param updateIfAlreadyExists if the entity exists already: update it
	 *        when true, fail when false
	 * @return true if the entity was created, false if an existing entity was updated
	 */
	public boolean create(boolean updateIfAlreadyExists)
	{
		completed = false;
		AppEntityHome home = session.getEntityHome(entityID);
		AppOID id = getID();

		if (id != null && home.count(new AppWhere(entityInfo.getPrimaryKeyID().longValue(), id)) > 0)
		{
			if (!updateIfAlreadyExists)
				throw new AppException(entityInfo.getName() + " " + id + " already exists");
			note("exists already, updated instead");
			update();
			return false;
		}

		IAppEntity entity = home.openNew(toSelection(values));
		if (id != null)
			entity.setValue(entityInfo.getPrimaryKeyID(), id, false);
		setValues(entity, values);
		entity.saveEdit();
		completed = true;
		return true;
	}

	/**
	 * Updates the existing entity with the values.
	 */
	public void update()
	{
		completed = false;
		IAppEntity entity = session.getEntityHome(entityID).open(getRequiredID(), toSelection(values));
		entity.beginEdit();
		setValues(entity, values);
		if (entity.isChanged())
			entity.saveEdit();
		else
		{
			entity.cancelEdit();
			note("unchanged");
		}
		completed = true;
	}

	/**
	 * Deletes the entity.
	 */
	public void delete()
	{
		completed = false;
		IAppEntity entity = session.getEntityHome(entityID).open(getRequiredID(), new AppAttributeSelection());
		entity.destroy();
		completed = true;
	}

	/**
	 * Describes the item (entity, id and name) for the log; the text of a
	 * failure follows on the same line.
	 */
	public String getItemInfo()
	{
		StringBuffer s = new StringBuffer(INDENT);
		s.append("Item ").append(entityInfo != null ? entityInfo.getName() : String.valueOf(entityID));
		s.append(" ").append(getID());
		AppOID nameAttribute = entityInfo != null ? entityInfo.getDefaultShowAttributeID() : null;
		if (nameAttribute != null && values.get(nameAttribute) instanceof String)
			s.append(" (").append(values.get(nameAttribute)).append(")");
		s.append(": ");
		return s.toString();
	}

	/**
	 * Returns the notes made while importing the item (one per line), or
	 * null if there are none.
	 */
	public String getLogInfo()
	{
		if (!completed)
			return AppAcesLogWriter.NEW_LINE + logInfo.toString();
		return logInfo.length() > 0 ? logInfo.toString() : null;
	}

	private void note(String text)
	{
		logInfo.append(INDENT).append(entityInfo.getName()).append(" ").append(getID()).append(": ").append(text).append(AppAcesLogWriter.NEW_LINE);
	}

	private AppOID getID()
	{
		return getID(entityInfo, values);
	}

	private AppOID getRequiredID()
	{
		AppOID id = getID();
		if (id == null)
			throw new AppException(entityInfo.getName() + ": no " + AppObjectModel.getAttributeInfo(entityInfo.getPrimaryKeyID()).getName());
		return id;
	}

	private AppOID getID(AppEntityInfo info, AppHashTable entityValues)
	{
		Object text = entityValues.get(info.getPrimaryKeyID());
		if (text == null)
			return null;
		return (AppOID) AppObjectModel.getAttributeInfo(info.getPrimaryKeyID()).toObject(session, text);
	}

	/**
	 * Sets the values on the entity: the primitive and reference values,
	 * the values of dependent entities and the entities of entity sets.
	 * The primary key and the lock sequence are left as they are.
	 */
	private void setValues(IAppEntity entity, AppHashTable entityValues)
	{
		AppEntityInfo info = entity.getEntityInfo();
		IAppIterator i = entityValues.getIterator();
		while (!i.atEnd())
		{
			AppOID attributeID = (AppOID) i.key();
			Object value = i.value();
			i.advance();

			AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(attributeID);
			if (attributeID.equals(info.getPrimaryKeyID()) || attributeID.equals(info.getLockseqID()) || attributeInfo.isComputed())
				continue;

			if (value instanceof AppHashTable)
			{
				IAppEntity subEntity = entity.getValueAsEntity(attributeID.longValue());
				if (subEntity == null)
				{
					note(attributeInfo.getName() + " skipped: no dependent entity");
					continue;
				}
				setValues(subEntity, (AppHashTable) value);
				subEntity.transferChanges();
			}
			else if (value instanceof AppList)
			{
				setEntitySet(entity, attributeInfo, (AppList) value);
			}
			else
			{
				entity.setValue(attributeID, value == null ? null : attributeInfo.toObject(session, value), false);
			}
		}
	}

	/**
	 * Updates the entities of the set that exist already and adds the others.
	 */
	private void setEntitySet(IAppEntity entity, AppAttributeInfo attributeInfo, AppList elements)
	{
		IAppEntitySet set = entity.getValueAsSet(attributeInfo.getID().longValue());
		if (set == null)
		{
			note(attributeInfo.getName() + " skipped: no entity set");
			return;
		}

		AppEntityInfo elementInfo = attributeInfo.getEntityToInfo();
		for (Enumeration e = elements.getItemEnumerator(); e.hasMoreElements();)
		{
			AppHashTable elementValues = (AppHashTable) e.nextElement();
			AppOID elementID = getID(elementInfo, elementValues);
			AppAttributeSelection selection = toSelection(elementValues);

			IAppEntity element;
			if (elementID != null && set.containsOID(elementID))
			{
				element = set.open(elementID, selection);
				element.beginEdit();
			}
			else if (elementID != null)
				element = set.addNew(elementID, selection);
			else
				element = set.addNew(selection);

			setValues(element, elementValues);
			element.transferChanges();
		}
	}

	/**
	 * Returns the selection of the attributes in the values.
	 */
	private static AppAttributeSelection toSelection(AppHashTable entityValues)
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		IAppIterator i = entityValues.getIterator();
		while (!i.atEnd())
		{
			AppOID attributeID = (AppOID) i.key();
			Object value = i.value();
			if (value instanceof AppHashTable)
				selection.putValue(attributeID, toSelection((AppHashTable) value));
			else if (value instanceof AppList)
			{
				AppAttributeSelection elementSelection = new AppAttributeSelection();
				for (Enumeration e = ((AppList) value).getItemEnumerator(); e.hasMoreElements();)
					elementSelection.merge(toSelection((AppHashTable) e.nextElement()));
				selection.putValue(attributeID, elementSelection);
			}
			else
				selection.putValue(attributeID);
			i.advance();
		}
		return selection;
	}
}
