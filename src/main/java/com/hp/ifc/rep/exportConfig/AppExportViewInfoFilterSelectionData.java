package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.views.AppFilterInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;

/**
 *	The <code>AppExportViewInfoFilterSelectionData</code> class is the selection data
 *	for the filter export info class.
 */
public class AppExportViewInfoFilterSelectionData
{

	//	The filter of the root entity.
	private AppFilterInfo filter;
	
	//	The attribute with a fixed value.
	private AppOID fixedAttributeItem;
	
	//	The associated items.
	private AppList associatedItems;
	
	//	The selected associated items.
	private AppList selectedAssociatedItems;
	

	/**
	 * Leaves the list of all associated items null; only the four-argument form sets it.
	 */
	public AppExportViewInfoFilterSelectionData( AppFilterInfo filter, AppOID fixedAttributeItem, AppList selectedAssociatedItems )
	{
		this( filter, fixedAttributeItem, null, selectedAssociatedItems );
	}
	
	
	/**
	 * Stores the references exactly as given; no list is copied here.
	 */
	public AppExportViewInfoFilterSelectionData( AppFilterInfo filter, AppOID fixedAttributeItem, AppList associatedItems, AppList selectedAssociatedItems )
	{
		this.filter = filter;
		this.fixedAttributeItem = fixedAttributeItem;
		this.associatedItems = associatedItems;
		this.selectedAssociatedItems = selectedAssociatedItems;
	}
	
	
	public AppFilterInfo getFilterInfo()
	{
		return filter;
	}


	public AppOID getFixedAttributeItem()
	{
		return fixedAttributeItem;
	}
	
	
	public AppList getAssociatedItems()
	{
		return associatedItems;
	}


	public AppList getSelectedAssociatedItems()
	{
		return selectedAssociatedItems;
	}
}
