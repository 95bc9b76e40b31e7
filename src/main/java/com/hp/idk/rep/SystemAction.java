package com.hp.idk.rep;

import com.hp.ifc.util.AppCompilerDirectives;

/**
	A SystemAction is an action that is not editable or removable
	outside the system designer.
*/
public class SystemAction extends Action {
	public static final String REVISION = "$Revision: 6 $";

	/**
	After a user queries this object, disallow deletion and modification
	unless running as system designer.
*/
	public void afterQuery() {
		super.afterQuery();
		// Applied to each queried record, so every loaded system action is locked against edit and
		// delete unless the system designer flag is set.
		if (!AppCompilerDirectives.SYSTEMDESIGNER) {
			getProperties().setDeleteAllowed(false);
			getProperties().setModifyAllowed(false);
		}
	}
}
