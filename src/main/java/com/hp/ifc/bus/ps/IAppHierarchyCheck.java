package com.hp.ifc.bus.ps;

import com.hp.ifc.types.AppOID;

/**
 * PAppHierarchyCheck forwards the five OIDs in this order as a single remote call. Reordering the
 * parameters changes which OID the server sees in each position.
 */
public interface IAppHierarchyCheck
{
	public static final String REVISION = "$Revision: 1 $";
	
	
	/**
	 *	only tested while moving actual subTree
	 *
	 * -checks:
	 *		-check if destination is an actual descendant of mocIDNotToCheck
	 *
   *		-check if destination is either mocIDNotToCheck or mocIDNotToCheck's parent,
   *     because the move method will interpret this as a "no-move".
   *		 ...Fault-Mode will be catched in the AppEntity-Class of Network "move".
   *		
   *
   *		return: no fault: result.size = 0
	 *						  fault:		result.size > 0 && result.elementAt(0) = instance.classname
	 *		result.elementAt(0) != null is the only sign checked at other side
	 * -return result:
	 *		[0]	-	if not null, it indicates fault and classname of object
   *		[1]	-	name of NM-Object
   *		[2]	-	MOID of Source
	 */
	public java.util.Vector checkNMSubTree(	AppOID mocIDNotToCheck, 
											AppOID destination_in,
											AppOID CheckedOID, 
                                            AppOID destActualDescOID, 
                                            AppOID destOriginalParentOID);
}
