package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.IAppComparable;

import java.util.Date;

/**
<p>AppValue class - used by the recordset framework to hold values for DataRecords.</p>
<pre>
$Revision: 2 $
</pre>
*/

public abstract class AppValue implements IAppComparable, IAppPersistable
{
    /** <p>hold the revision of the code</p>*/
        public static final String REVISION = "$Revision: 2 $";

    /**
     * Must hold a code registered in AppTransferTypes. The default conversion methods look up its
     * name with getTypeName, which throws NullPointerException for 0 or OBJECT. A subclass that
     * never calls setType therefore gets that exception instead of a ConversionException.
     */
    private int type;
    /**
     * Stays false until load or a setter marks the value null.
     */
    private boolean nullValue;

/*****************************************************************************************/
    /** <p>protected AppValue() </p>*/
    protected AppValue()
    {
        // Must be called by the constructor of derived classes
    }

    /** <p> public AppValue(IAppDataStream as) </p>
     *@param as - a stream
     *@see     #load(IAppDataStream)
     *@see     IAppPersistable
     */
    public AppValue(IAppDataStream as)
    {
        // load is overridable and runs from this constructor. A subclass override therefore
        // executes before the subclass's own field initializers, which then overwrite anything it
        // assigned to those fields.
        load (as);
    }

    /***************************************************************************************/
    /** <p>public void load(IAppDataStream as) - load the data values
     *@param as - reference to what is loaded
     */
    public void load(IAppDataStream as)
    {
        // The read order must match save: the type int first, then the null flag.
        type = as.readInt();
        nullValue = as.readBoolean();
    }
    
    /***************************************************************************************/
    /** <p>public void save(IAppDataStream as) - save of a AppValue <br/>
        writes the type and the nullflag of the field. </p>
     *@param as - a stream
     */
    public void save(IAppDataStream as)
    {
         // The write order mirrors load, and changing it breaks reading streams saved earlier.
         as.writeInt (type);
         as.writeBoolean (nullValue);
    }
    
/*****************************************************************************************/
    /** <p> protected void setType(int type) - 
     *@param type - sets the datatype
     */
    protected void setType(int type)
    {
        // Should be one of the registered codes, BOOL to MEMO, so that conversion errors can name
        // the type.
        this.type = type;
    }
    
    /** <p> protected int getType() - returns the current type of the field.</p>
     *@return the valule
     */
    protected int getType()
    {
        return this.type;
    }
    /*****************************************************************************************/
    /** <p> public final boolean isNull() - is the field contains a null value </p>
     *@return true if it contains a null value, otherwise false.
     */
    public final boolean isNull()
    {
        // The flag is independent of the stored value. Setting it does not clear the value, and
        // clearing it does not supply one.
        return this.nullValue;
    }
    
    /** <p> public final void setNull() - sets th status of null to true </p>*/
    public final void setNull()
    {
        this.nullValue = true;
    }
    
    /** <p> public final void setNull(boolean nullValue) - sets the null value
     *@param nullValue - to true or false
     */
    public final void setNull(boolean nullValue)
    {
        // Passing false marks the value present without checking that a value was ever set.
        this.nullValue = nullValue;
    }
    
    /*****************************************************************************************/
    /** <p>public int compareTo(Object other) - compare the field with with another value - <br/>
            implementation of the abstract method which MUST be overloaded in derived classes</p>*/
    public int compareTo(Object other)
    {
            // This method needs to be overloaded in derived classes
            throw new RuntimeException ("Comparison impossible: incompatable types");
    }
    /*****************************************************************************************/
   /** <p>public boolean getBoolean()</p>
     *@return the boolean value
      */
    public boolean getBoolean()
    {
        // This method needs to overloaded in derived classes that support boolean
                throw new ConversionException (getString(), AppTransferTypes.getTypeName(getType()), "boolean", ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /** <p>public void setBoolean(boolean value)</p>
     *@param value - boolean value
     */
    public void setBoolean(boolean value)
    {
            // This method needs to overloaded in derived classes that support boolean
            throw new ConversionException ( (new Boolean(value)).toString() , "boolean", AppTransferTypes.getTypeName(getType()), ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /*****************************************************************************************/
    /** <p> public Date getDate()</p>
    *@return the date
    */
           
    public Date getDate()
    {
        // This method needs to overloaded in derived classes that support date
                throw new ConversionException (getString(), AppTransferTypes.getTypeName(getType()), "Date", ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /** <p>public void setDate(Date value)</p>
     *@param value - Date
     */
    public void setDate(Date value)
    {
        // This method needs to overloaded in derived classes that support date
                throw new ConversionException ( value.toString() , "Date", AppTransferTypes.getTypeName(getType()), ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /*****************************************************************************************/
    /** <p> public double getDouble()</p>
     *@see     #setDouble(double)
     *@return the double value
     */
    public double getDouble()
    {
        // This method needs to overloaded in derived classes that support double
                throw new ConversionException (getString(), AppTransferTypes.getTypeName(getType()), "double", ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /** <p>public void setDouble(double value)</p>
     *@param value - double
     */
    public void setDouble(double value)
    {
        // This method needs to overloaded in derived classes that support double
                throw new ConversionException ( (new Double(value)).toString() , "double", AppTransferTypes.getTypeName(getType()), ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /*****************************************************************************************/
    /** <p> public float getFloat()</p>
     *@return the float value
     */
    public float getFloat()
    {
        // This method needs to overloaded in derived classes that support float
                throw new ConversionException (getString(), AppTransferTypes.getTypeName(getType()), "float", ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /** <p>public void setFloat(float value)</p>
     *@param value - float
     */
    public void setFloat(float value)
    {
            // This method needs to overloaded in derived classes that support float
            throw new ConversionException ( (new Float(value)).toString() , "float", AppTransferTypes.getTypeName(getType()), ConversionException.CE_NOT_COMPATIBEL );
        }
    /*****************************************************************************************/
    /** <p> public int getInt()</p>
     *@return the int value
     */
    public int getInt()
    {
        // This method needs to overloaded in derived classes that support int
                throw new ConversionException (getString(), AppTransferTypes.getTypeName(getType()), "int", ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /** <p>public void setInt(int value)</p>
     *@param value - int
     */
    public void setInt(int value)
    {
        // This method needs to overloaded in derived classes that support int
                throw new ConversionException ( (new Integer(value)).toString() , "int", AppTransferTypes.getTypeName(getType()), ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /*****************************************************************************************/
    /** <p> public long getLong()</p>
     *@return the long value
     */
    public long getLong()
    {
        // This method needs to overloaded in derived classes that support long
                throw new ConversionException (getString(), AppTransferTypes.getTypeName(getType()), "long", ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /** <p>public void setLong(long value)</p>
     *@param value - long
     */
    public void setLong(long value)
    {
        // This method needs to overloaded in derived classes that support long
                throw new ConversionException ( (new Long(value)).toString() , "long", AppTransferTypes.getTypeName(getType()), ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /*****************************************************************************************/
    /** <p> public String getString()</p>
     *@return the String value
     */
    public String getString()
    {
        // This method needs to overloaded in derived classes that support all datatypes
                throw new ConversionException ("Unknown string", AppTransferTypes.getTypeName(getType()), "String", ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /** <p>public void setString(String value)</p>
     *@param value - String
     */
    public void setString(String value)
    {
        // This method needs to overloaded in derived classes that support strings
                throw new ConversionException ( value.toString() , "String", AppTransferTypes.getTypeName(getType()), ConversionException.CE_NOT_COMPATIBEL );
        }
    
    /*****************************************************************************************/
    /** <p>public Object getValue() - return the value regardless of it's type</p>
     *@see     #getObjectValue()
     *@return the Object value
     */
    public Object getValue()
    {
         // A null value returns null without calling getObjectValue, so this works even where
         // getObjectValue is not overridden.
         Object value = null;
         if (!this.isNull()) {
             value = getObjectValue();
         }
         return value;
     }

    /** <p>public Object getObjectValue()</p>
     *@return returns the object value
     */
    public Object getObjectValue()
       {
         // This method needs to overloaded in derived classes that that support all datatypes
         throw new RuntimeException ("Could not retrieve the object value");
    }

    /** <p>public void setValue(Object value)</p>
     *@param value  - Object
     */
    public void setValue(Object value)
    {
         // A null only raises the flag, and the previously stored value is left in place.
         if (value == null) {
           setNull();
           return;
         }

        // Each wrapper goes to its own setter. A subclass supporting only some setters throws
        // ConversionException for the rest; for example, an Integer is not routed to setLong.
        if (value instanceof Long) {
            setLong( ((Long)value).longValue());
        } else if (value instanceof Double) {
            setDouble( ((Double)value).doubleValue());
        } else if (value instanceof String) {
            setString( ((String)value));
        } else if (value instanceof AppOID) {
            // AppOID is tested before IAppPersistable, so it is always stored as a long through
            // setLong.
            setLong( ((AppOID)value).longValue());
        } else if (value instanceof Boolean) {
            setBoolean( ((Boolean)value).booleanValue());
        } else if (value instanceof Integer) {
            setInt( ((Integer)value).intValue());
        } else if (value instanceof Date) {
            // Also matches java.util.Date subclasses such as java.sql.Timestamp.
            setDate( ((Date)value));
        } else if (value instanceof Float) {
            setFloat( ((Float)value).floatValue());
        } else if (value instanceof IAppPersistable) {
            // Any other persistable object is stored as its serialized string form, so the
            // subclass must accept setString.
            setString (AppUtilities.objectToSerializedString(value));
        } else {
            // Any other class, such as Short or a byte array, is rejected, and the null flag is
            // left unchanged.
            throw new ConversionException (value.toString(), value.getClass().getName(), "AppValue (boolean, Date, double, float, int, long, memo, string)", ConversionException.CE_NOT_COMPATIBEL);
        }

        // Reached only when a setter returned normally, so a failed conversion leaves the null
        // flag as it was.
        setNull(false);
    }
    /*****************************************************************************************/
    /** <p>static class ConversionException extends RuntimeException </p>
     */
    static class ConversionException extends RuntimeException /*TODO - AppException*/
    {
          /** <p> protected static final String CE_OUT_OF_RANGE = "Value out of range." -
              data out of range</p>*/
        protected static final String CE_OUT_OF_RANGE = "Value out of range.";
          /** <p> protected static final String CE_NOT_COMPATIBEL = "Incompatible types." -
          wrong datatypes</p>*/
        protected static final String CE_NOT_COMPATIBEL = "Incompatible types.";

        /** <p>ConversionException(String value, String fromType, String toType, String reason) </p>
              <pre>throw new ConversionException (value.toString(), value.getClass().getName(),
                                                     "AppValue (boolean, Date, double, float, int, long, memo, string)",
                                                    ConversionException.CE_NOT_COMPATIBEL);</pre>
          *@param value - the value that could not be converted
          *@param fromType - the datatype or classname
          *@param toType - what to convert to
          *@param reason - CE_OUT_OF_RANGE, CE_NOT_COMPATIBEL
          */
        ConversionException(String value, String fromType, String toType, String reason)    {
            // Example: value "abc" from "String" to "int" with CE_NOT_COMPATIBEL reads "Could not
            // convert the value (abc) from type 'String' to type 'int'.", then CRLF, then
            // "Incompatible types.".
            super("Could not convert the value (" + value + ") "
                + "from type '" + fromType + "' to type '" + toType + "'"
                + ".\r\n"
                + reason);
        }
  }  // end of class
/***********************************************************************************************/
}
