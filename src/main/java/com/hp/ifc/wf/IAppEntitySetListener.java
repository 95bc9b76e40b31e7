package com.hp.ifc.wf;

import java.util.EventListener;

/**
 * <p>Description: This interface is used to notify listeners of the changes to an entity set.</p>
 */

public interface IAppEntitySetListener extends EventListener
{
 /**
  * Implicitly public static final, and inherited by every implementer.
  */
 static public final String REVISION = "$Revision: 3 $";
/**
 * @param entityset the entityset producing the event
 * @param type the type of the event
 * @param obj extra event data
 */ 
public void entitySetEvent(IAppEntitySet entityset, int type, Object obj);
}
