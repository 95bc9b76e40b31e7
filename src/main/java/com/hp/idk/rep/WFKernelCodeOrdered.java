package com.hp.idk.rep;

/**
 * WFKernelCodeOrdered
 * ................
 * Base entity of the kernel code tables that have an ordering attribute
 * (see AppEntityInfo.getOrderingAttributeID()), e.g. the status codes.
 */
public class WFKernelCodeOrdered extends Entity
{
   public final static String REVISION = "$Revision: 1 $";
}
