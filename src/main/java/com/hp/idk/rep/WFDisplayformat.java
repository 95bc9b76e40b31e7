/*
 * Supplies a computed name for a display format entity, read on demand from its stored integer
 * format code.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.rep.AppDisplayFormatEnums;
import com.hp.ifc.types.IAppDataType;
import com.hp.ifc.wf.SpecificGet;

public class WFDisplayformat extends Entity
{
   public final static String REVISION = "$Revision: 3 $";

   // register the computed display format name
   protected void register()
   {
      super.register();

      registerSpecificGet(370409487L,new SpecificGet(){
         public Object get()
         {
            return getName();
         }
		});
	}

   private Object getName()
   {
      int value = getValueAsInt(351478L);
      // A code of zero or below yields an empty string; a positive code whose data type or display
      // format is not found falls back to its decimal digits, so code 12 gives "12".
      if (value > 0)
      {
         IAppDataType dataType = AppDisplayFormatEnums.getDataType(value);
         if (dataType != null)
         {
            AppDisplayFormat df = dataType.getDisplayFormat(value);
            if (df != null)
               return df.toString(getSession());
         }

         return new StringBuffer().append("").append(value).toString();
      }
      else return "";
   }
}
