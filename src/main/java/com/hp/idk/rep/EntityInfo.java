/*
 * Adds attribute-specific behaviour to an entity-definition record on top of Entity. register
 * binds private setters and lookup filters to attribute ids. Each setter stores its value through
 * standardSetValue and then derives dependent values: the enabled state of 4753260545, the search
 * code from the label, or the cached and version flags copied from the parent entity's
 * AppObjectModel info. The filters add criteria to an AppWhere to narrow lookup choices by module,
 * ancestor chain and attribute type. initialize sets enablement from the object model and the
 * session role, afterCreate fills defaults, and afterUpdate writes chosen values back into the
 * AppEntityInfo held by AppObjectModel.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.SpecificGet;
import com.hp.ifc.wf.SpecificGetWhere;
import com.hp.ifc.wf.SpecificSet;

import java.util.Vector;

/**
 * Entity inheritance dialog.
 */
public final class EntityInfo extends Entity
{
    public static final String REVISION = "$Revision: 21 $";

    public EntityInfo()
    {
    }

    @Override
    public void register()
    {
        // Base registrations run first; each setter below calls standardSetValue itself before
        // deriving other values.
        super.register();

        registerSpecificSet(155681L, new SpecificSet()
                             {
                                 @Override
                                 public void set(Object theValue)
                                 {
                                     setCode(theValue);
                                 }
                             });

        registerSpecificSet(236781569L, new SpecificSet()
                             {
                                 @Override
                                 public void set(Object theValue)
                                 {
                                     setLabel(theValue);
                                 }
                             });

        // Attribute 1023 gets both this setter and, further down, a lookup filter that keeps the
        // record out of its own choices.
        registerSpecificSet(1023L, new SpecificSet()
                              {
                                  @Override
                                  public void set(Object theValue)
                                  {
                                      setInheritedFrom(theValue);
                                  }
                              });

        registerSpecificSet(1025L, new SpecificSet()
                              {
                                  @Override
                                  public void set(Object theValue)
                                  {
                                      setCached(theValue);
                                  }
                              });

        registerSpecificGet(1022L, new SpecificGet()
                              {
                                  @Override
                                  public Object get()
                                  {
                                      return getName();
                                  }
                              });

        // Each SpecificGetWhere receives the AppWhere of a lookup on its attribute and adds
        // criteria to it.
        registerSpecificGetWhere(1023L, new SpecificGetWhere()
                                 {
                                     @Override
                                     public void get(AppWhere theWhere)
                                     {
                                         getWhereSuperEntity(theWhere);
                                     }
                                 }
                                );

        registerSpecificGetWhere(236781569L, new SpecificGetWhere()
                                 {
                                     @Override
                                     public void get(AppWhere theWhere)
                                     {
                                         getWhereLabel(theWhere);
                                     }
                                 }
                                );

        registerSpecificGetWhere(757727236L, new SpecificGetWhere()
                                 {
                                     @Override
                                     public void get(AppWhere theWhere)
                                     {
                                         getWhereCartridge(theWhere);
                                     }
                                 }
                                );

        registerSpecificGetWhere(81142L, new SpecificGetWhere()
                                 {
                                     @Override
                                     public void get(AppWhere theWhere)
                                     {
                                         getWhereParentAttribute(theWhere);
                                     }
                                 }
                                );

        registerSpecificGetWhere(154719L, new SpecificGetWhere()
                                 {
                                     @Override
                                     public void get(AppWhere theWhere)
                                     {
                                         getWhereSearchAttribute(theWhere);
                                     }
                                 }
                                );
    }

    /**
     * Prefers the text of this entity's AppEntityInfo. When there is no info or its text is null,
     * it falls back to the dictionary text of the label referenced by 236781569, turned into a
     * caption. Returns null when neither source gives text.
     */
    protected Object getName()
    {
    	Object result = null;
    
    	AppEntityInfo anEntity = AppObjectModel.getEntityInfo( getID() );
    	if (anEntity != null) result = anEntity.getText();
    
    	if (result == null)
    	{
    		AppOID oLabel = getSubOID(236781569L);
    		if (oLabel != null)
    		{
    			AppDictionary dictionary = AppDictionary.getInstance();
    			result = AppUtilities.toCaptionWithoutAmpersand(dictionary.getLabelText( oLabel ));
    		}
    	}
    
    	return result;
    }

    /**
     * After storing the parent reference, reads it back as an entity. When that parent has an ID
     * and object-model info, copies its cached flag and its trackVersion flag. Order matters:
     * setCached(true) also forces 3474259972 to true, and the next line then overwrites it. So a
     * parent with cached true and trackVersion false yields 1025 true and 3474259972 false.
     */
    private void setInheritedFrom(Object theValue)
    {
        standardSetValue(1023L, theValue);

        IAppEntity anEntity = (IAppEntity)getValue(1023L);
        if (anEntity.getID() != null)
        {
    		AppEntityInfo anEntityInfo = AppObjectModel.getEntityInfo( anEntity.getID() );
    		if (anEntityInfo != null)
		    {
		        if (anEntityInfo.isCached()) setCached( new Boolean(true) );
	    	    else setCached( new Boolean(false) );
    		    if (anEntityInfo.trackVersion()) standardSetValue(3474259972L, new Boolean(true));
	    	    else standardSetValue(3474259972L, new Boolean(false));
		    }
        }
    }

    /**
     * A true Boolean also forces 3474259972 to true; false or a non-Boolean value is only stored
     * and leaves 3474259972 as it was.
     */
    private void setCached(Object theValue)
    {
        standardSetValue(1025L, theValue);

        if (theValue instanceof Boolean && ((Boolean)theValue).booleanValue())
        {
            standardSetValue(3474259972L, theValue);
        }
    }

    private void getWhereSuperEntity(AppWhere theWhere)
    {
        // Negated criterion on 21 against this record's ID, so the record is not offered as its
        // own parent.
        AppCriterium aCriterium = new AppCriterium(21L, getID());
        aCriterium.setNegator(true);
        theWhere.putValue(1, aCriterium);

        // The module criterion is added only when 281478384844902 is set; otherwise the first
        // criterion applies alone.
        if (getSubOID(281478384844902L) != null)
        {
            theWhere.putValue( 1, new AppCriterium(281478384844902L, ModuleHome.getValidModules(getSession(), getSubOID(281478384844902L))) );
        }
    }

    private void getWhereLabel( AppWhere theWhere )
    {
        // Unlike getWhereSuperEntity, there is no null check: the sub OID of 281478384844902 goes
        // to ModuleHome.getValidModules as is, and getWhereCartridge does the same.
        theWhere.putValue(1, new AppCriterium(281478410076297L, ModuleHome.getValidModules(getSession(), getSubOID(281478384844902L)) ));
    }

    private void getWhereCartridge(AppWhere theWhere)
    {
        theWhere.putValue(1, new AppCriterium(281478785401295L, ModuleHome.getValidModules(getSession(), getSubOID(281478384844902L)) ));
    }

    private void getWhereParentAttribute(AppWhere theWhere)
    {
        // Only attributes whose 1043 equals this record's ID qualify. The second criterion uses
        // the same two-OID path as getWhereSearchAttribute but the pair 372965377 and 372965378.
        theWhere.putValue(1, new AppCriterium(1043L, getID()));

        AppOID[] allowedFieldTypes = new AppOID[] { new AppOID(372965377L), new AppOID(372965378L) };
        AppOID[] dataTypes = new AppOID[] { new AppOID(281478372131283L), new AppOID(373358604L) };

        theWhere.putValue(1, new AppCriterium(dataTypes, allowedFieldTypes));
    }

    private void getWhereSearchAttribute(AppWhere theWhere)
    {
        // Get hierarchy of EntityInfo entities
        Vector anEntityVector = new Vector();

        // Builds the ancestor chain, starting with this record's own ID and following
        // getInheritedFromInfo until an entity has no object-model info or no parent. For A
        // inheriting from B, where B has no parent, the list is [A, B]; with a null ID it stays
        // empty.
        AppOID anOID = getID();
        while (anOID != null)
        {
          anEntityVector.addElement(anOID);

          // Get parent
          AppEntityInfo anInfo = AppObjectModel.getEntityInfo(anOID);
          if (anInfo != null)
          {
            AppAbstractInfo anAbstractInfo = anInfo.getInheritedFromInfo();
            if (anAbstractInfo != null) anOID = anAbstractInfo.getID();
                                   else anOID = null;
          }
          else anOID = null;
        }

        // Copied into an array because the criterion takes AppOID[]; attributes of any ancestor
        // qualify, not just this entity's own.
        AppOID[] aList = new AppOID[anEntityVector.size()];
        anEntityVector.copyInto(aList);

        // Criterium 1: Attribute belongs to entity or one of its ancestors
        theWhere.putValue(1, new AppCriterium(1043L, aList));

        // Criterium 2: Attribute has one of the allowed data types
        AppOID[] allowedFieldTypesDual = new AppOID[] { new AppOID(372965383L), new AppOID(372965384L) };
        AppOID[] dataTypes             = new AppOID[] { new AppOID(281478372131283L), new AppOID(373358604L) };

        theWhere.putValue(1, new AppCriterium(dataTypes, allowedFieldTypesDual));

        // Criterium 3: Attribute field is not a virtual field
        AppOID[] aFields = new AppOID[] { new AppOID(281478372131283L), new AppOID(1065L) };
        AppCriterium aCriterium = new AppCriterium(aFields, new AppOID(2L));
        theWhere.putValue(1, aCriterium);

        // Criterium 4: Attribute is a visible field
        aFields = new AppOID[] { new AppOID(281478372131283L), new AppOID(1064L) };
        aCriterium = new AppCriterium(aFields, new Integer(0), new Integer(256));

        theWhere.putValue(1, aCriterium);
    }

    @Override
    public void initialize()
    {
        super.initialize();

        // Enabled only for a record whose object-model info exists, is not abstract and has a
        // template attribute ID. The && chain checks each step before the next one dereferences
        // it.
        setEnabled(81704L, (getID() != null &&
                                           AppObjectModel.getEntityInfo(getID()) != null &&
                                           !(AppObjectModel.getEntityInfo(getID()).isAbstract()) &&
                                            AppObjectModel.getEntityInfo(getID()).getTemplateAttributeID() != null
                                          )
                          );

        AppEntityInfo anEntityInfo = AppObjectModel.getEntityInfo(getID());
        // Counts as not only-detail when the object model has no info for this ID.
        boolean isOnlyDetail = (anEntityInfo != null) && anEntityInfo.isOnlyDetail();

        setEnabled(1141833729L, !isOnlyDetail);

        boolean aBool = true;
        // For only-detail entities, 428802057 stays usable only for kernel designers; for all
        // others it is always enabled.
        if (isOnlyDetail) aBool = getSession().getRoleInfo().isKernelDesigner();
        setEnabled(428802057L, aBool);

        setEnabled(281478354174046L, !(isOnlyDetail));

        setEnabled(154719L, !isOnlyDetail);

        // Read-only because its value comes from getName, not from input.
        setReadOnly(1022L, true);

        // Same rule as setCode, so the enabled state is right when the record loads, not only
        // after an edit.
        setEnabled(4753260545L, getValueAsBoolean(155681L));

        getProperties().setDeleteAllowed(getSession().getRoleInfo().isApplicationDesigner());

        if (!AppCompilerDirectives.SYSTEMDESIGNER)
        {
            // Only the system designer may create new entities here
            getSession().getEntityHome(new AppOID(2873688069L)).setInsertAllowed(false);
        }
    }

    private void setCode(Object theValue)
    {
        // Store first, then re-read through getValueAsBoolean so the enabled state follows the
        // stored value.
        standardSetValue(155681L, theValue);
        setEnabled(4753260545L, getValueAsBoolean(155681L));
    }

    private void setLabel(Object theValue)
    {
        standardSetValue(236781569L, theValue);
        // Refreshing the search code here keeps it matching the newly chosen label.
        setSearchcode();
    }

    /**
     * Copies the text 281478465519712 of the referenced label entity into 281479513112700. When no
     * label is set or its text is null, nothing is written and any earlier search code stays.
     */
    private void setSearchcode()
    {
        IAppEntity anEntity = this.getValueAsEntity(236781569L);
        if (anEntity != null)
        {
            String s = (String)anEntity.getValueAsString(281478465519712L);
            if (s != null)
            {
                setValue(281479513112700L, s, false);
            }
        }
    }

    @Override
    protected void beforeUpdate()
    {
        super.beforeUpdate();

        // Recomputed before saving so the search code matches the label's current text, even if
        // that text changed after the label was set; beforeInsert does the same.
        setSearchcode();
    }

    @Override
    protected void beforeInsert()
    {
        super.beforeInsert();

        setSearchcode();
    }

    @Override
    protected void afterCreate()
    {
        super.afterCreate();

        // Defaults for a new record: -1 for 1141833729, OID 2 for the inherited-from attribute
        // 1023, and true for 281484145459933.
        setValue(1141833729L,  new Integer(-1), false);
        setValue(1023L,        new AppOID(2L), false);
        setValue(281484145459933L, Boolean.TRUE, false);
    }

    /**
     * Update the EntityInfo cache for this entity, if there is any
     */
    public void afterUpdate()
    {
        super.afterUpdate();

        // Only entities already known to AppObjectModel are updated; for others this step does
        // nothing.
        AppEntityInfo anInfo = AppObjectModel.getEntityInfo(getID());

        if (anInfo != null)
        {
            // The query restriction is copied only when set, so a null keeps the cached
            // restriction. The other three values are copied even when null.
            Integer i = (Integer)getValue(1141833729L);
            if (i != null)
            {
                anInfo.setQueryRestriction(i);
            }
            anInfo.setSearchAttributeID(getSubOID(154719L));
            anInfo.setFindTableViewID(getSubOID(281478354174046L));
            anInfo.setIconName(getValueAsString(281478647382017L));
        }
    }
}
