package com.hp.ifc.sys;

import java.io.IOException;

/**
 * A service that can be started, paused, resumed and shut down. STARTED, STOPPED and PAUSED name
 * its states.
 */
public interface IAppService {

	public final static int STARTED	=  1;
	public final static int STOPPED	=  2;
	public final static int PAUSED	=  3;

	
	// ----- IAppService -----------------------------------------------------
	/**
	* Startup the service.<p>
	*/
	public void		startup() throws IOException;

	/**
	* Shut down the service.<p>
	*/	
	public void		shutdown();

	/**
	* Pause the service.<p>
	*/
	public void		pause();

	/**
	* Resume the service after a pause.<p>
	*/
	public void		resume() throws IOException;

}  // interface IAppService
