package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @ancestor AppAbstractEntitySet
 *
 * An entity set to which other entities are related, corresponding to the
 * hasMany role of a hasOne relation.
 * <br>
 * Derived entity sets are declared as follows:
 * <br>
 * <pre>
 * public class <i>associated</i>EntitySet extends AppEntitySet
 * {
 * 	...
 * }
 * </pre>
 */

public class AppEntitySet extends AppAbstractEntitySet
{
	/**
	 * Default constructor. init must be called to become a valid
	 * object.
	 */
	public AppEntitySet()
	{
	}

	/**
	 * Package-private path that builds a usable set in one step; the public no-argument
	 * constructor needs init called separately.
	 */
	AppEntitySet( AppSession ses,
				  IAppEntity p,
				  AppRecordset rec,
				  AppAttributeSelection sel,
				  AppAttributeInfo ai,
				  int keyIx,
				  int lockseqIx )
	{
		init( ses, p, rec, sel, ai, keyIx, lockseqIx );
	}

	/**
	 * Initialize an AppEntitySet that is an aggregation (memberOf inverse
	 * aka owns role) relationship.
	 * <i>sel</i> is the selection of IDs including the entity's
	 * primary key, referencial attribute, and attributes of interest.
	 *
	 * @pre
	 * 	<br>1. ai points to the memberOf inverse attribute, where ai is an
	 *		   AppReference attribute.
	 *	<br>2. ai dependent flag is set, key and lockseq are resolved.
	 */

	public void init( AppSession ses,
					  IAppEntity p,
					  AppRecordset rec,
					  AppAttributeSelection sel,
					  AppAttributeInfo ai,
					  int keyIx,
					  int lockseqIx )
	{
		// The set stores the attribute on the related entities that points back to the parent,
		// while parentAttribute is the parent's own attribute that holds this set.
		referenceAttribute = ai.getReferenceAttribute().getID();
		parentAttribute = ai.getID();
		parentEntity = (AppEntity) p;
		this.primaryKeyFieldId = keyIx;
		this.lockSequenceFieldId = lockseqIx;

		// Works on a copy, because refresh later adds the key and lock sequence attributes to
		// attributeSelection.
		attributeSelection = (AppAttributeSelection) sel.clone();

		AppAttributeInfo aai = AppObjectModel.getAttributeInfo( parentAttribute );
		entityId = aai.getEntityToInfo().getID();
		isAggregation = aai.isDependent();

		// When the parent entity has no home, home stays null here.
		if( p.getHome() == null )
			home = null;
		else
			home = ses.getEntityHome( entityId );

		// walk up the parent chain to find the topmost parent
		Object prevParent = this;
		Object parent     = this;

		while( parent != null )
		{
			if( prevParent instanceof AppEntity )
				parent = ( (IAppEntity) prevParent ).getParent();
			else
				parent = ( (IAppEntitySet) prevParent ).getParent();

			if( parent == null )
				continue;

			prevParent = parent;
		}

		// superParent is kept only when the topmost ancestor is a free set of the same entity
		// type. saveChanges then mirrors saved rows into it through newRow.
		if( ( prevParent != null ) && ( prevParent instanceof AppFreeEntitySet ) )
		{
			superParent = (AppFreeEntitySet) prevParent;

			if( superParent.getEntity().longValue() != getEntity().longValue() )
				superParent = null;
		}

		// Runs last, so an overriding register sees every field set.
		register();
	}

	/**
	 * Initialize the entity set with recordset data.
	 */

	public void initRecordset( AppRecordset rs )
	{
		commonConstruct( rs );
	}

	/**
	 * Gives the referencial attribute of this entity set.
	 *
	 * @return	Referencial attribute of this entity set.
	 */

	public AppOID getReferenceAttribute()
	{
		return referenceAttribute;
	}

	/**
	 * Refresh the entity set. When refreshing, all dirty persistent
	 * data is lost.
	 *
	 * @param sel	Attributes of interest to update to.
	 * @param w	Criterium that selects which records to reload.
	 */

	public void refresh( AppAttributeSelection sel, AppWhere w )
	{
		// column counts the extra recordset columns taken by sub-selections, so each selection
		// index maps to its field index. Example: index 0 has a sub-selection of total size 3, so
		// column becomes 2 and an attribute at index 1 maps to field 3. Only entries before the
		// key or lock sequence shift those two.
		int column = 0;

		attributeSelection = (AppAttributeSelection)sel.clone();

		AppOID pk = home.getPrimaryKeyID();
		AppOID ls = home.getLockseqID();

		// The key and lock sequence must be loaded, because rows are matched by primary key and
		// deletes need the lock sequence.
		attributeSelection.putValueIfNotExists( pk );
		attributeSelection.putValueIfNotExists( ls );

		int size = attributeSelection.getSize();

		for( int i = 0; i < size; i++ )
		{
			if( attributeSelection.getAttributeId( i ).longValue() == pk.longValue() )
				primaryKeyFieldId = i + column;
			else if( attributeSelection.getAttributeId( i ).longValue() == ls.longValue() )
				lockSequenceFieldId = i + column;
			else
			{
				if( attributeSelection.containsSubSelection( i ) )
				{
					column += attributeSelection.getSubSelection( i ).getTotalSize() - 1;
				}
			}
		}

		// Restricts the load to rows whose reference attribute holds the parent's ID. A caller's w
		// is modified in place.
		AppOID[] ids = new AppOID[1];
		ids[0] = referenceAttribute;

		AppCriterium crit = new AppCriterium( ids, getParent().getID() );

		if( w == null )
			w = new AppWhere();

		w.putValue( 1, crit );

		AppRecordset rs = home.load( attributeSelection, w );
		
		// Snapshots of the pending changes are taken before commonConstruct reloads the base
		// structures, so they can be replayed onto the reloaded data below.
		Vector newEntities = (Vector) newRecords.clone();
		Vector updEntities = (Vector) updatedRecords.clone();
		Vector delEntities = (Vector) deletedRecords.clone();
		Vector addEntities = (Vector) addedRecords.clone();
		Vector reEntities = (Vector) unrelatedRecords.clone();
		
		// load into the base class structures
		commonConstruct( rs );

		// inform the view on our refresh
		notifyListeners( AppEntitySetEventReasonEnum.esSetRefreshed );
		
		// New entities are not in storage yet, so each gets a row appended with its primary key.
		newRecords = newEntities;
		
		for( int i = 0; i < newRecords.size(); i++ )
		{
			AppEntity entity = (AppEntity) newRecords.elementAt( i );

			currentValue.addNew();
			
			Object valId = entity.getValue( entity.getPrimaryKeyAttr() );
			long xval = ( (AppOID) valId ).longValue();
			Long val = new Long( xval );
			pkField.setValue( val );
			primaryKeyList.addElement( (AppOID) valId );
			
			entity.transferChanges( 0, false, true );
		}

		// Added entities get rows too, because their relation to this parent is not saved yet.
		addedRecords = addEntities;
		
		for( int i = 0; i < addedRecords.size(); i++ )
		{
			AppEntity entity = (AppEntity) addedRecords.elementAt( i );

			currentValue.addNew();
			
			Object valId = entity.getValue( entity.getPrimaryKeyAttr() );
			long xval = ( (AppOID) valId ).longValue();
			Long val = new Long( xval );
			pkField.setValue( val );
			primaryKeyList.addElement( (AppOID) valId );

			entity.transferChanges( 0, false, true );
		}

		// Updated entities get no new row; only their changes are transferred again.
		updatedRecords = updEntities;
		
		for( int i = 0; i < updatedRecords.size(); i++ )
		{
			AppEntity entity = (AppEntity) updatedRecords.elementAt( i );

			entity.transferChanges( 0, false, true );
		}

		// Deletions and unrelations are replayed through delete and deleteEntity. Those calls
		// rebuild deletedRecords and unrelatedRecords and remove the reloaded rows again.
		for( int i = 0; i < delEntities.size(); i++ )
		{
			AppEntity entity = (AppEntity) delEntities.elementAt( i );
			delete( entity.getID(), false );
		}
		
		for( int i = 0; i < reEntities.size(); i++ )
		{
			AppEntity entity = (AppEntity) reEntities.elementAt( i );
			deleteEntity( entity.getID() );
		}
	}

	/**
	 * Refresh the entity set. When refreshing, all dirty persistent
	 * data is lost.
	 */

	public void refresh()
	{
		// Reuses the current selection. refresh clones it before changing it.
		refresh( attributeSelection, null );
	}

	/**
	 * Called upon construction. Derived entity sets may override this
	 * to register themselves.
	 */

    protected void register()
    {
    }

	/**
	 * Add a new entity to the set. The new entity is always related
	 * to this entity set, where sel defines the attributes to load into
	 * the entity's cache.
	 *
	 * @param id	ID of the new entity.
	 * @param constructor	ID of the constructor to call.
	 * @param sel	Attributes of interest in the entity's cache.
	 * @param trivial	Set to true if the created entity is to be trivial.
	 *
	 * @return	Newly created entity.
	 */

	public IAppEntity addNew( AppOID id, 
				  			  AppOID constructor, 
				  			  AppAttributeSelection sel,
				  			  boolean trivial )
	{
		Object newEntity = null;

		beforeAddNew();
		
		AppAttributeSelection internalSel;

		// The caller's selection is merged with the set's selection, so the entity cache always
		// holds the set's attributes.
		if( sel != null )
		{
			internalSel = (AppAttributeSelection) sel.clone();
			internalSel.merge( attributeSelection );
		}
		else
			internalSel = (AppAttributeSelection) attributeSelection.clone();

		newEntity = (AppEntity) home.openNew( id, constructor, internalSel, this, null, true, trivial );

		// With no recordset yet, the entity is kept in addedNewRecords by ID, with no row or
		// listener. saveChanges saves it from there.
		if( currentValue == null )
		{
			if( addedNewRecords == null )
				addedNewRecords = new Hashtable();

			addedNewRecords.put( ( (AppEntity) newEntity ).getID(), (AppEntity) newEntity );
			
			((AppEntity) newEntity).setValue( referenceAttribute, getParent(), false );
			Object valId = ((AppEntity) newEntity).getValue( ((AppEntity) newEntity).getPrimaryKeyAttr() );

			if( primaryKeyList == null )
				primaryKeyList = new Vector();

			primaryKeyList.addElement( (AppOID)valId );
		}
		// newly added record		
		else
		{
			// Otherwise the entity joins newRecords and a row with its primary key is appended.
			newRecords.addElement( (AppEntity) newEntity );
			((IAppEntity) newEntity).addEntityListener( this );
		
			((AppEntity) newEntity).setValue( referenceAttribute, getParent(), false );
			
			currentValue.addNew();
			
			AppOID val = ((AppEntity) newEntity).getPrimaryKeyAttr();
			int i = primaryKeyFieldId;
			Object valId = ((AppEntity) newEntity).getValue( val );
			long xval = ( (AppOID) valId ).longValue();
			Long lval = new Long( xval );
			pkField.setValue( lval );
			primaryKeyList.addElement( (AppOID) valId );

		}

		// disable the referencial attribute

		((AppEntity) newEntity).setEnabled( AppObjectModel.getAttributeInfo( parentAttribute ).
												getReferenceAttribute().getID(), false );

		// The hook runs after the reference is set and disabled.
		afterAddNew( (AppEntity)newEntity );

		return (AppEntity) newEntity;
	}

	/**
	 * Add an existing entity to the set. The entity is loaded
	 * with the default attributes from this entity set.
	 *
	 * @param id	ID of the entity to add to the set.
	 */

	public void addEntity( AppOID id )
	{
		addEntity( id, (AppAttributeSelection) attributeSelection.clone() );
	}

	/**
	 * Add an existing entity to the set. The entity is loaded
	 * with the specified attributes
	 *
	 * @param id	ID of the entity to add to the set.
	 * @param sel	Attributes to load into the cache of the related entity.
	 */

	public void addEntity( AppOID id, AppAttributeSelection sel )
	{
		// The entity is put in edit mode before addEntity sets its reference attribute.
		IAppEntity entity = home.open( id, (AppAttributeSelection) sel.clone() );
		entity.beginEdit();
		addEntity( entity );
	}

	/**
	 * Removes another entity from this entity set by clearing its
	 * referencial attribute.
	 *
	 * @param	id	Identifies the entity to remove.
	 */

	public void deleteEntity( AppOID id )
	{
		AppAttributeSelection sel;
		IAppEntity entity;

		// The reference attribute is merged into the selection so it is loaded and can be cleared.
		sel = new AppAttributeSelection();

		sel.putValue( referenceAttribute );
		entity = open( id, ( (AppAttributeSelection) 
                      attributeSelection.clone() ).merge( sel ) );

		// The entity leaves only the first pending list it is found in, then is tracked as
		// unrelated.
		if( updatedRecords.contains( entity ) )
			updatedRecords.removeElement( entity );
		else if( newRecords.contains( entity ) )
			newRecords.removeElement( entity );
		else if( addedRecords.contains( entity ) )
			addedRecords.removeElement( entity );

		unrelatedRecords.addElement( entity );

		// A view-only entity is switched to edit mode so its reference can be cleared.
		if( entity.getEntityState() == AppEntityStateEnum.stView )
			entity.beginEdit();

		// Re-enables the reference attribute, which is disabled while the entity belongs to the
		// set.
		entity.setEnabled( AppObjectModel.getAttributeInfo( parentAttribute ).
						   getReferenceAttribute().getID(), true );

		entity.setValue( referenceAttribute, null, false );
		
		primaryKeyList.removeElement( id );
		
		notifyListeners( this, AppEntitySetEventReasonEnum.esUnrelateRecord, id );
		
		boolean refreshSet = false;

		// The filter is cleared so the scan sees every row; only the first row with a matching key
		// is deleted.
		currentValue.setFilter( null );
		
		// fast path to remove an element
		if( currentValue.getRecordCount() != 0 )
		{
			currentValue.moveFirst();

			while( !currentValue.getEOF() )
			{
				long xval = pkField.getLong();

				// if found, delete the record from the set
				if( xval == id.longValue() )
				{
					currentValue.delete();
					refreshSet = true;
					break;
				}

				currentValue.moveNext();
			}
		}
		
		// restore any selects
		currentValue.setFilter( filter.getFilter() );

		// esSetRefreshed is sent only when a row was actually removed.
		if( refreshSet ) 
		{
			notifyListeners( this, AppEntitySetEventReasonEnum.esSetRefreshed, null );
		}
	}

	/**
	 * Adds an entity to this entity set.
	 *
	 * @param	entity	The entity to add.
	 */

	public void addEntity( IAppEntity entity )
	{
		// Only entities of this set's entity type are accepted; any other type throws
		// AppException.
		if( entityId.longValue() == entity.getEntity().longValue() )
		{
			beforeAddEntity( entity );
			addedRecords.addElement( entity );
			( (AppEntity) entity ).setParent( this );
			((AppEntity) entity).setValue( referenceAttribute, getParent(), false );
			entity.setEnabled( AppObjectModel.getAttributeInfo( parentAttribute ).
							   getReferenceAttribute().getID(), false );

			primaryKeyList.addElement( entity.getID() );

			IAppEntity ent = entity;

			ent.addEntityListener( this );
			currentValue.addNew();
			long xval = ( (AppOID) ent.getValue( ent.getPrimaryKeyAttr() ) ).longValue();
			Long val = new Long( xval );
			
			pkField.setValue( val );
			
			// esNewRecord is sent only for entities that are not new.
			if( !entity.isNew() )
				notifyListeners( this, AppEntitySetEventReasonEnum.esNewRecord,
								 entity.getID() );

			entity.transferChanges();

			afterAddEntity( entity );
		}
		else
			throw new AppException( "Wrong type of entity" );
	}

	void saveChanges( AppTransactionEx t,
					  Vector changedEntities,
					  Vector deletedEntities,
					  Vector locations )
	{
		int count;
		AppIdSet ids = new AppIdSet();
		Enumeration   e;

		// Only deleted entities that are already stored are destroyed. They go to one destroy
		// call, each ID paired with its Integer lock sequence.
		e = deletedRecords.elements();

		while( e.hasMoreElements() )
		{
			AppEntity entity = (AppEntity) e.nextElement();

			if( !entity.isNew() )
			{
				entity.beforeAction( 1 );
				Integer lockseq = (Integer) entity.getValue( home.getLockseqID() );
				ids.setValue( entity.getID(), lockseq.intValue() );
				deletedEntities.addElement( entity );

				// Deleted, updated and new entities are also listened to and copied as rows into
				// superParent. Added, unrelated and addedNew entities are not.
				if( superParent != null )
				{
					entity.addEntityListener( superParent );
					superParent.newRow( entity );
				}
			}
		}

		count = ids.getSize();

		if( count > 0 )
			t.destroy( entityId, ids );

		// Order after destroy: updated, new, added, unrelated, then addedNewRecords. Each entity
		// is saved only if changed.
		e = updatedRecords.elements();

		while( e.hasMoreElements() )
		{
			AppEntity entity = (AppEntity) e.nextElement();

			if( entity.isChanged() )
			{
				if( superParent != null )
				{
					entity.addEntityListener( superParent );
					superParent.newRow( entity );
				}

				entity.saveEdit( t, changedEntities, deletedEntities, locations );
			}
		}

		e = newRecords.elements();

		while( e.hasMoreElements() )
		{
			AppEntity entity = (AppEntity) e.nextElement();

			if( entity.isChanged() )
			{
				if( superParent != null )
				{
					entity.addEntityListener( superParent );
					superParent.newRow( entity );
				}

				entity.saveEdit( t, changedEntities, deletedEntities, locations );
			}
		}

		e = addedRecords.elements();

		while( e.hasMoreElements() )
		{
			AppEntity entity = (AppEntity) e.nextElement();

			if( entity.isChanged() )
				entity.saveEdit( t, changedEntities, deletedEntities, locations );
		}

		e = unrelatedRecords.elements();

		while( e.hasMoreElements() )
		{
			AppEntity entity = (AppEntity) e.nextElement();

			if( entity.isChanged() )
				entity.saveEdit( t, changedEntities, deletedEntities, locations );
		}
		
		e = addedNewRecords.elements();

		while( e.hasMoreElements() )
		{
			AppEntity entity = (AppEntity) e.nextElement();

			if( entity.isChanged() )
				entity.saveEdit( t, changedEntities, deletedEntities, locations );
		}

		// The set goes into locations after its entities have been saved.
		locations.addElement( this );
	}

	void afterCommit()
	{
		// The postSave hook runs before the base class afterCommit.
		postSave();

		super.afterCommit();
	}

	/**
	 * Returns the parent attribute of this entity set, i.e. the
	 * attribute this entity set was initialized with.
	 *
	 * @return	Parent attribute of this entity set.
	 */

	public AppOID getParentAttribute()
	{
		return parentAttribute;
	}

	public void parentEvent( IAppEntity  p,
					  	  	 AppEntityEvent evt )
	{
	}

	/**
	 * Called after this entity set is saved. This method is typically
	 * overridden in derived objects.
	 */

	protected void postSave()
	{
	}

	/**
	 * Called before a new entity is added to this entity set.
	 * Processing that must preceed a single item added can be coded here.
	 */

	protected void beforeAddNew()
	{
	}

	/**
	 * Called after a new entity is added to this entity set.
	 * Processing that must follow a single item added can be coded here.
	 */

	protected void afterAddNew( IAppEntity entity )
	{
	}

	/**
	 * Called before an existing entity is added to this entity set.
	 * Processing that must preceed a single item added can be coded here.
	 */

	protected void beforeAddEntity( IAppEntity entity )
	{
	}

	/**
	 * Called after an existing entity is added to this entity set.
	 * Processing that must follow a single item added can be coded here.
	 */

	protected void afterAddEntity( IAppEntity entity )
	{
	}
	
	private boolean isAggregation;
	/**
	 * Null unless init found a topmost free set of the same entity type.
	 */
	private AppFreeEntitySet superParent = null;
}
