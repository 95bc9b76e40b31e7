/*
 * Time zone entity that locks deletion and two attributes for users who are not kernel designers,
 * and one attribute for everyone.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppRoleInfo;

public class WFTimeZones extends Entity {
	public static final String REVISION = "$Revision: 8 $";
	public void initialize() {
		super.initialize();
		if (!AppRoleInfo.isKernelDesigner()) {
			getProperties().setDeleteAllowed(false);
			setReadOnly(2690908179L, true);
			setReadOnly(2730885129L, true);
		}
		setReadOnly(2690908184L, true);
	}
}
