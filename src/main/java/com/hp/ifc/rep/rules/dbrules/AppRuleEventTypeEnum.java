package com.hp.ifc.rep.rules.dbrules;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.types.AppOID;

/** defines what kind of event a rule should trap */

public final class AppRuleEventTypeEnum {

  /** when a new entity is inserted into the database */
  public static final int actInsert = 2;

  /** when an entity is updated */
  public static final int actUpdate = 3;

  /** when an entity is deleted */
  public static final int actDelete = 4;

  /** when a new entity is inserted into or updated in the database */
  public static final int actInsertOrUpdate = 6;

  /** whether the event type is one of the known ones */
  public static boolean valid (int aEventType) {
    // Accepts 2, 3, 4 and 6; 5 and every other value are rejected.
    return ((aEventType >= actInsert && aEventType <= actDelete) ||
      aEventType == actInsertOrUpdate);
  }

  /** all rule actions */
  public static int[] getAllRuleActions() {
    // Insert-or-update comes first; both name arrays use the same order, so index i of a name
    // array labels index i of this array.
    return new int[] {
      actInsertOrUpdate,
      actInsert, actUpdate, actDelete
    };
  }

  /** all rule action names */
  public static String[] getAllRuleActionNames() {
    return new String[] {
      toString(actInsertOrUpdate),
      toString(actInsert), toString(actUpdate), toString(actDelete)
    };
  }

  /** all rule action names */
  public static String[] getAllRuleActionNames(AppOID entityID) {
    return new String[] {
      toString(actInsertOrUpdate, entityID),
      toString(actInsert, entityID),
      toString(actUpdate, entityID),
      toString(actDelete, entityID)
    };
  }

  public static String toString(int aEventType) {
    String label = null;

    // An unknown event type falls through every case and returns null.
    switch(aEventType) {
      case AppRuleEventTypeEnum.actInsert:
        label = AppDictionary.getInstance().getLabelText(4073127940L);
        break;

      case AppRuleEventTypeEnum.actUpdate:
        label = AppDictionary.getInstance().getLabelText(4073127941L);
        break;

      case AppRuleEventTypeEnum.actDelete:
        label = AppDictionary.getInstance().getLabelText(4073127942L);
        break;

      case AppRuleEventTypeEnum.actInsertOrUpdate:
        label = AppDictionary.getInstance().getLabelText(4490985482L);
        break;
    }

    return label;
  }

  /**
   * label of the event type, filled with the lower-cased entity name
   */
  public static String toString(int aEventType, AppOID entityID) {
    String label = null;

    AppDictionary dict = AppDictionary.getInstance();
    // The entity name is lower-cased and passed as the label argument; the label IDs are the same
    // ones toString(int) uses.
    String entityName = dict.getEntityText(entityID).toLowerCase();
    switch(aEventType) {
      case AppRuleEventTypeEnum.actInsert:
        label = dict.getLabelText(4073127940L, new String[] {
          entityName
        });
        break;

      case AppRuleEventTypeEnum.actUpdate:
        label = dict.getLabelText(4073127941L, new String[] {
          entityName
        });
        break;

      case AppRuleEventTypeEnum.actDelete:
        label = dict.getLabelText(4073127942L, new String[] {
          entityName
        });
        break;

      case AppRuleEventTypeEnum.actInsertOrUpdate:
        label = dict.getLabelText(4490985482L, new String[] {
          entityName
        });
        break;
    }

    return label;
  }

  public static final String REVISION = "$Revision: 3 $";

}
