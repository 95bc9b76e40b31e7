package com.hp.ifc.wf;

import java.util.EventListener;

/**
 * Handle events from the AppEntityHome. The event type
 * specifies the event, and the extra data further specifies
 * the event, or is null if not necessary.
 **/ 

public interface IAppEntityHomeListener extends EventListener
{
/**
 * Implicitly public static final, and inherited by every class that implements this listener.
 */
public static final String REVISION = "$Revision: 1 $";

/**
 * Called for an event from an AppEntityHome.
 * @param entityHome the AppEntityHome that produced the event
 * @param eventType the type of the event
 * @param extraData any extraData that descibes the event, or null if no such data is applicable
 */ 

public void homeEvent(AppEntityHome entityHome, int eventType, Object extraData);
}
