package com.hp.ifc.wf;

import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Vector;

/**
 * Set of primary keys linked by an association.
 */

public class AppAssociationsSet extends AppAbstractEntitySet
{
    /** Revision string */
    public final static String REVISION = "$Revision: 7 $";

   //----------------------------------------------------------------------
   /**
    * Instantiates an AppAssociationsSet object.
    *
    * @param pRS Recorset resulting from a query.
    * @param pHome EntityHome to which this collection is
    *    associated.
    */
   AppAssociationsSet(AppRecordset pRS, AppEntityHome pHome)
   {
      // Each value gets its own clone, so edits to currentValue never reach originalValue or the
      // caller's recordset pRS.
      currentValue   = (AppRecordset)pRS.clone(); // Current (=latest) value
      originalValue  = (AppRecordset)pRS.clone(); // To be able to detect modifications
      home           = pHome;
      entityId       = pHome.getEntityInfo().getID();
      primaryKeyList = new Vector();
      
      parentEntity        = null;

      attributeSelection  = new AppAttributeSelection();
   }

   //---------------------------------------------------------------------------
   /**
    * Refresh of the dataset.
    * <br>
    * Does nothing for this set.
    */
   public void refresh()
   {
   }

   //---------------------------------------------------------------------------
   /**
    * Returns a character string representation of the set.
    *
    * @return A <code>String</code> representing the contents of the
    *    contained entities.
    */
   public String toString()
   {
      String sText = "";
      // data is currentValue itself, not a copy, so this walk moves its cursor and leaves it at
      // EOF.
      AppRecordset data = currentValue;

      if( data.getRecordCount() > 0 )
      {
         data.moveFirst();
         while( !data.getEOF() )
         {
            String sKey, sBadge, sName;
            String sOneEntity = "";

            AppField[] fields = data.getFields();
            // Fields are read by position as key, badge and name, so each record needs at least
            // three fields.
            sKey   = " " + new String(fields[0].getString());
            sBadge = " " + new String(fields[1].getString());
            sName  = " " + new String(fields[2].getString());

            // Every part starts with a space, so length 1 means an empty badge and the name is
            // shown instead.
            if( sBadge.length() <= 1 )
               sBadge = sName;

            sOneEntity = sKey + sBadge;
            sText += "\r\n\t" + sOneEntity;
            data.moveNext();
         }
      }
      return sText;
   }

}
