package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * Java home object for LocalizableItem.
 */

public class LocalizableItemHome extends EntityHome
{
	public static final String REVISION = "$Revision: 2 $";
	
	/**
	 * Returns true if this class can be used to create local templates.
	 *
	 * @returns boolean
	 */

	public boolean createTemplatesAllowed()
	{
		// This entity never allows local templates to be created from it.
		return false;
	}
	
	/**
	 * Answers with true if the indicated attribute may be used for
	 * templates. The java constant is always excluded.
	 *
	 * @param attributeID the attribute ID
	 * @return boolean
	 */

	public boolean isAttributeForTemplate(long attributeID)
	{
		boolean result = super.isAttributeForTemplate(attributeID);
		// The java constant is excluded even when the superclass allows the attribute, because
		// setJavaConstant keeps it unique.
		result = result && attributeID != 281478465847387L;
		
		return result;
	}

	/**
	 * Codes the attribute selection made to retrieve foreign keys and
	 * localization text
	 *
	 * @return AppAttributeSelection
	 */

	public AppAttributeSelection getInvisibleSelection()
	{
		AppAttributeSelection result = super.getInvisibleSelection();
		AppAttributeSelection sel = new AppAttributeSelection();
		sel.putValue(21L);
		sel.putValue(281478465716321L);
		sel.putValue(281478465716320L);
		sel.putValue(281478465716325L, new AppAttributeSelection());

		// The localized-data selection is added only when the entity info names a localized-data
		// attribute. Otherwise the inherited selection is returned unchanged.
		if (getEntityInfo() != null && getEntityInfo().getAttributeIDLocalizedData() != null)
			result.putValue(getEntityInfo().getAttributeIDLocalizedData(), sel);

		return result;
	}	
}
