package com.hp.idk.rep;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRepository;
import com.hp.ifc.rep.IAppCacheUpdateListener;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppLongList;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import java.util.Vector;

/**
 * This contain usefull functions for setting custom fiedls depending
 * of categories values.
 */
public final class WFAttributesPerCategory extends Entity implements IAppCacheUpdateListener
{
   /**
    * Maps a category OID to the list of its enabled attribute IDs. It is null until getDefs loads
    * it and again after cacheUpdate drops it.
    */
   private static AppHashTable attributesPerCategoryDefs;

   static
   {
      try
      {
         // Registration happens once, at class load. If it fails the error is only logged, and the
         // map then stays until getDefs(true) reloads it.
         AppCacheManager.addListener(new WFAttributesPerCategory());
      }
      catch (Throwable e)
      {
         AppLog.log(e);
      }
   }

   /**
    * received cache update notification if something changed.
    */
   public void cacheUpdate(AppOID attributeID, Object newValue)
   {
      // Only an update on the same ID that getDefs loads under drops the map. The next read loads
      // it again.
      if (attributeID.equals(68424L))
      {
         attributesPerCategoryDefs = null;
      }
   }

   public final static String REVISION = "$Revision: 35 $";

   /**
    * Update flags readonly for primary attribute according to
    * categories attributes values.
    * This method is a general feature for determining if the attribute
    * is readonly.
    *
    * @param masterEntity AppEntity containing the attributes to proceed.
    * @param categoryRef category as AppOID or as entity.
    * @param session Current session to proceed.
    */
   public static void enableCustomFields(AppEntity masterEntity, Object categoryRef, AppSession session)
   {
      // Read categories data in case it is needed
      // This is cached for performance.
      WFAttributesPerCategory.getDefs(false);

      // Non-custom and computed attributes keep their read-only state. Every other custom field is
      // set on each call, so a change of category or role can lock as well as unlock it.
      AppAttributeInfo[] attrs = masterEntity.getEntityInfo().getAttributes();
      for (int i = 0; i < attrs.length; i++)
      {
         if (attrs[i].isCustomField() && !attrs[i].isComputed())
         {
            // a custom field is editable only when the role may modify it
            // and it is enabled for the given category
				boolean isEnabled = session.getRoleInfo().modifyAllowed(masterEntity.getEntityInfo(), attrs[i]) &&
														isEnabled(attrs[i].getID(),categoryRef);
            masterEntity.setReadOnly(attrs[i].getID(), (isEnabled ? false : true));
         }
      }
   }


   // Tells whether the custom field is enabled for all categories or for the
   // given category (an AppOID or an entity). The cache maps a category to the
   // list of its enabled attributes.
   private static boolean isEnabled(AppOID attrID, Object categoryRef)
   {
		// A field enabled for all categories skips the category lookup, so it stays enabled even
		// with a null category.
		if (AppObjectModel.getAttributeInfo(attrID).isEnabledCustomFieldForAllCategories()) return true;

		// The category may be an OID or an entity. Any other type, or null, leaves it null and the
		// field disabled.
		AppOID categoryID = null;
		if (categoryRef instanceof AppOID)
			categoryID = (AppOID) categoryRef;
		else
		if (categoryRef instanceof IAppEntity)
			categoryID = ((AppEntity)categoryRef).getID();
			
      WFAttributesPerCategory.getDefs(false);
      
      // A category missing from the map, or mapped to null, enables nothing.
      if(categoryID != null && attributesPerCategoryDefs.containsKey(categoryID))
      {
         // Category is listed
         // Read its enabled attributes
         AppLongList enabledCats = (AppLongList) attributesPerCategoryDefs.get(categoryID);
         if (enabledCats == null) // Case: no attributes attached.
            return false;
         else
            return enabledCats.containsItem(attrID.longValue());
      }
      return false;
   }


   /**
    * Load data about  CustomField write permissions
    * from the repository, unless already loaded.
    */
   public static void getDefs(boolean reload)
   {
      // update data in memory only if it is not loaded or force to refresh.
      if(!reload && attributesPerCategoryDefs != null)
         return;

      // go get the data from the server-side-loader:
      attributesPerCategoryDefs = (AppHashTable)AppRepository.refresh(
														68424L,
														"attrpercat.rep",
														"com.hp.ifc.bus.AppSrvRepository",
														"loadCategoryDefinitions",
														null); //other data not passed in
   }

	/**
	 * reads from the Entity's EntityDefinition the OID of the CategoryEntity
	 * to which the category-attribute of this entity's EntityType refers
	 * @param session currently logged in session
	 * @param entityID OID of this entity's Entity - Definition
	 * @return OID of the Entity to which the category-attribute points.
	 */
	public static AppOID getCategoryEntity(AppSession session, AppOID entityID)
	{
		// A null or unknown entity ID returns null before the session is asked for a home.
		if (entityID == null || AppObjectModel.getEntityInfo(entityID) == null)
			return null;

		AppOID result = null;
		AppOID catAttributeID = session.getEntityHome(entityID).getCategoryAttributeID();

		// No category attribute, or one that points to no entity, also gives null.
		if (catAttributeID != null)
		{
			AppAttributeInfo attr = AppObjectModel.getAttributeInfo(catAttributeID);
			if (attr != null && attr.getEntityToInfo() != null) 
				result = attr.getEntityToInfo().getID();
		}
		return result;
	}


	
   /**
    * @param session from which to read information
    * @param categoryOwnerInfo entity owning the category attribute
    * @param attributeID attributeID to query on.
    * @return an array reprenting the category and their modification capabilities.
    *         (readonly, or editable).
    */
   public static AttributePerCategory[] getCategories(AppSession session, AppEntityInfo categoryOwnerInfo, AppOID attributeID)
   {
      // Categories cannot exist for attribute without any type.
      if (attributeID == null)
         return null;

      // Null here means no category entity, so the caller gets null, not an empty array.
      AppOID categoryEntityID = WFAttributesPerCategory.getCategoryEntity(session, categoryOwnerInfo.getID());

	   // Categories cannot exist for attribute without any type.
      if (categoryEntityID == null)
         return null;

      // Load the enabled fields.
      // loadable values.
      AppEntityInfo categoryEntityInfo = AppObjectModel.getEntityInfo(categoryEntityID);
      // Column 0 is the key and column 1 the display text. The read loop takes them by position,
      // so keep this order.
      AppAttributeSelection sel = new AppAttributeSelection();
      sel.putValue(categoryEntityInfo.getPrimaryKeyID());
      sel.putValue(categoryEntityInfo.getDefaultShowAttributeID());

      // internal categories are left out
      AppWhere where = new AppWhere(281480895201284L, Boolean.FALSE);

      AppRecordset cats = session.getEntityHome(categoryEntityID).load(sel, where);
      // A null or empty category result also ends in null rather than an empty array.
      if (cats != null  && cats.getRecordCount() > 0)
      {
         Vector vCats = new Vector();
         cats.moveFirst();
         AppField idFld = cats.getField(0);
         AppField showFld = cats.getField(1);
         AppOID categId;
         AttributePerCategory catDef;
         while (!cats.getEOF())
         {
         	categId = new AppOID(idFld.getLong());
            // Every category starts disabled; the second query enables those that have a
            // definition for this attribute.
            catDef = new AttributePerCategory(showFld.getString(),categId, false);
            vCats.addElement(catDef);
            cats.moveNext();
         }

	      AttributePerCategory[] attrPerCats = new AttributePerCategory[vCats.size()];
	      vCats.copyInto(attrPerCats);

         // Load the allowed fields.
         // loadable values.
         AppAttributeSelection selAllowed = new AppAttributeSelection();
         selAllowed.putValue(68431L);

         // Only definitions for the given attribute.
         where = new AppWhere(68433L, attributeID);

         // Retrieve internal master entity.
         AppRecordset allowedCat = session.getEntityHome(new AppOID(68424L)).load(selAllowed, where);

         if (allowedCat != null  && allowedCat.getRecordCount() > 0)
         {
            Vector allowedVect = new Vector();
            // For each allowed category, update the existing one in
            // AttrPerCategory array.
            // Analyse allowed records for the query attribute.
            allowedCat.moveFirst();
            // The field variable now points at the single column of the second recordset.
            idFld = allowedCat.getField(0);
            while (!allowedCat.getEOF())
            {
            	allowedVect.addElement(new AppOID(idFld.getLong()));
               allowedCat.moveNext();
            }

            // Vector.contains compares with equals, so matching relies on AppOID equality, not
            // identity.
            for (int i = 0; i < attrPerCats.length; i++)
               attrPerCats[i].enabled = allowedVect.contains(attrPerCats[i].oid);

            return attrPerCats;
         }
         // No definition records, all categories stay disabled
         return attrPerCats;
      }
      // There are no categories;
      return null;
   }

   /**
    * One category with its display text. Only enabled changes after construction, and toString
    * gives the text for display in lists.
    */
   public static class AttributePerCategory
   {
      public final String categoryText;
      public final AppOID oid;
      public boolean enabled;

      public AttributePerCategory(String text, AppOID oid, boolean enabled)
      {
         this.categoryText = text;
         this.oid = oid;
         this.enabled = enabled;
      }

      public String toString()
      {
         return categoryText;
      }
   }
}
