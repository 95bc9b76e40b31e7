/*
 * Keeps one process-wide, static list of rule entries. put appends an entry, isInQueue returns the
 * position of the first entry whose rule OID and primary key value match, and remove deletes by
 * position. Every method logs its failures instead of throwing them.
 */
package com.hp.ifc.ev.rules;

import com.hp.ifc.util.AppLog;

import java.util.Vector;

public final class AppUpdatedByDBRuleQueue
{
    private static final Vector automaticUpdates = new Vector();
    
    static public final String REVISION = "$Revision: 2 $";

    public static final void put(Object ruleEntry)
    {
        try
        {
            automaticUpdates.addElement(ruleEntry);
        }
        catch(Throwable e)
        {
           AppLog.log("AppUpdatedByDBRuleQueue", e);
        }
    }

    /**
     * Takes a position in the list, such as the value isInQueue returns. Removing shifts every
     * later entry down by one, so positions obtained earlier become stale. An out-of-range
     * position is only logged.
     */
    public static final void remove(int iOID)
    {
       try
       {
          automaticUpdates.removeElementAt(iOID);
       }
       catch(Throwable e)
       {
          AppLog.log("AppUpdatedByDBRuleQueue", e);
       }
    }

    /**
     * Scans in insertion order and returns the first match, or -1 if none is found. A null
     * argument, or a queued element that is not an AppUpdatedByDBRuleEntry, is logged and also
     * yields -1.
     */
    public static final int isInQueue(AppUpdatedByDBRuleEntry ruleQueueEntry)
    {
       try
       {
          long lOID = ruleQueueEntry.getRuleOID();
          long lPKValue = ruleQueueEntry.getPrimaryKeyValue();
          AppUpdatedByDBRuleEntry entry = null;
          for(int i=0; i<automaticUpdates.size(); ++i)
          {
             entry = (AppUpdatedByDBRuleEntry)automaticUpdates.elementAt(i);
             if(entry.getPrimaryKeyValue() == lPKValue && entry.getRuleOID() == lOID)
                return i;
          }
       }
       catch(Throwable e)
       {
          AppLog.log("AppUpdatedByDBRuleQueue", e.toString());
       }
       return -1;
    }

}
