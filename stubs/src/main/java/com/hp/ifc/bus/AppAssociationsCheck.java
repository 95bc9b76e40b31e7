/*
 * Stand-in for the dependency check of the product's application server (not in the tree): it
 * follows the references between the records of the stand-in's database (AppServerDatabase).
 */
package com.hp.ifc.bus;

import com.hp.ifc.bus.ps.IAppAssociationsCheck;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppSystemTypeEnum;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppFieldFactory;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Vector;

/**
 * Finds the records related to records of an entity (<code>AppWfAssociationsCheck</code> shows them
 * as an <code>AppAssociationsSet</code>): the dependencies of a record are the records that refer to
 * it, the associations of a record are the records it refers to.
 * <p>
 * The result holds a record for each related record, with the fields <code>ID</code> (its id),
 * <code>Badge</code> (its functional ID, empty when its entity has none), <code>Name</code> (the
 * label of its entity and its default show value), <code>Entity</code> (its entity) and
 * <code>Attribute</code> (the reference relating the two records).
 */
public final class AppAssociationsCheck implements IAppAssociationsCheck
{
	public static final String REVISION = "$Revision: 1 $";

	public AppAssociationsCheck()
	{
	}

	/**
	 * Returns the records that the records refer to.
	 *
	 * @param baseMocID the entity of the records
	 * @param mocIdSet the ids of the records
	 * @param addr whether the records that those records refer to are added, and so on
	 */
	public AppRecordset checkAssociations(long baseMocID, AppIdSet mocIdSet, boolean addr)
	{
		AppServerDatabase database = AppServerDatabase.getInstance();
		database.open();
		AppRecordset result = createResult();
		Vector found = new Vector();
		for (IAppIterator i = mocIdSet.begin(); !i.atEnd(); i.advance())
			found.addElement(new AppOID[] {new AppOID(baseMocID), (AppOID) i.key()});

		Vector done = new Vector();
		for (int f = 0; f < found.size(); f++)
		{
			AppOID[] record = (AppOID[]) found.elementAt(f);
			AppEntityInfo entity = AppObjectModel.getEntityInfo(getItemType(database, record[0], record[1]));
			if (entity == null || done.contains(record[1]))
				continue;
			done.addElement(record[1]);

			AppAttributeInfo[] attributes = getReferences(entity, false);
			AppAttributeSelection selection = new AppAttributeSelection();
			for (int a = 0; a < attributes.length; a++)
				selection.putValue(attributes[a].getID());
			AppRecordset rs = database.select(entity.getID(), selection, new AppWhere(entity.getPrimaryKeyID().longValue(), record[1]));
			if (rs.getRecordCount() == 0)
				continue;
			rs.moveFirst();
			for (int a = 0; a < attributes.length; a++)
			{
				if (rs.isNullValue(a))
					continue;
				AppOID entityTo = attributes[a].getEntityToInfo().getID();
				AppOID id = new AppOID(rs.getLong(a));
				if (add(database, result, entityTo, id, attributes[a].getID()) && addr)
					found.addElement(new AppOID[] {entityTo, id});
			}
		}
		result.moveFirst();
		return result;
	}

	/**
	 * Returns the records that refer to the records.
	 *
	 * @param baseMocID the entity of the records
	 * @param mocIdSet the ids of the records
	 */
	public AppRecordset checkDependencies(long baseMocID, AppIdSet mocIdSet)
	{
		AppServerDatabase database = AppServerDatabase.getInstance();
		database.open();
		AppRecordset result = createResult();
		AppEntityInfo base = AppObjectModel.getEntityInfo(baseMocID);
		Vector list = new Vector();
		for (IAppIterator i = mocIdSet.begin(); !i.atEnd(); i.advance())
			list.addElement(i.key());
		AppOID[] ids = new AppOID[list.size()];
		list.copyInto(ids);

		AppEntityInfo[] entities = AppObjectModel.getAllEntities();
		for (int e = 0; e < entities.length; e++)
		{
			AppAttributeInfo[] attributes = getReferences(entities[e], true);
			for (int a = 0; a < attributes.length; a++)
			{
				AppEntityInfo entityTo = attributes[a].getEntityToInfo();
				if (!entityTo.getID().equals(base.getID()) && !base.isInheritedFrom(entityTo) && !entityTo.isInheritedFrom(base))
					continue;
				AppAttributeSelection selection = new AppAttributeSelection();
				selection.putValue(entities[e].getPrimaryKeyID());
				selection.putValue(entities[e].getItemTypeAttributeID());
				AppRecordset rs = database.select(entities[e].getID(), selection, new AppWhere(attributes[a].getID().longValue(), ids));
				for (rs.moveFirst(); rs.getRecordCount() > 0 && !rs.getEOF(); rs.moveNext())
					add(database, result, new AppOID(rs.getLong(1)), new AppOID(rs.getLong(0)), attributes[a].getID());
			}
		}
		result.moveFirst();
		return result;
	}

	/**
	 * Returns the references of an entity: all or only those it defines itself.
	 */
	private static AppAttributeInfo[] getReferences(AppEntityInfo entity, boolean ownOnly)
	{
		AppAttributeInfo[] all = entity.getAttributes();
		Vector references = new Vector();
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].getSystemType() != AppSystemTypeEnum.stEntityRef || all[i].getEntityToInfo() == null)
				continue;
			if (!ownOnly || all[i].getEntityInfo().getID().equals(entity.getID()))
				references.addElement(all[i]);
		}
		AppAttributeInfo[] result = new AppAttributeInfo[references.size()];
		references.copyInto(result);
		return result;
	}

	/**
	 * Returns the entity a record is of, null when there is no such record.
	 */
	private static AppOID getItemType(AppServerDatabase database, AppOID entityID, AppOID id)
	{
		AppEntityInfo entity = AppObjectModel.getEntityInfo(entityID);
		AppRecordset rs = database.select(entityID, new AppAttributeSelection(entity.getItemTypeAttributeID()),
			new AppWhere(entity.getPrimaryKeyID().longValue(), id));
		if (rs.getRecordCount() == 0)
			return null;
		rs.moveFirst();
		return new AppOID(rs.getLong(0));
	}

	/**
	 * Adds a related record to the result, with its badge and name, once.
	 *
	 * @return true when it was added
	 */
	private static boolean add(AppServerDatabase database, AppRecordset result, AppOID entityID, AppOID id, AppOID attributeID)
	{
		for (result.moveFirst(); result.getRecordCount() > 0 && !result.getEOF(); result.moveNext())
		{
			if (result.getLong(0) == id.longValue())
				return false;
		}
		AppOID itemType = getItemType(database, entityID, id);
		if (itemType == null)
			return false;
		AppEntityInfo entity = AppObjectModel.getEntityInfo(itemType);

		AppOID show = entity.getDefaultShowAttributeID();
		AppOID functionalID = entity.getFunctionalIDAttributeID();
		AppAttributeSelection selection = new AppAttributeSelection(entity.getPrimaryKeyID());
		if (show != null)
			selection.putValue(show);
		if (functionalID != null)
			selection.putValue(functionalID);
		AppRecordset rs = database.select(entity.getID(), selection, new AppWhere(entity.getPrimaryKeyID().longValue(), id));
		rs.moveFirst();
		String name = entity.getText();
		if (show != null && !rs.isNullValue(1))
			name = name + " " + rs.getValue(1);
		int badgeField = selection.getSize() - 1;
		String badge = functionalID == null || rs.isNullValue(badgeField) ? "" : String.valueOf(rs.getValue(badgeField));

		result.moveLast();
		result.addNew();
		result.setLong(id.longValue(), 0);
		result.setString(badge, 1);
		result.setString(name, 2);
		result.setLong(entity.getID().longValue(), 3);
		result.setLong(attributeID.longValue(), 4);
		return true;
	}

	private static AppRecordset createResult()
	{
		AppFieldFactory factory = AppFieldFactory.getInstance();
		AppRecordset result = new AppRecordset();
		result.setFields(new AppField[] {factory.createField(3, "ID", 10), factory.createField(7, "Badge", 255),
			factory.createField(7, "Name", 255), factory.createField(3, "Entity", 10), factory.createField(3, "Attribute", 10)});
		result.open();
		return result;
	}
}
