package com.hp.ifc.wf;

/**
 * This public class holds all different reasons of events that can occur
 * in event listeners for homes
 *
 * @version $Revision: 5 $
 */
public class AppEntityHomeEventReasonEnum
{

  /**The reason is: save.**/
  public static final int heSave = 1;

  public static final String REVISION = "$Revision: 5 $";


  public static boolean valid(int reasonNr) {
    // Returns false for every value, including heSave.
    return false;
  }
}
