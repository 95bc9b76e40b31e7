package com.hp.ifc.wf;

/**
 * This public class holds all different reasons of events that can occur
 * in event listeners for attributes of a AppEntity.
 *
 * @version $Revision: 13 $
 */
public class AppEntityEventReasonEnum {

  /**The reason is: the attribute has changed, from any value to null or x.**/
  public static final int evAttributeChanged = 1;

  /**The reason is: The entity is saved.**/
  public static final int evEntitySaved = 2;

  /**The reason is: the (new) entity is loaded.**/
  public static final int evEntityLoad = 3;

  /**The reason is: editing of the entity was canceled.**/
  public static final int evEntityEditCanceled = 4;

  /**The reason is: the attribute was enabled **/
  public static final int evAttributeEnabled = 5;

  /**The reason is: the attribute was disabled **/
  public static final int evAttributeDisabled = 6;

  /**The reason is: the attribute is required  **/
  public static final int evAttributeRequired = 7;

  /**The reason is: the attribute is nullable  **/
  public static final int evAttributeNullable = 8;

  /**The reason is: the attribute is read-only **/
  public static final int evAttributeReadOnly = 9;

  /**The reason is: the attribute is writeable. **/
  public static final int evAttributeWriteAllowed = 10;

  /**The reason is: a list of reference is available. **/
  public static final int evListAvailable = 11;

  /**The reason is: the entity is deleted. **/
  public static final int evEntityDeleted = 12;
  
  /**The reason is: a notification. **/
  public static final int evNotify = 13;
  
  /**The point to which the active list should activate the specified row */
  public static final int evActivateList = 14;

  public static final String REVISION = "$Revision: 13 $";

  public static boolean valid(int reasonNr) {
    // This range must match the constants; a new reason also needs a case in toString.
    return (reasonNr >= 1 && reasonNr <= 14);
  }
  
  public static String toString(int evId) {
    switch (evId) {
      case evAttributeChanged: return "Attribute Changed";
      case evEntitySaved: return "Entity Saved";
      case evEntityLoad: return "Entity Load";
      case evEntityEditCanceled: return "Entity Edit Canceled";
      case evAttributeEnabled: return "Attribute Enabled";
      case evAttributeDisabled: return "Attribute Disabled";
      case evAttributeRequired: return "Attribute Required";
      case evAttributeNullable: return "Attribute Nullable";
      case evAttributeReadOnly: return "Attribute ReadOnly";
      case evAttributeWriteAllowed: return "Attribute Write Allowed";
      case evListAvailable: return "List Available";
      case evEntityDeleted: return "Entity Deleted";
      case evNotify: return "Notify";
      case evActivateList: return "Activate List";
      // Values outside the known reasons are labelled rather than rejected.
      default: return "Unknown event";
    }
  }
}
