/*
 * Contract for the object that carries out an action. execute receives the action info so it can
 * read the action's entity and parameters.
 */
package com.hp.ifc.rep.actions;

public interface IAppCommand 
{

	//=========================================================================

  public static final String REVISION = "$Revision: 3 $";

	//=========================================================================

	String getID();

	//=========================================================================
  
  String getText();
  
	//=========================================================================

	void execute(IAppActionInfo command);


}// IAppCommand
