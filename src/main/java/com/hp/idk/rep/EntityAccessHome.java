/*
 * Extends the inherited invisible selection with nested selections for attributes 2243 and 2242,
 * each built from its own numeric argument.
 */
package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

public class EntityAccessHome extends EntityHome
{

/**
 * The AttributeSelection which is invisible
 */
	public AppAttributeSelection getInvisibleSelection()
	{
		AppAttributeSelection selection = super.getInvisibleSelection();

		selection.putValue( 2243L , new AppAttributeSelection(1022L));
		selection.putValue( 2242L, new AppAttributeSelection(2022L));

		return selection;
	}
}
