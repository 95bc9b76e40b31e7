package com.hp.ifc.rep.rules.dbrules;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppAbstractRuleInfo;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.wf.AppSession;

/**
 * Database rule: the base rule data plus an event type and a flag that limits the rule to a
 * selected set of records.
 */
public class AppDBRuleInfo extends AppAbstractRuleInfo implements Cloneable {

  private int _iEventType;
  /**
   * Starts as true for the no-argument constructor; load and the full constructor overwrite it.
   */
  private boolean _bValidLimited = true;

  /**
   * an id identifying the version of the class
   */
  private static final int CLASSVERSION = 1;

  public static final String REVISION = "$Revision: 5 $";


  /** Constructor */
  public AppDBRuleInfo() {

  }

  /** Convenience Constructor
   *
   * @param name name of this rule
   * @param description description of this rule
   * @param id id of this info file
   * @param conditionsInfo array of conditions infos
   * @param actionsInfo array of actions for this rule
   * @param actionRefsInfo array of refs of shared actions for this rule
   * @param entityID the affected entity
   * @param enabled whether the rule is enabled
   * @param priority the priority
   * @param eventType the type of event
   * @see AppRuleEventTypeEnum
   * @param validLimited whether this rule is valid limited to selected set of records
   */
  public AppDBRuleInfo(String name, String description, AppOID id,
     AppRuleConditionInfo[] conditionsInfo, IAppActionInfo[] actionsInfo,
     AppRuleActionRefInfo[] actionRefsInfo,
     AppOID entityID, boolean enabled, int priority,
     int eventType, boolean validLimited) {

    super(name, description, id,
          conditionsInfo, actionsInfo, actionRefsInfo,
          entityID, enabled, priority);

    _iEventType = eventType;
    _bValidLimited = validLimited;
  }

  /**
   * @param stream ds
   */
  public void load(IAppDataStream stream) {
    super.load(stream);

    // Stream layout is the base fields, then this class's version, then event type, then the
    // valid-limited flag; load must read them in exactly the order save writes them.
    int classVersion = stream.readInt();
    if (classVersion != CLASSVERSION) {
      // Any version other than 1 aborts the load instead of misreading the fields that follow.
      throw new AppClassVersionException();
    }

    _iEventType = stream.readInt();
    _bValidLimited = stream.readBoolean();
  }

  /**
   * @param stream ds
   */
  public void save(IAppDataStream stream) {
    super.save(stream);

    // Must mirror the read order in load.
    stream.writeInt(CLASSVERSION);
    stream.writeInt(_iEventType);
    stream.writeBoolean(_bValidLimited);
  }

  /** @see AppRuleEventTypeEnum */
  public int getEventType() {
    return _iEventType;
  }

  public String getEventTypeString() {
    return AppRuleEventTypeEnum.toString(_iEventType, iEntityID);
  }

  public boolean isValidLimited() {
    return _bValidLimited;
  }

  /** @see AppRuleEventTypeEnum */
  public void setEventType(int eventType) {
    _iEventType = eventType;
  }

  public void setValidLimited(boolean validLimited) {
    _bValidLimited = validLimited;
  }

  /**
   * prefixes the conditions with the event type and the valid limited status
   *
   * @see AppAbstractRuleInfo#getConditionsString
   */
  public String getConditionsString(AppSession appSession) {
    StringBuffer buffer = new StringBuffer();
    // An event type outside the four known ones gives a null label, which StringBuffer appends as
    // "null".
    buffer.append(getEventTypeString());

    if (_bValidLimited) {
      buffer.append(", ");
      buffer.append(AppDictionary.getInstance().getLabelText(281479780892673L));
    }

    // The base conditions are always appended after ", ", even when nothing else follows the event
    // type.
    buffer.append(", " + super.getConditionsString(appSession));
    return buffer.toString();
  }

}
