/*
 * A system action built in code instead of being loaded from the stream; AppActions.refreshData
 * adds it after reloading the repository infos. Its command is created lazily by reflection
 * through the base getCommand.
 */
package com.hp.ifc.rep.actions;

import com.hp.ifc.wf.IAppEntity;

/**
 * Example for a system action which is not to be stored in the database.
 * 
 */
public class AppRescheduleTasksActionInfo extends AppAbstractActionInfo
{
    private final static String commandID = "RescheduleTasks";
    private final static String actionClassName = "com.hp.ifc.ui.cmd.RescheduleTasks";

    public static final String REVISION = "$Revision: 4 $";
    
    public AppRescheduleTasksActionInfo()
    {
        // The name ID is resolved to label text through AppDictionary; the action starts enabled.
        super(281479886471304L, false, 281478464602119L, 281479885160586L);
    }
    
    /**
     * Always returns true.
     */
    public boolean isEnabled(IAppEntity entity)
    {
        return true;
    }

    public IAppCommand getCommand()
    {
        return getCommand(actionClassName);
    }
    
    public String getIconName()
    {
        return "ServiceHours";
    }
    
    public String getCommandID()
    {
        return commandID;
    }
    
}
