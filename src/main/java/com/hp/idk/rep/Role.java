package com.hp.idk.rep;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppProperties;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.SpecificGet;

/**
 * Entity wrapper for the Role entity.
 */

public class Role extends Entity
{
	public static final String REVISION = "$Revision: 30 $";

	/**
	 * The register method initializes the SpecificGet interfaces.
	 * 
	 * @return void
	 */

	public void register()
	{
		super.register();

		registerSpecificGet(281480598061249L, new SpecificGet()
		{
			public Object get()
			{
				return getDefineShortcutsAllowed();
			}
		});

		registerSpecificGet(281480598061245L, new SpecificGet()
		{
			public Object get()
			{
				return getDefineViewsAllowed();
			}
		});

	}

	/**
	 * Code to return the single create shortcut setting.
	 * 
	 * @return Object
	 */

	private Object getDefineShortcutsAllowed()
	{
		// Reading this flag also adjusts the dependent field. When the flag is not TRUE, including
		// null, the dependent is forced to false and disabled. This happens on every read.
		Object result = getObject(new AppOID(281480598061249L));

		boolean defineShortcutsAllowed = (result instanceof Boolean ? ((Boolean) result).booleanValue() : false);
		if (!defineShortcutsAllowed)
			setValue(281480598061253L, Boolean.FALSE, false);

		setEnabled(281480598061253L, defineShortcutsAllowed);

		return result;
	}

	/**
	 * The getDefineViewsAllowed method.
	 * 
	 * @return Object
	 */
	private Object getDefineViewsAllowed()
	{
		Object result = getObject(new AppOID(281480598061245L));

		boolean defineViewsAllowed = (result instanceof Boolean ? ((Boolean) result).booleanValue() : false);
		if (!defineViewsAllowed)
			setValue(281485031506263L, Boolean.FALSE, false);

		setEnabled(281485031506263L, defineViewsAllowed);

		return result;
	}

	/**
	 * The method afterQuery.
	 * 
	 * @return void
	 */

	protected void afterQuery()
	{
		super.afterQuery();

		/*
		 * This code sets the delete allowed attribute to false for the restricted
		 * roles
		 */

		if (getID() != null && (getID().longValue() == 2L || getID().longValue() == 1L || getID().longValue() == 3L))
		{
			AppProperties props = getProperties();

			props.setDeleteAllowed(false);

			if (getID().longValue() != 3L && !AppRoleInfo.isKernelDesigner())
				props.setModifyAllowed(false);
		}
	}

	/**
	 * Code for after creation of a new Role.
	 * 
	 * @return void
	 */

	protected void afterCreate()
	{
		super.afterCreate();
		setValue(281478463357019L, "Role.ico", false);

		// Add an access record for every authorizable entity to this role.

		IAppEntitySet entityAccess = getValueAsSet(2024L);

		if (entityAccess != null)
		{
			AppEntityInfo[] entities = AppObjectModel.getAllAuthorizableEntities();

			for (int i = 0; i < entities.length; i++)
			{

				IAppEntity childEntity = entityAccess.addNew(EntityAccess.getAttributeSelection(), false);

				childEntity.setValue(2243L, entities[i].getID(), false);

				childEntity.transferChanges();
			}
		}

		// Enable the permissions of the newly created role

		setValue(281480598061261L, Boolean.TRUE, false);
		setValue(281480598061257L, Boolean.TRUE, false);
		setValue(281480598061253L, Boolean.TRUE, false);
		setValue(281480598061249L, Boolean.TRUE, false);
		setValue(281480598061245L, Boolean.TRUE, false);
		setValue(281480598061265L, Boolean.TRUE, false);
		setValue(281480975155201L, Boolean.TRUE, false);
	}

	/**
	 * Copy the role together with its entity sets.
	 * 
	 * @see com.hp.ifc.wf.IAppEntity
	 * 
	 * @return IAppEntity.
	 */

	public IAppEntity copy()
	{
		IAppEntity copy = super.copy();

		// The entity sets are not copied for the role with ID 2

		if (getID().longValue() != 2L)
		{
			copyEntitySetAttribute(copy, 2025L);

			// The access set is cleared first so the copy holds only the records copied from this
			// role.
			copy.clearEntitySet(2024L);

			copyEntitySetAttribute(copy, 2024L, 281478402539614L, EntityAccess.getAttributeSelection());

			copyEntitySetAttribute(copy, 2858090501L);
			copyEntitySetAttribute(copy, 2845376638L);
			copyEntitySetAttribute(copy, 2858156070L);
			copyEntitySetAttribute(copy, 2848784405L);
		}

		return copy;
	}

}
