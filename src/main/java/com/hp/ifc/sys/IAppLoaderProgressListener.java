/*
 * Callbacks reporting load progress: status text with step counts, and batch progress.
 */
package com.hp.ifc.sys;

public interface IAppLoaderProgressListener {

	public static final String REVISION = "$Revision: 3 $";

	public void progress(String statusText, int stepCount,int currentStep);
	
	public void batchProgress(int currentStep, int batchStep);

}
