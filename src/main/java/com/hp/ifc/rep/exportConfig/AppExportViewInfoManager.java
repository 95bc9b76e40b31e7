package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;

/**
 *	This class represents the container for all of the information
 *	that must be extracted into the configuration. Each field is
 *	represented by either a view or one or more directories of
 *	entities.
 */
public final class AppExportViewInfoManager
{

	/*
	 *	Lookup tables of the entities by name, and of the attributes by name per entity.
	 */
	private final static AppHashTable entityNameHash = new AppHashTable();
	/**
	 * Keyed by entity OID; each value maps attribute names to the attributes of that entity only.
	 */
	private final static AppHashTable attributeNameHash;
	
	static
	{
		// Load up the entity names and check that no name are dublicated.
		AppEntityInfo[] allEntities = AppObjectModel.getAllEntities();
		for ( int i = 0; i < allEntities.length; ++i)
		{
			AppEntityInfo currentEntity = allEntities[i];
			// On a duplicate name, the first entity keeps the slot and the later one is only
			// logged.
			if ( !entityNameHash.containsKey(currentEntity.getName() ) )
			{
				entityNameHash.put(currentEntity.getName(), currentEntity );			
			}
			else
			{
				AppEntityInfo foundEntity = (AppEntityInfo) entityNameHash.get(currentEntity.getName());
				AppDebug.println(   "Naming conflict, the entities with OID's "
				                  + foundEntity.getID().toString() + " and " + currentEntity.getID().toString()
				                  + " have the same name: " + currentEntity.getName());
			}
		}
		
		// Load up the attribute names within the entities and check that no name are dublicated.
		attributeNameHash = new AppHashTable();
		for ( int i = 0; i < allEntities.length; ++i)
		{
			AppEntityInfo currentEntity = allEntities[i];
			AppAttributeInfo[] allAttrs = currentEntity.getAttributes();
			AppHashTable ht = new AppHashTable(); 
			for ( int j = 0; j < allAttrs.length; ++j )
			{
				AppAttributeInfo currentAttr = allAttrs[j];
				// The same rule applies per entity: the first attribute with a given name wins.
				if ( !ht.containsKey (currentAttr.getName() ) )
				{
					ht.put(currentAttr.getName(), currentAttr );			
				}
				else
				{
					AppAttributeInfo foundAttr = (AppAttributeInfo) ht.get(currentAttr.getName());
					AppDebug.println(   "Naming conflict, the entitie " + currentEntity.getName()
							   + " has two attributes with OID's "
				                  + foundAttr.getID().toString() + " and " + currentAttr.getID().toString()
				                  + " that have the same name: " + currentAttr.getName());
				}
			}
			attributeNameHash.put( currentEntity.getID(), ht);			
		}
	
	}
				

	// Tricky plug to support (named) work items/tasks.
	/**
	 * @param	id AppOID
	 * @param	itemID AppOID[]  
	 * @return	AppAbstractExportViewInfo
	 */
	public static AppAbstractExportViewInfo create( AppOID id, AppOID[] itemID )
	{
		// Null or empty input yields null rather than an exception.
		if (null == itemID || 1 > itemID.length)
		{
			AppDebug.println("AppExportViewInfoManager::create() illegal item");
			return null;
		}
		
		/**
		 *	Test to determine whether its one of our "special" exporters.
		 **/
		long labelID = itemID[0].longValue();
		
		// Dispatches on the first item's long value; unmatched values fall through to a plain
		// entity filter.
		if ( labelID == 3983933465L )		// BMC_GL_INP_NAVIGATION_POLICY	"Navigation Policy"
		{
			AppDebug.println("new AppExportViewInfoCheckboxAuditPolicies(id, true, item, labelID);"); 
 			return new AppExportViewInfoCheckboxAuditPolicies( id, true, itemID, labelID );
		}		
		else if ( labelID == 555679767L )
		{
			AppDebug.println("new AppExportViewInfoCheckboxEntitiesRequiredFields(id, true, item, labelID);"); 
			return new AppExportViewInfoCheckboxRequiredFields( id, true, itemID, labelID );
		}		
		else if ( labelID == 281479176585220L )	//  XWDW_AdminFormSearchResult Web Page + "Search Results"
		{
			AppDebug.println("new AppExportViewInfoCheckboxEntitiesSearch(id, true, item, labelID);"); 
			return new AppExportViewInfoCheckboxSearch( id, true, itemID, labelID );
		}		
		else if ( labelID == 281480777629712L )	//  XWDW_AdminFormCopyFields Web Page + "Copy Fields"
		{
			AppDebug.println("new AppExportViewInfoCheckboxCopyFields(id, true, item, labelID);"); 
			return new AppExportViewInfoCheckboxCopyFields( id, true, itemID, labelID );
		}		
		else if ( labelID ==  1083310084L )	//  ARCT_CUSTOM_FIELD Object + "Custom Fields"
		{
			AppDebug.println("new AppExportViewInfoCheckboxCustomFields(id, true, item, labelID);"); 
			return new AppExportViewInfoCheckboxCustomFields( id, true, itemID, labelID );
		}		
		else if ( labelID == 281484053250781L )	//  BC_ENABLED_LDAP_CALC_FIELD	"Enable LDAP Calculated Field"
		{
			AppDebug.println("new AppExportViewInfoCheckboxCalculatedFields(id, true, item, labelID);"); 
			return new AppExportViewInfoCheckboxCalculatedFields( id, true, itemID, labelID );
		}
		else if ( labelID == 1000052L)			//  XWDI_View 
		{
			AppDebug.println("new AppExportViewInfoFilterViews();"); 
			// The view exporter reads itemID[1] as its selected object, so this label needs at
			// least two items. The id is passed as null.
			return new AppExportViewInfoFilterViews( null, true, itemID[1] );		// We injected a work item/task.
		}
		else if ( labelID == 281478832259075L ) // XWDW_System_Panel Object + "Task Extraction"
		{
			return new AppExportViewInfoCheckboxSystemPanel( id, true, itemID, labelID );
		}		
		else if ( 281481384558596L == labelID )	// XWDW_Saved_Page_View_Settings Object + "Task Extraction Checkbox"
		{	
			// This label and the next three are recognised but yield null, so no exporter is built
			// for them.
			AppDebug.println("new SPViewSettings(id, true, item, labelID);"); 
			return null;			
		}
		else if ( 281481370468353L == labelID )	// XWDW_** Save Page View + "Task Extraction Checkbox"
		{
			AppDebug.println("new SPViews(id, true, item, labelID);"); 
			return null;
		}
		else if ( 281481384558595L == labelID )	// XWDW_Saved_Page_Template_Settings + "Task Extraction Checkbox"
		{
			AppDebug.println("new SPTemplateSettings(id, true, item, labelID);"); 
			return null;
		}
		else if ( 281483750408197L == labelID )	// XWDW_Saved_Page_SystemPanel + "Task Extraction Checkbox"
		{
			AppDebug.println("new SPSystemPanel(id, true, item, labelID);"); 
			return null;
		}
		else if ( labelID == 281481206431748L )	// BCRU_RULE "UI Rule"
		{
			AppDebug.println("new AppExportViewInfoCheckboxUIRules(id, true, item, labelID);"); 
			return new AppExportViewInfoCheckboxUIRules( id, true, itemID, labelID );
		}
		else if ( labelID == 281481595191297L )	// XDBR_Rule "Database Rule"
		{
			AppDebug.println("new AppExportViewInfoCheckboxDBRules(id, true, item, labelID);"); 
			return new AppExportViewInfoCheckboxDBRules( id, true, itemID, labelID );
		}
		else
		{
			//	We simply create the AppExportViewInfoFilter with the specified parameter.
			AppEntityInfo entityInfo = AppObjectModel.getEntityInfo( itemID[0] );

			// Falls back to a filter only if the first item resolves to an entity; otherwise it
			// logs and returns null.
			if ( null != entityInfo )
			{
				AppDebug.println( "new EntityInfoFilter about: " + entityInfo.getText() );
				// The whole itemID array is passed on, so a second non-zero ID adds the work item
				// condition in the filter constructor.
				return new AppExportViewInfoFilter( null, true, itemID );			
			}

			AppDebug.println("AppExportViewInfoManager::create() Unknown label: " + labelID);
			return null;
		}
	}
}
