package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.util.AppLog;

/**
<p>AppTransferTypesOracle class - maps AppSystemDirector data types to the Oracle driver types. </p>
<pre>
$Revision: 1 $
</pre>
*/

public class AppTransferTypesOracle extends AppTransferTypesJDBC
{
    /** <p>hold the revision of the code</p>*/
    public static final String REVISION = "$Revision: 1 $";

    /*****************************************************************************************/
    /** <p>select the Oracle driver type library.</p>*/
    static {
        // Runs when this class is initialized, after the superclass and before any constructor
        // here, so getLibrary loads this name. The shared field keeps it for the rest of the JVM.
        AppTransferTypesJDBC.typeLibName = "oracle.jdbc.driver.OracleTypes";
    }

    /***************************************************************************************/
   void initTypes()   {

      try {
          // Replaces the base mapping completely, so INT, LONG and FLOAT get no driver code and
          // report 0. BOOL and DOUBLE share NUMERIC, and DOUBLE, set later, is what NUMERIC
          // translates back to.
          setTypeDriverCode( AppTransferTypes.BOOL,     AppTransferTypesJDBC.typeLib.getField ("NUMERIC").getInt(null));
          setTypeDriverCode( AppTransferTypes.DOUBLE,   AppTransferTypesJDBC.typeLib.getField ("NUMERIC").getInt(null));
          setTypeDriverCode( AppTransferTypes.DOUBLE,   AppTransferTypesJDBC.typeLib.getField ("NUMERIC").getInt(null));
          setTypeDriverCode( AppTransferTypes.DOUBLE,   AppTransferTypesJDBC.typeLib.getField ("NUMERIC").getInt(null));
          setTypeDriverCode( AppTransferTypes.DOUBLE,   AppTransferTypesJDBC.typeLib.getField ("NUMERIC").getInt(null));
          setTypeDriverCode( AppTransferTypes.DATE,     AppTransferTypesJDBC.typeLib.getField ("TIMESTAMP").getInt(null));
          setTypeDriverCode( AppTransferTypes.STRING,   AppTransferTypesJDBC.typeLib.getField ("CHAR").getInt(null));
          setTypeDriverCode( AppTransferTypes.STRING,   AppTransferTypesJDBC.typeLib.getField ("VARCHAR").getInt(null));
          setTypeDriverCode( AppTransferTypes.MEMO,     AppTransferTypesJDBC.typeLib.getField ("LONGVARCHAR").getInt(null));

    }   catch (IllegalAccessException e)     {
         throw new RuntimeException(e.getMessage());
      } catch (NoSuchFieldException e)     {
         // Every listed name must be a public static field of the loaded class, or this branch
         // logs and throws.
         AppLog.log ("Data Access", e);  // real exception
         throw new RuntimeException (e.getMessage());

      }catch (Exception e)  {
          throw new RuntimeException (e.getMessage());
      }
  }                  // end of method


    /**
       <p>listExternalTypes() shows the externalTypes.

          Listing:   external   internal code
          <pre>java com.hp.ifc.util.marshal.recordset.AppTransferTypesOracle</pre>   */
  /*todo - based on the jdbc driver type codes ?? is there a best practice */
  // overwrite
     void listExternalTypes()
   {
      // Lists only codes this mapping sets, looked up in the table filled from the Oracle library.
      System.out.println("Listing:\texternal\tinternal code");
      AppTransferTypesJDBC.printExternalType(java.sql.Types.LONGVARCHAR);
      AppTransferTypesJDBC.printExternalType(java.sql.Types.NUMERIC);
      AppTransferTypesJDBC.printExternalType(java.sql.Types.VARCHAR);
      AppTransferTypesJDBC.printExternalType(java.sql.Types.TIMESTAMP);
   }

    /*****************************************************************************************/
    /** <p>test harness - list the type mappings, and get the jdbc types from the db driver
        <pre>com.hp.ifc.util.marshal.recordset.AppTransferTypesOracle.main(null);</pre></p>*/

    public static void main (String args[])
    {
        AppTransferTypesOracle t = new AppTransferTypesOracle();
        t.listTypes();
    }
    /*********************************************************************************/
} // end of class
/***************************************************************************************************/
