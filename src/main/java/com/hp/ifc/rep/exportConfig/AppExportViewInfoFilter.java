package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.rep.views.AppFilterInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppList;

import java.util.Enumeration;

/**
 *	This class represents the lazy loading container for AppExtractionVisitorFilter.
 */
public class AppExportViewInfoFilter extends AppAbstractExportViewInfo
{
	//	The LocalizedText entity cannot be handled.
	private static final AppEntityInfo LOCALIZED_TEXT = 
		AppObjectModel.getEntityInfo( new AppOID(281478465716315L) );	 	// XFDV_LocalizedText "Localized Text"

	/**
	 *	Here you can hard code (depredated) entities which would normally
	 *	be extracted by this class, but which you don't want to extraxt.
	 */
	protected static AppList systemEntities = new AppList();
	/**
	 * IDs listed here are never emitted as reference attributes by
	 * getAllRelatedEntityRefAttributeIds, and an entity with one of these IDs never makes a target
	 * count as associated. The list is static, so every instance and subclass shares it.
	 */
	static
	{
		systemEntities.addItem( new AppOID( 106L ) );        	// XFDV_Filters	   
		systemEntities.addItem( new AppOID( 211L ) );        	// XFDV_SubViews
		systemEntities.addItem( new AppOID(104L) );				// XFDV_Views
		systemEntities.addItem( new AppOID(105L) );				// XFDV_Reports
		systemEntities.addItem( new AppOID(370671617L) );		// XWDI_Assessment "Assessments"	
		systemEntities.addItem( new AppOID(370409482L) );		// XWDI_StandardAssessment "Standard Assessment"
		systemEntities.addItem( new AppOID(102L) );        		// EFDV_Application "Application"

		systemEntities.addItem( new AppOID(2827943986L) );      // ARWB_Boot_Session "System"
		systemEntities.addItem( new AppOID(113L) );			    // XSCM_Group "Group"
		systemEntities.addItem( new AppOID(112L) );				// XSCM_User "User"

		systemEntities.addItem( new AppOID( 281478796870096L ) ); // XWDW_AdminUI

		systemEntities.addItem( new AppOID( 281478384255451L ) ); // XWDW_Security_Entity_Security "Entity Security"
		systemEntities.addItem( new AppOID( 370409491L )       ); // XWDI_SystemObject
		systemEntities.addItem( new AppOID( 370409495L )       ); // XWDI_WorkflowTemplate "Workflow Template"
		systemEntities.addItem( new AppOID( 370409473L )       ); // XWDI_WorklistItem "Worklist Item"
		systemEntities.addItem( new AppOID(103L)               ); // Workflow Instance
		systemEntities.addItem( new AppOID( 281484260934366L ) ); // Open Services Command Definition
		systemEntities.addItem( new AppOID( 155814L )          ); // FRAME_Bundle
		systemEntities.addItem( new AppOID( 206L )             ); // ASDI_Command "Command"
		systemEntities.addItem( new AppOID( 73876L )           ); // XCOMON_ServerCommands "Service Controls"
		systemEntities.addItem( new AppOID( 204L )             ); // ASDI_ActionItem "Action Item"
		systemEntities.addItem( new AppOID( 205L )             ); // ASDI_Actionset "Action Set"
		systemEntities.addItem( new AppOID( 73949L )           ); // ASDI_AutoReport "AutoReport Action"
		systemEntities.addItem( new AppOID( 374286L )          ); // XWDI_PolicyExecutiveDefinition "Policy Executive Definition"
		systemEntities.addItem( new AppOID( 2690908176L )      ); // XRPW_ProjectRequestChangeSet "Project/Request Configuration Item"
		systemEntities.addItem( new AppOID( 210L )             ); // DRDI_Folder "News"
		systemEntities.addItem( new AppOID( 220L )             ); // XIUA_UserImport FileLibrary
		systemEntities.addItem( new AppOID( 73996L )           ); // ASDI_SummaryReport "PDF Report"
	}
	
	//	The filter for the root entity.
	protected AppFilterInfo filter;

	//	If not empty, represents the associated items wanted.
	private AppList wantedAssociatedEntityIds;
	
	//	If not zero, the attribute should not be extracted, because the value is always the
	//	same. and thus implicitly will be added by import.
	private AppOID fixedAttributeItem;
		
	
	/**
	 *	Construct an export info container for the specified view.
	 */
	public AppExportViewInfoFilter(AppOID id, boolean disabled, AppOID[] itemID )
	{
		// itemID must have at least one element, and its first element must resolve to an entity,
		// because that entity's text is read here. The same ID becomes the root entity of the
		// filter.
		super( id, disabled, itemID, AppObjectModel.getEntityInfo( itemID[0] ).getText() );
		filter = new AppFilterInfo( itemID[0] );

		// XXX: Hack, when the 2nd item is specified (probably always a task), we add a condition
		//		"<Work Item> = <Task>" to the filter of the attribute refering to the work item.
		if ( itemID.length > 1 && null != itemID[1] && 0 != itemID[1].longValue() )
		{
			// Only runs when a second, non-zero ID is given. The result may be null, and then the
			// filter stays without conditions.
			AppOID attributeOid = determineItemAttributeOf( itemID[0] );
			if ( null != attributeOid)
			{
				//	Ignore this attribute, it's always the same.
				fixedAttributeItem = attributeOid;

				//	Add condition to the filter.
				AppConditionInfo condition = new AppConditionInfo( new AppOID[]{attributeOid}, 0, new Object[]{ itemID[1] } );
				// Replaces the condition list with this single condition, which compares the found
				// attribute with operator 0 against the second ID. The attribute is also kept as
				// fixed, so it is left out of the extraction.
				filter.setConditionInfo( new AppConditionInfo[]{ condition } );
			}
		}
	}


	/**
	 *	This constructor is used during the loading of a configuration.
	 */
	public AppExportViewInfoFilter()
	{
	}


	/**
	 * @param	ds AppDataStream
	 */
	public void load( IAppDataStream ds )
	{
		super.load( ds );
		
		// The version follows the base class data, so super.load must come first, mirroring save.
		int version = ds.readInt();
		
		if ( version > 2 )
		{
			// Only versions up to 2 are understood; anything higher is rejected before more is
			// read.
			throw new AppClassVersionException();
		}

		// The read order must match save: filter, then wanted associated IDs, then fixed
		// attribute.
		this.filter  = (AppFilterInfo)ds.readObject();

		//	Associated entities.
		wantedAssociatedEntityIds = (AppList) ds.readObject();
		
		//	Fixed attribute (only exists in versions > 1).
		if ( version > 1 )
		{
			// Version 1 data has no fixed attribute, so the field keeps its current value, which
			// is null on a freshly constructed instance.
			fixedAttributeItem = (AppOID) ds.readObject();
		}
	}

	/**
	 * @param	ds AppDataStream  
	 */
	public void save( IAppDataStream ds )
	{
		super.save( ds );
		// Always writes version 2, and therefore always writes the fixed attribute even when it is
		// null. Changing the layout means changing this number and the check in load together.
		ds.writeInt( 2 );	// Version
		ds.writeObject( this.filter );
		
		// Associated entities.
		ds.writeObject( wantedAssociatedEntityIds );
		
		// Fixed attribute (exists in versions > 1).
		ds.writeObject( fixedAttributeItem );
	}

	
	/**
	 * Runs the full recursive walk of associated entities on every call, so it throws if the model
	 * nests deeper than the depth limit.
	 */
	public Object getSelectionData()
	{
		return new AppExportViewInfoFilterSelectionData(this.filter,
		                                             fixedAttributeItem,
		                                             getAllAssociatedEntityIds(),
		                                             getWantedAssociatedEntityIds() );
	}


	public void setSelectionData(Object data)
	{
		// Any other type fails with ClassCastException. All three fields are replaced, nulls
		// included.
		AppExportViewInfoFilterSelectionData filterData = (AppExportViewInfoFilterSelectionData ) data;
		this.filter = filterData.getFilterInfo();

		// Update the fixed attribute item (may have been changed).
		this.fixedAttributeItem = filterData.getFixedAttributeItem();
		
		// Update the select associated entities.
		wantedAssociatedEntityIds = filterData.getSelectedAssociatedItems();
	}
	

	/**
	 * Determines the attribute OID of the specified item that refers to a Work Item. May be null.
	 */
	private AppOID determineItemAttributeOf( AppOID item )
	{
		// Returns the first attribute that has system type 372965377 and targets entity 102.
		// Returns null if the entity is unknown or no attribute matches.
		AppOID result = null;
		AppEntityInfo entInfo = AppObjectModel.getEntityInfo( item );
		if ( null != entInfo )
		{
			AppAttributeInfo[] attribs = entInfo.getAttributes();
			for ( int i = 0; i < attribs.length; i++)
			{
				// Entity attribute that refers to Work Item.
				if ( attribs[i].getSystemType() == 372965377L
				  && attribs[i].getEntityToInfo().getID().longValue() == 102L ) // EFDV_Application "Application"
				{
					result = attribs[i].getID();
					break;
				}
			}
		}
		return result;
	}
	
	
	public AppAbstractExtractionVisitor getExtractionVisitor()
	{
		// Return a filter extractor.
		return new AppExtractionVisitorFilter( this );
	}

	public AppEntityInfo getEntityInfo()
	{
		// The filter is null only on an instance built with the empty constructor before load or
		// setSelectionData.
		if ( null == filter)
		{
			return null;
		}
		return filter.getEntityInfo();
	}

	/**
	 *	Returns a list of the ids of the associated entities reachable all the way down
	 *	from the specified filter through all of the underlying dependent entities.
	 */
	public AppList getAllAssociatedEntityIds()
	{
		// Needs a filter. The walk starts from the root entity with no parent, level 0 and an
		// empty path.
		AppDebug.println("getAllAssociatedEntityIds of:" + filter.getEntityInfo().getName() );
		return getAllAssociatedEntityIds( filter.getEntityInfo(), (AppEntityInfo) null, 0, new AppList() );
	}
	
	
	/**
	 *	Recursive method to calculate an ordered list of the entities, down from the
	 *  current entity info. Only adds entities with dependant attributes. Also returns
	 *	the references to associated entities.
	 */
	private AppList getAllAssociatedEntityIds( AppEntityInfo entityInfo, AppEntityInfo parentEntity, int level, AppList attributeStack )
	{
		// Depth guard: levels 0 to 20 are walked and level 21 throws. attributeStack only cuts
		// cycles along the current path, so this also bounds long chains without a cycle.
		if ( level > 20)
		{
			throw new AppException( "Max recursion level reached for: getAllAssociatedEntityIds()" );
		}
		
		AppList ordered = new AppList();

		// Get the attributes of the entity.
		AppAttributeInfo[] attribs = entityInfo.getAttributes();

		for ( int i = 0; i < attribs.length; i++ )
		{
			AppAttributeInfo attr = attribs[i];

			if   // Skip loops and check if the attribute is relevant (we only want dependant entities).
			   ( false == attributeStack.containsItem( attr )
				 && isValidAttribute( attr, entityInfo, parentEntity ) )
			{
				// We only consider entity refs and entity arrays.
				if (   372965378L == attr.getSystemType()  // Entity Array.
					|| 372965377L == attr.getSystemType()  // Entity Reference.
				   )
				{
					// Non-dependent references are neither collected nor followed here.
					if (attr.isDependent() )
					{
						// Avoid recursion of the attributes which refers to an associated entity.
						if ( isAttributeToAssociatedEntity( attr, entityInfo ) )
						{
							AppDebug.println( "associated attr: " + entityInfo.getName());
							
							// We only need the first level of the entity references from associated entities in 
							// order to export them.
							ordered.addItem( attr.getEntityToInfo().getID() );
						}
						else
						{
							// Recurse with attributes of the entity that the ref attribute points to.
							AppDebug.println( attr.getName() + " " + attr.getEntityToInfo().getName());
							// The attribute is pushed only for the recursive call and popped
							// afterwards, so the same attribute can still be followed again from a
							// different branch.
							attributeStack.addItem( attr );
							ordered.addItems( getAllAssociatedEntityIds( attr.getEntityToInfo(), entityInfo, level + 1, attributeStack ) ); 
							attributeStack.removeItem( attr );
						}
					}
				}
			}
		}
		return ordered;
	}
		
	
 	/**
 	 *	Not supported, always returns null.
 	 */
 	public AppList getAllRelatedEntityIds()
 	{
 		return null;	
 	}
 

 	/**
 	 *	Returns the ids of the entity reference attributes found all the way down
 	 *	from the specified filter through all of the underlying entities,
 	 * 	EXCLUDING the references to system entities (Work Items, etc.)
 	 */
 	public AppList getAllRelatedEntityRefAttributeIds()
 	{
		// Same start as getAllAssociatedEntityIds: root entity, no parent, level 0, empty path.
		return getAllRelatedEntityRefAttributeIds( filter.getEntityInfo(), (AppEntityInfo) null, 0, new AppList() );
 	}
 	

 	/**
 	 *	Recursive method to calculate an ordered list of the reference attributes, down from the
 	 *  current entity info.
 	 */
 	private AppList getAllRelatedEntityRefAttributeIds( AppEntityInfo entityInfo, AppEntityInfo parentEntity, int level, AppList attributeStack )
 	{
 		// Same depth guard: level 21 throws.
 		if ( level > 20)
 		{
 			throw new AppException( "Max recursion level reached for: getAllRelatedEntityIds()" );
 		}
		
 		AppList ordered = new AppList();

 		// Get the attributes of the entity.
 		AppAttributeInfo[] attribs = entityInfo.getAttributes();

 		for ( int i = 0; i < attribs.length; i++ )
 		{
			AppAttributeInfo attr = attribs[i];

 			if   // Skip loops and check if the attribute is relevant (we only want dependant entities).
 			   ( false == attributeStack.containsItem( attr )
				 && isValidAttribute( attr, entityInfo, parentEntity ) )
 			{
 				// We only consider entity refs and entity arrays.
 				if (   372965378L == attr.getSystemType()  // Entity Reference.
 					|| 372965377L == attr.getSystemType()  // Entity Array.
 				   )
 				{
					AppOID entityId = attr.getEntityToInfo().getID();

					// Filled by the call below with every fully dependent parent of the target,
					// self and system entities included, for the warning message.
					AppList referencedEntityIds = new AppList();

 					// We are interested in entity references and associated entity references.
					boolean isAssociatedeEntity = 
						isAttributeToAssociatedEntity( attr, entityInfo, referencedEntityIds );
					
 					// Recurses into dependent targets that are not associated, and into associated
 					// targets that were selected. isAttributeToAssociatedEntity is true only for
 					// dependent attributes, so every recursion here follows a dependent attribute.
 					if (   true == attr.isDependent() 
						     && false == isAssociatedeEntity						 
						   || true == isAssociatedeEntity
						     && true == isAssociatedEntityWanted( attr, entityInfo, referencedEntityIds )
					   )
 					{
 						// Recurse with attributes of the entity that the ref attribute points to.
 						AppDebug.println( attr.getName() + " " + attr.getEntityToInfo().getName());
 						attributeStack.addItem( attr );
 						ordered.addItems( getAllRelatedEntityRefAttributeIds( attr.getEntityToInfo(), entityInfo, level + 1, attributeStack ) ); 
 						attributeStack.removeItem( attr );
 					}
					else if ( false == systemEntities.containsItem( entityId ) )
					{
						// This is a non-dependent reference or an associated entity that is not wanted.
						// No need to recurse any further,
						// we simply add the attribute ID to the collection.
						ordered.addItem( attr.getID() );
					}
					
 					// We only need the first level of the entity references for system or associated entities
 					// in order to reinstate them when importing.					
					
 				}
 			}
 		}
 		return ordered;
 	}
	
	
	/**
	 * Rejects an attribute when it is the back side of a dependent relation pointing to the parent
	 * or a base of the parent. It also rejects computed attributes, attribute ID 29, and targets
	 * that inherit from Localized Text.
	 */
	public boolean isValidAttribute( AppAttributeInfo attr, AppEntityInfo entityInfo, AppEntityInfo parentEntity )
	{
		// Some attributes refer to an entity that also hold the aggregation relation that
		// this entity has to a another in the tree set by some parent of it. In that case
		// we leave out this attribute, since the relation must be sustained.
		if ( isFullyDependParentRelation( attr ) )
		{
			AppEntityInfo pE = attr.getEntityToInfo();
			if (   null != pE
				&& null != parentEntity
				&& ( parentEntity.equals( pE ) || parentEntity.isInheritedFrom( pE ) )
				)
			{
				AppDebug.println( "Entity: " + entityInfo.getName()
					+ " is a aggregated entity of " + parentEntity.getName()
					+ "(Parent) and"
					+ " the attribute that defines the relation: " + attr.getName()
					+ "(" + attr.getID() + ")"
					+ " will be skipped");

				// This is an attribute to the parent class that has sort of details the aggregation relation.
				// Basically it's a ghost attribute of the aggregation parent.
				// Leave it out, it must therefore not be exported.   						
				return false;
			}

			// A back-side relation to some entity other than the parent is only logged; the
			// attribute goes on to the remaining checks.
			AppDebug.println( "Entity: " + entityInfo.getName()
				+ " is a shared aggregated class between "
				+ (( parentEntity != null) ? parentEntity.getName()
				                 : "ParentNULL")
				+ "(Parent) and "
				+ attr.getEntityToInfo().getName()
				+ " the attribute that defines the last relation: " + attr.getName()
				+ "(" + attr.getID() + ")");								
		}
		                    						

		if ( attr.isComputed() )
		{
			return false;
		}
		
		if ( 29 == attr.getID().longValue() )
		{
			// Don't follow the Owner relation any further.
			return false;
		}
		
		//	The attribute could refer to Localized Text (in a filter), these cannot be handled
		AppEntityInfo ta = attr.getEntityToInfo();
		// A null target passes this check.
		if ( null != ta && ta.isInheritedFrom( AppExportViewInfoFilter.LOCALIZED_TEXT ) )
		{
			return false;
		}

		return true;
	}

	
	// Checks if the attribute refers to an associated entity.
	public boolean isAttributeToAssociatedEntity( AppAttributeInfo attr, AppEntityInfo entityInfo )
	{
		return isAttributeToAssociatedEntity( attr, entityInfo, null );
	}

	
	private boolean isAttributeToAssociatedEntity( AppAttributeInfo attr, AppEntityInfo entityInfo, AppList referencedAssociatedEntityIds )
	{
		// Only dependent attributes can refer to an associated entity.
		if ( attr.isDependent() )
		{
			AppList parentEntities = getParentEntitiesOfSharedEntity( attr.getEntityToInfo() );
			// The caller's list receives all parents before self and system entities are filtered
			// out.
			if ( null != referencedAssociatedEntityIds ) referencedAssociatedEntityIds.addItems( parentEntities );
			
			// Associated means the target has at least one fully dependent parent that is not this
			// entity, not a base of it, and not a system entity.
			if (0 < removeReferencesToSelfOrSystemEntities( entityInfo, parentEntities).getSize() )
			{
				return true;	
			}

		}	
		return false;
	}


	/**
	 *	Checks if the attribute that references an associated entity should be extracted.
	 */
	public boolean isAssociatedEntityWanted( AppAttributeInfo attr, AppEntityInfo entityInfo )
	{
		//	Assume we don't extract, unless specified explicitly.
		return isAssociatedEntityWanted( attr, entityInfo, null );
	}
	
	
	/**
	 *	Checks if the attribute that references an associated entity should be extracted.
	 */
	private boolean isAssociatedEntityWanted( AppAttributeInfo attr, AppEntityInfo entityInfo, AppList referencedAssociatedEntityIds )
	{
		//	Get the entity that the attribute refers to.
		AppEntityInfo attrEntityInfo = attr.getEntityToInfo();
		// Null means nothing was selected, so every associated entity is unwanted.
		if ( null != wantedAssociatedEntityIds )
		{
			// Do we explicitly want the associated entity that the attribute refers to.
			if ( wantedAssociatedEntityIds.containsItem( attrEntityInfo.getID() ) )
			{
				return true;
			}
		}
		
		
		// Only the private path with a list logs a warning; the public overload passes null and
		// stays silent.
		if ( null != referencedAssociatedEntityIds )
		{
			//	This is associated, but is not wanted, so put up a warning explaining which entities
			// 	it is associated to.
			StringBuffer sb = new StringBuffer(
				 "Entity: " + entityInfo.getName()
				+ " Attribute: " + attr.getName() + "(" + attr.getID() + ")"
				+ " References to "
				+ attrEntityInfo.getName()
				+ " Which is a shared aggregated entity that is shared with: ");

			Enumeration enu = referencedAssociatedEntityIds.getItemEnumerator();
			boolean first = true;
			while ( enu.hasMoreElements() )
			{
				// The items are entity infos, as put there by getParentEntitiesOfSharedEntity.
				AppEntityInfo sharedWith = (AppEntityInfo) enu.nextElement();
				sb.append( ( first == true ? "" : ", ") + sharedWith.getName() );
				first = false;
			}
			sb.append( ". Shared aggregated entity skipped.");

			AppDebug.println( sb.toString() );
		}

		return false;
	}
	

	//Gets parent entities shared.
	private AppList getParentEntitiesOfSharedEntity( AppEntityInfo entityInfo )
	{		
		// Get the attributes of the entity.
		AppList lst = new AppList();
		AppAttributeInfo[] attribs = entityInfo.getAttributes();
		for ( int i = 0; i < attribs.length; i++ )
		{
			// Collects the target entity of each back-side attribute of a dependent relation.
			if ( isFullyDependParentRelation( attribs[i] ) )
			{
				lst.addItem( attribs[i].getEntityToInfo() );
			}							
		}
		
		return lst;		
	}	
	
	
	/**
	 *	Checks whether the attribute is the other side of a relation whose
	 *  parent attribute is dependent.
	 */
	private boolean isFullyDependParentRelation( AppAttributeInfo attr )
	{	
		// This attribute may be the other side of an entity that can has the relation.
		// implied by way of a member of the entity's reflection.
		AppOID relAttr = attr.getParentOfRelation();
		// True only when the attribute names a parent-of-relation attribute that resolves and is
		// dependent.
		if ( null != relAttr )
		{
			AppAttributeInfo ai = AppObjectModel.getAttributeInfo( relAttr );
			if (   null != ai
				&& ai.isDependent()
			   )
			{
				return true;
			}
		}
		return false;
	}


	// Returns the entities of the list that are neither self (or a base of it) nor system entities.
	private AppList removeReferencesToSelfOrSystemEntities( AppEntityInfo entityInfo, AppList entities )
	{
		AppList lst = new AppList();				
		Enumeration enu = entities.getItemEnumerator();
		while ( enu.hasMoreElements() )
		{
			AppEntityInfo ei = (AppEntityInfo) enu.nextElement();
			// A parent is kept when it is not this entity, not a base of it, and not a system
			// entity. Example: if B inherits from A and the parents are A and C, only C remains.
			if (  !ei.equals( entityInfo) 
				&& !entityInfo.isInheritedFrom( ei )						
				&& !systemEntities.containsItem( ei.getID() )	
				)			
			{
				lst.addItem( ei );
			}
		}
		return lst;
	}	
	
	
	/**
	 *	Returns a list of associated entities that are wanted in the extraction.
	 */
	public AppList getWantedAssociatedEntityIds()
	{
		// Returns the result of clone() rather than the field itself; null stays null.
		return ( null == wantedAssociatedEntityIds )
			 ? null
			 : (AppList) wantedAssociatedEntityIds.clone();
	}
}
