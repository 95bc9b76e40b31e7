/*
 * Integer constants for message types, with a check that a number is one of them.
 */
package com.hp.ifc.rep;

/** 
  * Message type constants.
  */
public final class AppMessageTypeEnum {
   public static final int mtInformation =0;
   public static final int mtWarning = 1;
   public static final int mtCritical = 2;
   public static final int mtSucces = 3;

   public static final int mtWhatThisHelp = 4;

   /**
    * Accepts exactly the five constant values 0 to 4; for example 4 passes, while 5 or -1 fail.
    */
   static public boolean valid(int messageType) {
      return  (messageType == mtInformation ||
               messageType == mtWarning ||
               messageType == mtSucces ||
               messageType == mtCritical ||
               messageType == mtWhatThisHelp);
   }

   public static final String REVISION = "$Revision: 5 $";
}
