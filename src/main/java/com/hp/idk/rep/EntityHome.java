package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;

public class EntityHome extends AppEntityHome
{
	/**
	 * The invisible selection attribute
	 */
	public AppAttributeSelection getInvisibleSelection()
	{
		AppAttributeSelection selection = super.getInvisibleSelection();

		// Status and category are hidden only when this home defines them, since either ID may be
		// null.
		if(getStatusAttributeID()!=null)
			selection.putValue(getStatusAttributeID());
		if(getCategoryAttributeID()!=null)
			selection.putValue(getCategoryAttributeID());

		return selection;
	}

	/**
	 * returns if attribute for Templates 
	 * @param attributeID 
	 * @return whether the attribute is used for templates
	 */
	public boolean isAttributeForTemplate(long attributeID)
	{
		// 25 holds the stored template itself (see Entity.setTemplate), so it is never a template
		// field. The four other IDs are excluded as well.
		return super.isAttributeForTemplate(attributeID) && attributeID != 25L && attributeID != 555024388L && attributeID != 645332993L && attributeID != 555024389L && attributeID != 647823361L;
	}

}
