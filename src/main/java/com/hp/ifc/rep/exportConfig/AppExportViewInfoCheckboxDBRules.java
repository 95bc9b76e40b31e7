/*
 * Lists the database rules enabled for one application entity as checkboxes and exports the chosen
 * ones. getCheckboxItems asks AppDBRules for the rule IDs and turns each rule into an item
 * labelled with its name. getExtractionVisitor passes the selected IDs, as an AppOID array, to a
 * Java-object extraction visitor.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.rules.AppAbstractRuleInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRules;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;

/**
   @exclude
 */
public class AppExportViewInfoCheckboxDBRules
    extends AppExportViewInfoCheckbox
{

  public AppExportViewInfoCheckboxDBRules(long id, boolean isActive, AppOID[] dependendOnIDs, long labelID)
  {
      this(new AppOID(id), isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxDBRules(AppOID id, boolean isActive,
                                          AppOID[] dependendOnIDs, long labelID)
  {
      super(id, isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxDBRules() {};

  public AppList getAllRelatedEntityIds()
  {
      return null;
  }

  protected AppList getCheckboxItems()
      throws CloneNotSupportedException
  {
      // The second element of the inherited itemID picks the entity whose rules are listed; an
      // empty array gives an empty item list.
      AppOID [] enabedRuleIDs = AppDBRules.getRuleIDsFromAppEntity(itemID[1]);
      AppList itemList = new AppList();
      for (int i = 0; i < enabedRuleIDs.length; i++)
      {
          AppAbstractRuleInfo info = AppDBRules.getRule(enabedRuleIDs[i]);
          // Rule items have no icon.
          AppExportViewCheckboxItem item = new AppExportViewCheckboxItem(enabedRuleIDs[i], info.getName(), null);
          itemList.addItem(item);
      }
      return itemList;
  }

  public AppAbstractExtractionVisitor getExtractionVisitor()
  {
      // If nothing was ever selected, the visitor gets null. Otherwise getAllItems receives the
      // AppOID class so that the result can be cast to AppOID[].
      return new AppJavaObjectExtractionVisitor(
          selectedIDs != null ? (AppOID[]) selectedIDs.getAllItems(appOIDClass != null ? appOIDClass : (appOIDClass = classForName("com.hp.ifc.types.AppOID"))) : (AppOID[])null);
  }
/**
 * Filled on first use by getExtractionVisitor; classForName turns a missing class into a
 * NoClassDefFoundError.
 */
static Class appOIDClass;
  static Class classForName(String className)
  {
      try
      {
          return Class.forName(className);
      }
      catch (ClassNotFoundException cnfe)
      {
          throw new NoClassDefFoundError(cnfe.getMessage());
      }
  }

}
