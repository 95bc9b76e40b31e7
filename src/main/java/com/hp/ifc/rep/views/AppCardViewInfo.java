package com.hp.ifc.rep.views;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppFont;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;

/**
 * Encapsulates the attributes of a "Card view": one entity at a time, its
 * fields shown as a card.
 */
public class AppCardViewInfo extends AppAbstractViewInfo
{
	private boolean allowEdit = false;
	private boolean allowAddNew = false;
	private boolean allowDelete = false;
	private String rowFontDef;
	private String headerFontDef;
	private transient AppFont rowFont;
	private transient AppFont headerFont;

	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Type specific information about AppCardViewInfo objects.
	 */
	public static class TypeInfo extends AppAbstractViewInfo.TypeInfo
	{
		public Class getViewerClass()
		{
			try
			{
				return Class.forName("com.hp.ifc.ui.AppCardView");
			}
			catch (ClassNotFoundException e)
			{
				return null;
			}
		}
	}

	/**
	 * Creates a new, empty AppCardViewInfo.
	 */
	public AppCardViewInfo()
	{
	}

	/**
	 * Creates a new AppCardViewInfo object for a specific entity.
	 */
	public AppCardViewInfo(AppOID entityID, AppOID appViewInfoID, AppRoleInfo roleInfo)
	{
		super(entityID, appViewInfoID, roleInfo);
		setRowFont(AppFont.DEFAULT_GUI);
		setHeaderFont(AppFont.DEFAULT_GUI);
		setFilterInfo(new AppFilterInfo(entityID));
	}

	public void load(IAppDataStream stream)
	{
		super.load(stream);

		int version = stream.readInt();
		if (version != 1)
			throw new AppClassVersionException();

		allowEdit = stream.readBoolean();
		allowAddNew = stream.readBoolean();
		allowDelete = stream.readBoolean();
		rowFontDef = stream.readString();
		headerFontDef = stream.readString();
		rowFont = null;
		headerFont = null;

		if (getFilterInfo() == null)
			setFilterInfo(new AppFilterInfo(getEntityInfo().getID()));
	}

	public void save(IAppDataStream stream)
	{
		super.save(stream);

		stream.writeInt(1);	// class version
		stream.writeBoolean(allowEdit);
		stream.writeBoolean(allowAddNew);
		stream.writeBoolean(allowDelete);
		stream.writeString(rowFontDef);
		stream.writeString(headerFontDef);
	}

	/**
	 * Returns the view info type for this view definition.
	 *
	 * @return The card view type (2).
	 */
	public int getType()
	{
		return 2;
	}

	/**
	 * A card view is valid when it shows at least one field.
	 */
	public boolean validate()
	{
		AppFieldInfo[] fields = getFields();
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] != null && fields[i].getVisible())
				return true;
		}
		return false;
	}

	/**
	 * Converts the card view into a card view (clone) or a table view.
	 */
	public IAppViewInfo toView(int viewType, AppRoleInfo roleInfo)
	{
		if (viewType == 1)
		{
			AppTableViewInfo table = new AppTableViewInfo(getEntityInfo().getID(), AppOIDFactory.create(), roleInfo);
			table.setFields(getFields());
			table.setSortKeys(getSortKeys());
			table.setFilterInfo(getFilterInfo());
			table.setAllowAddNew(allowAddNew);
			table.setAllowDelete(allowDelete);
			table.setAllowEdit(allowEdit);
			table.setFmtConditions(getFmtConditions());
			table.setHeaderFont(getHeaderFont());
			table.setRowFont(getRowFont());
			return table;
		}
		return super.toView(viewType, roleInfo);
	}

	public int[] getTargetViewTypes()
	{
		return new int[] {1, 2};
	}

	/**
	 * Sets whether or not editing is allowed in this view.
	 */
	public void setAllowEdit(boolean value)
	{
		allowEdit = value;
	}

	/**
	 * Sets whether or not adding a new object in this view is allowed.
	 */
	public void setAllowAddNew(boolean value)
	{
		allowAddNew = value;
	}

	/**
	 * Sets whether or not deleting objects in this view is allowed.
	 */
	public void setAllowDelete(boolean value)
	{
		allowDelete = value;
	}

	/**
	 * Sets the font of the field values.
	 */
	public void setRowFont(AppFont value)
	{
		rowFont = value;
		rowFontDef = rowFont.toString();
	}

	private AppFont getRowFont()
	{
		if (rowFont == null)
			rowFont = new AppFont(rowFontDef);
		return rowFont;
	}

	/**
	 * Sets the font of the field captions.
	 */
	public void setHeaderFont(AppFont value)
	{
		headerFont = value;
		headerFontDef = headerFont.toString();
	}

	private AppFont getHeaderFont()
	{
		if (headerFont == null)
			headerFont = new AppFont(headerFontDef);
		return headerFont;
	}
}
