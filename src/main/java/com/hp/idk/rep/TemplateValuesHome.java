package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * defines the invisible selection of template values
 */
public class TemplateValuesHome extends EntityHome
{
	public AppAttributeSelection getInvisibleSelection()
	{

		// Loads the child set that TemplateValues.initialize listens to, with its nested
		// selection, together with each record.
		AppAttributeSelection childs = new AppAttributeSelection(152674L,new AppAttributeSelection(81694L)); 
		AppAttributeSelection result = super.getInvisibleSelection();

		result.putValue(152793L,childs);

		// Attribute, aggregation, template and value are loaded even when hidden, because
		// calculateComputedFields reads them.
		result.putValue(81771L); // for Caption
		result.putValue(81776L); // for Value
		result.putValue(281478770589700L); // display value
		result.putValue(81769L);
		result.putValue(281478770589697L); // caption
		result.putValue(281478770589700L);
		result.putValue(21L);
		result.putValue(151676L); // aggregation attribute, for calculation
		result.putValue(281478711672833L); // lookup template
		result.putValue(81776L);
		result.putValue(281478896287745L); // required
		result.putValue(29L);
		
		return result;
	}

}
