package com.hp.ifc.rep.actions;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import java.text.Collator;

/**
 * The AppActionInfo is part of the Infrastructure and is used to administrate
 * the static object model.<BR>
 * This class is the base for the different typed AppActionInfo.<BR>
 * The information provided by this class is neccessary to identify an action.
 *
 */
public abstract class AppAbstractActionInfo extends AppAbstractInfo implements IAppActionInfo
{

    private AppOID entityID;
    private String name;
    private boolean disabled;
    /**
     * The three transient fields are runtime context only. save and load never write or read them,
     * so after load they are null until set again.
     */
    private transient IAppCommand uiAction;
    private transient IAppEntity entity;
    private transient Object parentControl;

    public static final String REVISION = "$Revision: 19 $";

    /**
     * Creates a simple instance of AppActionInfo. The provided IDs and the
     * name is used for this instance.
     *
     * @param lngID                 the unique ID
     * @param disabled              disable the action
     * @param lngEntityID           the entity ID, the action works on
     * @param lngNameID             the constant for searching the string
     */
    public AppAbstractActionInfo(long lngID, boolean disabled, long lngEntityID, long lngNameID)
    {
        // The label text is looked up once, at construction, in the dictionary's current language.
        // A later language switch does not rename this instance.
        this(lngID, disabled, lngEntityID, AppDictionary.getInstance().getLabelText(lngNameID));
    }

    /**
     * Creates a simple instance of AppActionInfo. The provided IDs and the
     * name is used for this instance.
     *
     * @param lngID                 the unique ID
     * @param disabled              disable the action
     * @param lngEntityID           the entity ID, the action works on
     * @param  name                 the name of the action
     */
    public AppAbstractActionInfo(long lngID, boolean disabled, long lngEntityID, String name)
    {
        super.setID(new AppOID(lngID));
        this.disabled = disabled;
        this.entityID = new AppOID(lngEntityID);
        this.name = name;
    }

    /**
     * Creates an empty AppActionInfo.
     * <br>This is necessary for reflection purposes.
     */
    public AppAbstractActionInfo()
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
        // Stream layout after the base part: version 2, disabled flag, entity ID as long, name. A
        // different version aborts with AppClassVersionException. Keep load and save in the same
        // order.
        if (stream.readInt() != 2) throw new AppClassVersionException();
        disabled = stream.readBoolean();
        entityID = new AppOID(stream.readLong());
        name = stream.readString();
    }

    /**
     * Sends the information of this instance over the stream.
     *
     * @param stream                    the stream to sends the data to
     */
    public void save(IAppDataStream stream)
    {
        super.save(stream);
        // This version marker must equal the value load checks.
        stream.writeInt(2);
        stream.writeBoolean(disabled);
        // entityID must be set before save, otherwise longValue() throws a NullPointerException.
        stream.writeLong(entityID.longValue());
        stream.writeString(name);
    }

    /**
     * String representation.
     */
    public String toString()
    {
        // Returns the bare name, which may be null. compareTo relies on this text for sorting.
        return getName();
    }

    /**
     * String representation.
     */
    public String toStringEx()
    {
        // The type label comes from getType(), so subclasses that override getType get their own
        // suffix. A type without a label prints as "null".
        return getName() + " (" + AppActionTypeEnum.toString(getType()) + ")";
    }

    /**
     * String representation.
     */
    public String toString(AppSession session)
    {
        return toStringEx();
    }

    /**
     * Returns the action name
     *
     * @return  the name of the action
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the action ID.
     *
     * @return  the action ID of this instance
     */
    public AppOID getID()
    {
        return id;
    }

    /**
     * Gets the entity ID.
     *
     * @return  the  entity for which to execute the action
     */
    public AppOID getEntityID()
    {
        return entityID;
    }

    /**
     * Gets the AppEntityInfo.
     *
     * @return  the information object for the entity
     */
    public AppEntityInfo getEntityInfo()
    {
        // Looked up in the object model on every call; nothing is cached here.
        return AppObjectModel.getEntityInfo(entityID);
    }

    /**
     * This is to get a context entity to check if action is enabled.
     *
     * @return the entity to be checked for
     */
    public IAppEntity getParamEntity()
    {
        return entity;
    }

    /**
     * This is to get a context entity to set if action is enabled. this is to run optional code
     * (eg run) in IAppActionInfo.
     *
     * @param entity the entity from which for the action will be executed
     */
    public void setParamEntity(IAppEntity entity)
    {
        this.entity= entity;
    }

    /**
     * This is to get the parent UI-component to set if action is enabled. this is to run optional code
     * (eg run) in IAppActionInfo.
     *
     * @return the SWT-control on which the action  is executed
     */
    public Object getParamParentControl()
    {
        return parentControl;
    }

    /**
     * This is to set the parent UI-component to set if action is enabled. this is to run optional code
     * (eg run) in IAppActionInfo.
     *
     * @param parentControl the SWT-control on which the action  is executed
     */
    public void setParamParentControl(Object parentControl)
    {
        this.parentControl = parentControl;
    }

    /**
     * Returns a instance of a AppCommand with the given name. If the class cannot be loaded or
     * instantiated a error ist thrown.
     *
     * @param className the fully qualified name of the command class
     * @return the instantiated command as Object implementing IAppCommand
     */
    protected final IAppCommand getCommand(String className)
    {
        // The command is created once per instance and cached. Later calls return the cached
        // object even if they pass a different class name.
        if (uiAction == null)
        {
            try
            {
                Class classDefinition = Class.forName(className);
                if (classDefinition != null)
                {
                    // Needs an accessible no-argument constructor. If the class is not an
                    // IAppCommand, uiAction stays null, null is returned, and the next call tries
                    // again.
                    Object newObject = classDefinition.newInstance();
                    if (newObject instanceof IAppCommand)
                        uiAction = (IAppCommand) newObject;
                }
            }
            catch (IllegalAccessException e)
            {
                // The checked reflection exceptions are rethrown as AppException with the class
                // name. Runtime exceptions from the constructor pass through unchanged.
                throw new AppException("Error : Illegal access for class: " +
                        className);
            }
            catch (ClassNotFoundException e)
            {
                throw new AppException("Error : Class not found: " +
                        className);
            }
            catch (InstantiationException e)
            {
                throw new AppException("Error : No instantiation possible for class: " +
                        className);
            }
        }
        return uiAction;
    }

    /**
     * Returns true if this action is enabled.
     *
     * @return the enabled flag
     */
    public boolean isEnabled()
    {
        // This checks only the stored flag. Entity-specific checks are in isEnabled(IAppEntity),
        // and callers check both.
        return (!disabled);
    }

    /**
     * Gets the type of the action.
     *
     * @return  the type of the action. (const: atSmartLink, ...)
     */
    public int getType()
    {
        // Default type for actions that do not override it, such as the reschedule action.
        return AppActionTypeEnum.atSystem;
    }

    /**
     * Returns true if this action is enabled.
     *
     * @return the enabled flag
     */
    public boolean isEnabled(IAppEntity entity)
    {
        // The base version accepts every entity, including null.
        return true;
    }

    /**
     * Sets the name.
     *
     * @param  name                    the name of the action
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Sets the entityID.
     *
     * @param  id                    the entity id for this instance
     */
    public void setEntityID(AppOID id)
    {
        this.entityID = id;
    }

    /**
     * Sets the disabled flag.
     *
     * @param value                    true to disable
     */
    public void setDisabled(boolean value)
    {
        this.disabled = value;
    }

    /**
     * Gets the attribute selection for the action attributes
     *
     * @return  action attribute selection
     */
    static AppAttributeSelection getAttributeSelection()
    {
        // Package-level selection of the base attributes. AppOverviewActionInfo starts from it and
        // adds its own attributes.
        AppAttributeSelection attributeSelection = new AppAttributeSelection();

        attributeSelection.putValue(281478465519712L); // Name
        attributeSelection.putValue(416189L); // DisabledFlag
        attributeSelection.putValue(416191L); // EntityReference
        attributeSelection.putValue(0x00000015L); // ID

        return attributeSelection;
    }

    /**
     * Compare actions according to their type and name.<br>
     * Overrides compareTo() method of AppAbstractInfo class.
     */
    public int compareTo(Object o)
    {
        if (o instanceof IAppActionInfo)
        {
            AppAbstractActionInfo leftInfo = AppAbstractActionInfo.this;
            IAppActionInfo rightInfo = (IAppActionInfo) o;

            // The int type is concatenated in front of the name, so actions sort by type first.
            // Example: type 1 "Open" becomes "1Open", type 5 "Close" becomes "5Close", and the
            // overview action comes first. This works because every type is a single digit.
            String leftString = leftInfo.getType() + leftInfo.toString();
            String rightString = rightInfo.getType() + rightInfo.toString();

            // Uses the default-locale Collator, so the order of names follows the platform locale.
            return Collator.getInstance().compare(leftString, rightString);
        }

        // Objects that are not actions compare as equal to every action.
        return 0;
    }


    /**
     * Return the name of the Icon.
     */
    public abstract String getIconName();

    /**
     * Return the Command ID of this action. This String corresponds
     * to the AppString constant.
     */
    public abstract String getCommandID();

    /**
     * Return AppCommand class to process this action record.
     */
    public abstract IAppCommand getCommand();
}
