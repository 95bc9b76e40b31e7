package com.hp.idk.rep;

/**
 * WFJavaObjectsHome
 * ................
 * Java home object of the entities whose records describe java objects
 * of the system, e.g. the scheduled tasks.
 */
public class WFJavaObjectsHome extends EntityHome
{
   public final static String REVISION = "$Revision: 1 $";
}
