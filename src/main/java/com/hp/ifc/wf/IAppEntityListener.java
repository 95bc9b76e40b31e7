package com.hp.ifc.wf;

import java.util.EventListener;

/**
 * <p>Description: This interface is used to notify listeners of the changes to an entity. The listener is notified
 * by giving the entity and an event for a given change in the entities content</p>
 */
public interface IAppEntityListener extends EventListener
{
	/**
	 * Implicitly public static final. entityEvent receives both the entity and its AppEntityEvent.
	 */
	public static final String REVISION = "$Revision: 3 $";

/**
 * Called for an event from an entity.
 * @param entity The entity producing the event
 * @param evt The object descibing the event
 */ 

public void entityEvent(IAppEntity entity, AppEntityEvent evt);
}
