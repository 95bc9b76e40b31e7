/*
 * Forwards checkNMSubTree by packing its five AppOID parameters, in declaration order, into an
 * Object array. The array goes to __objectInvoke under index 0, and the reply is cast to Vector.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpProxy;
import com.hp.ifc.types.AppOID;

public final class PAppHierarchyCheck extends AppItpProxy implements IAppHierarchyCheck
{
	public static final String REVISION = "$Revision: 1 $";
	
    public PAppHierarchyCheck()
	{
		
	}
	
	/**
	 *	transfer params to real checkup
	 */
	public java.util.Vector checkNMSubTree(	AppOID mocIDNotToCheck, 
											AppOID destination_in,
											AppOID CheckedOID, 
											AppOID destActualDescOID, 
                                            AppOID destOriginalParentOID)
	{
		try
		{
			// The array is positional, so reordering these entries changes which OID each
			// receiving parameter gets.
			Object[] arguments = {mocIDNotToCheck, destination_in, CheckedOID, destActualDescOID, destOriginalParentOID};
			return (java.util.Vector)__objectInvoke(0,arguments);
		}
		catch (Exception ex)
		{
			throw __runtimeException(ex);
		}
	}
}
