package com.hp.ifc.rep.rules.dbrules;

import com.hp.ifc.rep.AppAbstractInfoManager;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppList;
import com.hp.ifc.wf.AppSession;

/**
 *  all rules of database type
 *
 */
public final class AppDBRules extends AppAbstractInfoManager {

  /**
   * The one instance is created when the class loads, and its constructor registers it with the
   * cache manager.
   */
  private static AppDBRules self = new AppDBRules();

  public static final String REVISION = "$Revision: 6 $";

  private AppDBRules() {
    // Without this registration the cache manager cannot notify this manager.
    AppCacheManager.addListener(this);
  }

  public static AppAbstractInfoManager getSingleton() {
    return self;
  }

  public AppOID getEntityID() {
    return new AppOID(281481595191297L);
  }

  public String getFilename() {
    return "dbrules.rep";
  }

  static Class appDBRuleInfoClass;

  public Class getInfoClass() {
    if (appDBRuleInfoClass == null) {
      appDBRuleInfoClass = loadClass("com.hp.ifc.rep.rules.dbrules.AppDBRuleInfo");
    }
    return appDBRuleInfoClass;
  }

  /** get all rules
   *
   */
  public static AppDBRuleInfo[] getRules() {
    return (AppDBRuleInfo[]) self.getAllInfo();
  }

  /** get rule with the right ID
   *
   * @param id id of the wanted rule
   */
  public static AppDBRuleInfo getRule(AppOID id) {
    return (AppDBRuleInfo) self.getInfo(id);
  }

  /** get all ids of rules for this entity
   *
   * @param entityID id of the entity this rule affects
   */
  public static AppOID[] getRuleIDsFromAppEntity(AppOID entityID) throws CloneNotSupportedException {
    // A null result from getRules yields an empty ID array.
    AppDBRuleInfo[] oRules = getRules();

    if (oRules != null) {
      //clone to keep originals intact
      oRules = (AppDBRuleInfo[]) oRules.clone();
      AppArrays.sort(oRules);
    }

    int len;
    AppList appList = new AppList();
    for (len = 0; oRules != null && len < oRules.length; len++) {
      // Null entries are skipped; the IDs come out in the sorted order of the copy.
      if (oRules[len] != null && oRules[len].getEntityID().equals(entityID.longValue())) {
        appList.addItem(oRules[len].getID());
      }
    }

    return (AppOID[]) appList.getAllItems(appOIDClass == null ? appOIDClass = loadClass("com.hp.ifc.types.AppOID") : appOIDClass);
  }

  /** save the rule
   *
   */
  public static void saveRule(AppSession appSession, AppDBRuleInfo info) {
    self.saveInfo(appSession, info);
  }

  /** save all rules
   *
   */
  public static void saveRules(AppSession appSession, AppDBRuleInfo[] infos) {
    // A null array throws NullPointerException; each rule is saved on its own, so a failure part
    // way leaves the earlier ones saved.
    for (int n=0; n<infos.length; n++) {
      saveRule(appSession, infos[n]);
    }
  }

  /** remove  rule from source
   */
  public static void removeRule(AppSession appSession, AppDBRuleInfo info) {
    self.removeInfo(appSession, info);
  }

  protected boolean mustBeSorted() {
    return true;
  }

  static Class appOIDClass;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // A missing class becomes an unchecked Error, so callers need no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
