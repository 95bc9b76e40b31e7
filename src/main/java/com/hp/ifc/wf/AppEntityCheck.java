package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppMap;
import com.hp.ifc.util.marshal.IAppIterator;

import java.util.Vector;

/**
 * This class contains static methods that contain algorithms to check entities
 * at runtime. Most of the methods throw AppExceptions.
 *
 * @version $Revision: 56 $
 */
public final class AppEntityCheck
{
  public static final String REVISION = "$Revision: 56 $";

  /**
   * Check the given attribute of the entity in the given data.
   * @param rep entity info object for the entity which has data.
   * @param selection data to check
   * @exception AppException in case of any inconsistencies
   */
  public static void checkSelection(AppEntityInfo rep, AppAttributeSelection selection)
  {
    // Checks every attribute of the entity's metadata, not just the selected ones, so a required
    // attribute absent from the selection is caught.
    AppAttributeInfo[] attrs = rep.getAttributes();
    
    for (int i = 0; i < attrs.length; i++)
    {
      // Checked recursively only where the selection already holds a sub-selection for the
      // attribute; a relation without one is not descended into.
      if (rep.isRequired(attrs[i]) && selection.indexOf(attrs[i].getID()) == -1)
        throw new AppException("Mandatory field is missing in selection : "+rep.getName()+"."+attrs[i].getName());
      else if (attrs[i].getSystemType() == 372965377L &&
               attrs[i].getEntityToInfo() != null)
      {
        int ii = selection.indexOf(attrs[i].getID());
        if (ii != -1 && selection.containsSubSelection(ii))
          AppEntityCheck.checkSelection(attrs[i].getEntityToInfo(), selection.getSubSelection(ii));
      }
    }
  }
  
  /**
   * Check whether the primary key is selected. Select it if it isn't
   * selected yet.
   * @param ent entity
   * @param select selection
   */
  public static void checkPrimaryKeySelected(AppOID ent, AppAttributeSelection select)
  {
    int sz = select.getSize();
	AppEntityInfo ei;
	AppOID prim_key;
	try
	{
	  ei = AppObjectModel.getEntityInfo(ent);
	  prim_key = ei.getPrimaryKeyID();
	}
	catch (Exception se)
	{
	  prim_key = null;
	}
	// If the entity info or primary key cannot be found, the key counts as already selected and
	// nothing is added.
	boolean selected = (prim_key == null);
	
    for (int i=0; i < sz; i++)
	{
	  AppAttributeInfo attr_info;
	  long type;
	  
	  try
	  {
	    // A null attribute info raises a NullPointerException here, which is reported as message
	    // 12 with the offending attribute id.
	    attr_info = AppObjectModel.getAttributeInfo(select.getAttributeId(i));
        type = attr_info.getSystemType();
	  }
	  catch (NullPointerException npe)
	  {
        throw AppMsg.create(12L, ent,
                             new AppOID[] { select.getAttributeId(i) });
	  }
      // Ids are compared by longValue, so a different AppOID object with the same value still
      // counts as the key.
      if (prim_key != null && select.getAttributeId(i).longValue() == prim_key.longValue())
	    selected = true;
      // Sub-selections on attributes of system type 372965378L are not descended into.
      if (select.containsSubSelection(i) && type != 372965378L) {
        checkPrimaryKeySelected(
          AppObjectModel.getAttributeInfo(select.getAttributeId(i)).getEntityToInfo().getID(),
          select.getSubSelection(i));
      }
	}
	if (!selected)
	{
	  // The key is added only to this level of the selection; nested levels get their own key
	  // through the recursive call.
	  select.putValue(prim_key);
	}
  }

  /**
   *This method checks whether the locksequence attribute is selected.
   */
  public static void checkLocksequenceSelected(AppAttributeSelection select, AppOID lockSeqID)
  {
    // Adds the lock sequence attribute only when it is absent, so calling this twice leaves one
    // entry.
    select.putValueIfNotExists(lockSeqID);
  }

  public static boolean isNull(Object value) {
    if (value == null) {
      return true;
    }

    // An empty string is treated the same as null.
    if ((value instanceof String) && (((String)value).equals(""))) {
      return true;
    }

    // An entity whose ID is null also counts as null.
    if ((value instanceof IAppEntity) && ((IAppEntity)value).getID() == null) {
      return true;
    }
    
    return false;
  }

  /**
   * This method checks the mandatory fields
   * This version checks for non-null. Collects all required attributes that are null;
   * if any exist, an exception is thrown.
   *
   */
  public static void checkMandatoryFields(AppEntity e) {
    // New entities are checked on every attribute; existing ones only on attributes present in
    // their value map.
    if (e.isNew()) {
      AppAttributeInfo[] attrs = e.getEntityInfo().getAttributes();
      Vector msgAttr = new Vector(); //Vector containing the faulty attribute numbers
      for (int i = 0; i < attrs.length; i++) {
        AppOID attrNr = attrs[i].getID();
        if ((e.getEntityInfo().isRequired(attrs[i])||
            e.getProperties().isRequired(attrNr)) &&
            (!attrs[i].isCustomField() ||
             !e.getProperties().isReadOnly(attrNr)) &&
             e.getSession().getRoleInfo().isLicensedForThisAttribute(attrs[i])) {
          Object value = e.getValue(attrNr);

          if (isNull(value) || (value instanceof IAppEntitySet && ((IAppEntitySet)value).getEntityCount() == 0)) {
            // When the ID is assigned after create, an empty functional ID attribute is not
            // reported.
            if (e.getIdAfterCreate() &&
                e.getHome().getFunctionalIDAttr() != null &&
                attrNr.longValue() == e.getHome().getFunctionalIDAttr().longValue()) {
              continue;
            }
            // Empty attributes of primitive type 3 are set to false instead of reported, and this
            // happens before any exception is thrown.
            if (attrs[i].getPrimitiveType() == 3) {
              e.setValue(attrNr, new Boolean(false), false);
            } else {
              msgAttr.addElement(attrNr);
            }
          }
        }
      }
      AppOID[] missingIds = new AppOID[msgAttr.size()];
      msgAttr.copyInto(missingIds);
      // All missing attributes are collected first so one message names every one of them.
      if (!msgAttr.isEmpty()) {
        throw AppMsg.create(1L, e.getEntity(),
                             missingIds);
      }
    }
    else {
      // test if all required attributes that have been modified
      // are different from null
      AppMap values = e.getValues();

      Vector msgAttr = new Vector(); // Vector containing the faulty attribute numbers

      // Only attributes present in the value map are checked.
      for (IAppIterator i = values.begin(); !i.atEnd(); i.advance()) {
        AppOID attrNr = (AppOID)i.key();
        AppAttributeInfo attr_info = AppObjectModel.getAttributeInfo(attrNr);
      
        if (e.getEntityInfo().isRequired(attr_info) || e.getProperties().isRequired(attrNr)) {
          Object value = e.getValue(attrNr);

          if ((isNull(value) || (value instanceof IAppEntitySet && ((IAppEntitySet)value).getEntityCount() == 0)) &&
               (!attr_info.isCustomField() || !e.getProperties().isReadOnly(attrNr)) &&
               e.getSession().getRoleInfo().isLicensedForThisAttribute(attr_info)) {
            if (attr_info.getPrimitiveType() == 3) {
              // a missing boolean is set to false instead of being reported
              e.beginEdit();
              e.setValue(attrNr, new Boolean(false), false);
            } else {
              msgAttr.addElement(attrNr);
            }
          }
        }
      }
      AppOID[] missingIds = new AppOID[msgAttr.size()];
      msgAttr.copyInto(missingIds);
      if (!msgAttr.isEmpty()) {
        throw AppMsg.create(1L, e.getEntity(),
                             missingIds);
      }
    }
  }

  /**
   * Checks whether the provided attribute selection is consistent.
   * The meta data for the entity are provided to check attributes and
   * how they are selected.
   *
   * @param entInfo meta data of entity
   * @param selection attributes selected
   */
  public static void checkAttributes(AppEntityInfo entInfo, AppAttributeSelection selection) {

    // Abstract entities get no lock sequence or primary key added.
    if (!entInfo.isAbstract()) {
      AppEntityCheck.checkLocksequenceSelected(selection,
        entInfo.getLockseqID());
      AppEntityCheck.checkPrimaryKeySelected(entInfo.getID(), selection);
    }
  }

  /**
   * Checks the selection of an entity as stored in the entity.
   *
   * @param entity the entity to check.
   */
  public static void checkAttributes(IAppEntity entity) {
    // Aggregated entities are skipped.
    if (!entity.isAggregated()) {
      AppEntityCheck.checkLocksequenceSelected(entity.getSelection(),
                                               entity.getLockSequenceAttr());
      AppEntityCheck.checkPrimaryKeySelected(entity.getEntity(),
                                             entity.getSelection());
    }
  }

  /**
   * Check if oneField differs from otherField.
   * @param oldField field value to be checked.
   * @param newField new value.
   * @return true if fields are different.
   */
  public static final boolean isChanged(Object oldField, Object newField)
  {
    // For entities: deal with both AppOIDs on one side and AppEntities
    // or Longs on the other side.
    if (oldField instanceof AppEntity) {
      // if one of the two sides is an AppOID, get the other one from
      // the AppEntity and compare those. Otherwise compare the two
      // IDs in the entity.
      if (newField instanceof AppOID) {
        // An entity on the old side is reduced to whatever form the new side has before comparing.
        oldField = ((AppEntity)oldField).getID();
      } else if (newField instanceof Long && ((AppEntity)oldField).getID()!= null) {
        Long id = new Long(((AppEntity)oldField).getID().toLong());
        oldField = id;
      } else if (newField instanceof Long) {
        // With no ID, the functional id is compared against the Long instead.
        Long id = ((AppEntity)oldField).getFunctionalId();
          oldField = id;
      } else if (newField instanceof AppEntity) {
        newField = ((AppEntity)newField).getID();
        oldField = ((AppEntity)oldField).getID();
      } else if (newField == null) {
        AppOID id = ((AppEntity)oldField).getID();
        oldField = id;
      }
    }

    if (newField instanceof String && oldField instanceof String) {
      return !AppUtilities.stringsEqual((String) oldField, (String)newField);
    } else
    if (newField instanceof Double && oldField instanceof Double) {
      double d1 = ((Double)oldField).doubleValue();
      double d2 = ((Double)newField).doubleValue();
      // Doubles closer than 1e-8 count as unchanged, e.g. 1.0 and 1.000000005.
      return (Math.abs(d2-d1) > 0.00000001);
    } else
    {
      // Every other combination, including nulls and mixed types, falls back to
      // AppUtilities.equals.
      return (!AppUtilities.equals(oldField, newField));
    }
  }

  /**
   * Returns an OID that occurs more than once in the selection, or null
   * if the selection does not contain any duplicate OIDs
   */
  public static Object checkSelection(AppAttributeSelection select) {
    int sz = select.getSize();

    // Compares every pair, and returns the first id that appears again later.
    for (int i=0; i < sz; i++) {
      for (int j = i+1; j < sz; j++) {
        if (select.getAttributeId(i).longValue() == 
            select.getAttributeId(j).longValue()) {
          return select.getAttributeId(i);
        }
      }
    }

  return null;
  }
  //return a vector with AppAttributeInfo objects of all computed value fields
  public static Vector getComputedFields(AppAttributeSelection select) {
    // The result keeps the order of the selection.
    Vector computed = new Vector(select.getSize());
    for (int i=0; i < select.getSize(); i++) {
      AppAttributeInfo ai = AppObjectModel.getAttributeInfo(select.getAttributeId(i));
      if (ai.isComputed()) {
        computed.addElement(ai);
      }
    }
    return computed;
  }
  
  /**
   * Add invisible attributes to the selection on all levels of recursion.
   * @param acct AppSession object with valid session opened
   * @param sel selection object with selected attributes.
   * @param invisible object containing the invisible attributes that should be added.
   */
  public static void mergeInvisibleSelections(AppSession acct, AppAttributeSelection sel, AppAttributeSelection invisible) {
    sel.merge(invisible);
    // Size is read after the merge, so merged-in attributes are also recursed into.
    int i, size = sel.getSize();
    for (i = 0 ; i < size; i++) {
      AppAttributeInfo attr_info = AppObjectModel.getAttributeInfo(sel.getAttributeId(i));
      // Each sub-selection is merged with the invisible detail selection of the home of the entity
      // the attribute points to.
      if (sel.containsSubSelection(i) && attr_info.getSystemType() != 372965378L) {
        AppEntityHome home =
            acct.getEntityHome(attr_info.getEntityToInfo().getID());
        AppAttributeSelection invisibleFromSub = home.getInvisibleDetailSelection();
        mergeInvisibleSelections(acct, sel.getSubSelection(i), invisibleFromSub);
      }
    }
  }

  /**
   * Removes computed attributes from the selection. If a sub selection of a cached
   * entity only uses cached attributes, it is replaced with a simple putValue of the
   * original attribute.
   */
  public static AppAttributeSelection filterSelection(AppEntityHome home, AppAttributeSelection select) {
    AppAttributeSelection filteredSelection = new AppAttributeSelection();
    for (int i=0, size = select.getSize(); i < size; i++) {
      AppOID attr = select.getAttributeId(i);
      AppAttributeInfo attr_info = AppObjectModel.getAttributeInfo(attr);
      if (select.containsSubSelection(i)) {
        // Sub-selections on attributes of system type 372965378L are dropped together with the
        // attribute.
        if (attr_info.getSystemType() != 372965378L) {
          if (attr_info.isDependent()) {
            // Dependent attributes are always filtered recursively, cached or not.
            filteredSelection.putValue(attr, filterSelection(home, select.getSubSelection(i)));
          } else {
            AppEntityInfo entity_info = attr_info.getEntityToInfo();
            if (entity_info.isCached()) {
              AppAttributeSelection sub_select = select.getSubSelection(i);
              AppEntityHome entityhome = home.getSession().getEntityHome(entity_info.getID());
              // If the cache already covers the requested sub-selection, only the attribute itself
              // is kept, without a sub-selection.
              if (AppEntityCache.getEntityCache(entityhome).getCachedSelection(entityhome).hasSubSet(sub_select)) {
                //Good enough: client only uses cached elements!
                filteredSelection.putValue(attr);
              }
              else {
                //Hmmm, add these elements.
                AppDebug.println(entity_info.getName()+" : Te weinig attributen voor cache, dus toch maar query");
                filteredSelection.putValue(attr, filterSelection(home, select.getSubSelection(i)));
              }
            } else {
              filteredSelection.putValue(attr, filterSelection(home, select.getSubSelection(i)));
            }
          }
        }
      } else {
        // Attributes without a sub-selection are kept unless they are computed.
        if (!attr_info.isComputed()) {
        filteredSelection.putValue(attr);
      }
  }
    }
    return filteredSelection;
  }
}
