package com.hp.ifc.ext.imp;

import java.util.EventListener;

/**
* The <code>IAppImpStateListener</code> interface gives 
* visibility to the state changes in the application import facility.
*
* @see         AppImpState
*/
public interface IAppImpStateListener extends EventListener
{
/**
 * Revision keyword text, kept as a constant so it can be read at runtime.
 */
final public static String REVISION = "$Revision: 4 $";

 void setState(AppImpState state);

 void impStateEvent(AppImpStateEvent eve);

 boolean processEventQue();

}
