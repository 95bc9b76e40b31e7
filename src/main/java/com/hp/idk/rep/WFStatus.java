/*
 * Status entity that takes all its behavior from WFKernelCodeOrdered unchanged.
 */
package com.hp.idk.rep;

public class WFStatus extends WFKernelCodeOrdered {

    public static final String REVISION = "$Revision: 3 $";
}
