package com.hp.idk.rep;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.exportConfig.AppExportViewInfoManager;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.wf.SpecificGet;
import com.hp.ifc.wf.SpecificSet;

/**
 * WFExportView
 * ................
 * WF Export View entity
 */
public class WFExportView extends Entity
{
   /**
    * specific behavior enable on subItem field.<br>
    * (i.e. computation of ExpportViewInfo
    * object thanks to Factory method)
    */
   private boolean bSpecificBehaviorOnSubItem = true;

   /**
    * registering specific gets
    * register specific set that needs rule
    * whenever we are setting either a new atItem or a new atSubItem value,
    * we should rebuild the ExportViewInfo itself thanks to the Factory method.
    */
   public void register()
   {
      super.register();

      registerSpecificGet(281478807028192L, new SpecificGet(){
         public Object get()
         {
            return getExportViewItemText();
         }
      });
      registerSpecificSet(281478807028188L, new SpecificSet(){
         public void set(Object value)
         {
            setItem(value);
         }
      });
      registerSpecificSet(281478829769167L, new SpecificSet(){
         public void set(Object value)
         {
            setSubItem(value);
         }
      });
      registerSpecificSet(281478807028187L, new SpecificSet(){
         public void set(Object newName)
         {
            setName(newName);
         }
      });
   }
   
   /** Left empty: no validity check on export.
    */
   public void checkValidToExport(){}   
   
    /** sets unique Name
     *  @param newName new name of ExportView
     */
   private void setName(Object newName)
   {
      // The name is stored only when checkUniqueValue reports it unique; otherwise the old name
      // stays.
      if(checkUniqueValue(281478807028187L,newName))
         standardSetValue(281478807028187L,newName);
   }

   /** Gets the ExportViewItem for display.
    *  @return Object String representing the text of the ExportParameter OID.
    */
   private Object getExportViewItemText()
   {
      // Null without an item. With a sub-item the text becomes "item/sub", e.g. "Order/Line". A
      // sub-item of 0 with no entity info adds nothing.
      AppOID eviItem = getValueAsOID(281478807028188L);
      AppOID eviSubItem = getValueAsOID(281478829769167L);
      String toReturn = null;
      if (eviItem != null)
      {
         AppEntityInfo info = AppObjectModel.getEntityInfo(eviItem);
         if (info != null)
            toReturn = info.getText();
         else
            toReturn = getSession().getDictionary().getLabelText(eviItem);

         if (eviSubItem != null)
         {
            AppEntityInfo infoSub = AppObjectModel.getEntityInfo(eviSubItem);
            if (infoSub != null)
               toReturn = toReturn + "/" + infoSub.getText();
            else if (eviSubItem.longValue() != 0)
               toReturn = toReturn + "/" + getSession().getDictionary().getLabelText(eviSubItem);
         }

      }
      return toReturn;
   }

   /**
    * Disable specific behavior that consists of updating
    * the exportViewInfo each time.
    */
   public void setNoSpecificBehaviorOnSubItem()
   {
      // Takes effect only until the next item set, which turns the rebuild back on.
      bSpecificBehaviorOnSubItem = false;
   }

    /** sets specific value atExportViewItem<br>
     * sets the new value of ExportableEntity;<br>
     * instanciates new ExportViewInfo object corresponding<br>
     */
    private void setItem(Object newValue)
    {
      // Setting the item turns the rebuild back on, so later sub-item sets rebuild again.
      bSpecificBehaviorOnSubItem = true;
      AppDebug.println("ExportView: Received set atItem event \""+newValue+"\"");
      standardSetValue(281478807028188L,newValue);
      instanciateCorrespondingExportViewInfo();
    }

   /** sets specific value atExportViewSubItem<br>
    * sets the new value of Sub-ExportableEntity;<br>
    * and, if specific behavior is enable, instanciates the new
    * corresponding ExportViewInfo
    */
   private void setSubItem(Object newValue)
   {
      AppDebug.println("ExportView: Received set atSubItem event \""+newValue+"\"");
      standardSetValue(281478829769167L,newValue);
      // Skipped after setNoSpecificBehaviorOnSubItem until the item is set again.
      if(bSpecificBehaviorOnSubItem)
         instanciateCorrespondingExportViewInfo();
   }

    /** instanciates corresponding ExportViewInfo
     */
   private void instanciateCorrespondingExportViewInfo()
   {
      // nothing to build without an item
      if(getValueAsOID(281478807028188L) == null) return;

      AppOID params[] = null;
      AppOID eviItem = getValueAsOID(281478807028188L);
      AppOID eviSubItem = getValueAsOID(281478829769167L);
      // A sub-item of 0 counts as none, so params then holds only the item.
      if (eviSubItem != null && eviSubItem.longValue() != 0)
         params = new AppOID[]{eviItem, eviSubItem};
      else params = new AppOID[]{eviItem};

       // first param always null
      setValue(281478807028196L,AppExportViewInfoManager.create(null,params));
    }

   private AppOID getValueAsOID(long attrID)
   {
      // Values are stored as Long. Null maps to null; any other type fails the cast.
      if (getValue(attrID) != null)
         return new AppOID(((Long)getValue(attrID)).longValue());
      else
         return null;
   }


}
