package com.hp.ifc.wf;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Enumeration;
import java.util.Vector;

/**
 * @ancestor AppAbstractEntitySet
 *
 * An entity set that is not related to a parent, corresponding to the
 * hasMany role of a hasNone relation.
 */

public class AppFreeEntitySet extends AppAbstractEntitySet
{
	/**
	 * Initialize object from record.
	 *
	 * @param home	home associated with the entity set
	 * @param id	ID of the entity being contained by this entity set
	 * @param sel	Attribute selection for the entity set
	 * @param where	Condition for the entity set records
	 * @param rs	Records to fill the set with, or null to load them
	 */

	AppFreeEntitySet( AppEntityHome home,
					  AppOID id,
					  AppAttributeSelection sel,
					  AppWhere where,
					  AppRecordset rs )
	{
		// A null rs makes initAll load the records through home.
		initAll( home, id, sel, where, rs );
	}

	/**
	 * Create an empty entity set.
	 */
	
	public AppFreeEntitySet()
	{
	}

	/**
	 * Load object from stream.
	 *
	 * @param st	Stream to load from.
	 */

	public void load( IAppDataStream st )
	{
		// Only format 2 is read, in the order save writes it: home ID, entity ID, selection,
		// condition, recordset. Any other number leaves the set uninitialized. The home is
		// resolved through the system session.
		if( st.readInt() == 2 )
		{
			initAll
			(
				AppWorkflowManager.getSystemSession().getEntityHome( new AppOID( st.readLong() ) ),
				new AppOID( st.readLong() ),
				(AppAttributeSelection) AppStreamer.readValue( st ),
				(AppWhere) AppStreamer.readValue( st ),
				(AppRecordset) AppStreamer.readValue( st )
			);
		}
	}
	
	/**
	 * Save object to stream.
	 *
	 * @param st	Stream to save to.
	 */

	public void save( IAppDataStream st )
	{
		// The format number is written first; load skips everything else unless it reads 2.
		st.writeInt( 2 );
		st.writeLong( home.getID().longValue() );
		st.writeLong( entityId.longValue() );

		AppStreamer.writeValue( st, attributeSelection );
		AppStreamer.writeValue( st, where );
		// The current recordset is stored, so load restores the rows without reloading through
		// home.
		AppStreamer.writeValue( st, currentValue );
	}

	private void initAll( AppEntityHome home, AppOID entity,
    	AppAttributeSelection sel, AppWhere where, AppRecordset rs )
	{
		this.home = home;
		this.entityId = entity;
		// A free set has no parent entity.
		this.parentEntity = null;
		
		primaryKeyAttribute = home.getPrimaryKeyID();
		lockSequenceAttribute = home.getLockseqID();

		init( sel, where, rs );
	}
	
	private void init( AppAttributeSelection sel, AppWhere where, AppRecordset rs )
	{
		// column counts extra recordset columns from sub-selections, excluding set references.
		// Example: a sub-selection of 4 such columns at index 0 shifts later field indexes by 3.
		column = 0;
		
		attributeSelection = (AppAttributeSelection)sel.clone();
		attributeSelection.putValueIfNotExists( primaryKeyAttribute );
		attributeSelection.putValueIfNotExists( lockSequenceAttribute );
		
		this.where = where;

		// Inspect the attribute selection for primary key and lock sequence.
		long key = ( primaryKeyAttribute != null ) ? primaryKeyAttribute.longValue() : -1L;
		long lockSeq = ( lockSequenceAttribute != null ) ? lockSequenceAttribute.longValue() : -1L;
		
		for( int i = 0, size = attributeSelection.getSize(); i < size; i++ )
		{
			if( attributeSelection.getAttributeId( i ).longValue() == key )
				primaryKeyFieldId = i + column;
			else if( attributeSelection.getAttributeId( i ).longValue() == lockSeq )
				lockSequenceFieldId = i + column;
			else
			{
				if( attributeSelection.containsSubSelection( i ) )
				{
					column += attributeSelection.getSubSelection( i ).getTotalSizeExcludingSetRefs() - 1;
				}
			}
		}
		
		// Records are loaded only when none were supplied.
		if( rs == null )
			rs = home.load( attributeSelection, where );
		
		commonConstruct( rs );

		notifyListeners( AppEntitySetEventReasonEnum.esSetRefreshed );
	}

	/**
	 * Event notification.
     * Checks if an entity has been deleted and removes it from the
     * set when it no longer matches the set's condition.
	 *
	 * @param evt	Event details.
	 */

	public void entityEvent( IAppEntity p, AppEntityEvent evt )
	{
		super.entityEvent( p, evt );
		
		switch( evt.reason )
		{
		// Acts only on reason 2, and only once progress reaches 100.
		case 2:
			if( evt.progress != 100 )
				break;
			
			// Checked only for interactive sessions, master entities and a set with a non-empty
			// condition.
			if( home.getSession().isInteractive() )
			{
				if( home.getEntityInfo().isMaster() )
				{
					if( where.getSize() > 0 )
					{
						AppOID id = p.getID();
						// Counts rows that have this entity's key and still match the set's
						// condition. Zero means the entity no longer belongs, so its key and row
						// are removed.
						AppWhere w = new AppWhere();
						AppWhere w2 = new AppWhere( primaryKeyAttribute.longValue(), id );
						AppCriterium c1 = new AppCriterium( w2 );
						AppCriterium c2 = new AppCriterium( where );
						
						w.putValue( 1, c1 );
						w.putValue( 1, c2 );
						
						if( home.count( w, false ) == 0 )
						{
							boolean found = false;
							notifyListeners( this, 
											 AppEntitySetEventReasonEnum.esDeleteRecord,
											 id );
											 
							primaryKeyList.removeElement( id );
											 
							// The filter is cleared so the scan covers every row, then restored
							// afterwards.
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
										found = true;
										break;
									}

									currentValue.moveNext();
								}
							}
							
							// restore any selects
							currentValue.setFilter( filter.getFilter() );
							
							if( found )
								notifyListeners( this, AppEntitySetEventReasonEnum.esSetRefreshed, null );
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Refresh the entity set. When refreshing, all dirty data is lost.
	 */
	
	public void refresh()
	{
		// Keeps the selection, condition and field indexes. Use refresh(sel, w) to change them.
		commonConstruct( home.load( attributeSelection, where ) );
		
		notifyListeners( AppEntitySetEventReasonEnum.esSetRefreshed );
	}
	
	/**
	 * Refresh the entity set. When refreshing, all dirty persistent
	 * data is lost.
	 *
	 * @param sel	Subject to reload.
	 * @param w		Criterium that selects which records to reload.
	 */

	public void refresh( AppAttributeSelection sel, AppWhere w )
	{		
		// w becomes the set's condition for later refreshes and for save.
		init( sel, w, null );
	}
	
	/**
	 * Add a new entity to the set, where sel defines the attributes
	 * to load into the entity's cache.
	 *
	 * @param id	ID of the new entity.
	 * @param constructor	ID of the constructor to call.
	 * @param sel	Attributes of interest in the entity's cache.
	 * @param isInteractive	Flag passed on when opening the new entity.
	 *
	 * @return	Newly created entity.
	 */
	
	public IAppEntity addNew( AppOID id, AppOID constructor, AppAttributeSelection sel, boolean isInteractive )
	{
		Object newEntity;
		AppAttributeSelection internalSel;
		
		if( sel == null )
			internalSel = (AppAttributeSelection) attributeSelection.clone();
		else
		{
			internalSel = (AppAttributeSelection) sel.clone();
			internalSel.merge( attributeSelection );
		}
		
		// The new entity is opened with this set as its parent and listened to. Its row is
		// appended to currentValue with its primary key.
		newEntity = (AppEntity) home.openNew( id, constructor, internalSel, this, null, true, isInteractive );

		newRecords.addElement( (AppEntity) newEntity );
		( (IAppEntity) newEntity ).addEntityListener( this );

		currentValue.addNew();
		AppOID val = ( (AppEntity) newEntity ).getPrimaryKeyAttr();
		int i = primaryKeyFieldId;
		Object valId = ( (AppEntity) newEntity ).getValue( val );
		long xval = ( (AppOID) valId ).longValue();
		Long lval = new Long( xval );
		pkField.setValue( lval );
		primaryKeyList.addElement( (AppOID) valId );
		
		return (AppEntity) newEntity;
	}

	/**
	 * Called by AppEntitySet.saveChanges to mirror saved rows into the topmost free set. Each call
	 * appends a row, even for an entity already present.
	 */
	void newRow( IAppEntity entity )
	{
		newRecords.addElement( entity );
		entity.addEntityListener( this );

		currentValue.addNew();
		AppOID val = entity.getPrimaryKeyAttr();
		int i = primaryKeyFieldId;
		Object valId = entity.getValue( val );
		long xval = ( (AppOID) valId ).longValue();
		Long lval = new Long( xval );
		pkField.setValue( lval );
		primaryKeyList.addElement( (AppOID) valId );
	}
	
	void saveChanges( AppTransactionEx t,
					  Vector changedEntities,
					  Vector deletedEntities,
					  Vector locations )
	{
		AppIdSet ids = new AppIdSet();
		Enumeration   e;

		// Batches stored deletions into one destroy with their lock sequences, then saves changed
		// new and updated entities in that order.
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
			}
		}

		if( ids.getSize() > 0 )
			t.destroy( entityId, ids );

		e = newRecords.elements();

		while( e.hasMoreElements() )
		{
			AppEntity entity = (AppEntity) e.nextElement();

			if( entity.isChanged() )
				entity.saveEdit( t, changedEntities, deletedEntities, locations );
		}

		e = updatedRecords.elements();

		while( e.hasMoreElements() )
		{
			AppEntity entity = (AppEntity) e.nextElement();

			if( entity.isChanged() )
				entity.saveEdit( t, changedEntities, deletedEntities, locations );
		}
		
		// The set goes into locations after its entities.
		locations.addElement( this );
	}
	
	private AppWhere where;
	private AppOID primaryKeyAttribute;
	private AppOID lockSequenceAttribute;
	
	/**
	 * Revision number.
	 */

	public static final String REVISION = "$Revision: 61 $";
}
