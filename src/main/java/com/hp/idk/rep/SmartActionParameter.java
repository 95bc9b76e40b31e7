package com.hp.idk.rep;

import com.hp.ifc.wf.IAppEntitySet;

/**
	A parameter of a SmartAction.
*/
public class SmartActionParameter extends Entity {
	public static final String REVISION = "$Revision: 2 $";

	/**
	Reset the cached actions
*/
	protected void afterUpdate() {
		super.afterUpdate();
		// Only a parameter held in a SmartAction's set refreshes that action's cached parameters.
		if (getParent() instanceof IAppEntitySet && ((IAppEntitySet) getParent()).getParent() instanceof SmartAction) {
			SmartAction action = (SmartAction) ((IAppEntitySet) getParent()).getParent();
			action.afterUpdate();
		}
	}

/**
	Reset the cached actions
*/
	protected void afterInsert() {
		super.afterInsert();
		// This also runs the superclass afterUpdate hook, not only the cache refresh.
		afterUpdate();
	}

/**
	Reset the cached actions
*/
	protected void afterDelete() {
		super.afterDelete();
		afterUpdate();
	}
}
