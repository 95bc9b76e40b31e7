package com.hp.ifc.wf;

/**
 *	The IAppSessionListener interface specifies the methods which must be implemented if an object is to listen to
 * 	entity save events. 
 */

public interface IAppSessionListener
{
/**
 * Unlike the other listener interfaces, this one does not extend java.util.EventListener.
 */
public static final String REVISION = "$Revision: 9 $";
/**
 * 	Invoked when an entity is saved.
 *  @param actualEntity Save was called on this entity
 */ 

public void entitySaved(IAppEntity actualEntity);
}
