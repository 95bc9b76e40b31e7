/*
 * Extending EventListener marks this as a listener type; implementers receive each AppSystemEvent
 * through systemEvent, the interface's only method.
 */
package com.hp.ifc.sys;

import java.util.EventListener;

// ---------------------------------------------------------------------------
/**
* Listener for system events.
*/
// ---------------------------------------------------------------------------
public interface IAppSystemListener extends EventListener {

          public static final String REVISION = "$Revision: 1 $";

          public void                systemEvent( AppSystemEvent sse );

}
