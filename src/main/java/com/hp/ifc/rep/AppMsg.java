/*
 * Static helpers that build AppException objects from a message id plus optional parameters, an
 * object OID and related OIDs, and that turn such a combination into message text through
 * AppException.translate. Each create overload returns the new exception without throwing it, so
 * callers write throw AppMsg.create(...).
 */
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

/**
  * Facility to access message with parameters.
  */
public final class AppMsg {
   
   /**
    * Only constructs the exception; if the caller does not throw the returned value, nothing
    * happens.
    */
   public static AppException create(long id) {
      return new AppException(id);
   }
   public static AppException create(long id, Object p1) {
      return new AppException(id, p1);
   }

   public static AppException create(long id, Object p1, Object p2) {
      return new AppException(id, p1, p2);
   }

   /**
    * Array form for any number of parameters; the other overloads cover one or two parameters.
    */
   public static AppException create(long id, Object[] parameters) {
      return new AppException(id, parameters);
   }
   
   public static AppException create(long id, AppOID objOID) {
      return new AppException(id,objOID);
   }
   
   public static AppException create(long id, AppOID objOID, Object p1) {
      return new AppException(id, objOID, p1);
   }
   
   public static AppException create(long id, AppOID objOID, Object p1, Object p2) {
      return new AppException(id, objOID, p1, p2);
   }

   public static AppException create(long id, AppOID objOID, Object[] parameters) {
      return new AppException(id, objOID, parameters);
   }
   
   /**
    * Related OIDs go in as an array next to the main object OID, and every overload from here on
    * passes the array through unchanged.
    */
   public static AppException create(long id, AppOID objOID, AppOID[] relObjOIDs) {
      return new AppException(id, objOID, relObjOIDs);
   }

   public static AppException create(long id, AppOID objOID, AppOID[] relObjOIDs, Object p1) {
      return new AppException(id, objOID, relObjOIDs, p1);
   }
   
   public static AppException create(long id, AppOID objOID, AppOID relObjOID[], Object p1, Object p2) {
      return new AppException(id, objOID, relObjOID, p1, p2);
   }

   public static AppException create(long id, AppOID objOID, AppOID relObjOID[], Object[] parameters) {
      return new AppException(id, objOID, relObjOID, parameters);
   }

   /**
    * Returns the message text rather than an exception, by handing the same id, OIDs and
    * parameters to AppException.translate.
    */
   public static String translate(long id, AppOID objOID, AppOID relObjOID[], Object parameter) {
      return AppException.translate(id,objOID,relObjOID,parameter);
   }
      
   public static String translate(long id, AppOID objOID, AppOID relObjOID[], Object p1, Object p2) {
      return AppException.translate(id,objOID,relObjOID,p1,p2);
   }
      
   public static String translate(long id, AppOID objOID, AppOID relObjOID[], Object[] parameters) {
      return AppException.translate(id,objOID,relObjOID,parameters);
   }
}
