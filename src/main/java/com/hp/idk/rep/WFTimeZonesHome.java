/*
 * Time zone home that lets only kernel designers insert new records.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppRoleInfo;

public class WFTimeZonesHome extends EntityHome {
	public static final String REVISION = "$Revision: 3 $";
	public void initialize() {
		super.initialize();
		if (!AppRoleInfo.isKernelDesigner()) {
			setInsertAllowed(false);
		}
	}
}
