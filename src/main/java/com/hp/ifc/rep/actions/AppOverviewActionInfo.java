package com.hp.ifc.rep.actions;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
 * The AppOverviewActionInfo is part of the Infrastructure and is used to administrate
 * the static object model.<BR>
 *
 * This class is responsible to manage the data for an overview action.
 */

public class AppOverviewActionInfo extends AppAbstractActionInfo
{
    private final static String commandID   = "ActionsOverview";
    private final static String iconName    = "OverviewAction";
    private final static String actionClassName = "com.hp.ifc.ui.cmd.ActionsOverview";

    private AppOID                viewID;
    /**
     * Defaults to true for reflective construction; load and the full constructor overwrite it.
     */
    private boolean readOnly = true;
    private AppOverviewConditionInfo [] conditions;

    public static final String REVISION = "$Revision: 24 $";

    /**
     * Creates a simple instance of AppOverviewActionInfo. The provided IDs and the
     * name is used for this instance.
     *
     * @param lngID                     the unique ID
     * @param lngViewID                 the ID of te overview window
     */

    public AppOverviewActionInfo(long lngID, boolean disabled, long lngEntityID, String name, long lngViewID, boolean readOnly, AppOverviewConditionInfo [] conditions)
    {
        super(lngID, disabled, lngEntityID, name);
        this.viewID = new AppOID(lngViewID);
        this.readOnly = readOnly;
        this.conditions = conditions;
    }

    /**
     * Creates an empty AppOverviewActionInfo.
     * <br>This is necessary for reflection purposes.
     */
    public AppOverviewActionInfo()
    {
        super();
    }

    /**
     * Loads the information from the stream into this instance.
     *
     * @param stream                    the stream to load from
     */
    public void load(IAppDataStream stream)
    {
        super.load(stream);
        // This class writes its own version, 1, after the base part, then view ID, readOnly and
        // conditions. The order must match save.
        if (stream.readInt() != 1) throw new AppClassVersionException();
        this.viewID = new AppOID(stream.readLong());
        readOnly = stream.readBoolean();
        conditions = (AppOverviewConditionInfo[]) AppStreamer.readValue(stream);
    }

    /**
     * Sends the information of this instance over the stream.
     *
     * @param stream                    the stream to sends the data to
     */
    public void save(IAppDataStream stream)
    {
        super.save(stream);
        stream.writeInt(1);
        // viewID must be set before save, otherwise longValue() throws a NullPointerException.
        stream.writeLong(viewID.longValue());
        stream.writeBoolean(readOnly);
        AppStreamer.writeValue(stream, conditions);
    }

    /**
     * Gets the type of the action.
     *
     * @return  the type of the action. (const: atSmartLink, ...)
     */
    public int getType()
    {
        return AppActionTypeEnum.atOverview;
    }

    /**
     * Returns the command ID as a string. The
     * command ID is the command used to execute the action.
     *
     * @return  The corresponding AppString ID
     */
    public String getCommandID()
    {
        // All overview actions share this command ID; they differ only by view and conditions.
        return commandID;
    }

    /**
     * Returns the name of the icon to display in the GUI
     *
     * @return  The name of the icon
     */
    public String getIconName()
    {
        return iconName;
    }


    /**
     * Gets the viewID
     *
     * @return  The view ID
     */
    public AppOID getViewID()
    {
        return viewID;
    }

    /**
     * Sets the view ID.
     *
     * @param  viewID                    the view id
     */
    public void setViewID(AppOID viewID)
    {
        this.viewID = viewID;
    }

    /**
     * Sets the ReadOnly flag.
     *
     * @param  readOnly                  true if the windows opens read only
     */
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    /**
     * Checks if the windows is opened read only.
     *
     * @return  true if the windows opens read only
     */
    public boolean isReadOnly()
    {
        return this.readOnly;
    }

    /**
     * Gets the associated AppOverviewConditionInfo for the action.
     * @return  The AppOverviewConditionInfo associated with this action
     */
    public AppOverviewConditionInfo [] getConditions()
    {
        return conditions;
    }

    /**
     * Sets the condition to be used for the selection of the records in the overview
     *
     * @param  conditions The AppOverviewConditionInfo to used for the action
     */
    public void setConditions(AppOverviewConditionInfo [] conditions)
    {
        this.conditions = conditions;
    }


    public IAppCommand getCommand()
    {
        return getCommand(actionClassName);
    }

    /**
     * Checks if the view is enabled.
     *
     * @param  entity                  the entity for which the action have to be executed
     * @return  true if the view exists and the entity is not null and the user has access to the view.
     */
    public boolean isEnabled(IAppEntity entity)
    {
        IAppViewInfo vi = AppViews.getView(viewID);
        // The order matters: the null check on entity comes before getID and getHome. The view is
        // fetched even when entity is null. The role check runs last and only when the view
        // exists.
        return (entity != null && entity.getID() != null && entity.getHome().viewAllowed() && vi != null && entity.getSession().getRoleInfo().accessToView(vi));
    }

    /**
     * Gets the attribute selection for the view attributes
     *
     * @return  View attribute selection
     */
    public static AppAttributeSelection getAttributeSelection()
    {
        // The condition attributes form a nested selection under the Conditions attribute. They
        // must match AppOverviewConditionInfo.getAttributeSelection.
        AppAttributeSelection attributeSelection = AppAbstractActionInfo.getAttributeSelection();

        AppAttributeSelection attributeSelectionCond = new AppAttributeSelection();

        attributeSelectionCond.putValue(0x00000015L); // ID
        attributeSelectionCond.putValue(2807365726L); //   Criterium.Operator
        attributeSelectionCond.putValue(2807365727L); //   Criterium.FromAttribute [0]
        attributeSelectionCond.putValue(2807365732L); //   Criterium.FromAttribute [1]
        attributeSelectionCond.putValue(2807365737L); //   Criterium.FromAttribute [2]
        attributeSelectionCond.putValue(2807365742L); //   Criterium.ToAttribute [0]
        attributeSelectionCond.putValue(2807365752L); //   Criterium.ToAttribute [1]
        attributeSelectionCond.putValue(2807365747L); //   Criterium.ToAttribute [2]


        attributeSelection.putValue(2807431170L, attributeSelectionCond); // Conditions

        attributeSelection.putValue(2720202761L); // View

        attributeSelection.putValue(2720268290L); // ReadOnly

        return attributeSelection;
    }

    /**
     * gets the criteria for the where clause from the entity attributes.
     *
     * @return  where clause
     */
    public AppWhere getWhere()
    {
        // A parameter entity must be set, as getEntityActions does. Each condition turns a value
        // of the source entity into a criterion on the target attribute.
        AppWhere where = new AppWhere();
        boolean reReadEntity = false;
        AppOverviewConditionInfo[] overviewConditionInfos = getConditions();

        if (overviewConditionInfos != null)
        {
            for (int i = 0; (i < overviewConditionInfos.length);i++)
            {
                AppOverviewConditionInfo overviewConditionInfo = overviewConditionInfos[i];
                Object fromObject = getParamEntity().getValue(overviewConditionInfo.getFromAttribute());

                // a missing value of a stored entity is read again from the database
                if (fromObject == null && getParamEntity().getEntityState() != 0)
                {
                    reReadEntity = true;
                    break;
                }
                else
                {
                    AppCriterium criterium = new AppCriterium();
                    // Referenced entities are compared by their ID, not by the object.
                    if (fromObject instanceof IAppEntity)
                        fromObject = ((IAppEntity)fromObject).getID();
                    // The current time zone ID is passed along with every criterion.
                    criterium.setValue(overviewConditionInfo.getToAttribute(), overviewConditionInfo.getOperator(), fromObject, null, AppTimeZone.getCurrentID());
                    where.putValue(1, criterium);
                }

            }
        }
        if (reReadEntity)
        {
            where = new AppWhere();
            AppAttributeSelection attributeSelection = new AppAttributeSelection();
            for (int i = 0; (i < overviewConditionInfos.length);i++)
            {
                // Several conditions may read the same attribute; each is requested only once.
                attributeSelection.putValueIfNotExists(overviewConditionInfos[i].getFromAttribute());
            }

            // Opens the entity again with just the source attributes. A value that is still null
            // becomes a null criterion value.
            IAppEntity instanceEntity = getParamEntity().getHome().open(getParamEntity().getID(), attributeSelection);
            for (int i = 0; (i < overviewConditionInfos.length);i++)
            {
                AppOverviewConditionInfo overviewConditionInfo = overviewConditionInfos[i];
                Object fromObject = instanceEntity.getValue(overviewConditionInfo.getFromAttribute());
                if (fromObject instanceof IAppEntity)
                    fromObject = ((IAppEntity)fromObject).getID();

                AppCriterium criterium = new AppCriterium();
                criterium.setValue(overviewConditionInfo.getToAttribute(), overviewConditionInfo.getOperator(), fromObject, null, AppTimeZone.getCurrentID());
                where.putValue(1, criterium);
            }

        }
        return where;
    }

    /**
     * String representation.
     */
    public String toString(AppSession session)
    {
        StringBuffer buf = new StringBuffer();

        buf.append(super.toString(session));

        // The first condition follows the base text with no separator, and later ones are joined
        // with "; ". Example: "Name (Overview)<A> = <B>; <C> = <D>".
        if (conditions != null && conditions.length > 0)
        {
            for (int i = 0; (i < conditions.length);i++)
            {
                if (i > 0)
                    buf.append("; ");

                buf.append(conditions[i].toString());
            }
        }

        return buf.toString();
    }

}
