package com.hp.idk.rep;

import com.hp.ifc.rep.AppRoleInfo;

public class SystemActionHome extends ActionHome {
	public static final String REVISION = "$Revision: 3 $";

	/**
		Only kernel designers may insert system actions.
	*/
	protected void initialize() {
		super.initialize();
		// The role is checked once, when the home initializes, not on each insert.
		setInsertAllowed(AppRoleInfo.isKernelDesigner());
	}
}
