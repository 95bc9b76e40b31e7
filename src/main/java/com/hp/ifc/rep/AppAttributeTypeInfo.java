/*
 * Describes one attribute data type by its name and the class name of its implementation, and
 * hands formatting, validation, conversion and type queries to an IAppDataType delegate that is
 * resolved lazily from that class name through AppDataTypes. AppAttributeInfo forwards its own
 * type queries here. Each delegating method first calls initTypeClass, which resolves the delegate
 * once and keeps it. When resolution fails, the error is logged, each method falls back to a
 * default such as null, -1, false or the unconverted input, and the next call tries again. Only
 * the id, name and class name are persisted; the other fields are transient caches rebuilt on
 * demand.
 */
package com.hp.ifc.rep;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.types.IAppDataType;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.wf.AppSession;

import java.lang.reflect.Method;

public final class AppAttributeTypeInfo extends AppAbstractInfo implements IAppDataType
{
    /** The name of the instance */
    private String name;

    /** Full name of the class implementing the representation of the type */
    private String className;

    /** The system type of the underlying type (like OID, PK, etc.), cached */
    private transient int iSystemType = -1;

    /** The primitive type of the underlying type (like string, long, etc.), cached */
    private transient int iPrimitiveType = -1;

    /**
     * Null until initTypeClass has resolved it, and it stays null while resolution keeps failing.
     */
    private transient IAppDataType datatype;

    private transient Method mToString;

    /** Source control revision of this class. */
    public final static String REVISION = "$Revision: 25 $";
    /**
     * Shared across instances and looked up once, on first use, for the reflective
     * toString(Object) lookup.
     */
    static Class objectClass;

    /**
     * Constructs default attribute type info
     */
    public AppAttributeTypeInfo()
    {
        name = "";
        className = "";
    }

    /**
     * Constructs attribute type info by passing all required data as arguments.
     */
    public AppAttributeTypeInfo(long id, String name, String className, 
            int primitiveType, int systemType, long dataTypeID)
    {
        setID(new AppOID(id));
        this.name = name;
        this.className = className;
    }

    /**
     * Reads the attribute type info from the passed stream.
     * @param stream    The stream to read the attribute type info from.
     */
    public void load(IAppDataStream stream)
    {
        // The tag must equal the 2 written by save, or AppClassVersionException is thrown.
        // Changing the field layout means changing both methods and the tag together.
        int version = stream.readInt();
        if (version != 2)
            throw new AppClassVersionException();

        // Fields are read in the exact order save writes them: id, name, class name.
        setID(AppStreamer.readOID(stream));
        name = stream.readString();
        className = stream.readString();
    }

    /**
     * Writes the attribute type info to the passed stream.
     * @param stream    The stream to write the attribute type info to.
     */
    public void save(IAppDataStream stream)
    {
        stream.writeInt(2);
        AppStreamer.writeOID(stream, this.getID());
        stream.writeString(name);
        stream.writeString(className);
    }

    public String getExtension()
    {
        return ".att";
    }

    public String getName()
    {
        return name;
    }

    String getClassName()
    {
        return className;
    }

    public int getMaxLength()
    {
        initTypeClass();
        // Returns -1 as the length when no delegate could be resolved.
        return datatype==null ? -1 : datatype.getMaxLength();
    }

    public int getPrimitiveType()
    {
        // -1 means not yet computed. Without a delegate the value 5 is cached instead, so later
        // calls do not retry.
        if (iPrimitiveType==-1)
        {
            initTypeClass();
            iPrimitiveType = datatype==null ? 5 : datatype.getPrimitiveType();
        }
        return iPrimitiveType;
    }

    public int getSystemType()
    {
        if (iSystemType==-1)
        {
            initTypeClass();
            // Without a delegate, -1 is stored again, so the sentinel stays in place and each
            // later call retries resolution.
            iSystemType = datatype==null ? -1 : datatype.getSystemType();
        }
        return iSystemType;
    }

    public int getDisplayFormat(AppSession session)
    {
        initTypeClass();
        return datatype==null ? -1 : datatype.getDisplayFormat(session); 
    }

    public final AppDisplayFormat getDisplayFormat(int format)
    {
        // Returns the first format whose getIndex equals format. For example, asking for 3 among
        // formats indexed 0, 1 and 3 returns the third entry. Null entries are skipped with a
        // warning. Null is returned when there are no formats or no match.
        AppDisplayFormat[] format_arr = getDisplayFormats();
        if (format_arr==null) {return null;}
        for (int i=0;i<format_arr.length;i++)
        {
            if (format_arr[i]==null)
            {
                AppDebug.println("WARNING: no display format for "+toString());
                continue;
            }
            if (format_arr[i].getIndex()==format)
            {
                return format_arr[i];
            }
        }
        return null;                            
    }

    public Class getTypeClass()
    {
        initTypeClass();
        // AppAttributeInfo compares this runtime class with AppInteger to decide whether to
        // default its min and max bounds.
        return datatype == null ? null : datatype.getClass();
    }

    public final AppDisplayFormat[] getDisplayFormats()
    {
        initTypeClass();
        return datatype==null ? null : datatype.getDisplayFormats();
    }

    public final String format(AppSession session, Object value)
        throws RuntimeException
    {
        initTypeClass();
        return datatype==null ? null : datatype.format(session, value);
    }

    public final String format(AppSession session, Object value, int format)
        throws RuntimeException
    {
        initTypeClass();
        return datatype==null ? null : datatype.format(session, value, format);
    }

    public final boolean getVisible() 
    {
        initTypeClass();
        return datatype==null ? false : datatype.getVisible();
    }

    public final void validate(AppSession session, AppAttributeInfo attributeInfo, Object value)
        throws RuntimeException
    {
        initTypeClass();
        if (datatype != null) 
        {
            datatype.validate(session, attributeInfo, value);
        } 
    }

    public final String toString(Object value)
        throws RuntimeException
    {
        initTypeClass();
        // Null returns before delegation, so the delegate never receives null. Without a delegate,
        // the value's own toString is used.
        if (value == null)
        {
            return null;
        }
        return datatype==null ? value.toString() : datatype.toString(value);
    }

    public final Object toObject(AppSession session, Object strValue)
        throws RuntimeException
    {
        initTypeClass();
        // Without a delegate, the input is passed through unconverted.
        return datatype==null ? strValue : datatype.toObject(session, strValue);
    }

    public final Object toObject(AppSession session, AppAttributeInfo attributeInfo, Object strValue)
        throws RuntimeException
    {
        initTypeClass();
        return datatype==null ? strValue : datatype.toObject(session, attributeInfo, strValue);
    }
    
    public Class getJavaType()
    {
        initTypeClass();
        return datatype.getJavaType();
    }

    private void initTypeClass()
    {
        if (datatype != null) return;
        try
        {            
              // If get succeeds but initMethods throws, datatype is already set while mToString
              // stays null, and the error is still logged below.
              datatype = AppDataTypes.get(className);
            initMethods();
		}
		catch (Exception e)
		{
			AppDebug.error(className, e);
		}
    }

    private void initMethods() 
        throws NoSuchMethodException
    {  
        if (datatype != null)
        {
            // A NoSuchMethodException propagates to initTypeClass, where it is caught and logged.
            mToString = datatype.getClass().getMethod("toString", 
                new Class[] {objectClass==null ?  (objectClass = classForName("java.lang.Object")) : objectClass});
        }
    }

    static Class classForName(String name)     
    {
        try 
        {
            return Class.forName(name);
        } 
        catch (ClassNotFoundException e) 
        {
            // NoClassDefFoundError is an Error, so it escapes the catch of Exception in
            // initTypeClass.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
