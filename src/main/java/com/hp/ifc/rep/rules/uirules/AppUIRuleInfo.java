package com.hp.ifc.rep.rules.uirules;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppAbstractRuleInfo;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.wf.AppSession;

/**
 * UI rule; it adds no fields to the base rule but still writes its own version number.
 */
public class AppUIRuleInfo extends AppAbstractRuleInfo implements Cloneable {

  /**
   * an id identifying the version of the class
   */
  private static final int CLASSVERSION = 1;

  public static final String REVISION = "$Revision: 7 $";


  /** Constructor */
  public AppUIRuleInfo() {

  }

  /**
   * Constructor
   * @param name name of this rule
   * @param description description of this rule
   * @param id id of this info file
   * @param conditionsInfo array of conditions infos
   * @param actionsInfo array of actions for this rule
   * @param actionRefsInfo array of refs of shared actions for this rule
   * @param entityID the affected entity
   * @param enabled whether the rule is enabled
   * @param priority the priority
   */
  public AppUIRuleInfo(String name, String description, AppOID id,
                       AppRuleConditionInfo[] conditionsInfo,
                       IAppActionInfo[] actionsInfo, AppRuleActionRefInfo[] actionRefsInfo,
                       AppOID entityID, boolean enabled, int priority) {

    super(name, description, id,
          conditionsInfo, actionsInfo, actionRefsInfo,
          entityID, enabled, priority);
  }

  /**
   * @param stream ds
   */
  public void load(IAppDataStream stream) {
    super.load(stream);

    // The version integer must follow the base fields; any value other than 1 aborts the load.
    int classVersion = stream.readInt();
    if (classVersion != CLASSVERSION) {
      throw new AppClassVersionException();
    }
  }

  /**
   * @param stream ds
   */
  public void save(IAppDataStream stream) {
    super.save(stream);

    // Written even with no fields of its own, because load expects to read it.
    stream.writeInt(CLASSVERSION);
  }

  // main condition for uirule
  // can be null
  public AppOID[] getMainAttribute() {
    // The main condition is the first condition; null when the array is null or empty, or when its
    // first entry is null.
    if (oConditionInfos != null && oConditionInfos.length > 0) {
      if(null != oConditionInfos[0]){
        return oConditionInfos[0].getAttribute();
      }else{
        return null;
      }
    } else {
      return null;
    }
  }

  public AppRuleConditionInfo getMainConditionInfo() {
    if(null == oConditionInfos || 0 >= oConditionInfos.length) return null;
    return oConditionInfos[0];
  }

  public String getMainConditionString() {
    if (oConditionInfos != null && oConditionInfos.length > 0) {
      // Unlike getMainAttribute, a null first entry throws NullPointerException here.
      return oConditionInfos[0].toString();
    } else {
      return null;
    }
  }

  public String getMainConditionString(AppSession appSession) {
    if (oConditionInfos != null && oConditionInfos.length > 0) {
      return oConditionInfos[0].toString(appSession, false);
    } else {
      return null;
    }
  }

  public boolean isValidMainCondition() {
    // True only when there is at least one condition and every entry, not just the first, is
    // non-null.
    if(oConditionInfos == null || oConditionInfos.length <= 0) return false;
    for(int i=0; i < oConditionInfos.length; ++i) {
      if(null == oConditionInfos[i]) return false;
    }
    return true;
  }

  public void setMainConditionInfo(AppRuleConditionInfo conditionInfo) {
    // Creates a one-element array when there are no conditions; otherwise only the first entry is
    // replaced and the others are kept.
    if (oConditionInfos == null || oConditionInfos.length == 0) {
      oConditionInfos = new AppRuleConditionInfo[1];
    }
    oConditionInfos[0] = conditionInfo;
  }

}
