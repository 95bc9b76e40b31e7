package com.hp.ifc.rep;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.types.IAppDataType;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * This is the class describing the attributes defined in the object model. 
 * Holds all data and functionality necessary to handle the object attributes.
 *
 * @version $Revision: 66 $
 */
public final class AppAttributeInfo extends AppAbstractInfo implements IAppCacheUpdateListener, IAppDataType
{
    //  variables
    //------------------------------------------------------------------------------

    //	the name of the attribute
    private String sName;

    //	the id value of the object attribute type
    private AppOID iAttributeType;

    //	the id value of the object attribute label
    private AppOID iLabel;
    
    //	the minimal value of the object attribute
    private Long lMinValue;

    //	the maximal value of the object attribute
    private Long lMaxValue;

    //	the info for the entity which holds this attribute;
    private AppEntityInfo oEntity;
    
    //	a flag showing if the attribute is allways required
    private boolean bAllwaysRequired;

    //	a flag showing if the attribute is computed
    private boolean bComputed;

    //	a flag showing if the attribute is ordering field
    private boolean bOrdering;

    //	a flag showing if the attribute is custom field
    private boolean bCustomField;

    //	a flag showing if the custom field is activated
    private boolean bCustomFieldActivate;
    
    //  a flag showing if the custom field is enabled in all item categories
    private boolean bEnableCustomFieldForAllCategories;
    
    //  a flag showing if the custom field must be shown in the field selector
    private boolean bShowInFieldSelector;
        
    //	the name of the user interface's class
    private String sUIClass;

    //	the selected display format
    private int iDisplayFormat; 
    
    //	the id value of the associated "What's this" help topic
    private Long lWhatsThisHelpID;
 
    //	the id value of the related entity - i.e. such of an entity which is a part of this relation
    protected AppOID iEntityTo;

    // generaly used for relations: contains the id value of the relation's attribute which is a part of this 'parent' entity
    protected AppOID iRelationToParent;
        
    //	the id value of the entity attribute computation is based on 
    private AppOID iCalculationBasedOn;
    
    // arithmetic value to apply to an attribute in calculation fields 
    private double dCalculationValue;

    // the operator to be used to compute an attribute
    private int iCalculationOperator;

    // a flag showing if a relation's attribute is an aggregation type of relation
    protected boolean bAggregation;
    
    // a flag showing if an entity is dependent from its parent
    protected boolean bDependent;
        
    // the class providing the UI for the field
    private transient Class cUIClass;

    // the typeinfo with the common to all attributes of that type
    private transient AppAttributeTypeInfo attributeTypeInfo;

	// reference to the attribute info of the calculation based-on attribute
    private transient AppAttributeInfo oReferenceAttribute;	

	// the ids of the calculated attributes that are calculated 
	// with the current attribute
    transient Vector vDependantComputedFields = new Vector();	
	
	/** Source control revision of this class. */
	public final static String REVISION = "$Revision: 66 $";

    /**
     * The static block registers one instance with the cache manager so that cache-update
     * notifications reach cacheUpdate even before any real attribute is loaded. The private
     * no-argument constructor exists for this instance.
     */
    static
    {
        AppCacheManager.addListener(new AppAttributeInfo());
    }

    /**
     * Constructor for dummy instances.
     */
    private AppAttributeInfo()
    {
    }
    
    /**
     * Constructor for creating attribute info by passing all data as parameters.
     */
    public AppAttributeInfo(AppOID oid, AppEntityInfo oEntity, String sName, AppOID iAttributeType, boolean bComputed,
                            String sUIClass, AppOID iLabel, Long lMinValue, Long lMaxValue, boolean bOrdering, 
                            boolean bCustomField, boolean bCustomFieldActivate, boolean bEnableCustomFieldForAllCategories,
                            boolean bShowInFieldSelector, int iDisplayFormat, boolean bAllwaysRequired, Long lWhatsThisHelpID,
                            AppOID iCalculationBasedOn, double dCalculationValue, int iCalculationOperator, 
                            long lRelationEntity, boolean bAggregation, boolean bDependent, long lRelationToParent)
    {
        // The ID and oEntity must be set before setRedundantInfo runs at the end, because it
        // copies getID() into fields of the owning entity. A null oEntity fails there for the
        // system types it handles.
        setID(oid);
        this.oEntity = oEntity;
        this.sName = sName;
        this.iAttributeType = iAttributeType;
        this.bAllwaysRequired = bAllwaysRequired;
        this.bComputed = bComputed;
        this.sUIClass = sUIClass;
        this.iLabel = iLabel;
        this.lMinValue = lMinValue;
        this.lMaxValue  = lMaxValue;
        this.bOrdering = bOrdering;
        this.bCustomField = bCustomField;
        this.bEnableCustomFieldForAllCategories = bEnableCustomFieldForAllCategories;
        this.bCustomFieldActivate = bCustomFieldActivate;
        this.bShowInFieldSelector = bShowInFieldSelector;
        this.iDisplayFormat = iDisplayFormat;
        this.lWhatsThisHelpID = lWhatsThisHelpID;
        this.iCalculationBasedOn = iCalculationBasedOn;
        this.dCalculationValue = dCalculationValue;
        this.iCalculationOperator = iCalculationOperator;

        // The relation fields are set only when lRelationEntity is positive. Otherwise iEntityTo
        // and iRelationToParent stay null and bAggregation and bDependent stay false, whatever was
        // passed in.
        if (lRelationEntity > 0)
        {
            iEntityTo = new AppOID(lRelationEntity);
            this.bAggregation = bAggregation;
            this.bDependent = bDependent;
            // lRelationToParent is wrapped without a check, so a value of 0 gives an AppOID of 0
            // rather than null.
            iRelationToParent = new AppOID(lRelationToParent);
        }
        // This must run after iAttributeType is set, since the system type it switches on comes
        // from the attribute type info.
        setRedundantInfo();
    }

    /**
     * Constructor for creating attribute info by reading it from the passed stream.
     */
    public AppAttributeInfo(AppEntityInfo oEntity, IAppDataStream stream)
    {
        // oEntity is assigned before load because load ends with setRedundantInfo, which writes
        // into the owning entity.
        this.oEntity = oEntity;
        load(stream);
    }

    //------------------------------------------------------------------------------
    /**
     * Reads the attribute info from the passed stream.
     *
     * @param stream    The stream to read the attribute info from .
     */
    public void load(IAppDataStream stream)
    {
        // Only format version 7 is accepted, and any other version throws before a field is read.
        // The read order below must match save exactly, so adding a field means changing both
        // methods and the version number.
        int version = stream.readInt();
        if (version != 7)
            throw new AppClassVersionException();

        setID(AppStreamer.readOID(stream));
        iAttributeType = AppStreamer.readOID(stream);
        iLabel = AppStreamer.readOID(stream);
        sName = AppStreamer.readUTF(stream);
        sUIClass = AppStreamer.readUTF(stream);
        bAllwaysRequired = stream.readBoolean();
        bComputed = stream.readBoolean();
        bOrdering = stream.readBoolean();
        bCustomField = stream.readBoolean();
        bCustomFieldActivate = stream.readBoolean();
        bEnableCustomFieldForAllCategories = stream.readBoolean();
        bShowInFieldSelector = stream.readBoolean();
        iDisplayFormat = stream.readInt();
        // These casts assume the stream holds a Long or null in each slot, as save writes them.
        lMinValue = (Long)AppStreamer.readValue(stream);
        lMaxValue  = (Long)AppStreamer.readValue(stream);
        lWhatsThisHelpID = (Long)AppStreamer.readValue(stream);
        iEntityTo = AppStreamer.readOID(stream);
        iRelationToParent = AppStreamer.readOID(stream);
        bAggregation = stream.readBoolean();
        bDependent = stream.readBoolean();
        iCalculationBasedOn = AppStreamer.readOID(stream);
        dCalculationValue = stream.readDouble();
        iCalculationOperator = stream.readInt();
        
        setRedundantInfo();
    }

    //------------------------------------------------------------------------------
    /**
     * Writes the attribute info to the passed stream.
     *
     * @param stream    The stream to write the attribute info to.
     */
    public void save(IAppDataStream stream)
    {
        // The write order must stay identical to the read order in load, starting with the same
        // version number.
        stream.writeInt(7);
        AppStreamer.writeOID(stream, this.getID());
        AppStreamer.writeOID(stream, iAttributeType);
        AppStreamer.writeOID(stream, iLabel);
        AppStreamer.writeUTF(stream, sName);
        AppStreamer.writeUTF(stream, sUIClass);
        stream.writeBoolean(bAllwaysRequired);
        stream.writeBoolean(bComputed);
        stream.writeBoolean(bOrdering);
        stream.writeBoolean(bCustomField);
        stream.writeBoolean(bCustomFieldActivate);
        stream.writeBoolean(bEnableCustomFieldForAllCategories);
        stream.writeBoolean(bShowInFieldSelector);
        stream.writeInt(iDisplayFormat);
        AppStreamer.writeValue(stream, lMinValue);
        AppStreamer.writeValue(stream, lMaxValue);
        AppStreamer.writeValue(stream, lWhatsThisHelpID);
        AppStreamer.writeOID(stream, iEntityTo);
        AppStreamer.writeOID(stream, iRelationToParent);
        stream.writeBoolean(bAggregation);
        stream.writeBoolean(bDependent);
        AppStreamer.writeOID(stream, iCalculationBasedOn);
        stream.writeDouble(dCalculationValue);
        stream.writeInt(iCalculationOperator);
    }

    //------------------------------------------------------------------------------
    /**
     * Gets the name of the AppAttributeInfo.
     *
     * @return    the name of the AppAttributeInfo.
     */
    public String getName()
    {
        return sName;
    }

    /** Get the display format to use to view this info */
    public int getDisplayFormat(AppSession session)
    {
	    // A stored format of zero or below means none was chosen for this attribute, so the type's
	    // default for the session applies.
	    if (iDisplayFormat > 0)
	    {
		    return iDisplayFormat;
	    }
        return getAttributeTypeInfo().getDisplayFormat(session);
    }

    /** Set the display format to use to view this info */
    public void setDisplayFormat(int displayFormat)
    {
        iDisplayFormat = displayFormat;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets the entity info this attribute belongs to.
     *
     * @return    the entity info this attribute belongs to.
     */
    public AppEntityInfo getEntityInfo()
    {
        return oEntity;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets the id for the label for this attribute.
     *
     * @return    the id for the label for this attribute.
     */
    public AppOID getLabelID()
    {
        return iLabel;
    }

    /**
     * The type info is resolved on first use and cached. The field is transient, so it is looked
     * up again after deserialization. A null result is not cached and is retried on every call.
     */
    private AppAttributeTypeInfo getAttributeTypeInfo()
    {
        if (attributeTypeInfo == null)
            attributeTypeInfo = AppObjectModel.getAttributeTypeInfo(iAttributeType);
        return attributeTypeInfo;
    }
                
    //------------------------------------------------------------------------------
    /**
     * Gets a flag showing whether this attribute is always required.
     *
     * @return    if the attribute is always required.
     */
    public boolean isAllwaysRequired()
    {
        return bAllwaysRequired;
    }

    //------------------------------------------------------------------------------
    /**
     * Sets the 'allways required' flag for the this attribute.
     *
     */
    public void setAllwaysRequired(boolean allwaysRequired)
    {
        bAllwaysRequired = allwaysRequired;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets a flag showing whether this attribute is a custom field.
     *
     * @return    if the attribute is a custom field.
     */
    public boolean isCustomField()
    {
        return bCustomField;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets a flag showing whether the custom field of this attribute is activated.
     * @return    if the custom field of this attribute is activated.
     */
    public boolean isCustomFieldActivate()
    {
        return bCustomFieldActivate;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets a flag showing whether the custom field of this attribute is enabled in 
     * all item categories.
     * 
     * @return if the custom field of this attribute is enabled in all item categories
     */
    public boolean isEnabledCustomFieldForAllCategories()
    {
        return bEnableCustomFieldForAllCategories;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets a flag showing whether the custom field of this attribute can be showed
     * in the field selector.
     * 
     * @return if the custom field of this attribute can be showed in the field selector
     */
    public boolean isShowInFieldSelector()
    {
        return bShowInFieldSelector;
    }

    /**
     * Sets the AppOID value of the attribute label
     */
    public void setNameLabel(AppOID name)
    {
        iLabel = name;
    }

    /**
     * Sets the flag for the showing of the attribute custom field into the field selector
     */
    public void setShowInFieldSelector(boolean showInFieldSelector) 
    {
        bShowInFieldSelector = showInFieldSelector;
    }

    /**
     * Sets the flag for the enabling of the attribute custom field for all item categories
     */
    public void setEnableCustomFieldForAllCategories(boolean enableCustomFieldForAllCategories) 
    {
        bEnableCustomFieldForAllCategories = enableCustomFieldForAllCategories;
    }

    /**
     * Sets the flag for the activation of the attribute custom field 
     */
    public void setActivateCustomField(boolean activateCustomField) 
    {
        bCustomFieldActivate = activateCustomField;
        // Activation is also passed on to the related entity when one exists. Only activation adds
        // this attribute to the owning entity; deactivating does not remove it.
        if (getEntityToInfo() != null) getEntityToInfo().setCustomEntityActivate(activateCustomField);
        if (activateCustomField) getEntityInfo().addToAttributes(this);
    }

    //------------------------------------------------------------------------------
    /**
     * Gets whether this attribute is computed.
     *
     * @return    if the attribute is computed.
     */
    public boolean isComputed()
    {
        return bComputed;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets whether this attribute is ordering identificator attribute.
     *
     * @return    if the attribute is ordering attribute.
     */
    public boolean isOrderingAttribute()
    {
        return bOrdering;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets the info for the entity related to this attribute (related by this attribute).
     *
     * @return    the info for the related entity (related by this attribute).
     */
    //------------------------------------------------------------------------------
    public AppEntityInfo getEntityToInfo() 
    {
        // This check runs only in debug builds and only prints, so the method still returns null
        // when iEntityTo is missing.
        if (AppCompilerDirectives.DEBUG &&
            (getAttributeTypeInfo().getSystemType() == 372965377L ||
             getAttributeTypeInfo().getSystemType() == 372965378L) &&
            iEntityTo == null)
        {
            AppDebug.println("!!!!!!!!Error in objectmodel: Attribute '"+getEntityInfo().getText()+"."+getText()+"' has no EntityTo info");
        }
        return iEntityTo == null ? null : AppObjectModel.getEntityInfo(iEntityTo);
    }

    //------------------------------------------------------------------------------
    /**
     * Gets whether this attribute is aggregation attribute.
     *
     * @return    true if the attribute is aggregation attribute.
     */
    //------------------------------------------------------------------------------
    public boolean isAggregation()
    {
        return bAggregation;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets whether this attribute has dependent entity.
     *
     * @return    true if the attribute has dependent entity.
     */
    //------------------------------------------------------------------------------
    public boolean isDependent()
    {
        return bDependent;
    }
    
    //------------------------------------------------------------------------------
    /**
     * Gets the relation of this attribute to its parent.
     *
     * @return    the relation to parent.
     */
    //------------------------------------------------------------------------------
    public AppOID getRelationToParent()
    {
        // The parent relation is exposed only for system type 372965378. For any other type the
        // method returns null, even if a value was loaded from the stream.
        return getSystemType() == 372965378L ? iRelationToParent : null;
    }

    /**
     * Searches the related entity for the attribute whose parent relation points back to this
     * attribute and returns that attribute's ID. The first match wins. It returns null when there
     * is no related entity or no match.
     */
    public AppOID getParentOfRelation()
    {
        AppEntityInfo related = getEntityToInfo();
        if (related == null)
            return null;
        AppAttributeInfo[] reatedAttributes = related.getAttributes();
        for (int i = 0; i < reatedAttributes.length; i++)
        {
            AppOID parentR = reatedAttributes[i].getRelationToParent(); 
            if (parentR != null && parentR.equals(getID().longValue()))
                return reatedAttributes[i].getID();
        }
        return null;
    }

    public AppAttributeInfo getReferenceAttribute()
    {
        return oReferenceAttribute;
    }
    
    //------------------------------------------------------------------------------
    /**
     * Sets the minimum value for this attribute's value.
     *
     * @param    value   the minimum value for this attribute's value.
     */
    //------------------------------------------------------------------------------
    public final void setMinValue(Integer value) 
    {
        // The Integer is widened to Long, and null clears the bound.
        if (value == null)
            lMinValue = null;
        else
            lMinValue = new Long(value.longValue());
    }

    //------------------------------------------------------------------------------
    /**
     * Sets the maximum value for this attribute's value.
     *
     * @param    value   the maximum value for this attribute's value.
     */
    //------------------------------------------------------------------------------
    public final void setMaxValue(Integer value)
    {
        if (value == null)
            lMaxValue  = null;
        else
            lMaxValue  = new Long(value.longValue());
    }

    //------------------------------------------------------------------------------
    /**
     * Gets the minimum value for this attribute's value.
     *
     * @return    the minimum value for this attribute's value.
     */
    //------------------------------------------------------------------------------
    public final Long getMinValue()
    {
        // For AppInteger-typed attributes a missing bound is filled with the int range, for
        // example -2147483648 here. The value is written into the field, so a later save stores it
        // explicitly. Other types keep null. The AppInteger class is resolved once and kept in a
        // static field.
        if (lMinValue == null && getTypeClass().equals(appIntegerClass == null ? appIntegerClass = classForName("com.hp.ifc.types.AppInteger") : appIntegerClass))
        {
            lMinValue = new Long(Integer.MIN_VALUE);
        }
        return lMinValue;
    }

    //------------------------------------------------------------------------------
    /**
     * Gets the maximum value for this attribute's value.
     *
     * @return    the maximum value for this attribute's value.
     */
    //------------------------------------------------------------------------------
    public final Long getMaxValue()
    {
        if (lMaxValue == null && getTypeClass().equals(appIntegerClass == null ? appIntegerClass = classForName("com.hp.ifc.types.AppInteger") : appIntegerClass))
        {
            lMaxValue = new Long(Integer.MAX_VALUE);
        }
        return lMaxValue;
    }

    //------------------------------------------------------------------------------
    /**
     * Get's the 'What's this' (Popup) help topic ID.
     *
     */
    //------------------------------------------------------------------------------
    public final long getWhatsThisHelpID()
    {
        // Returns -1 when no help topic is set.
        return lWhatsThisHelpID==null?-1:lWhatsThisHelpID.longValue();
    }

    //------------------------------------------------------------------------------
    /**
     * Returns the string representation of the passed value which is of the attribute's type.
     *
     * @return    the string representation of the passed value.
     */
    //------------------------------------------------------------------------------
    public String valueToString(AppSession session, Object value)
    {
        try
        {
            // For system type 372965377 a null value returns null directly instead of going to
            // formatting.
            if (value==null && getAttributeTypeInfo().getSystemType() == 372965377L)
                return null;

            //relation: get string representation of the "show" field
            if (getAttributeTypeInfo().getSystemType() == 372965377L)
            {
                // The entity info comes from the value itself when it is an entity, and from the
                // related entity otherwise.
                AppEntityInfo entityInfo = value instanceof IAppEntity ? ((IAppEntity)value).getEntityInfo() : getEntityToInfo();
                String sStrVal=null;
                if (value instanceof IAppEntity)
                {
                    // When the entity's show field yields null, the value is replaced by its ID so
                    // the lookup below loads the field.
                    sStrVal = ((IAppEntity)value).getValueAsString(entityInfo.getDefaultShowAttributeID());
                    if (sStrVal == null)
                        value = ((IAppEntity)value).getID();
                }
                if (value instanceof AppOID)
                {
                    AppEntityHome entityHome = session.getEntityHome(entityInfo.getID());
                    AppWhere where = new AppWhere(entityInfo.getPrimaryKeyID().longValue(), value);
                    AppRecordset rset = entityHome.load(new AppAttributeSelection(entityInfo.getDefaultShowAttributeID()), where, null, null, false);
                    // Exactly one matching record is required. Zero or several records give null.
                    if (rset.getRecordCount() ==  1)
                        sStrVal = rset.getField(0).getString();
                    else
                        sStrVal = null;
                }    
                return sStrVal;    
            }
            String sStrVal = getAttributeTypeInfo().format(session, value, getDisplayFormat(session));
            return sStrVal == null ? null : sStrVal.toString();
        }
        catch (Exception e)
        {
            // Any failure in formatting or loading falls back to the value's own toString, or to
            // null for a null value.
            return value==null?null:value.toString();
        }
    }

    /**
     * Gets the user interface class for this attribute.
     */
    //------------------------------------------------------------------------------
    public Class getUIClass()
    {
        // The UI class is resolved once and cached. An unknown class name falls back to
        // AppEditField. If that also fails, null is returned and the lookup is retried on the next
        // call.
        if (cUIClass==null)
        {
            try
            {
                Class cls = Class.forName(sUIClass);
		        cUIClass = cls;
            }
            catch (Throwable t)
            {
                AppDebug.println("Unknown class '"+sUIClass+"' for attribute '"+getText()+" ("+getID()+")'");
                try
                {
                    Class cls = Class.forName("com.hp.ifc.ui.fld.AppEditField");
                    cUIClass = cls;
                }
                catch (Throwable t1)
                {
                }
            }
        }
        return cUIClass;
    }

    public String getContextTopicString()
    {
        // Built from the entity and attribute names, not from label text. For example, entity
        // "Item" and attribute "Name" give "IDH_ATR_Item_Name".
        return "IDH_ATR_" + getEntityInfo().getName() + "_" + sName;
    }

    void setReferenceAttribute(AppAttributeInfo referenceAttribute)
    {
        oReferenceAttribute = referenceAttribute;
    }

    /**
     *  stores the id of this attribute in the owning entity info for special system types
     */
    private void setRedundantInfo()
    {
        // Each of these system types records this attribute's ID in a dedicated field of the
        // owning entity. A later attribute of the same type overwrites an earlier one.
        long sysType = getSystemType();
        if (sysType == 372965379L)
        {
            oEntity.iLockseq = getID();
        }
        else if (sysType == 372965381L)
        {
            oEntity.iPrimaryKey = getID();
        }
        else if (sysType == 372965382L)
        {
            oEntity.iFunctionalId = getID();
        }
        else if (sysType == 157308L)
        {
            oEntity.iItemTypeAttributeID = getID();
        }
        else if (sysType == 372965385L)
        {
            oEntity.iIconAttributeId = getID();
        }
    }

    /** Returns the attributeID, which represents attribute, based on which the calculation is done.
	 * <p>
	 * @return	AppOID as a id value of the attribute
	 */
    public AppOID getCalculationBasedOnAttributeID()
    {
        return iCalculationBasedOn;
    }

    /** Sets the attribute,that is part of calculation 
     * @param id the id value of the attribute
     */
    public void setCalculationBasedOnAttributeID(AppOID id)
    {
        iCalculationBasedOn = id;
    }
    
	/** Gets the ids of the calculated fields that are calculated with this attribute
	 * <p>
	 * @return	AppOID[] when there are such fields, or null if none
	 */
    public AppOID[] getDependantCalculatedFields()
    {
        // Returns a new array copied from the vector. It returns null, never an empty array, when
        // there are no dependants.
        if ( vDependantComputedFields.size() > 0 )
        {
            AppOID [] retValue = new AppOID[ vDependantComputedFields.size() ];
            vDependantComputedFields.copyInto( retValue );
            return retValue;
        }
        else
        {
            return null;
        }
    }
    
	/**
     * Get the constant arithmetic value of the attribute for used in 
	 * the calculation fields
     */
    public double getCalculationValue()
    {
        return dCalculationValue;
    }

	/**
     * Sets the constant arithmetic value of the attribute for used in 
	 * the calculation fields
     */
    public void setCalculationValue(double value)
    {
        dCalculationValue = value;
    }

	/**
     * Gets the operator that the attribute is used by in the calculation fields
     */
    public int getCalculationOperator()
    {
        return iCalculationOperator;
    }

	/**
     * Sets the operator that the attribute will be used by in the calculation fields
     */
    public void setCalculationOperator(int operator)
    {
        iCalculationOperator = operator;
    }

    public void cacheUpdate(AppOID entityID, Object sender)
    {
        // Only updates for entity ID 104 are handled. On a 3-tier server the repository class and
        // method are looked up by name, so a failure is logged and not thrown. Otherwise cache 102
        // is marked as not fresh.
        if (entityID.equals(104L))
        {
            if (AppSystem.is3TierServer())
            {
                //reload custom field settings on the server
                try 
                {
                    Class cRep = Class.forName("com.hp.ifc.bus.AppSrvRepository");
                    Method method = cRep.getMethod("reloadCustomAttributeSettings", null);
                    method.invoke(cRep, null);
                } 
                catch (Throwable e) 
                {
                    AppLog.log(e);
                }
            }
            else 
                AppCacheManager.setAsUnFresh(102L);
            
        }
    }

    /** Returns the label text of the attribute as a string representation of the instance */
    public String toString()
    {
        return getText();
    }
    /** Returns the text of the attribute's label */
    public final String getText()
    {
        // The label text is resolved through the dictionary on every call and is not cached.
        return AppDictionary.getInstance().getLabelText(getLabelID());
    }

    /**
     * Getter method
     * @return Value of property TypeClassName.
     */
    public String getTypeClassName()
    {
        return getAttributeTypeInfo().getClassName();
    }
    
    /**
     * Getter method
     * @return Value of property Name.
     */
    public String getAttributeTypeName()
    {
        return getAttributeTypeInfo().getName();
    }
    
    public int getMaxLength()
    {
        return getAttributeTypeInfo().getMaxLength();
    }
    
    /**
     * @return the primitive type of the attribute's data type
     */
    public int getPrimitiveType()
    {
        return getAttributeTypeInfo().getPrimitiveType();
    }

    public int getSystemType()
    {
        return getAttributeTypeInfo().getSystemType();
    }
    
    public final AppDisplayFormat getDisplayFormat(int format) 
    {
        return getAttributeTypeInfo().getDisplayFormat(format);
    }
    
    public Class getTypeClass()
    {
        return getAttributeTypeInfo().getTypeClass();
    }

    public final AppDisplayFormat[] getDisplayFormats()
    {
        return getAttributeTypeInfo().getDisplayFormats();
    }

    public final String format(AppSession session, Object value)
        throws RuntimeException
    {
        return getAttributeTypeInfo().format(session, value);
    }

    public final String format(AppSession session, Object value, int format)
        throws RuntimeException
    {
        return getAttributeTypeInfo().format(session, value, format);
    }

    public final boolean getVisible()
    {
        return getAttributeTypeInfo().getVisible();
    }

    public boolean isPartOfIntermediateEntity()
    {
        // Returns true only for system type 372965377 on a detail-only entity whose attributes,
        // apart from those whose entity ID is 2, are exactly two of that type and none of any
        // other type. For example, two such attributes give true, while three, or one of another
        // type, give false.
        if (getSystemType() == 372965377L)
        {
            AppEntityInfo entityInfo = getEntityInfo();
            if (entityInfo.isOnlyDetail()) //only detail
            {
                int nRefAtt = 0;
                AppAttributeInfo[] atts = entityInfo.getAttributes();
                for (int i = 0; i < atts.length; i++)
                {
                    // Attributes whose entity ID is 2 are skipped and not counted.
                    if (atts[i].getEntityInfo().getID().longValue() != 2L)
                    {
                        if (atts[i].getSystemType() == 372965377L)
                        {
                            nRefAtt++;
                            if (nRefAtt > 2)
                                return false;
                        }
                        else
                            return false;
                    }
                }
                if (nRefAtt == 2)
                    return true;
            }
        }
        return false;
    }

    public final void validate(AppSession session, AppAttributeInfo attributeInfo, Object value)
        throws RuntimeException
    {
        getAttributeTypeInfo().validate(session, attributeInfo, value);
    }

    public final String toString(Object value)
        throws RuntimeException
    {
        return getAttributeTypeInfo().toString(value);
    }

    public final Object toObject(AppSession session, Object strValue)
        throws RuntimeException
    {
        return getAttributeTypeInfo().toObject(session, this, strValue);
    }

    public final Object toObject(AppSession session, AppAttributeInfo attributeInfo, Object strValue)
        throws RuntimeException
    {
        return getAttributeTypeInfo().toObject(session, this, strValue);
    }
    
    public Class getJavaType()
    {
        return getAttributeTypeInfo().getJavaType();
    }

    public String toStringEx()
    {
        StringBuffer out = new StringBuffer();
        out.append("\nAttribute: "+getEntityInfo().getName()+"."+getName()+" ("+getEntityInfo().getID()+"."+getID()+")");    
        out.append("\nType Class: "+getTypeClassName());
        out.append("\nMax length: "+getMaxLength());
        out.append("\nAllways required: "+isAllwaysRequired());
        out.append("\nComputed: "+isComputed());
        return out.toString();
    }

    static Class appIntegerClass;
    /**
     * ClassNotFoundException is turned into NoClassDefFoundError, so callers need no
     * checked-exception handling and a missing class surfaces as an Error.
     */
    static Class classForName(String name)
    {
        try 
        {
            return Class.forName(name);
        } 
        catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
