package com.hp.ifc.rep.actions;

import com.hp.ifc.rep.AppAbstractDBInfoManager;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRepository;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppList;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
 * AppActions manages the actions and provides them dependent on
 * the given entity and the current AppRoleInfo.
 *
 * <p><b>Note:</b>The method getEntityActions() returns for the given entity
 * a user specific view data set.
 *
 */
public final class AppActions extends AppAbstractDBInfoManager
{

    /**
     * Eagerly created singleton; all static methods work on this instance.
     */
    private static AppActions self = new AppActions();
    private static String filename = "actions.rep";

    public static final String REVISION = "$Revision: 23 $";

    /**
     * Get instance of the singleton.
     *
     * @return                          the singleton instance
     */
    public static AppAbstractDBInfoManager getSingleton()
    {
        return AppActions.self;
    }

    /**
     * reads the database data(IDs) and the representation data(Strings)
     * Overloads the method of the superclass.
     *
     */
    public synchronized void refreshData(AppSession session)
    {
        // With a null session nothing is reloaded and the previous actions stay in place.
        if (session!=null)
        {
            int language = session.getLocale();
            // The loaded table replaces every earlier entry, including actions added through
            // addAction. The reschedule action is not stored in the database, so it has to be
            // added again after every refresh.
            setInfos((AppHashTable)AppRepository.refresh(getEntityID().longValue(), getFilename(),"com.hp.ifc.bus.AppSrvRepository", "loadActions",new Object[] {new Integer(language)}));
            addAction(new AppRescheduleTasksActionInfo());
        }
    }

    public String getFilename()
    {
        return filename;
    }

    public AppOID getEntityID()
    {
        // Returns a new AppOID on each call.
        return new AppOID(416179L); // #$Repository.InfoAdmin.Action#
    }

    /**
     * Filled lazily on first use and then reused to build typed IAppActionInfo arrays.
     */
    static Class actionInfoClass;

    /**
     * Gets all action data.
     *
     * @return  all actions.
     */
    public synchronized static IAppActionInfo[] getActions()
    {
        return (IAppActionInfo[])self.getInfos().getValueList(actionInfoClass==null?(actionInfoClass = loadClass("com.hp.ifc.rep.actions.IAppActionInfo")):actionInfoClass);
    }

    /**
     * Returns the action data of one action bye its id.
     *
     * @param  id                       the id of the action
     * @return  the IAppActionInfo
     */
    public static IAppActionInfo getAction(AppOID id)
    {
        return (IAppActionInfo)self.getInfos().get(id);
    }

    /**
     * Returns the action info of the action with given commandID.
     *
     * @param commandID the commandID of the action to search for
     * @return  the IAppActionInfo
     */
    public static IAppActionInfo getAction(String commandID)
    {
        IAppActionInfo[] actions = getActions();
        for (int i = 0; i<actions.length; i++)
        {
            // commandID must not be null. Every overview action shares one command ID, so only the
            // first match in table order is returned.
            if(commandID.equals(actions[i].getCommandID()))
            {
                return actions[i];
            }
        }
        return null;
    }

    /**
     * Returns all action data concerning an entity.
     *
     * @param  entityID                 the id of the entity
     * @return  an array of dependent actions
     */
    private static IAppActionInfo[] getActions(AppOID entityID)
    {
        AppList actions = new AppList();
        IAppActionInfo[] allActions = getActions();
        for(int i=0; i < allActions.length; i++)
        {
            // Exact entity match only; inherited classes are handled by getEntityActions.
            if (allActions[i].getEntityID().equals(entityID))
                actions.addItem(allActions[i]);
        }
        return (IAppActionInfo[])actions.getAllItems(actionInfoClass==null?(actionInfoClass = loadClass("com.hp.ifc.rep.actions.IAppActionInfo")):actionInfoClass);
    }

    /**
     * creates entity specific dependent actions.
     *
     * @param  roleInfo                 the role used to check the access to the actions
     * @param  parent                   the parent UI-control of the actions
     * @param  entity                   the entity for which to create dependent actions
     * @param  classID                  the class of the entity
     * @return  an action array with the data set
     */
    public static IAppActionInfo[] getEntityActions(AppRoleInfo roleInfo, Object parent, IAppEntity entity, AppOID classID)
    {
        // Find all Actions for given class and the classes it inherits from.

        AppList parents = new AppList();
        // Walks from the given class up through getInheritedFromInfo until there is no parent.
        // Every ID on the chain must have an entity info, otherwise getEntityInfo's result is
        // dereferenced as null. A cycle in the chain would never end.
        AppOID currentClassID = classID;

        while (currentClassID != null)
        {
            parents.addItem(currentClassID);
            AppEntityInfo ei = AppObjectModel.getEntityInfo(currentClassID);
            AppEntityInfo evi = ei.getInheritedFromInfo();
            currentClassID = (evi == null ? null : ei.getInheritedFromInfo().getID());
        }
        AppList actions = new AppList(10);

        for(int i=0;i<parents.getSize();i++)
        {
            AppOID current = (AppOID)parents.getItem(i);
            IAppActionInfo[] actionsOfEntity = getActions(current);

            for (int j = 0; j<actionsOfEntity.length; j++)
            {
                IAppActionInfo action=actionsOfEntity[j];
                // These setters change the shared action instance held by the manager. The values
                // stay after return and are overwritten by the next caller.
                action.setParamEntity(entity);
                action.setParamParentControl(parent);
                // The cheap stored flag is checked first. The entity check may consult views and
                // role access, and roleInfo must not be null.
                if(action.isEnabled() && action.isEnabled(entity) && roleInfo.accessToAction(action))
                    actions.addItem(action);
            }
        }

        IAppActionInfo[] theActions = (IAppActionInfo[])actions.getAllItems(actionInfoClass==null?(actionInfoClass = loadClass("com.hp.ifc.rep.actions.IAppActionInfo")):actionInfoClass);
        // Sorted by compareTo, type then name, so actions of parent classes end up mixed in with
        // the others.
        AppArrays.sort(theActions);
        return theActions;
    }

    /**
     * adds an IAppActionInfo to the Hashmap
     *
     * @param  action                   new IAppActionInfo
     */
    public static void addAction(IAppActionInfo action)
    {
        self.addInfo(action);
    }

    /**
     * removes an IAppActionInfo bye its id from the Hashmap
     *
     * @param  id                       id of the action to remove
     */
    public static void removeAction(AppOID id)
    {
        self.removeInfo(id);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need no handler.
     */
    static Class loadClass (String s)
    {
    try
    {
        return Class.forName(s);
    }
    catch (ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
    }

}
