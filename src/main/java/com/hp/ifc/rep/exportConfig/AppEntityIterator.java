package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.IAppEntitySet;

/**
 * Iterates over the elements of an entity set, yielding lazily opened elements.
 *
 */
public class AppEntityIterator implements IAppIterator {
    /** 
     * Creates the iterator for a given entity set and selection.
     */
   public AppEntityIterator(IAppEntitySet set, AppAttributeSelection sel) {
      this.set = set;
      this.setSelection = sel;
      // The id list is read once, so later changes to the set are not seen.
      idList = set.getIdList();
      index = 0;
      end = false;
      curObject = null;
      // This positions on the first element. An empty id list leaves the iterator at its end at
      // once.
      advance();
   }

// javadoc inherited
   public boolean atEnd() {
      return end;
   }

// javadoc inherited
   public void advance() {
      if (index < idList.length) {
         // Only the id is wrapped here; the entity is opened on first use.
         curObject = new AppEntitySetElement(set, idList[index], setSelection);
         index++;
      }
      else {
         curObject = null;
         end = true;
      }
   }

// javadoc inherited
   public Object key() {
      // index already points past the current element, so the key is its zero-based position.
      // After the first advance index is 1 and the key is 0.
      return new Integer(index - 1);
   }

// javadoc inherited
   public Object value() {
      return curObject;
   }

   protected IAppEntitySet set;
   protected AppAttributeSelection setSelection;
   protected int index;
   protected boolean end;
   protected Object curObject;
   protected AppOID[] idList;
}
