package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppWorkflowManager;

/**
 *	Special case for "Views" supporting enabling recursion through the selection of object
 *	specified by the user.
 */
public class AppExportViewInfoFilterViews extends AppExportViewInfoFilter
{
	private static final AppOID OBJECT_ID_OID  = new AppOID(   21L );		// Object ID.


		
	public AppExportViewInfoFilterViews( AppOID id, boolean disabled, AppOID selectedID )
	{
		// Roots the filter on the Work Item entity and passes the selected object as the second
		// ID, so the parent constructor adds the work item condition.
		super( id, disabled, new AppOID[]{ new AppOID( 281478530138201L ), selectedID} );	// XWDI_StandardWorkItem "Work Item" + id of current object
	}
	
	
	/**
	 *	This constructor is used during the loading of a configuration.
	 */
	public AppExportViewInfoFilterViews()
	{
	}


	public AppAbstractExtractionVisitor getExtractionVisitor()
	{
		// Pass the ids of the work items.
		AppExportViewInfoFilter internalFilter = new AppExportViewInfoFilter( id, disabled, new AppOID[]{ new AppOID( 476381185L ), itemID[1] } );	// XWDI_Dependency	"Dependency"
		AppExportViewInfoFilterSelectionData data = (AppExportViewInfoFilterSelectionData ) internalFilter.getSelectionData();
		data.getFilterInfo().add(new AppConditionInfo(
				new AppOID[] {OBJECT_ID_OID},
				0,
				(Object[] ) getSelectedIDs() ));
		// The selection data round-trips so that the added condition ends up in the internal
		// filter.
		internalFilter.setSelectionData( data );
		return new AppExtractionVisitorFilter( internalFilter );
	}

	
	private AppOID[] getSelectedIDs()
	{
		AppSession session = AppWorkflowManager.getCurrentSession();
		AppEntityHome home = session.getEntityHome( this.filter.getEntityInfo().getID() );
		AppWhere where = this.filter.getWhere( session );
		where.toStringEx();
		// Queries the current session for the Object IDs that match this filter's where clause.
		AppOID[] oids = home.find( new AppAttributeSelection( OBJECT_ID_OID), where).getIdList();
		return oids;
	}
}
