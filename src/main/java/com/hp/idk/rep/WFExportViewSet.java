package com.hp.idk.rep;

import com.hp.ifc.wf.SpecificSet;

/**
 * WFExportViewSet
 * ................
 * WF Export View Set entity
 * When setting a value, implement Unicity rule.
 */
public class WFExportViewSet extends Entity
{
   /**
    * registering specific sets
    */
   public void register()
   {
      super.register();

      registerSpecificSet(281478807028211L, new SpecificSet(){
         public void set(Object newName)
         {
            setName(newName);
         }
      });
   }

    /** sets unique Name
     *  @param newName new name of ExportView
     */
   private void setName(Object newName)
   {
      // The name is stored only when checkUniqueValue reports it unique; otherwise the old name
      // stays.
      if(checkUniqueValue(281478807028211L,newName))
         standardSetValue(281478807028211L,newName);
   }

}
