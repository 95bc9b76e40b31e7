/*
 * Localizable item where only application designers may edit two attributes, and one attribute is
 * always required.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppRoleInfo;

public class Whatsthis extends LocalizableItem {
	public static final String REVISION = "$Revision: 12 $";
	public void initialize() {
		super.initialize();
		getSession().getRoleInfo();
		if (!AppRoleInfo.isApplicationDesigner()) {
			setEnabled(281478675234913L, false);
			setEnabled(281478410666439L, false);
		}
		setRequired(281478465847387L, true);
	}
}
