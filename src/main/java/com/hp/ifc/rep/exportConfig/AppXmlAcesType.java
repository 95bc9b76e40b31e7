/*
 * String constants for the tag names, attribute names and attribute values written into the
 * generated XML export.
 */
package com.hp.ifc.rep.exportConfig;

/**
 * The AppXmlAcesType class contains constants used to generate XML files.
 *
 * Here we define constants for ACES generation process
 */
public class AppXmlAcesType
{
   //******************************************************************
   //*                          Constants
   //******************************************************************
   public static final String NULL                   = "NULL";
   /**
    * Used as attribute values, for example on the force-entity flag.
    */
   public static final String TRUE                   = "TRUE";
   public static final String FALSE                  = "FALSE";

   public static final String TAG_ACES_ROOT          = "ACES";
   public static final String TAG_ENTITY_SET         = "Entities";
   public static final String ATR_SYSTEM_VERSION     = "SysVersion";
   public static final String ATR_GENERATION_DATE    = "GenerationDate";
   public static final String ATR_ENTITY_NAME        = "Name";
   public static final String ATR_GROUP_NAME         = "Group";
   public static final String ATR_VIEW_NAME          = "View";
   public static final String ATR_COUNT              = "Count";
   /**
    * The XML attribute name is the literal "ForseEntity"; writers and readers of the files must
    * use this exact spelling.
    */
   public static final String ATR_FORCE_ENTITY       = "ForseEntity";
   public static final String ATR_VALUE              = "Value";

   /**
    * Attribute "State" on a top-level entity element takes one of the three values below.
    */
   public static final String  ATR_ACTION            = "State";
   public static final String    ATR_ACTION_NEW      = "New";
   public static final String    ATR_ACTION_UPDATE   = "Update";
   public static final String    ATR_ACTION_DELETE   = "Delete";
}
