package com.hp.ifc.rep;

/**
 * AppActionsEnum.
 */
public final class AppActionsEnum {



	// ------------
	// ACTIONS
	// ------------
	/** Reschedule tasks */
	public final static long fmScheduledDatabaseRuleActionsRescheduleTasks = 281479886471304L;

}
