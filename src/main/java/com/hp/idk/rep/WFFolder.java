package com.hp.idk.rep;

/**
 * WFFolder
 * ................
 * Folder entity for Work Flow Desktop
 */
public class WFFolder extends WFKernelCodeHierarchical 
{
   /**
    * All behaviour is inherited from WFKernelCodeHierarchical.
    */
   public final static String REVISION = "$Revision: 2 $";
}
