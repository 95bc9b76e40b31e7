/*
 * Stands in for one member of an entity set, known only by its ID, and delays opening the full
 * entity until an operation needs it. Until then, reads are answered from the set's attribute
 * values or from fixed defaults. Editing, listener, dependency and original-value calls first run
 * assureOpen, which opens the entity through the set with the stored selection and keeps it in the
 * entity field. After that, most calls delegate to the opened entity. AppEntityIterator creates
 * one such element per ID, and accept walks an element for a visitor.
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
 * This class is a performance hack in order to avoid unnecessary calls to AppEntityHome.open().
 * AppEntitySetElement just contains ID and AppEntitySet and opens the entity only at first usage.
 */
public class AppEntitySetElement implements IAppEntity, IAppVisitable
{

   /**
    * Creates an AppEntitySetElement from AppEntitySet, ID and selection.
    */
   public AppEntitySetElement(IAppEntitySet set, AppOID id, AppAttributeSelection selection)
   {
      // Only references are stored; nothing is opened or queried here, which keeps creating one
      // element per ID cheap.
      this.set = set;
      this.currentID = id;
      this.entitySelection = selection;
      this.entity = null;
   }

// javadoc inherited
   public void accept(IAppVisitor visitor)
   {
      // Attributes are visited in the order of the visitor's own iterator, and each one is
      // bracketed by visitAttributePre and visitAttributePost.
      visitor.visitEntityPre(this);
      IAppIterator iter = visitor.getAttributeIterator(this);
      while (!iter.atEnd())
      {
         Object attr = iter.key();
         AppAttributeInfo info = null;
         // Keys are either attribute OIDs or nested selections; for a nested selection, the
         // attribute info comes from its parent ID.
         if (attr instanceof AppOID)
         {
            info = AppObjectModel.getAttributeInfo((AppOID)attr);
         }
         else
         {
            AppAttributeSelection asel = (AppAttributeSelection)attr;
            info = AppObjectModel.getAttributeInfo(asel.getParentId()); 
         }
         visitor.visitAttributePre(info);
         Object value = iter.value();
         // Visitable values are descended into with the same visitor instead of being passed to
         // visitAttribute, so nested structures are visited depth first.
         if (value instanceof IAppVisitable)
            ((IAppVisitable)value).accept(visitor);
         else
            visitor.visitAttribute(info, value);
         visitor.visitAttributePost(info);
         // Advancing last keeps the current key and value valid for the whole loop body.
         iter.advance();
      }
      visitor.visitEntityPost(this);
   }

// javadoc inherited
   public void initialize()
   {
   }

// javadoc inherited
   public AppOID getID()
   {
      // The ID is known without opening, so identity checks never force a load.
      return currentID;
   }

// javadoc inherited
   public Long getFunctionalId()
   {
      // The functional ID is not served from the set, so the entity is opened here.
      assureOpen();
      return entity.getFunctionalId();
   }

// javadoc inherited
   public AppOID getEntity()
   {
      return set.getEntity();
   }

// javadoc inherited
   public boolean isChanged()
   {
      // Every mutating method opens the entity first, so an unopened element has no changes made
      // through it and false is returned without opening.
      if (entity == null)
         return false;
      return entity.isChanged();
   }

// javadoc inherited
   public boolean isChanged(AppOID attrId)
   {
      if (entity == null)
         return false;
      return entity.isChanged(attrId);
   }

// javadoc inherited
   public boolean isNew()
   {
      if (entity == null)
         return false;
      return entity.isNew();
   }

// javadoc inherited
   public boolean isAggregated()
   {
      // An entity type with no primary key attribute counts as aggregated; this comes from the
      // set's entity info and needs no open.
      return set.getEntityInfo().getPrimaryKeyID() == null;
   }

// javadoc inherited
   public int getEntityState()
   {
      // Before opening, the fixed state code 2 is returned rather than opening the entity.
      if (entity == null)
         return 2; 
      return entity.getEntityState();
   }

// javadoc inherited
   public AppOID getSubOID(long moJoinAttrId)
   {
      // Sub OIDs are available only from an opened entity, so null is returned until then.
      if (entity == null)
         return null;
      return entity.getSubOID(moJoinAttrId);
   }

// javadoc inherited
   public AppOID getSubOID(long moJoinAttrId, long subAttrId)
   {
      if (entity == null)
         return null;
      return entity.getSubOID(moJoinAttrId, subAttrId);
   }

// javadoc inherited
   public Object getValue(AppOID attrId)
   {
      if (entity == null)
      {
         // Only attributes with one of the two system type codes below can trigger an open; all
         // other attributes are read from the set.
         long type = AppObjectModel.getAttributeInfo(attrId).getSystemType();
         if (type == 372965377L || 
            type == 372965378L)
         {
            // Even for those types, an open happens only when the attribute is in this element's
            // selection. The opened entity is kept, so later calls delegate to it. A selected
            // attribute of such a type opens the entity on its first read; an unselected one falls
            // through to the set.
            if (entitySelection.indexOf(attrId) >= 0)
            {
               // TODO don't reinstantiate here!!!
               entity = set.open(currentID, entitySelection);
               return entity.getValue(attrId);
            }
         }
         // Reads the value the set already holds for this ID, without opening.
         return set.getAttributeValue(currentID, attrId);
      }
      else
      {
         return entity.getValue(attrId);
      }
   }

// javadoc inherited
   public Object getValue(long attrId)
   {
      // Wrapping the number in an AppOID applies the same lazy rules to numeric IDs.
      return getValue(new AppOID(attrId));
   }

// javadoc inherited
   public Object getValue(AppOID[] attrIds)
   {
      // Path lookups go to the set while unopened and never trigger an open themselves.
      if (entity == null)
         return set.getAttributeValue(currentID, attrIds);
      else
         return entity.getValue(attrIds);
   }

// javadoc inherited
   public String getValueAsString(AppOID[] attrIds)
   {
      if (entity == null)
      {
         if (attrIds != null)
         {
            Object obj = getValue(attrIds);
            if (obj != null)
            {
               // The value is formatted with the info of the last attribute in the path, the
               // attribute the path ends at.
               AppAttributeInfo info = AppObjectModel.getAttributeInfo(attrIds[attrIds.length - 1]);
               if (info != null)
               {
                  // getSession returns null, so valueToString always receives a null session here.
                  return info.valueToString(this.getSession(), obj);
               }                  
            }
         }
         // Null covers a null path, a null value and an attribute without info.
         return null;
      }
      else
      {
         return entity.getValueAsString(attrIds); 
      }
   }

// javadoc inherited
   public String getValueAsString(AppOID attrId)
   {
      if (entity == null)
      {
         if (attrId != null)
         {
            // This goes through getValue, so formatting may open the entity for the special
            // attribute types.
            Object obj = getValue(attrId);
            if (obj != null)
            {
               AppAttributeInfo info = AppObjectModel.getAttributeInfo(attrId);
               if (info != null)
               {
                  return info.valueToString(this.getSession(), obj);
               }                  
            }
         }
         return null;
      }
      else
      {
         return entity.getValueAsString(attrId); 
      }
   }

// javadoc inherited
   public String getValueAsString(long attrId)
   {
      return getValueAsString(new AppOID(attrId));
   }

// javadoc inherited
   public boolean getValueAsBoolean(long attrId)
   {
      if (entity == null)
      {
         Object obj = getValue(attrId);
         // Anything other than a Boolean true, including null, reads as false.
         return (obj instanceof Boolean) && ((Boolean)obj).booleanValue();
      }
      else
      {
         return entity.getValueAsBoolean(attrId);
      }
   }

// javadoc inherited
   public Double getValueAsDouble(long attrId)
   {
      if (entity != null)
      {
         return entity.getValueAsDouble(attrId);
      }
      // Other Number classes are widened, so an Integer 7 gives 7.0; null or a non-number gives
      // null.
      Object obj = getValue(attrId);
      if (obj instanceof Double)
         return (Double)obj;
      if (obj instanceof Number)
         return new Double(((Number)obj).doubleValue());
      return null;
   }

// javadoc inherited
   public int getValueAsInt(long attrId)
   {
      if (entity == null)
      {
         Object obj = getValue(attrId);
         // intValue truncates, so a Double 2.9 gives 2; null or a non-number gives 0.
         return (obj instanceof Number) ? ((Number)obj).intValue() : 0;
      }
      else
      {
         return entity.getValueAsInt(attrId);
      }
   }

// javadoc inherited
   public IAppEntitySet getValueAsSet(long attrId, AppAttributeSelection sel)
   {
      // Nested sets come only from the opened entity.
      assureOpen();
      return entity.getValueAsSet(attrId, sel);
   }

// javadoc inherited
   public IAppEntitySet getValueAsSet(long attrId)
   {
      // The null selection is passed unchanged to the opened entity.
      return getValueAsSet(attrId, null);
   }

// javadoc inherited
   public IAppEntity getValueAsEntity(long attrId)
   {
      if (entity == null)
      {
         Object obj = getValue(attrId);
         // Only values that already are entities are returned; any other value gives null.
         return (obj instanceof IAppEntity) ? (IAppEntity)obj : null;
      }
      else
      {
         return entity.getValueAsEntity(attrId);
      }
   }

// javadoc inherited
   public Object getOriginalValue(AppOID attrId)
   {
      // Original values are kept by the opened entity, so it is opened first, as in the three
      // overloads below.
      assureOpen();
      return entity.getOriginalValue(attrId);
   }

// javadoc inherited
   public Object getOriginalValue(long attrId)
   {
      assureOpen();
      return entity.getOriginalValue(attrId);
   }

// javadoc inherited
   public AppOID getOriginalValueAsOID(long moJoinAttrId)
   {
      assureOpen();
      return entity.getOriginalValueAsOID(moJoinAttrId);
   }

// javadoc inherited
   public AppOID getOriginalValueAsOID(long moJoinAttrId, long subAttrId)
   {
      assureOpen();
      return entity.getOriginalValueAsOID(moJoinAttrId, subAttrId);
   }

// javadoc inherited
   public AppAttributeSelection getSelection()
   {
      if (entity == null)
      {
         // While unopened, this returns the set's selection, not the entitySelection used for
         // opening.
         return set.getAttributeSelection();
      }
      else
      {
         return entity.getSelection();
      }
   }

// javadoc inherited
   public AppOID getPrimaryKeyAttr()
   {
      // The key, entity info, parent, parent attribute, home and lock sequence attribute all come
      // from the set and work without opening.
      return set.getEntityInfo().getPrimaryKeyID();
   }

// javadoc inherited
   public AppEntityInfo getEntityInfo()
   {
      return set.getEntityInfo();
   }

// javadoc inherited
   public Object getParent()
   {
      return set;
   }

// javadoc inherited
   public AppOID getParentAttribute()
   {
      return set.getParentAttribute();
   }

// javadoc inherited
   public AppOID getLockSequenceAttr()
   {
      return set.getEntityInfo().getLockseqID();
   }

// javadoc inherited
   public void setValue(AppOID attrId, Object value)
   {
      // Each setter opens the entity first, so the change is made on the real entity, where later
      // calls such as saveEdit operate.
      assureOpen();
      entity.setValue(attrId, value);
   }

// javadoc inherited
   public void setValue(long attrId, Object value)
   {
      assureOpen();
      entity.setValue(attrId, value);
   }

// javadoc inherited
   public void setValue(AppOID attrId, Object value, boolean userSet)
   {
      assureOpen();
      entity.setValue(attrId, value, userSet);
   }

// javadoc inherited
   public void setValue(long attrId, Object value, boolean userSet)
   {
      assureOpen();
      entity.setValue(attrId, value, userSet);
   }

// javadoc inherited
   public void setValue(AppOID[] attrIds, Object value, boolean updateMode)
   {
      assureOpen();
      entity.setValue(attrIds, value, updateMode);
   }

// javadoc inherited
   public void setValueSet(AppSequenceAttributeValues values)
   {
      assureOpen();
      entity.setValueSet(values);
   }

// javadoc inherited
   public void standardSetValue(long attrId, Object value)
   {
      assureOpen();
      entity.standardSetValue(attrId, value);
   }

// javadoc inherited
   public void standardSetValue(AppOID attrId, Object value, boolean indicator)
   {
      assureOpen();
      entity.standardSetValue(attrId, value, indicator);
   }

// javadoc inherited
   public void setDefault(AppOID attrId, Object value)
   {
      assureOpen();
      entity.setDefault(attrId, value);
   }

// javadoc inherited
   public void setDefault(long attrId, Object value)
   {
      assureOpen();
      entity.setDefault(attrId, value);
   }

// javadoc inherited
   public IAppEntitySet getList(AppOID relAttr, AppAttributeSelection sel, AppWhere where)
   {
      assureOpen();
      return entity.getList(relAttr, sel, where);
   }

// javadoc inherited
   public void beginEdit()
   {
      // Edit calls need the opened entity; beginEdit on an unopened element loads it as a side
      // effect.
      assureOpen();
      entity.beginEdit();
   }

// javadoc inherited
   public void beginEdit(boolean sequenced)
   {
      assureOpen();
      entity.beginEdit(sequenced);
   }

// javadoc inherited
   public void cancelEdit()
   {
      assureOpen();
      entity.cancelEdit();
   }

// javadoc inherited
   public void refreshEdit()
   {
      assureOpen();
      entity.refreshEdit();
   }

// javadoc inherited
   public AppSession getSession()
   {
      // No session is held; null is returned whether or not the entity is open.
      return null;
   }

// javadoc inherited
   public AppEntityHome getHome()
   {
      return set.getHome();
   }

// javadoc inherited
   public AppAttributeValues saveEdit()
   {
      assureOpen();
      return entity.saveEdit();
   }

// javadoc inherited
   public void transferChanges()
   {
      assureOpen();
      entity.transferChanges();
   }

// javadoc inherited
   public void transferWithoutValidation()
   {
      assureOpen();
      entity.transferWithoutValidation();
   }

// javadoc inherited
   public void setReadOnly(AppOID attrId, boolean mode)
   {
      assureOpen();
      entity.setReadOnly(attrId, mode);
   }

// javadoc inherited
   public void setEnabled(AppOID attrId, boolean mode)
   {
      assureOpen();
      entity.setEnabled(attrId, mode);
   }

// javadoc inherited
   public void destroy()
   {
      assureOpen();
      entity.destroy();
   }

// javadoc inherited
   public void destroy(boolean physical)
   {
      assureOpen();
      entity.destroy(physical);
   }

// javadoc inherited
   public void addEntityListener(IAppEntityListener listener)
   {
      // Listeners are attached to the opened entity, which this element keeps from then on.
      assureOpen();
      entity.addEntityListener(listener);
   }

// javadoc inherited
   public void removeEntityListener(IAppEntityListener listener)
   {
      assureOpen();
      entity.removeEntityListener(listener);
   }

// javadoc inherited
   public boolean isOriginalChanged()
   {
      if (entity == null)
         return false;
      return entity.isOriginalChanged();
   }

// javadoc inherited
   public void queryDependencies()
   {
      assureOpen();
      entity.queryDependencies();
   }

// javadoc inherited
   public void queryAssociations()
   {
      assureOpen();
      entity.queryAssociations();
   }

// javadoc inherited
   public IAppEntitySet getDependencies()
   {
      assureOpen();
      return entity.getDependencies();
   }

// javadoc inherited
   public IAppEntitySet getAssociations()
   {
      assureOpen();
      return entity.getAssociations();
   }

// javadoc inherited
   public AppProperties getProperties()
   {
      if (entity == null)
      {
         if (properties == null)
         {
            // TODO properties should be field of AppEntityHome: getProperties(name, path)
         }
         return properties;
      }
      return entity.getProperties();
   }

// javadoc inherited
   public Vector getChildren()
   {
      assureOpen();
      return entity.getChildren();
   }

// javadoc inherited
   public Vector getParents()
   {
      assureOpen();
      return entity.getParents();
   }

// javadoc inherited
   public boolean isUsedAsUpdater()
   {
      assureOpen();
      return entity.isUsedAsUpdater();
   }

// javadoc inherited
   public void getListWhere(AppOID relAttrId, AppWhere where)
   {
      assureOpen();
      entity.getListWhere(relAttrId, where);
   }

// javadoc inherited
   public void setDynamicExtraWhere(AppOID attrId, AppWhere where)
   {
      assureOpen();
      entity.setDynamicExtraWhere(attrId, where);
   }

// javadoc inherited
   public void setState(Object state)
   {
      assureOpen();
      entity.setState(state);
   }

// javadoc inherited
   public void clear()
   {
      assureOpen();
      entity.clear();
   }

// javadoc inherited
   public void clearEntitySet(long attrId)
   {
      assureOpen();
      entity.clearEntitySet(attrId);
   }
   
// javadoc inherited
   public IAppEntity copy()
   {
      // Delegates to the opened entity's copy rather than creating another lazy element.
      assureOpen();
      return entity.copy();  
   }

// javadoc inherited
   public void copyRecursive(IAppEntity srcEntity)
   {
      assureOpen();
      entity.copyRecursive(srcEntity);  
   }

// javadoc inherited
    public void copyAttributeValues(IAppEntity srcEntity)
    {
       assureOpen();
       entity.copyAttributeValues(srcEntity);  
    }

// javadoc inherited
    public void notifyListeners(IAppEntity pe, AppEntityEvent ei)
    {
       assureOpen();
       entity.notifyListeners(pe, ei);  
    }

// javadoc inherited
   public String toStringEx(AppAttributeInfo ai)
   {
      if (entity == null)
      {
         // Diagnostic text is built without opening; "changed" always shows false here because
         // isChanged returns false while unopened.
         StringBuffer msg = new StringBuffer();
         if (getHome() != null)
            msg.append("\nWF home class: " + getHome().getClass().getName());
         msg.append("\nWF entity class: " + getClass().getName());
         msg.append("\n  changed: " + isChanged());
         return msg.toString();
      }
      return entity.toStringEx(ai);
   }

// javadoc inherited
   public String toString()
   {
      if (entity == null)
      {
         // Built from the functional ID and default show attribute values, each prefixed with a
         // space. For example, values A7 and Pump give " A7 Pump"; if the entity info names
         // neither attribute, the result is empty.
         String description = "";
         AppEntityInfo entityInfo = getEntityInfo();
         if (entityInfo != null)
         {
            if (entityInfo.getFunctionalIDAttributeID() != null)
               description = description + " " + getValueAsString(entityInfo.getFunctionalIDAttributeID());
            if (entityInfo.getDefaultShowAttributeID() != null)
               description = description + " " + getValueAsString(entityInfo.getDefaultShowAttributeID());
         }
         return description;
      }
      return entity.toString();
   }

// javadoc inherited
   public String toStringEx()
   {
      // Returns the same text as toString, unlike toStringEx(AppAttributeInfo).
      return toString();
   }

   private void assureOpen()
   {
      // Opens at most once; later calls reuse the cached entity, which getValue may already have
      // filled.
      if (entity == null)
      {
         entity = set.open(currentID, entitySelection);
      }
   }

   // internal fields
   private IAppEntitySet set;
   /**
    * Selection used for every open of this element, whether from assureOpen or from getValue.
    */
   private AppAttributeSelection entitySelection;
   private AppOID currentID;
   /**
    * Null until the first open; many methods branch on it to choose between a set lookup and
    * delegation.
    */
   private IAppEntity entity;
   private AppProperties properties = null;

}
