package com.hp.idk.rep;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.SpecificGetWhere;
import com.hp.ifc.wf.SpecificSet;

/**
 * <P>
 * The Column has the information about individual fields for the table 
 * </p>
 */

public class Column extends Entity
{
    // entity reference of the last validated column, used to default new columns
    private static AppOID entityReference = null;
    
public static final String REVISION = "$Revision: 44 $";

    /**
    * Callback used to set up Column specific behavior
    *
    * @see com.hp.ifc.wf.AppSystemEntity
    */
    public void register()
    {
        super.register();

        // scope to same modules as the parent EntityCatalog
        registerSpecificGetWhere(
            1055L,
            new SpecificGetWhere()
            {
                public void get(AppWhere where)
                {
                    getWhereEntityReference(where);
                }
            }
        );            

        // scope to primary key columns of the valid modules
        registerSpecificGetWhere(
            1081L,
            new SpecificGetWhere()
            {
                public void get(AppWhere where)
                {
                    getWhereColumnTo(where);
                }
            }
        );            
            
        // scope to the allowed attribute types from the valid modules
        registerSpecificGetWhere(
            1054L,
            new SpecificGetWhere()
            {
                public void get(AppWhere where)
                {
                    getWhereAttribute(where);
                }
            }
        );            
                    
        registerSpecificSet(
            1081L,
            new SpecificSet()
            {
                public void set(Object value)
                {
                    setColumnTo(value);
                }
            }
        );            

        registerSpecificSet(
            1054L,
            new SpecificSet()
            {
                public void set(Object value)
                {
                    setAttributeColumn(value);
                }
            }
        );            
        
        registerSpecificSet(
            1052L,
            new SpecificSet()
            {
                public void set(Object value)
                {
                    setColumnName(value);
                }
            }
        );            
        
        registerSpecificSet(
            329580546L,
            new SpecificSet()
            {
                public void set(Object value)
                {
                    setPrimaryKey(value);
                }
            }
        );
    }
    
    /**
    * <p>
    * <CODE>ValidateRecord</CODE> is overridden to make sure the column name is not longer than
    * 30 characters.
    * </p>
    *
    * @exception AppMsg.create if the column name is longer than 30 characters.
    * @see com.hp.ifc.wf.AppEntity
    */
    protected void validateRecord()
    {
        super.validateRecord();

        if (getValueAsString(1052L).length() > 30)
        {
            throw (AppMsg.create(281478832521221L, new Integer(30)));
        }

        entityReference = getSubOID(1055L);
    }
 
    public void initialize()
    {
        super.initialize();
        enableDisableColumnTo();
    }

    /**
    * <p>
    * <CODE>afterCreate</CODE> is overridden to default the Attribute Column
    *  equal to the module's acronym
    * </p>
    *
    * @see com.hp.ifc.wf.AppEntity
    */
    protected void afterCreate()
    {
        super.afterCreate();
            
        // prepopulate the Column to a default name based on the acronym
        this.setValue(1052L,getAcronym() + '_');
        if(entityReference != null)
            this.setValue(1055L, entityReference,false);
    }

    private String getAcronym()
    {
        try
        {
            // get the acronym for later use to filter the sub enties
            return ((String)((IAppEntitySet)this.getParent()).getParent().getValue(10310L)).toLowerCase();
        }
        catch(NullPointerException e) // no parent or no acronym available
        {
            return "";
        }
    }
    
   /**
    * 
    * Set up the column name field.  reject names containing spaces
    *
    * @param columnName
    */
    private void setColumnName(Object columnName)
    {
        if(columnName != null)
        {
            if(((String)columnName).toLowerCase().indexOf(" ")>0)
                throw AppMsg.create(15L, this.getID(), new AppOID[]{new AppOID(1052L)});
            standardSetValue(1052L, columnName);
        }
        else
            standardSetValue(1052L, null);
    }    
    
   /**
    * 
    * Verify only one column is marked primary key.  if this column is marked then remove
    * from others
    *
    * @param primarykey
    */
    private void setPrimaryKey(Object primarykey)
    {
        standardSetValue(329580546L, primarykey);
            
        // if this is being set to true then remove from the others
        if(((Boolean)primarykey).booleanValue())
        {
            IAppEntitySet children = (IAppEntitySet)this.getParent();
            AppOID[] kids = children.getIdList();

            // clear the primary key flag on the other columns
            for(int i = 0; i < kids.length; i++)
            {
                if(kids[i].longValue() != this.getID().longValue())
                {                
                    
                    // open the link!
                    IAppEntity child = children.open(kids[i]);
                    
                    if(child.getValueAsBoolean(329580546L))
                    {
                        // need to blow away the old key before setting this one
                        child.beginEdit();
                        
                        child.setValue(329580546L, new Boolean(false));
                        child.transferChanges();
                    }
                }
            }  
         }
    }

   /**
    * 
    * Set up the Attribute Column by grabbing the Attribute name and derive the correct values
    *
    * @param attributeColumn
    */
   
    private void setAttributeColumn(Object attributeColumn)
    {
        standardSetValue(1054L, attributeColumn);
    
        try
        {
            String attributeName = (String)((IAppEntity)this.getValue(1054L)).getValue(1042L);
            String columnName =  getAcronym()+ "_" + attributeName.toLowerCase();
                
            /**
             * Default Attribute to its name
             */    
            this.setValue(
                1052L,
                getName(columnName),
                false
            ); 
        }
        catch(Throwable e)
        {
        }

        try
        {
            /**
             * Default primary key to false when changing the attribute
             */    
            this.setValue(
                329580546L, 
                Boolean.FALSE, 
                false
            ); 
        }
        catch(Throwable e)
        {
        }
        
        try
        {
            /**
             * Default reference to to null when changing the attribute
             */    
            this.setValue(
                1081L, 
                null, 
                false
            ); 
        }
        catch(Throwable e)
        {
        }
        try
        {        

            if(attributeColumn != null)
            {
                AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(this.getSubOID(1054L));

                if(attrInfo != null)
                {                    
                    // for this system type add "_oid" to the columnName
                    if(attrInfo.getSystemType() == 372965377L)
                        this.setValue(
                            1052L,
                            getName(getAcronym() + "_" + attrInfo.getName().toLowerCase()+"_oid"),
                            false
                        );
                    else
                        this.setValue(
                            1052L,
                            getName(getAcronym() + "_" + attrInfo.getName().toLowerCase()),
                            false
                        );

                    AppOID entityRef;
                    
                    // populate against the entity that the field is defined on, unless it is abstract

                    entityRef = attrInfo.getEntityInfo().getID();
                    
                    if(!attrInfo.getEntityInfo().isAbstract())
                        this.setValue(1055L,entityRef,false);
                        
                    if(attrInfo.getSystemType() == 372965381L)
                    {
                        //defaults as the primary key field
                        this.setValue(329580546L,  Boolean.TRUE, false);
                        //defaults as the column name
                        this.setValue(1052L, getAcronym() + "_oid" ,false);
                    }
                    else if(attrInfo.getSystemType() == 372965379L)
                        this.setValue(
                            1052L,
                            getAcronym() + "_lockseq" ,
                            false
                        );
                        
                    if(attrInfo.getEntityToInfo() != null)
                    {
                        // need to find which column this points at.  If not exactly one found then leave blank

                        AppEntityHome home = this.getHome();
                        AppAttributeSelection select = new AppAttributeSelection(21L);
                        AppWhere where = new AppWhere();
                        where.putValue(1,
                            new AppCriterium(1054L,new AppOID(21L))
                        );

                        where.putValue(1,
                            new AppCriterium(329580546L,Boolean.TRUE)
                        );

                        where.putValue(1,
                            new AppCriterium(1055L,attrInfo.getEntityToInfo().getID())
                        );

                        IAppEntitySet refs = home.find(
                            select, 
                            where
                        );

                        AppOID keys[] = refs.getIdList();

                        if(keys != null && keys.length == 1)
                        {
                            setEnabled(1081L,true);
                            this.setValue(1081L,keys[0],false);
                        }
                        else if (attrInfo.getEntityToInfo().isInheritedFrom(AppObjectModel.getEntityInfo(new AppOID(281480895201281L))))
                        {
                            this.setValue( 
                                1081L,
                                new AppOID(281480896315418L),
                                false
                            );
                        }
                        else if (attrInfo.getEntityToInfo().isCode())
                        {
                            this.setValue(
                                1081L,
                                new AppOID(559218699L),
                                false
                            );
                        }
                    }
                }
            }
        }
        catch(Throwable e)
        {
        }
        
        enableDisableColumnTo();
    }



    
    /**
    * <p>
    * <CODE>getWhereAttribute</CODE> scopes the attribute grid
    * to the allowed attribute types of the valid modules
    * </p>
    *
    * @param where The criteria to use for the get()
    * @see com.hp.ifc.wf.AppEntity
    */
    private void getWhereAttribute(AppWhere where)
    {
        // limit abstract entities in list to the index sub types
        where.putValue(
            1,
            new AppCriterium(
                new AppOID[]{
                    new AppOID(281478372131283L),
                    new AppOID(373358604L) 
                }, 
                new AppOID[]{
                    new AppOID(372965382L),    
                    new AppOID(372965379L),    
                    new AppOID(372965381L),    
                    new AppOID(372965383L),    
                    new AppOID(372965384L),
                    new AppOID(372965380L),
                    new AppOID(372965385L),
                    new AppOID(157308L),
                    new AppOID(372965377L)      
                } 
            )  
        );

        //limit this to the current module and parents
        if(this.getParent() instanceof IAppEntitySet && ((IAppEntitySet)this.getParent()).getParent() != null)
        {
            AppOID modulePtr = ((IAppEntitySet)this.getParent()).getParent().getSubOID(281478410076295L);

            where.putValue(
                1, 
                new AppCriterium(
                    new long[]{
                        1043L,
                        281478384844902L},
                    com.hp.idk.rep.ModuleHome.getValidModules(getSession(),modulePtr)
                )
            );
        }

        where.putValue(
            1,
            new AppCriterium(
                1047L, 
                Boolean.FALSE
            )
        );        
    }
    
   /**
    * 
    * Default the column name from the referenced column
    *
    * @param columnTo
    */  
    private void setColumnTo(Object columnTo)
    {
        standardSetValue(1081L, columnTo);

        try
        {
            String columnToName = (String)((IAppEntity)this.getValue(1081L)).getValue(1052L);
            this.setValue( 
                1052L,
                getName(getAcronym() + "_" + columnToName)
            );
         }
         catch(Exception e)
         {
         }
         
        return;
    }
    
    // cut the name down to the maximum length of 30 characters
    private String getName(final String name)
    {
        if(name != null && name.length() > 30)
            return name.substring(0,30);
        else
            return name;
    }

    /**
    * Scope the referenced column to primary key columns of the valid modules
    */  
    private void getWhereColumnTo(AppWhere where)
    {
        // only primary key columns
        where.putValue(
            1,
            new AppCriterium(
                new AppOID[]{
                    new AppOID(329580546L)
                }, 
                new Boolean(true)
            )
        );
            
        //limit this to the current module and parents
        if(this.getParent() instanceof IAppEntitySet && ((IAppEntitySet)this.getParent()).getParent() != null)
        {
            AppOID modulePtr = ((IAppEntitySet)this.getParent()).getParent().getSubOID(281478410076295L);

            where.putValue(
                1, 
                new AppCriterium(
                    new long[]{
                        1053L,
                        281478410076295L},
                    com.hp.idk.rep.ModuleHome.getValidModules(getSession(),modulePtr)
                )
            );
        }
           
    }
    
   /**
    * 
    * Scope the entity reference to the valid modules
    *
    * @param where The criteria to use for the get()
    * @see com.hp.ifc.wf.AppEntity
    */    
    private void getWhereEntityReference(AppWhere where)
    {
        // limit this to the current module and parents
        if(this.getParent() instanceof IAppEntitySet && ((IAppEntitySet)this.getParent()).getParent() != null)
        {
            AppOID currentEntityCatalog = ((IAppEntitySet)this.getParent()).getParent().getSubOID(281478410076295L);

            where.putValue(
                1, 
                new AppCriterium(
                    281478384844902L, 
                    com.hp.idk.rep.ModuleHome.getValidModules(getSession(),currentEntityCatalog)
                )
            );
        }
    }
    
   /**
    * 
    * Enable or disable the reference to another column
    *
    */
    private void enableDisableColumnTo()
    {        
        AppAttributeInfo anAttributeInfo = AppObjectModel.getAttributeInfo(getSubOID(1054L));
        if(anAttributeInfo  == null)
            return;
            
        setEnabled(1081L,(anAttributeInfo.getSystemType() == 372965377L));
        
    }                
}
