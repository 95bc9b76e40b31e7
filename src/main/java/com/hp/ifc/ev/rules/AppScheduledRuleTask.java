/*
 * Scheduled task that carries one rule's action and condition arrays together with its target
 * entity id, primary key id, rule id and description. The task is serialized through an
 * IAppDataStream and names a server-side class to run it. save writes the base fields, a version
 * int, the actions and then the conditions. load must read them back in exactly that order.
 */
package com.hp.ifc.ev.rules;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.taskman.AppScheduledTask;

public class AppScheduledRuleTask extends AppScheduledTask
{
    private AppRuleConditionInfo[] conditionInfos;
    private IAppActionInfo[] actions;
    
    static public final String REVISION = "$Revision: 6 $";
    
    public AppScheduledRuleTask(AppOID entityID, AppOID pkID, 
        AppRuleConditionInfo[] aConditionInfos, IAppActionInfo[] actions,
        AppOID ruleID, String description)
    {
        setEntityID(entityID);
        setPrimaryKeyIDValue(pkID);
        conditionInfos = aConditionInfos;
        this.actions = actions;
        setRuleID(ruleID);
        setDescription(description);
    }

    /**
     * Leaves both arrays null until load fills them from a stream.
     */
    public AppScheduledRuleTask()
    {
    }

    public void load(IAppDataStream src)
    {
        super.load(src);
        // stream version, not evaluated
        src.readInt();
        actions = (IAppActionInfo[])AppStreamer.readValue(src);
        conditionInfos = (AppRuleConditionInfo[])AppStreamer.readValue(src);
    }
    public void save(IAppDataStream dest)
    {
        super.save(dest);
        // load reads this version marker 1 and discards it. The order actions-then-conditions must
        // match load, or the casts there fail.
        dest.writeInt(1);
        AppStreamer.writeValue(dest, actions);
        AppStreamer.writeValue(dest, conditionInfos);
    }
    
    public IAppActionInfo[] getActions()
    {
        return actions;
    }

    public AppRuleConditionInfo[] getConditionInfos()
    {
        return conditionInfos;
    }

    public String getType()
    {
        return "Scheduled Rule Action";
    }

    /**
     * The class is named only as a string here, so renaming that class also requires changing this
     * value.
     */
    public String getServerClass()
    {
        return "com.hp.ifc.ev.dbrules.AppScheduledRuleActions";
    }
}
