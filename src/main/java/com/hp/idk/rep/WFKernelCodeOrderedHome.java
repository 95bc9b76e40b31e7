package com.hp.idk.rep;

/**
 * WFKernelCodeOrderedHome
 * ................
 * Java home object of the ordered kernel code tables.
 *
 * @see WFKernelCodeOrdered
 */
public class WFKernelCodeOrderedHome extends EntityHome
{
   public final static String REVISION = "$Revision: 1 $";
}
