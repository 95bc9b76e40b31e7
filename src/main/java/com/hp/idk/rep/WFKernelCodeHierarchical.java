package com.hp.idk.rep;

/**
 * WFKernelCodeHierarchical
 * ................
 * Base entity of the kernel code tables whose codes form a tree
 * (a code refers to its parent code), e.g. the folders.
 */
public class WFKernelCodeHierarchical extends Entity
{
   public final static String REVISION = "$Revision: 1 $";
}
