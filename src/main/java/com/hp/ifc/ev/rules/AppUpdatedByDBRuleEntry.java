/*
 * Rule OID and primary key value pair; both are set only by the constructor.
 * AppUpdatedByDBRuleQueue.isInQueue compares queued entries by these two values.
 */
package com.hp.ifc.ev.rules;

import com.hp.ifc.util.AppLog;

public class AppUpdatedByDBRuleEntry
{
  private long _lRuleOID;
  private long _lPrimKeyValue;

  static public final String REVISION = "$Revision: 2 $";

  public AppUpdatedByDBRuleEntry(long oid, long primaryKeyValue)
  {
    try
    {
      this._lRuleOID = oid;
      this._lPrimKeyValue = primaryKeyValue;
    }
    catch(Throwable e)
    {
      AppLog.log("AppUpdatedByDBRuleEntry", e);
    }
  }

  public long getRuleOID()
  {
    return this._lRuleOID;
  }

  public long getPrimaryKeyValue()
  {
    return this._lPrimKeyValue;
  }

}
