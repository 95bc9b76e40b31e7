/*
 * Adds attribute 2083, with an empty nested selection, to the base home's invisible selection.
 */
package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

public class FormInfoHome extends LocalizableItemHome
{
	public AppAttributeSelection getInvisibleSelection()
	{
		AppAttributeSelection result = super.getInvisibleSelection();
		result.putValue( 2083L, new AppAttributeSelection() );
		return result;
	}
}
