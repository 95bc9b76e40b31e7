package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.util.AppLog;

import java.lang.reflect.Field;

/**
<p>AppTransferTypesJDBC class - base class to map AppSystemDirector data types to specific drivers. </p>
<pre>
$Revision: 1 $
</pre>
*/

public class AppTransferTypesJDBC extends AppTransferTypes
{
    /** <p>hold the revision of the code</p>*/
    public static final String REVISION = "$Revision: 1 $";

    // Java registered datatype to set datatype mapping
    static transient String typeLibName = "java.sql.Types";
    /**
     * Stays null when the library class cannot be found. initTypes then fails on getField, and the
     * constructor throws a RuntimeException.
     */
    static transient Class typeLib = null;

    /**
     * This one static flag is shared by this class and every subclass. Only the first instance
     * created in the JVM, of whatever subclass, fills the driver table, and later instances reuse
     * it.
     */
    static transient boolean typesSet = false;

    /***************************************************************************************/
    /** <p>initialize the driver types.</p> 
        <pre> AppTransferTypesJDBC types = new AppTransferTypesJDBC();</pre>*/
    public AppTransferTypesJDBC()
    {
        // initTypes runs the subclass override. getLibrary must come first because initTypes reads
        // typeLib. The flag is set only after both return, so a failed initialization is tried
        // again by the next constructor.
        if (!AppTransferTypesJDBC.typesSet) {
            getLibrary();
            initTypes();
            AppTransferTypesJDBC.typesSet = true;
        }
    }
    
    /**
       <p>getLibrary(): get the names of the JDBC data types.</p>*/
    void getLibrary()
    {
        try {
            // Loads whatever typeLibName holds at this moment. A subclass static block has already
            // replaced the default by the time that subclass's constructor runs.
            AppTransferTypesJDBC.typeLib = Class.forName (AppTransferTypesJDBC.typeLibName);
        } catch (ClassNotFoundException e) {
            // Only the message is printed, and typeLib stays null.
            System.out.println (e.getMessage());
        }
    }

    /*todo - find a more generic way to do this...??*/
    /**
      <p>initTypes(): map the internal types to the driver type codes of the type library.</p>*/
    void initTypes() {
      try {
          /*
          //  JDBC 2.0 specs
          //  public static final int  BIGINT (-5) Corresponds to the SQL BIGINT.
          //  public static final int  BINARY (-2) Corresponds to the SQL BINARY.
          //  public static final int  BIT (-7) Corresponds to the SQL BIT.
          //  public static final int  CHAR (1) Corresponds to the SQL CHAR.
          //  public static final int  DATALINK (70) Corresponds to the SQL DATALINK.
          //  public static final int  DATE (91) Corresponds to the SQL DATE.
          //  public static final int  DECIMAL (3) Corresponds to the SQL DECIMAL.
          //  public static final int  DOUBLE (8) Corresponds to the SQL DOUBLE.
          //  public static final int  FLOAT (6) Corresponds to the SQL FLOAT.
          //  public static final int  INTEGER (4) Corresponds to the SQL INTEGER.
          //  public static final int  LONGVARBINARY (-4) Corresponds to the SQL LONGVARBINARY.
          //  public static final int  LONGVARCHAR (-1) Corresponds to the SQL LONGVARCHAR.
          //  public static final int  NULL (0) Corresponds to the SQL NULL.
          //  public static final int  NUMERIC (2) Corresponds to the SQL NUMERIC.
          //  public static final int  OTHER (1111) Corresponds to the SQL OTHER.
          //  public static final int  REAL (7) Corresponds to the SQL REAL.
          //  public static final int  SMALLINT (5) Corresponds to the SQL SMALLINT.
          //  public static final int  TIME (92) Corresponds to the SQL TIME.
          //  public static final int  TIMESTAMP (93) Corresponds to the SQL TIMESTAMP.
          //  public static final int  TINYINT (-6) Corresponds to the SQL TINYINT.
          //  public static final int  VARBINARY (-3) Corresponds to the SQL VARBINARY.
          //  public static final int  VARCHAR (12) Corresponds to the SQL VARCHAR.
          */
          Field i = AppTransferTypesJDBC.typeLib.getField ("NUMERIC"); i.getInt(null);

          // Reuses the NUMERIC field read above. BOOL and LONG both get the NUMERIC code, and LONG
          // is set later, so that code translates back to LONG.
          setTypeDriverCode( BOOL,    i.getInt(null));
          setTypeDriverCode( INT,     AppTransferTypesJDBC.typeLib.getField ("INTEGER").getInt(null));
          setTypeDriverCode( LONG,    AppTransferTypesJDBC.typeLib.getField ("NUMERIC").getInt(null));
          setTypeDriverCode( DOUBLE,  AppTransferTypesJDBC.typeLib.getField ("FLOAT").getInt(null));
          setTypeDriverCode( FLOAT,   AppTransferTypesJDBC.typeLib.getField ("DOUBLE").getInt(null));
          setTypeDriverCode( DATE,    AppTransferTypesJDBC.typeLib.getField ("TIMESTAMP").getInt(null));
          // CHAR and VARCHAR both translate back to STRING, and STRING's own driver code ends as
          // VARCHAR's.
          setTypeDriverCode( STRING,  AppTransferTypesJDBC.typeLib.getField ("CHAR").getInt(null));
          setTypeDriverCode( STRING,  AppTransferTypesJDBC.typeLib.getField ("VARCHAR").getInt(null));
          setTypeDriverCode( MEMO,    AppTransferTypesJDBC.typeLib.getField ("LONGVARCHAR").getInt(null));


      } catch (IllegalAccessException e)   {
         // Reflection failures leave as unchecked exceptions carrying only the message. Only the
         // generic branch below logs first.
         throw new RuntimeException(e.getMessage());
      } catch (NoSuchFieldException e)     {
         throw new RuntimeException(e.getMessage());
      }catch (Exception e)  {
          // Reached, for example, by the NullPointerException thrown when typeLib is null.
          AppLog.log ("Data Access", e);  // real exception
          throw new RuntimeException (e.getMessage());
      }
    }                  // end of method

    /**
       <p>listTypes() shows the datatypes.</p>*/
   final void listTypes()
   {
      listInternalTypes();
      listExternalTypes();
   }
    /**
       <p>listInternalTypes() shows the internalTypes.
       
          Listing:   name  internal   external code</p>*/
  final void listInternalTypes()
   {
      System.out.println ("Listing:\tname\tinternal\texternal code");
      // Walks codes 1 to 9. OBJECT was never registered and prints "not defined", and a registered
      // type without a driver code prints 0.
      for (int i = 1; i <= 9; ++i) {
        try {
           System.out.println ("\t\t" + getTypeName(i) + "\t\t" + i +
                                        "\t\t" + AppTransferTypesJDBC.getTypeDriverCode(i));
        }
        catch (NullPointerException e) {
            System.out.println ("Datatype " + i + " not defined");
        }
      }
   }

    /**
       <p>listExternalTypes() shows the externalTypes.

          Listing:   external   internal code</p>*/
  /*todo ! - based on the jdbc driver type codes ?? is there a best practice */
  void listExternalTypes()
   {
      System.out.println ("Listing:\texternal\tinternal code");
      // These codes come from java.sql.Types, not from typeLib, and are looked up in the table
      // filled from whichever library was loaded.
      printExternalType(java.sql.Types.LONGVARCHAR);
      printExternalType(java.sql.Types.NUMERIC);
      printExternalType(java.sql.Types.INTEGER);
      printExternalType(java.sql.Types.FLOAT);
      printExternalType(java.sql.Types.DOUBLE);
      printExternalType(java.sql.Types.VARCHAR);
      printExternalType(java.sql.Types.TIMESTAMP);
    }
    /**
       <p>printExternalType(int externalCode)
          Listing:   external   internal
          printExternalType(2);</p>*/
   static void printExternalType(int externalCode) {
     try {
           System.out.println ("\t\t" + externalCode + "\t\t" + AppTransferTypesJDBC.getTypeSdCode(externalCode));
     }
     catch (NullPointerException e) {
            System.out.println ("Datatype " + externalCode + " not defined");
     }
   }


   // test harness - bootstrap, and get the jdbc types from the db driver
   /**
      <p>test harness - bootstrap the type mappings, and get the jdbc types from the db driver
      <pre>java com.hp.ifc.util.marshal.recordset.AppTransferTypesJDBC</pre></p>*/
   public static void main (String args[])
   {
     // In a fresh JVM no subclass has run its static block, so java.sql.Types is the library used.
     new AppTransferTypesJDBC().listTypes();
   }
    /*********************************************************************************/
    /** <p>public static AppTransferTypesJDBC getTypeList(int type) 
          0 "Oracle"
          1 "SQLServer"</p> */
    public static AppTransferTypesJDBC getTypeList(int type)
    {
        // Because typesSet is shared, only the first call in a JVM decides which library fills the
        // tables. A later call with the other code returns an instance over those same tables.
        switch (type) {
            case 0:
                return (new AppTransferTypesOracle());
            case 1:
                return (new AppTransferTypesSQLServer());
            default:
                throw new AppException ("No type library available");
        }
    }
} // end of class AppTransferTypesJDBC
/***************************************************************************************************/
