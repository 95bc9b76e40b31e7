package com.hp.idk.rep;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;

/**
 * Form definition dialog
 */
public class FormInfo extends LocalizableItem
{
	public static final String REVISION = "$Revision: 9 $";

	public FormInfo()
	{
	}

	/**
	 * Copy this form along with the form definition.
	 *
	 * @return the copied form, or null if copying is not allowed.
	 */
	public IAppEntity copy()
	{
		AppOID oEntity = getSubOID(2083L);

		// A form with no entity can always be copied.
		if( oEntity != null )
		{
			// Forbid to copy standard forms (except kernel designer is logged in)
			if (!AppObjectModel.getEntityInfo( oEntity ).isMaster() && !AppRoleInfo.isKernelDesigner())
			{
				return null;
			}
		}

		// The base copy comes first; the form definition is then copied onto it, if one exists.
		IAppEntity result = super.copy();

		AppFormInfo aFormDefinition = AppForms.getFormInfo(getID());
		if (aFormDefinition != null)
		{
			aFormDefinition.copy(result);
		}

		return result;
	}
}
