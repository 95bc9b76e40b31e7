package com.hp.ifc.rep.views;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * Base implementation of the view info objects. A view shows the entities of
 * its target entity: it holds the fields to show, the sort keys, the groups,
 * the filter and the format conditions of the view.
 *
 * @see IAppViewInfo
 */
public abstract class AppAbstractViewInfo extends AppAbstractInfo implements IAppViewInfo
{
	private static final int CLASSVERSION = 1;

	private AppOID entityID;
	private String name;
	private AppFieldInfo[] fields = new AppFieldInfo[0];
	private AppOrderInfo[] sortKeys = new AppOrderInfo[0];
	private AppOrderInfo[] groups = new AppOrderInfo[0];
	private AppFilterInfo filterInfo;
	private AppFormatInfo[] fmtConditions = new AppFormatInfo[0];
	private AppOID filteredAttributeID;
	private AppOID filteredAttributeValue;
	private transient AppRoleInfo role;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Type specific information of a view type. Every view info class has a
	 * nested TypeInfo class which AppViews instantiates by name.
	 *
	 * @see AppViews#getViewTypeInfo
	 */
	public static class TypeInfo implements IAppViewTypeInfo
	{
		/**
		 * Whether the view type is one of the base view types.
		 */
		public boolean getBase()
		{
			return true;
		}

		/**
		 * Whether the view supports navigating its entities.
		 */
		public boolean getNavigation()
		{
			return true;
		}

		/**
		 * Whether the view shows the entities of its target entity.
		 */
		public boolean getEntityBound()
		{
			return true;
		}

		/**
		 * Returns the class which renders the view, or null if there is none.
		 */
		public Class getViewerClass()
		{
			return null;
		}
	}

	/**
	 * Creates an empty view info, used when loading from a stream.
	 */
	public AppAbstractViewInfo()
	{
	}

	/**
	 * Creates a view info for an entity and a designer role.
	 *
	 * @param entityID the target entity of the view; may be null
	 * @param viewID the id of the view
	 * @param roleInfo the designer role the view is rendered for
	 */
	public AppAbstractViewInfo(AppOID entityID, AppOID viewID, AppRoleInfo roleInfo)
	{
		this.entityID = entityID;
		setID(viewID);
		this.role = roleInfo;
	}

	public void load(IAppDataStream stream)
	{
		super.load(stream);

		int version = stream.readInt();
		if (version != CLASSVERSION)
			throw new AppClassVersionException();

		entityID = AppStreamer.readOID(stream);
		name = AppStreamer.readUTF(stream);
		setFields((AppFieldInfo[]) AppStreamer.readValue(stream));
		setSortKeys((AppOrderInfo[]) AppStreamer.readValue(stream));
		setGroups((AppOrderInfo[]) AppStreamer.readValue(stream));
		filterInfo = (AppFilterInfo) AppStreamer.readValue(stream);
		setFmtConditions((AppFormatInfo[]) AppStreamer.readValue(stream));
		filteredAttributeID = AppStreamer.readOID(stream);
		filteredAttributeValue = AppStreamer.readOID(stream);

		if (getEntityInfo() != null)
			checkAttributes();
	}

	public void save(IAppDataStream stream)
	{
		super.save(stream);

		stream.writeInt(CLASSVERSION);
		AppStreamer.writeOID(stream, entityID);
		AppStreamer.writeUTF(stream, name);
		AppStreamer.writeValue(stream, fields);
		AppStreamer.writeValue(stream, sortKeys);
		AppStreamer.writeValue(stream, groups);
		AppStreamer.writeValue(stream, filterInfo);
		AppStreamer.writeValue(stream, fmtConditions);
		AppStreamer.writeOID(stream, filteredAttributeID);
		AppStreamer.writeOID(stream, filteredAttributeValue);
	}

	/**
	 * Removes the fields, sort keys and groups whose attributes do not exist
	 * (any more) in the object model. Called after loading, when the object
	 * model knows the view's entity.
	 */
	protected void checkAttributes()
	{
		AppList list = new AppList(fields.length);
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] != null && existAttributes(fields[i].getAttribute()))
				list.addItem(fields[i]);
		}
		fields = (AppFieldInfo[]) list.getAllItems(AppFieldInfo.class);
		sortKeys = checkOrders(sortKeys);
		groups = checkOrders(groups);
	}

	private static AppOrderInfo[] checkOrders(AppOrderInfo[] orders)
	{
		AppList list = new AppList(orders.length);
		for (int i = 0; i < orders.length; i++)
		{
			if (orders[i] != null && orders[i].getFieldInfo() != null && existAttributes(orders[i].getFieldInfo().getAttribute()))
				list.addItem(orders[i]);
		}
		return (AppOrderInfo[]) list.getAllItems(AppOrderInfo.class);
	}

	private static boolean existAttributes(AppOID[] path)
	{
		if (path == null || path.length == 0)
			return false;
		for (int i = 0; i < path.length; i++)
		{
			if (path[i] == null || AppObjectModel.getAttributeInfo(path[i]) == null)
				return false;
		}
		return true;
	}

	public Object clone() throws CloneNotSupportedException
	{
		AppAbstractViewInfo result = (AppAbstractViewInfo) super.clone();
		result.fields = (AppFieldInfo[]) fields.clone();
		result.sortKeys = (AppOrderInfo[]) sortKeys.clone();
		result.groups = (AppOrderInfo[]) groups.clone();
		result.fmtConditions = (AppFormatInfo[]) fmtConditions.clone();
		if (filterInfo != null)
			result.filterInfo = (AppFilterInfo) filterInfo.clone();
		return result;
	}

	public void setRole(AppRoleInfo role)
	{
		this.role = role;
	}

	public AppEntityInfo getEntityInfo()
	{
		return entityID == null ? null : AppObjectModel.getEntityInfo(entityID);
	}

	public IAppViewTypeInfo getViewTypeInfo()
	{
		return AppViews.getViewTypeInfo(getType());
	}

	/**
	 * Returns a field for each attribute of the target entity that may be
	 * shown in a view; with a role, only the attributes the role may view.
	 */
	public AppFieldInfo[] getAvailableFields(AppRoleInfo roleInfo)
	{
		AppEntityInfo entityInfo = getEntityInfo();
		if (entityInfo == null)
			return new AppFieldInfo[0];

		AppAttributeInfo[] attributes = entityInfo.getAttributes();
		AppList list = new AppList(attributes.length);
		for (int i = 0; i < attributes.length; i++)
		{
			AppAttributeInfo attributeInfo = attributes[i];
			if (attributeInfo.getVisible() && attributeInfo.isShowInFieldSelector()
				&& attributeInfo.getSystemType() != 372965378L
				&& (roleInfo == null || roleInfo.viewAllowed(entityInfo, attributeInfo)))
				list.addItem(new AppFieldInfo(attributeInfo.getID()));
		}
		return (AppFieldInfo[]) list.getAllItems(AppFieldInfo.class);
	}

	public void setFields(AppFieldInfo[] fields)
	{
		this.fields = fields != null ? fields : new AppFieldInfo[0];
	}

	public AppFieldInfo[] getFields()
	{
		return fields;
	}

	public boolean getFieldsEnabled()
	{
		return true;
	}

	/**
	 * A view is customizable unless it is a system view filtered on a lookup value.
	 *
	 * @see #setFilter
	 */
	public boolean isCustomizable()
	{
		return filteredAttributeID == null;
	}

	public void setSortKeys(AppOrderInfo[] keys)
	{
		sortKeys = keys != null ? keys : new AppOrderInfo[0];
	}

	public AppOrderInfo[] getSortKeys()
	{
		return sortKeys;
	}

	public void setGroups(AppOrderInfo[] keys)
	{
		groups = keys != null ? keys : new AppOrderInfo[0];
	}

	public AppOrderInfo[] getGroups()
	{
		return groups;
	}

	public void setFilterInfo(AppFilterInfo filter)
	{
		filterInfo = filter;
	}

	public AppFilterInfo getFilterInfo()
	{
		return filterInfo;
	}

	public void setFmtConditions(AppFormatInfo[] conds)
	{
		fmtConditions = conds != null ? conds : new AppFormatInfo[0];
	}

	public AppFormatInfo[] getFmtConditions()
	{
		return fmtConditions;
	}

	public int getColumnIndexForAttribute(AppOID[] attribs)
	{
		for (int i = 0; i < fields.length; i++)
		{
			AppOID[] path = fields[i] != null ? fields[i].getAttribute() : null;
			if (path != null && attribs != null && path.length == attribs.length)
			{
				boolean equal = true;
				for (int j = 0; j < path.length && equal; j++)
					equal = AppOID.equals(path[j], attribs[j]);
				if (equal)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Returns a clone for the view's own type; other conversions are not
	 * supported here (null).
	 */
	public IAppViewInfo toView(int type, AppRoleInfo roleInfo)
	{
		if (type == getType())
		{
			try
			{
				IAppViewInfo result = (IAppViewInfo) clone();
				result.setRole(roleInfo);
				return result;
			}
			catch (CloneNotSupportedException e)
			{
			}
		}
		return null;
	}

	public int[] getTargetViewTypes()
	{
		return new int[] {getType()};
	}

	/**
	 * Returns the selection needed to load the entities shown by the view:
	 * the primary key, functional id and default show attribute of the
	 * entity, and the attributes of the fields, sort keys and groups.
	 */
	public AppAttributeSelection toAttributeSelection()
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		AppEntityInfo entityInfo = getEntityInfo();
		if (entityInfo != null)
		{
			selection.putValueIfNotExists(entityInfo.getPrimaryKeyID());
			if (entityInfo.getFunctionalIDAttributeID() != null)
				selection.putValueIfNotExists(entityInfo.getFunctionalIDAttributeID());
			if (entityInfo.getDefaultShowAttributeID() != null)
				selection.putValueIfNotExists(entityInfo.getDefaultShowAttributeID());
		}
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] != null && fields[i].getAttribute() != null)
				selection.putValueIfNotExists(fields[i].getAttribute());
		}
		putOrders(selection, sortKeys);
		putOrders(selection, groups);
		return selection;
	}

	private static void putOrders(AppAttributeSelection selection, AppOrderInfo[] orders)
	{
		for (int i = 0; i < orders.length; i++)
		{
			if (orders[i] != null && orders[i].getFieldInfo() != null && orders[i].getFieldInfo().getAttribute() != null)
				selection.putValueIfNotExists(orders[i].getFieldInfo().getAttribute());
		}
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the name of the view, or the name of its view type while the
	 * view has no name.
	 */
	public String toString()
	{
		return name != null ? name : AppViewTypeEnum.toString(getType());
	}

	/**
	 * Returns the name, entity and type of the view and its filter, groups and sort keys.
	 */
	public String toStringEx()
	{
		StringBuffer s = new StringBuffer();
		s.append(toString());
		AppEntityInfo entityInfo = getEntityInfo();
		if (entityInfo != null)
			s.append(", ").append(AppUtilities.toCaptionWithoutAmpersand(entityInfo.getText()));
		s.append(", ").append(AppViewTypeEnum.toString(getType()));
		if (filterInfo != null && filterInfo.getConditionInfo().length > 0)
			s.append(", filter: ").append(filterInfo.toString().replace('\n', ';'));
		appendOrders(s, ", groups: ", groups);
		appendOrders(s, ", sort: ", sortKeys);
		return s.toString();
	}

	private static void appendOrders(StringBuffer s, String caption, AppOrderInfo[] orders)
	{
		if (orders.length == 0)
			return;
		s.append(caption);
		for (int i = 0; i < orders.length; i++)
		{
			if (i > 0)
				s.append(";");
			AppOID[] path = (orders[i] != null && orders[i].getFieldInfo() != null) ? orders[i].getFieldInfo().getAttribute() : null;
			for (int j = 0; path != null && j < path.length; j++)
			{
				AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(path[j]);
				if (j > 0)
					s.append(".");
				s.append(attributeInfo != null ? AppUtilities.toCaptionWithoutAmpersand(attributeInfo.getText()) : String.valueOf(path[j]));
			}
		}
	}

	/**
	 * Makes this view a system view which shows the entities whose attribute
	 * refers to the given lookup value.
	 */
	public void setFilter(AppOID attribID, AppOID lkupValID)
	{
		filteredAttributeID = attribID;
		filteredAttributeValue = lkupValID;
		filterInfo = new AppFilterInfo(entityID);
		if (attribID != null)
			filterInfo.add(new AppConditionInfo(new AppOID[] {attribID}, 0, lkupValID, null));
	}

	public AppOID getFilteredAttributeID()
	{
		return filteredAttributeID;
	}

	public AppOID getFilteredAttributeValue()
	{
		return filteredAttributeValue;
	}

	/**
	 * Prepares the view to show search results: the view's own filter and
	 * format conditions are removed.
	 */
	public void setSearchView()
	{
		filterInfo = new AppFilterInfo(entityID);
		fmtConditions = new AppFormatInfo[0];
	}
}
