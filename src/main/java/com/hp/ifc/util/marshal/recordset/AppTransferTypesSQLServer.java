package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.util.AppLog;

/**
<p>AppTransferTypesSQLServer class - maps AppSystemDirector data types to the SQLServer driver types. </p>
<pre>
$Revision: 1 $
</pre>
*/

public class AppTransferTypesSQLServer extends AppTransferTypesJDBC
{
    /** <p>hold the revision of the code</p>*/
    public static final String REVISION = "$Revision: 1 $";


    /*****************************************************************************************/
    /** <p>set SQLServer drivers</p>*/
   static {
      // Set at class initialization, before the constructor calls getLibrary, as in the Oracle
      // class.
      AppTransferTypesJDBC.typeLibName = "com.hp.ifc.util.marshal.recordset.AppSQLServerTypes";
   }

    public void initTypes()  {
      try {

          // Later entries win the reverse lookup, so NUMERIC translates back to DOUBLE, not BOOL.
          // INTEGER, DOUBLE and DECIMAL also translate to DOUBLE, whose own driver code ends as
          // DECIMAL's. INT and LONG get no driver code and report 0.
          setTypeDriverCode( AppTransferTypes.BOOL,   AppTransferTypesJDBC.typeLib.getField ("NUMERIC").getInt(null));
          setTypeDriverCode( AppTransferTypes.DOUBLE, AppTransferTypesJDBC.typeLib.getField ("INTEGER").getInt(null));
          setTypeDriverCode( AppTransferTypes.DOUBLE, AppTransferTypesJDBC.typeLib.getField ("NUMERIC").getInt(null));
          setTypeDriverCode( AppTransferTypes.DOUBLE, AppTransferTypesJDBC.typeLib.getField ("NUMERIC").getInt(null));
          setTypeDriverCode( AppTransferTypes.DOUBLE, AppTransferTypesJDBC.typeLib.getField ("DOUBLE").getInt(null));
          setTypeDriverCode( AppTransferTypes.DOUBLE, AppTransferTypesJDBC.typeLib.getField ("DECIMAL").getInt(null));
          setTypeDriverCode( AppTransferTypes.FLOAT,  AppTransferTypesJDBC.typeLib.getField ("FLOAT").getInt(null));
          setTypeDriverCode( AppTransferTypes.DATE,   AppTransferTypesJDBC.typeLib.getField ("TIMESTAMP").getInt(null));
          // All four string codes translate back to STRING, and STRING's forward code ends as
          // NTEXT's.
          setTypeDriverCode( AppTransferTypes.STRING, AppTransferTypesJDBC.typeLib.getField ("CHAR").getInt(null));
          setTypeDriverCode( AppTransferTypes.STRING, AppTransferTypesJDBC.typeLib.getField ("NVARCHAR").getInt(null));
          setTypeDriverCode( AppTransferTypes.STRING, AppTransferTypesJDBC.typeLib.getField ("VARCHAR").getInt(null));
          setTypeDriverCode( AppTransferTypes.STRING, AppTransferTypesJDBC.typeLib.getField ("NTEXT").getInt(null)); // caution ! related to NVARCHAR !
          setTypeDriverCode( AppTransferTypes.MEMO,   AppTransferTypesJDBC.typeLib.getField ("LONGVARCHAR").getInt(null));
      } catch (IllegalAccessException e)   {
         throw new RuntimeException(e.getMessage());
      } catch (NoSuchFieldException e)     {
             AppLog.log ("Data Access", e);  // real exception
             throw new RuntimeException (e.getMessage());


      }catch (Exception e)  {
          throw new RuntimeException (e.getMessage());
      }
  }                  // end of method


    /**
       <p>listExternalTypes() shows the externalTypes.

          Listing:   external   internal code</p>
         */
  /*todo - based on the jdbc driver type codes ?? is there a best practice */
  // overwrite
     void listExternalTypes()  {
      // These bare codes are looked up in the table filled from the SQLServer type library.
      System.out.println ("Listing:\texternal\tinternal code");

       // driver type codes
       AppTransferTypesJDBC.printExternalType(-9);
       AppTransferTypesJDBC.printExternalType(-10);
       AppTransferTypesJDBC.printExternalType(3);
       AppTransferTypesJDBC.printExternalType(6);
       AppTransferTypesJDBC.printExternalType(93);
   }

    /***********************************************************************************/
    /*****************************************************************************************/
    /** <p> test harness - list the type mappings of the SQLServer driver</p>*/
    public static void main (String args[])
    {
       AppTransferTypesSQLServer t = new AppTransferTypesSQLServer();
       t.listTypes();
    } // end of method

} // end of class
/***************************************************************************************************/
