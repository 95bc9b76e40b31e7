/*
 * Declares one call that takes an AppOID and returns nothing.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.types.AppOID;

public interface IAppUpdatePwdModDate
{
	public static final String REVISION = "$Revision: 1 $";
	
	public void updatePasswordModificationDates( AppOID moid_in );
}
