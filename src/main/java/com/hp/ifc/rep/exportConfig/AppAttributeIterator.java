package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.IAppEntity;

/**
 * Iterates over the selected attributes of an entity, yielding their values.
 *
 */
public class AppAttributeIterator implements IAppIterator {
   /**
    * Creates the attribute iterator for a given entity and selection.
    */
   public AppAttributeIterator(IAppEntity entity, AppAttributeSelection sel) {
      this.entity = entity;
      this.sel = sel;
      // The selection's iterator already stands on its first element after begin().
      attrIter = sel.begin();
      key = null;
      end = false;
      curObject = null;
      // load the first attribute without moving the underlying iterator
      duringInit = true;
      // Loading the first attribute here makes key() and value() valid right after construction.
      // duringInit keeps advance() from skipping that first element.
      advance();
      duringInit = false;
   }

   public boolean atEnd() {
      return end;
   }

   public void advance() {
      if (!duringInit) 
         attrIter.advance();
      if (!attrIter.atEnd()) {
         key = attrIter.value();
         // A nested selection is its own key. Its value is read through the parent attribute id.
         if (key instanceof AppAttributeSelection) {
            AppAttributeSelection sel = (AppAttributeSelection)key;
            curObject = entity.getValue(sel.getParentId());
         }
         else {
            AppOID oid = (AppOID)key;
            curObject = entity.getValue(oid);
            AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(oid);
            long type = attrInfo.getSystemType();
            // replace the entity, whose aggregated subtrees are not instantiated
            // by its ID
            if (type == 372965377L && !attrInfo.isDependent() &&
                     curObject instanceof IAppEntity)
               curObject = ((IAppEntity)curObject).getID(); 
         }
      }
      else {
         // Once exhausted, value() returns null and atEnd() stays true.
         curObject = null;
         end = true;
      }
   }

   public Object key() {
      return key;
   }

   public Object value() {
      return curObject;
   }

   private IAppEntity entity;
   private AppAttributeSelection sel;
   private IAppIterator attrIter;
   private Object key;
   private Object curObject;
   private boolean end, duringInit;

}
