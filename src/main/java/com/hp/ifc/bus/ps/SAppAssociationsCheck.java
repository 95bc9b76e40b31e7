/*
 * Binds to com.hp.ifc.bus.AppAssociationsCheck by reflection. initialize loads that class and
 * registers it as the base class. It then registers checkAssociations and checkDependencies in
 * that order, so the indices 0 and 1 sent by PAppAssociationsCheck select them.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpSkeleton;

import java.lang.reflect.Method;

/**
 * 	This class is used to create the skeleton object for the instrumentation
 * 	classes.	
 */

public final class SAppAssociationsCheck extends AppItpSkeleton
{
    public static final String REVISION = "$Revision: 1 $";
    /**
	 *  The initialize method is used to fill in all the fields needed for the 
	 *  Skeleton object to exsist.
	 */
	public void initialize()
	{
		Method[] methods = null;
		String  proxyClassName = "com.hp.ifc.bus.AppAssociationsCheck";		
		
		try
		{
			Class  baseClass = Class.forName(proxyClassName);
			setBaseClass(baseClass);

			  // getDeclaredMethod needs the exact parameter types, here (long, AppIdSet, boolean).
			  // A mismatch throws NoSuchMethodException, which the catch below wraps with the
			  // interface name.
			  methods  = new Method[]
					{
						baseClass.getDeclaredMethod("checkAssociations", 
                            new Class[] {
                                 long.class, 
                                 appIdSetClass == null 
                                     ? (appIdSetClass = classForName("com.hp.ifc.util.marshal.AppIdSet"))
                                     : appIdSetClass,
                                 boolean.class}),

						baseClass.getDeclaredMethod("checkDependencies", 
                            new Class[] {
                                 long.class, 
                                 appIdSetClass == null 
                                     ? (appIdSetClass = classForName("com.hp.ifc.util.marshal.AppIdSet"))
                                     : appIdSetClass}),
					};
			
			setMethods(methods);
		}
		catch(Exception e)
		{
			throw new RuntimeException(
					"Failed to load skeleton methods for proxy \"" +
					"com.hp.ifc.bus.ps.IAppAssociationsCheck\".\r\n" +
					e.getMessage());
		}
	}
	
	/**
	 * Lazily filled cache: the first lookup in the array loads AppIdSet and the second reuses it.
	 */
	static Class appIdSetClass;

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// NoClassDefFoundError is an Error, so it passes the catch(Exception) in initialize
			// unwrapped.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
