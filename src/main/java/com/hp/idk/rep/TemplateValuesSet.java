/*
 * Decides whether a set of template value records holds changes worth saving. It scans its new,
 * deleted and updated record lists in turn and returns true at the first record that counts.
 */
package com.hp.idk.rep;

import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntitySet;

import java.util.Enumeration;

public class TemplateValuesSet extends AppEntitySet
{

   public final static String REVISION = "$Revision: 1 $";

   public boolean isChanged()
   {
      // new records only count when they carry a value or a lookup template
      for (Enumeration recordsEn = newRecords.elements();
                       recordsEn.hasMoreElements(); )
      {
         AppEntity rec = (AppEntity) recordsEn.nextElement();
			if((rec.getValue(81776L) != null) ||
			   (rec.getValue(281478711672833L) != null))
            return true;
      }
      // A deleted record counts only if it was already stored, since dropping a record that was
      // never saved changes nothing.
      for (Enumeration recordsEn = deletedRecords.elements();
                       recordsEn.hasMoreElements(); )
         if(! ((AppEntity)recordsEn.nextElement()).isNew())
            return true;

      for (Enumeration recordsEn = updatedRecords.elements();
                       recordsEn.hasMoreElements(); )
      {
         if (((AppEntity) recordsEn.nextElement()).isChanged())
            return true;
      }
      return false;
   }
}
