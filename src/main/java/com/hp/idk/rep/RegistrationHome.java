package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;

/**
 * Java class containing user interface hints for the Registration entity.
 *
 * @see Registration
 */

public class RegistrationHome extends AppEntityHome
{
	/**
	 * Returns the invisible detail selection for the Registration entity. The
	 * hints here define how the modifiedBy and addedBy fields appear on the screen.
	 *
	 * @return AppAttributeSelection
	 */

	public AppAttributeSelection getInvisibleDetailSelection()
	{
		AppAttributeSelection result = super.getInvisibleDetailSelection();
		
		// The creation and modification times and both account fields are always fetched for the
		// detail view, even when not shown.
		result.putValue(555024388L);
		result.putValue(645332993L, new AppAttributeSelection());
		result.putValue(555024389L);
		result.putValue(647823361L);
		
		return result;
	}
}
