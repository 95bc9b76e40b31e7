package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.views.AppFilterInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppVisitable;

/**
 * Exports every entity matched by the filter's where clause. acesView chooses which attributes are
 * exported, and built selections are cached per level.
 */
public class AppExtractionVisitorFilter extends AppAbstractExtractionVisitor {

	private AppExportViewInfoFilter acesView;
	private AppFilterInfo filter;

	private AppExtractionSelectionsCache cache;
	private int depth;

	public AppExtractionVisitorFilter( AppExportViewInfoFilter acesView ) {
		this.acesView = acesView;
		this.filter =
			 ( (AppExportViewInfoFilterSelectionData) acesView.getSelectionData()).getFilterInfo();
		// Two levels are used: 0 for the root query selection and 1 for selections built while
		// iterating.
		cache = new AppExtractionSelectionsCache( 2 );
		depth = 0;
	}

	/**
	 * Starts the consumation of all entities that are accepted by the
	 * where clause of the filter.
	 *
	 * @param session the session to be used during the extraction process.
	 */
	public void start( AppSession session ) {
		AppEntityInfo ei = filter.getEntityInfo();
		AppEntityHome eh = session.getEntityHome( ei.getID() );

		// Retrieve all entities for the filter
		AppWhere where = filter.getWhere( session );
		String condition = where.toStringEx();
		// One trailing newline is cut for the log line, so "a = 1\n" is logged as "a = 1".
		if( condition.endsWith( "\n" ) ) {
			condition = condition.substring( 0, condition.length() - 1 );
		}
		log.writeln( "        Quering with condition   : " + condition );
		if( monitor != null ) {
			monitor.setStatusText( 281479347831271L );
		}
		IAppEntitySet tmp = eh.find( getCachedAllAttributes( ei, null, 0 ), where );
		log.writeln( "        Number queried objects   : " + tmp.getEntityCount() );
		if( monitor != null ) {
			monitor.setStatusText( 281479347831274L );
			monitor.setCurrentViewInfoCount( tmp.getEntityCount() );
		}

		// and consume it via visitor pattern.
		( (IAppVisitable) tmp ).accept( this );
		if( monitor != null ) {
			monitor.setStatusText( 281479347831277L );
		}

	}

	/**
	 * Accepts every entity.
	 * 
	 * @see com.hp.ifc.wf.IAppVisitor#visitEntityPre(com.hp.ifc.wf.IAppEntity)
	 */
	public void visitEntityPre( IAppEntity e ) {
		if( checkCancelRequest() ) return; // already cancelled. nothing to do.
		consumer.startEntity( e, 1 );
	}

	public IAppIterator getAttributeIterator( IAppEntity e ) {
		// After a cancel an empty iterator stops the traversal of this entity's attributes.
		if( checkCancelRequest() ) return ( new AppAttributeSelection() ).begin();

		AppEntityInfo parentEiCurrent = null;

		Object parent = e.getParent();

		// For an entity inside a set, the owner of the set is taken as parent, so pie is the
		// owning entity's info.
		if( parent != null && ( parent instanceof IAppEntitySet ) ) {
			parent = ( (IAppEntitySet) parent ).getParent();
		}

		if( parent instanceof IAppEntity ) {
			parentEiCurrent = ( (IAppEntity) parent ).getEntityInfo();
		}

		AppAttributeSelection as =
			 getCachedAllAttributes( e.getEntityInfo(), parentEiCurrent, 1 );

		return new AppAttributeIterator( e, as );
	}

	/**
	 * Returns a iterator which displays all attributes of the entity set.
	 * 
	 * @see com.hp.ifc.wf.IAppVisitor#getEntityIterator(com.hp.ifc.wf.IAppEntitySet)
	 */
	public IAppIterator getEntityIterator( IAppEntitySet es ) {
		if( checkCancelRequest() ) return ( new AppAttributeSelection() ).begin();

		AppEntityInfo parentEiCurrent = null;

		IAppEntity parent = es.getParent();

		if( parent instanceof IAppEntity ) {
			parentEiCurrent = ( (IAppEntity) parent ).getEntityInfo();
		}

		AppAttributeSelection as =
			 getCachedAllAttributes( es.getEntityInfo(), parentEiCurrent, 1 );

		return new AppEntityIterator( es, as );
	}

	/**
	 * Gets all the attributes, that are potentially contained in the attribute selection.
	 */
	private AppAttributeSelection getCachedAllAttributes( AppEntityInfo ei, AppEntityInfo pie, int level ) {
		AppAttributeSelection result = cache.get( ei, level );
		if( result == null ) {
			result = selectAllAttributes( ei, pie, level );
			cache.put( ei, result, level );
		}

		return result;
	}

	/**
	 * Selects all attributes of the entity info
	 */
	private AppAttributeSelection selectAllAttributes( AppEntityInfo ei, AppEntityInfo pie, int level ) {
		AppAttributeSelection result = new AppAttributeSelection();

		AppAttributeInfo[] attrs = ei.getAttributes();

		for( int i = 0; i < attrs.length; i++ ) {
			AppAttributeInfo ai = attrs[i];

			if( !isValidAttributeForIterator( ai, ei, pie ) ) continue;
			
			// At level 0 p2o attributes are left out. Above 0 a dependent one descends with level
			// - 1 and any other adds only its id. Example: from level 1 one step is taken, and p2o
			// attributes of that child are dropped.
			if( ai.getSystemType() == 372965378L ) { // a p2o
				if( level > 0 ) {
					if( ai.isDependent() ) { // descend only if it is a dependent attribute.
						// next child AppEntityInfo = this one.
						result.putValue( ai.getID(), selectAllAttributes( ai
								.getEntityToInfo(), ei, level - 1 ) );
					} else {
						// we need only the id
						result.putValue( ai.getID() );
					}
				}
			} else if( ai.getSystemType() == 372965377L ) { // a o2o
				// descend on every level, but only if dependent.
				if( ai.isDependent() ) {
					result.putValue( ai.getID(), selectAllAttributes( ai
							.getEntityToInfo(), ei, level ) );
				} else {
					result.putValue( ai.getID() );
				}
			} else { // else its an o2p
				result.putValue( ai.getID() );
			}
		}

		return result;
	}

	private boolean isValidAttributeForIterator(AppAttributeInfo ai, AppEntityInfo ei, AppEntityInfo pie) {
		// Attributes leading to an associated entity depend on whether that entity is wanted; all
		// others are checked by the view's rules together with the parent info.
		if( acesView.isAttributeToAssociatedEntity( ai, ei ) ) {
			return acesView.isAssociatedEntityWanted(ai, ei );
		} else {
			return acesView.isValidAttribute( ai, ei, pie );
		}
	}
}
