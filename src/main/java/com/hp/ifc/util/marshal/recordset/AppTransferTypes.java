package com.hp.ifc.util.marshal.recordset;

import java.util.Hashtable;

/**
<p>AppTransferTypes class - base class to map AppSystemDirector data types to specific drivers. </p>
<pre>
$Revision: 1 $
</pre>
*/

public abstract class AppTransferTypes
{
    /** <p>hold the revision of the code</p>*/
    public static final String REVISION = "$Revision: 1 $";
        /** <p>AppTransferTypes - Boolean type</p>*/
        public static final transient int BOOL = 1;
        /** <p>AppTransferTypes - Integer type</p>*/
        public static final transient int INT = 2;
        /** <p>AppTransferTypes - long integer type</p>*/
        public static final transient int LONG = 3;
        /** <p>AppTransferTypes - double precision floating point type</p>*/
        public static final transient int DOUBLE = 4;
        /** <p>AppTransferTypes - single precision floating point type</p>*/
        public static final transient int FLOAT = 5;
        /** <p>AppTransferTypes - Date type</p>*/
        public static final transient int DATE = 6;
        /** <p>AppTransferTypes - String type</p>*/
        public static final transient int STRING = 7;
        /** <p>AppTransferTypes - Memo type</p>*/
        public static final transient int MEMO = 8;
        /** <p>AppTransferTypes - Object type</p>*/
        public static final transient int OBJECT = 9;

    /**
     * Keyed by driver type code and filled only by setTypeDriverCode. Several driver codes may
     * point to the same Type, and a later call for a driver code replaces the earlier entry.
     */
    private static Hashtable typeListByDriver = new Hashtable(9);
    /**
     * Keyed by internal code, with one Type per code registered through createType. The same Type
     * objects are shared with the driver table.
     */
    private static Hashtable typeListBySd = new Hashtable(9);

    /** <p>create the tables to translates between internal/external datatype.</p>*/
    static {
        // Only codes 1 to 8 are registered. OBJECT (9) has no entry, so getTypeName(9) and
        // getTypeDriverCode(9) throw NullPointerException and isValidSdCode(9) is false.
        createType("boolean",    BOOL);
        createType("int",        INT);
        createType("long",       LONG);
        createType("double",     DOUBLE);
        createType("float",      FLOAT);
        createType("Date",       DATE);
        createType("String",     STRING);
        createType("Memo",       MEMO);
    }

    /****************************************************************************************/
    /**  <p>call createType(by: protected static class Type)</p>*/
   protected static void createType(String name, int sdClassCode) {
      Type type = new Type(name, sdClassCode);
      // Registering a code again replaces its Type here, while the driver table keeps pointing at
      // the old one.
      typeListBySd.put(new Integer( type.getSdCode()), type);
    }
    /****************************************************************************************/
    /**  <p>protected static String getTypeName(int sdClassCode)
      <pre>
      returns the name of the internal data type
      </pre>
      </p>*/
  protected static String getTypeName(int sdClassCode)  {
    // An unregistered code throws NullPointerException, which listInternalTypes catches to report
    // the type as not defined.
    Type t = (Type) typeListBySd.get(new Integer(sdClassCode));
    return t.getTypeName();
  }
    /****************************************************************************************/
    /**  <p>call setTypeDriverCode(by: protected static class Type)</p>*/
    protected static void setTypeDriverCode(int sdClassCode, int driverTypeCode) {
        Type t = (Type) typeListBySd.get(new Integer(sdClassCode));
        // A Type keeps only the last driver code set, yet every code set for it still maps back.
        // Example: STRING set to CHAR, then VARCHAR, answers VARCHAR forward, and both codes
        // translate back to STRING.
        t.setDriverCode(driverTypeCode);
        typeListByDriver.put(new Integer(t.getDriverCode()), t);
    }
    /****************************************************************************************/
    /**  <p>public static int getTypeSdCode(int driverCode)</p>*/
  public static int getTypeSdCode(int driverCode)   {
    // retreive a type description by it's driverCode
    Type t = (Type) typeListByDriver.get(new Integer(driverCode));
    // An unknown driver code raises a RuntimeException naming the code.
    if (t == null)
        throw new RuntimeException("Database driver type code " + driverCode + " unknown.");
    return t.getSdCode();
   }
    /****************************************************************************************/
    /**  <p>public static int getTypeDriverCode(int sdClassCode)</p>*/
  public static int getTypeDriverCode(int sdClassCode)   {
    // retreive a type description by it's SDClassCode
    Type t = (Type) typeListBySd.get(new Integer(sdClassCode));
    // Gives 0 for a registered type whose driver code was never set.
    return t.getDriverCode();
  }
    /****************************************************************************************/
    /**  <p>public static boolean isValidSdCode(int sdType)</p>*/
   public static boolean isValidSdCode(int sdType)   {
    // check it the type was set

      Integer tmp = new Integer(sdType);
      // True for every code registered by createType, whether or not a driver code was set.
      if (AppTransferTypes.typeListBySd.get(tmp) != null) {
          return true;
      } else {
        return false;
      }
    }

    /********************************************************************************************/
       /** <p> Internal representation of a data type</p> */
      protected static class Type { // for internal use only !!
        
        private int driverCode;
        private int sdCode;
        private String typeName;
        
        Type(String name, int sdClassCode) {
            setTypeName(name);
            setSdCode(sdClassCode);
        }
        /** <p>private void setDriverCode(int driverCode)</p> */
        private void setDriverCode(int driverCode)      { this.driverCode = driverCode;}
        /** <p>private int getDriverCode()</p> */
        private int getDriverCode(){ return this.driverCode;}
        /** <p>private void setSdCode(int sdCode)</p> */
        private void setSdCode(int sdCode)              { this.sdCode = sdCode;}
        /** <p>private int getSdCode()</p> */
        private int getSdCode()                         { return this.sdCode;}
        /** <p>private void setTypeName(String name)</p> */
        private void setTypeName(String name)           { this.typeName = name;}
        /** <p>private String getTypeName()</p> */
        private String getTypeName()                    { return this.typeName;}
    }
    /********************************************************************************************/

    /**********************************************************************************************/
} // end of class AppTransferTypes
/***************************************************************************************************/
