package com.hp.ifc.wf;

/**
 * Constants for the actions on entities.
 */
public class AppActionEnum
{
   /**
    * Constant value for Insert.
    */
   public final static int acInsert = 0;

   /**
    * Constant value for Delete.
    */
   public final static int acDelete = 1;

   /**
    * Constant value for Query.
    */
   public final static int acQuery = 2;

   /**
    * Constant value for Update.
    */
   public final static int acUpdate = 3;

   /**
    * Constant value for the number of actions implemented by this class.
    */
   public final static int acNumberOfActions = 4;
   
   /** Revision string */
   public final static String REVISION = "$Revision: 1 $";
   
}
