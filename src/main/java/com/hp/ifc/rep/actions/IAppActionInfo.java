/*
 * Contract for an action definition: its text forms, a numeric type, the entity it targets, the
 * command that runs it, its command ID and icon, and whether it is enabled. The parameter entity
 * and parent control are set on the action before its command uses them. AppSmartLinkActionInfo,
 * for example, reads getParamEntity to build its parameter string.
 */
package com.hp.ifc.rep.actions;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.IAppInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

public interface IAppActionInfo extends IAppInfo
{
  /** version information */
	String REVISION = "$Revision: 10 $";


	//=========================================================================

  String toStringEx();
  
  /**
   * Session-aware text; AppSmartLinkActionInfo appends its parameters to the base text here.
   */
  String toString(AppSession app);
	
 	//=========================================================================

 	int getType();
 	
 	//=========================================================================

	AppOID getEntityID();
	AppEntityInfo getEntityInfo();
	/**
	 * The command object that runs this action, given the action itself through
	 * IAppCommand.execute.
	 */
	IAppCommand getCommand();
  
 
	//=========================================================================
	
	void setParamEntity(IAppEntity entity);
	/**
	 * Entity whose values fill the action's parameters.
	 */
	IAppEntity getParamEntity();
	
	//=========================================================================

	void setParamParentControl(Object control);
	Object getParamParentControl();

	//=========================================================================

  boolean isEnabled(IAppEntity entity);
  
	//=========================================================================

  boolean isEnabled();
	
	//=========================================================================
 
  String getCommandID();
  
 	//=========================================================================

	String getIconName();
	
 
}// end of interface
