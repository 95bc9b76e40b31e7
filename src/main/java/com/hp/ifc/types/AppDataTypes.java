package com.hp.ifc.types;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLog;

//---------------------------------------------------------------------------
/**
 * Act as a registry of working instances of IAppDataType instances. Useful
 * for outsiders (not in this package) who need to know about types other
 * than the base types.
 */

//---------------------------------------------------------------------------
public final class AppDataTypes implements IAppPersistable {

    /**
     * constructor
     */
    private AppDataTypes()
    {
    }

    /**
     * load data type
     * @param p_ds
     */
    public void load(IAppDataStream p_ds)
    {
        // The version int is read and discarded; no other data is stored.
        p_ds.readInt();
    }

    /**
     * save data type
     * @param p_ds
     */
    public void save(IAppDataStream p_ds)
    {
        // Writes only the version number.
        p_ds.writeInt(1);
    }

    /**
     * get extension
     * @return the file extension
     */
    public String getExtension()
    {
        return ".rep";
    }

    /**
     * get file name
     */
    public String getFilename()
    {
        return "DataTypes.rep"; //$NON_NLS-1$ 
    }

    /**
     * get data type from its name
     * @param p_clsName data type name
     * @return data type
     */
    public static IAppDataType get(String p_clsName)
    {
        // Any failure, such as an unknown name or a class that cannot be loaded, returns null.
        try
        {
            return get(Class.forName(p_clsName));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * get data type from class name
     * @param p_cls
     * @return data type
     */
    public static IAppDataType get(Class p_cls)
    {
        // One shared instance is cached per class.
        IAppDataType dt = (IAppDataType)self.htDataTypes.get(p_cls);

        if (dt == null)
        {
            // Classes that do not implement IAppDataType return null and are not cached.
            if((iAppDataTypeClass == null ?
                (iAppDataTypeClass = classForName("com.hp.ifc.types.IAppDataType")) : iAppDataTypeClass).isAssignableFrom(p_cls))
            {
                try
                {
                    // Needs an accessible no-argument constructor. On failure the error is logged,
                    // null is returned, and a later call tries again.
                    dt = (IAppDataType) p_cls.newInstance();
                    self.htDataTypes.put(p_cls, dt);
                }
                catch (Exception ex)
                {
                    AppLog.log("System", ex.toString());
                    AppLog.log("System", p_cls.getName());
                }
            }
        }
        return dt;
    }

    protected boolean mustBeSorted()
    {
        return true;
    }

    //
    // Data members
    //

    private static AppDataTypes self = new AppDataTypes();
    private AppHashTable htDataTypes = new AppHashTable(40);

    public static final String REVISION = "$Revision: 5 $"; 

    static Class iAppDataTypeClass;

    static Class classForName(String p_ClassName)
    {
        try
        {
            return Class.forName(p_ClassName);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
