/*
 * A single query asking whether the implementing object may be recycled.
 */
package com.hp.ifc.sys;

public interface IAppObjectControl {
	
	public boolean mayRecycle();
}  
// interface IAppObjectControl
