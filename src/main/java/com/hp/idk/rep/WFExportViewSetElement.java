package com.hp.idk.rep;

import com.hp.ifc.wf.SpecificSet;

/**
 * WFExportViewSetElement
 * ................
 * WF Export View Set element entity
 *
 * Should be implemented with a specific order that is keeped thanks to atOrderNb attribute.
 * This code manages the ordering attribute
 */
public class WFExportViewSetElement extends Entity
{
   /** This AppEntitySessionRule performs the following:
    *  - defines default ordering attribute
    */
   protected void afterCreate()
   {
      super.afterCreate();
      // Manage default Ordering. Thanks to Kernel code.
      setDefaultOrderingAttribute(281478807028202L);

      // register a specific set that should not be possible to be set twice.
      registerSpecificSet(281478807028202L, new SpecificSet(){
         public void set(Object order)
            {
                setOrdering(order);
            }
      });

   }

   /** Set a new value for order.<br>
    * Check that the same value is not already set. If it does increment
    * the already set value.
    */
   private void setOrdering(Object newValue)
   {
      // Non-Integer values, including null, are ignored.
      if (newValue instanceof Integer)
      {
         try
         {
            if(checkUniqueValue(281478807028202L,newValue))
               standardSetValue(281478807028202L,newValue);
         }
         catch (Throwable e)
         {
            // If the uniqueness check throws, the next number is set instead, e.g. 3 becomes 4.
            setValue(281478807028202L, new Integer(((Integer) newValue).intValue() + 1));
         }
      }
   }
}
