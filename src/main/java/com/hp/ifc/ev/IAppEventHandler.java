package com.hp.ifc.ev;

/**
 * Interface for objects that want to be told of an event, e.g. the
 * listeners of a long running export or import that are told when it ends.
 */
public interface IAppEventHandler
{
	/**
	 * @param event the event that took place
	 */
	public void handleEvent(AppEvent event);
}
