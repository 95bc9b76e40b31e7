/*
 * Declares instance and static invocation calls that name a proxy class, a method and its
 * arguments.
 */
package com.hp.ifc.bus.ps;

public interface IAppSrvDispatch
{
	public Object invoke(String proxyClassName, String methodName, Object[] arguments);	
	public Object invokeStatic(String proxyClassName, String methodName, Object[] arguments);
}
