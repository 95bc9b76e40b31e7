/*
 * Wraps one complex attribute value of an entity so it can be read and edited as an entity of its
 * own. It does this by forwarding nearly every call to the top-level entity of the nesting chain.
 * Attribute IDs are rewritten into a path that starts with the chain of parent attributes, so each
 * value lives in the top entity under that path. The top entity is taken from the parent at
 * construction, so nested sub-entities all share one root. Editing, listener and dependency calls
 * go straight to that root, and several methods are empty or return null.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppSequenceAttributeValues;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppProperties;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntityListener;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppVisitable;
import com.hp.ifc.wf.IAppVisitor;

import java.util.Vector;

/**
 * This class is used to store value of complex sub-attribute.
 * As an example - Capacity parameter of Configuration
 *          <AppAttribute name="Connectivity">
 *            <SubAttribute name="ConnectivityId" dataType="string" />
 *            <SubAttribute name="Connectivity" primitiveType="string" />
 *          </AppAttribute>
 */
public class AppSubEntity implements IAppEntity, IAppVisitable
{
   /**
    * Root entity of the nesting chain; every value access and edit call is delegated here.
    */
   private IAppEntity        topEntity;
   /**
    * Direct parent as given to the constructor; only used by getParent.
    */
   private IAppEntity        parentEntity;
   /**
    * Entity info of the sub-structure this object exposes, taken from the attribute's target
    * entity.
    */
   private AppEntityInfo     curEntityInfo;

   /**
    * Path of attribute IDs from the top entity down to this sub-entity; the last element is this
    * sub-entity's own attribute.
    */
   private AppOID[]          superAttributes;
   /**
    * Reusable buffer holding superAttributes plus one free last slot, filled by each
    * single-attribute lookup.
    */
   private AppOID[]          preFilledAttribute;

   /**
    * Builds the attribute path: for a top entity T with attribute A the path is [A]; a sub-entity
    * of that one created for attribute B gets [A, B].
    */
   public AppSubEntity( IAppEntity parent, AppAttributeInfo newAtrInfo )
   {
      parentEntity = parent;

      // parent could be another subfiled
      // For example:
      //    <AppAttribute name="subAttrHost">
      //      <SubAttribute name="subAttrSub">
      //        <SubAttribute name="subAttrName1" dataType="string" />
      //        <SubAttribute name="subAttrName2" dataType="string" />
      //      </SubAttribute>
      //      <SubAttribute name="subAttrSub">
      //        <SubAttribute name="subAttrName1" dataType="string" />
      //        <SubAttribute name="subAttrName2" dataType="string" />
      //      </SubAttribute>
      //    </AppAttribute>
      if( parent instanceof AppSubEntity )
      {
         // Nested sub-entities take the root from their parent, so lookups always reach the
         // outermost entity, not the intermediate wrapper.
         topEntity = ((AppSubEntity)this.parentEntity).getTopEntity();
         AppOID[] parentAttrs = ((AppSubEntity)parent).getParentAttributes();
         // The path is one element longer than the parent's, leaving room for this attribute's ID.
         superAttributes = new AppOID[parentAttrs.length+1];
         for( int i =0; i< parentAttrs.length; i++ )
            superAttributes[i] = parentAttrs[i];
      }
      else
      {
         topEntity = parent;
         superAttributes = new AppOID[1];
      }
      // Appends this attribute's ID in the last slot for both the nested and the top-level case.
      superAttributes[superAttributes.length-1] = newAtrInfo.getID();

      // The buffer is one longer than the path; for path [A, B] it holds [A, B, null] until a
      // lookup fills the last slot.
      preFilledAttribute = new AppOID[superAttributes.length+1];
      for(int i=0; i< superAttributes.length; i++)
         preFilledAttribute[i] = superAttributes[i];

      curEntityInfo = newAtrInfo.getEntityToInfo();
   }

   public IAppEntity getTopEntity()
   {
      return topEntity;
   }

   public AppOID[] getParentAttributes()
   {
      return superAttributes;
   }

   /**
    * Walks the attributes the visitor chooses, in the order visitEntityPre, then per attribute
    * visitAttributePre, value, visitAttributePost, then visitEntityPost.
    */
   public void accept( IAppVisitor v )
   {
      v.visitEntityPre( this );
      IAppIterator iter = v.getAttributeIterator( this );

      while( !iter.atEnd() )
      {
         Object nextAtrID = iter.key();
         AppAttributeInfo curAtrInfo = null;
         Object value = null;

         // Iterator keys are either plain attribute IDs or selections; for a selection, the
         // attribute info comes from its parent ID.
         if( nextAtrID instanceof AppOID )
         {
            curAtrInfo = AppObjectModel.getAttributeInfo( (AppOID)nextAtrID );
         }
         else
         {
            curAtrInfo = AppObjectModel.getAttributeInfo
                                                ( ((AppAttributeSelection)nextAtrID).getParentId() );
         }
         v.visitAttributePre( curAtrInfo );

         value = iter.value();
         // Values that are themselves visitable are walked with the same visitor, so their entity
         // brackets nest inside this attribute's brackets.
         if( value instanceof IAppVisitable )
         {
            ((IAppVisitable)value).accept( v );
         }
         else
         {
            v.visitAttribute( curAtrInfo, value );
         }
         v.visitAttributePost( curAtrInfo );
         iter.advance();
      }
      v.visitEntityPost( this );
   }

   //************** Start implemented methods **************//
   public void initialize()
   {
   }

   /**
    * Returns the top entity's ID, so every sub-entity in one tree reports the same ID.
    */
   public AppOID getID()
   {
      return topEntity.getID();
   }

   public java.lang.Long getFunctionalId()
   {
      return topEntity.getFunctionalId();
   }

   /**
    * Unlike getID, this is the ID of the sub-structure's own entity type.
    */
   public AppOID getEntity()
   {
      return curEntityInfo.getID();
   }

   public boolean isChanged()
   {
      return topEntity.isChanged();
   }

   /**
    * Per-attribute change tracking is not kept here; always false.
    */
   public boolean isChanged( AppOID atrID )
   {
      return false;
   }

   public boolean isNew()
   {
      return topEntity.isNew();
   }

   public boolean isAggregated()
   {
      // The sub-structure counts as aggregated when its entity type has no primary key.
      return curEntityInfo.getPrimaryKeyID() == null;
   }

   /**
    * Falls back to state 2 when there is no top entity; otherwise reports the top entity's state.
    */
   public int getEntityState()
   {
      if( topEntity == null ) return 2;
      else return topEntity.getEntityState();
   }

   public AppOID getSubOID( long atrID )
   {
      return null;
   }

   public AppOID getSubOID( long atrID, long entID )
   {
      return null;
   }

   /**
    * Reads through the top entity with the full path; on path [A, B], getValue(C) asks the top
    * entity for [A, B, C].
    */
   public Object getValue( AppOID atrID )
   {
      return topEntity.getValue( adjustAttributeToParent( atrID ) );
   }

   public Object getValue( long atrID )
   {
      return getValue( new AppOID( atrID ) );
   }

   public Object getValue( AppOID[] atrIDs )
   {
      return topEntity.getValue( adjustAttributeToParent( atrIDs ) );
   }

   public String getValueAsString( AppOID[] atrIDs )
   {
      return topEntity.getValueAsString( adjustAttributeToParent( atrIDs ) );
   }

   public String getValueAsString( AppOID atrID )
   {
      return topEntity.getValueAsString( adjustAttributeToParent( atrID ) );
   }

   public String getValueAsString( long atrID )
   {
      return getValueAsString( new AppOID( atrID ) );
   }

   /**
    * True only for a Boolean TRUE; null or any other type gives false.
    */
   public boolean getValueAsBoolean( long atrID )
   {
      Object val = getValue( atrID );
      if( (val instanceof Boolean) && ((Boolean)val).booleanValue() )
         return true;
      else
         return false;
   }

   /**
    * A Double is returned as is, another Number is widened, so Integer 3 gives 3.0; anything else
    * gives null.
    */
   public Double getValueAsDouble( long atrID )
   {
      Object val = getValue( atrID );
      if( val instanceof Double )
         return (Double)val;
      else if( val instanceof Number )
         return new Double( ((Number)val).doubleValue() );
      else
         return null;
   }

   /**
    * Numbers are truncated by intValue, so 2.9 gives 2; null or non-numbers give 0.
    */
   public int getValueAsInt( long atrID )
   {
      Object val = getValue( atrID );
      if( val instanceof Number )
         return ((Number)val).intValue();
      else
         return 0;
   }

   /**
    * The selection argument is not passed on; the value is returned only when it already is an
    * entity set, else null.
    */
   public IAppEntitySet getValueAsSet( long atrID,
                                       AppAttributeSelection atrSelection )
   {
      Object val = getValue( atrID );
      if( val instanceof IAppEntitySet )
         return (IAppEntitySet)val;
      else
         return null;
   }

   public IAppEntitySet getValueAsSet( long atrID )
   {
      return getValueAsSet( atrID, null );
   }

   public IAppEntity getValueAsEntity( long atrID )
   {
      Object val = getValue( atrID );
      if( val instanceof IAppEntity )
         return (IAppEntity)val;
      else
         return null;
   }

   /**
    * Original values are not tracked for sub-entities; the original-value getters all return null.
    */
   public Object getOriginalValue( AppOID atrID )
   {
      return null;
   }

   public Object getOriginalValue( long atrID )
   {
      return null;
   }

   public AppOID getOriginalValueAsOID( long atrID )
   {
      return null;
   }

   public AppOID getOriginalValueAsOID( long atrID, long attrEnt )
   {
      return null;
   }

   public AppAttributeSelection getSelection()
   {
      return null;
   }

   /**
    * The primary key comes from the top entity's info, not from curEntityInfo.
    */
   public AppOID getPrimaryKeyAttr()
   {
      return topEntity.getEntityInfo().getPrimaryKeyID();
   }

   public AppEntityInfo getEntityInfo()
   {
      return curEntityInfo;
   }

   /**
    * The call goes through the parent, so in a nested chain every sub-entity reports the top
    * entity's parent.
    */
   public Object getParent()
   {
      return parentEntity.getParent();
   }

   /**
    * The attribute under which this sub-entity sits in its direct parent, the last element of the
    * path.
    */
   public AppOID getParentAttribute()
   {
      return superAttributes[superAttributes.length-1];
   }

   public AppOID getLockSequenceAttr()
   {
      return curEntityInfo.getLockseqID();
   }

   /**
    * This overload always asks the top entity to fire change events.
    */
   public void setValue( AppOID atrID, Object val )
   {
      topEntity.setValue( adjustAttributeToParent( atrID ), val, true );
   }

   public void setValue( long atrID, Object val )
   {
      setValue( new AppOID( atrID ), val );
   }

   public void setValue( AppOID atrID, Object val, boolean canFire )
   {
      topEntity.setValue( adjustAttributeToParent( atrID ), val, canFire );
   }

   public void setValue( long atrID, Object val, boolean canFire )
   {
      setValue( new AppOID( atrID ), val, canFire );
   }

   /**
    * The third argument is forwarded unchanged as the top entity's third setValue argument.
    */
   public void setValue( AppOID[] atrIDs, Object val, boolean caseSensitive )
   {
      topEntity.setValue( adjustAttributeToParent( atrIDs ), val, caseSensitive );
   }

   /**
    * The value set goes to the top entity as given, without the path prefix.
    */
   public void setValueSet( AppSequenceAttributeValues vals )
   {
      topEntity.setValueSet( vals );
   }

   public void standardSetValue( long atrID, Object val )
   {
   }

   public void standardSetValue( AppOID atrID, Object val, boolean canFire )
   {
   }

   public void setDefault( AppOID atrID, Object val )
   {
   }

   public void setDefault( long atrID, Object val )
   {
   }

   public IAppEntitySet getList( AppOID atrID,
                                 AppAttributeSelection atrSelection,
                                 AppWhere whereExpr )
   {
      return null;
   }

   /**
    * Editing is carried out on the top entity, so begin, cancel and save affect the whole tree,
    * not just this sub-structure.
    */
   public void beginEdit()
   {
      topEntity.beginEdit();
   }

   public void beginEdit( boolean entityOK )
   {
      topEntity.beginEdit( entityOK );
   }

   public void cancelEdit()
   {
      topEntity.cancelEdit();
   }

   public void refreshEdit()
   {
      topEntity.refreshEdit();
   }

   public AppSession getSession()
   {
      return topEntity.getSession();
   }

   public AppEntityHome getHome()
   {
      return topEntity.getHome();
   }

   public AppAttributeValues saveEdit()
   {
      return topEntity.saveEdit();
   }

   public void transferChanges()
   {
      topEntity.transferChanges();
   }

   public void transferWithoutValidation()
   {
      topEntity.transferWithoutValidation();
   }

   public void setReadOnly( AppOID atrID, boolean isReadOnly )
   {
   }

   public void setEnabled( AppOID atrID, boolean isEnabled )
   {
   }

   public void destroy()
   {
   }

   public void destroy( boolean entityOnly )
   {
   }

   /**
    * Listeners are registered on the top entity, so they receive its events, not events scoped to
    * this attribute.
    */
   public void addEntityListener( IAppEntityListener listener )
   {
      topEntity.addEntityListener( listener );
   }

   public void removeEntityListener( IAppEntityListener listener )
   {
      topEntity.removeEntityListener( listener );
   }

   public boolean isOriginalChanged()
   {
      return topEntity.isOriginalChanged();
   }

   public void queryDependencies()
   {
      topEntity.queryDependencies();
   }

   public void queryAssociations()
   {
      topEntity.queryAssociations();
   }

   public IAppEntitySet getDependencies()
   {
      return topEntity.getDependencies();
   }

   public IAppEntitySet getAssociations()
   {
      return topEntity.getAssociations();
   }

   public AppProperties getProperties()
   {
      return topEntity.getProperties();
   }

   public Vector getChildren()
   {
      return topEntity.getChildren();
   }

   public Vector getParents()
   {
      return topEntity.getParents();
   }

   public boolean isUsedAsUpdater()
   {
      return topEntity.isUsedAsUpdater();
   }

   public void getListWhere( AppOID atrID, AppWhere where )
   {
      topEntity.getListWhere( atrID, where );
   }

   public void setDynamicExtraWhere( AppOID atrID, AppWhere where )
   {
      topEntity.setDynamicExtraWhere( atrID, where );
   }

   public void setState( Object state )
   {
      topEntity.setState( state );
   }
   //************** End implemented methods **************//

   //************** Start not implemented methods **************//
   public void clear()
   {
   }

   public void clearEntitySet( long attrID )
   {
   }
   //************** End not implemented methods **************//

   public IAppEntity copy()
   {
       // Copies the whole top entity, not only this sub-structure.
       return topEntity.copy();
   }

   public void copyRecursive( IAppEntity source )
   {
       topEntity.copyRecursive( source );
   }

   public void copyAttributeValues( IAppEntity source )
   {
       topEntity.copyAttributeValues( source );
   }

   public void notifyListeners( IAppEntity source, AppEntityEvent e )
   {
       topEntity.notifyListeners( source, e );
   }


   /**
    * Adds this wrapper's class and change flag, then the top entity's own extended description.
    */
   public String toStringEx( AppAttributeInfo atrInfo )
   {
      StringBuffer sb = new StringBuffer();
      if (this.getHome() != null)
          sb.append("\nWF home class: " + getHome().getClass().getName());
      sb.append("\nWF entity class: " + getClass().getName())
        .append("\n  changed: "     + isChanged())
        .append("\n  That has wrapped: ");
      sb.append( topEntity.toStringEx( atrInfo ) );
      return sb.toString();
   }

   /**
    * Prints as the top entity.
    */
   public String toString()
   {
      return topEntity.toString();
   }

   public String toStringEx()
   {
      return toString();
   }

   //************** end SubEntity specific methods **************//

   private AppOID[] adjustAttributeToParent( AppOID subAtrId )
   {
      // Fills and returns the shared buffer, so the array is overwritten by the next
      // single-attribute call; callers must not keep it.
      preFilledAttribute[preFilledAttribute.length-1] = subAtrId;
      return preFilledAttribute;
   }

   private AppOID[] adjustAttributeToParent( AppOID[] atrToAdjust )
   {
      // A one-element path goes through the shared buffer; longer paths get a new array.
      if( atrToAdjust.length == 1 )
      {
         return adjustAttributeToParent( atrToAdjust[0] );
      }

      // For path [A, B] and input [C, D] the result is [A, B, C, D].
      AppOID[] adjustIDs = new AppOID[ superAttributes.length + atrToAdjust.length ];
      for( int i=0; i<superAttributes.length; i++ )
           adjustIDs[i] = superAttributes[i];

      for( int i=0; i<atrToAdjust.length; i++ )
           adjustIDs[i+ superAttributes.length] = atrToAdjust[i];
      return adjustIDs;
   }
}
