/*
 * Offers the UI rules attached to one entity as checkbox items and exports the chosen rules
 * through a Java-object extraction visitor.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.rules.AppAbstractRuleInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;

public class AppExportViewInfoCheckboxUIRules
  extends AppExportViewInfoCheckbox
{

    public AppExportViewInfoCheckboxUIRules(long HEaderItemID,
    boolean checkboxVisible, AppOID[] itemIDs, long menuCmdID)
  {
    this(new AppOID(HEaderItemID), checkboxVisible, itemIDs, menuCmdID);
  }

  public AppExportViewInfoCheckboxUIRules(AppOID HEaderItemID,
    boolean checkboxVisible, AppOID[] itemIDs, long menuCmdID)
  {
    super(HEaderItemID, checkboxVisible, itemIDs, menuCmdID);
  }

  public AppExportViewInfoCheckboxUIRules() { }

  public AppList getAllRelatedEntityIds() { return null; }

  /**
   * Reads rule IDs for the entity held in itemID[1] and adds one item per rule, labelled with that
   * rule's name and with no icon, in the order the IDs come back.
   */
  protected AppList getCheckboxItems() throws CloneNotSupportedException
  {
    AppOID ruleIDs[] = AppUIRules.getRuleIDsFromAppEntity( itemID[1]);
    AppList checkboxItems = new AppList();
    for(int i = 0 ; i < ruleIDs.length ; i++)
    {
      //Get the Rule info through the ruleID
      AppAbstractRuleInfo ruleInfo = AppUIRules.getRule(ruleIDs[i]);
      checkboxItems.addItem(new AppExportViewCheckboxItem(ruleIDs[i], ruleInfo.getName(),
        null));
    }
    return checkboxItems;
  }

  /**
   * Passes the selected rule IDs as an AppOID array, or null when selectedIDs is null.
   */
  public AppAbstractExtractionVisitor getExtractionVisitor()
  {
    return new AppJavaObjectExtractionVisitor(
      selectedIDs != null ? (AppOID[]) selectedIDs.getAllItems(AppOID.class) : null);
  }
}
