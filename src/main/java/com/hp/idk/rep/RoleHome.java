package com.hp.idk.rep;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;

/**
 * Java class containing methods hints for the Role entity.
 * 
 * @see Role
 */

public class RoleHome extends EntityHome
{
	public static final String REVISION = "$Revision: 3 $";

	/**
	 * Returns a locked where clause so that the role with ID 1 does not show
	 * in the Roles list view for users that are not kernel designers.
	 * 
	 * @return AppWhere
	 */

	public AppWhere getAddedWhere()
	{
		if (!AppRoleInfo.isKernelDesigner())
		{
			AppWhere result = super.getAddedWhere();

			// Non-kernel designers get a negated criterion on ID 1, which hides role 1 from them.
			// Kernel designers see every role.
			AppCriterium exclude = new AppCriterium(21L, new AppOID(1L));
			exclude.setNegator(true);
			result.putValue(1, exclude);
			return result;
		}
		else
			return super.getAddedWhere();
	}
}
