/*
 * Binds to com.hp.ifc.bus.AppServerEntity by reflection. initialize loads the class, sets it as
 * the base class and registers save, count and find in that order. This gives the indices 0, 1 and
 * 2 that PAppServerEntity sends. A class or method lookup failure becomes a RuntimeException
 * naming the interface.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpSkeleton;

import java.lang.reflect.Method;

/**
 * 	This class is used to create the skeleton object for the instrumentation
 * 	classes.	
 */

public final class SAppServerEntity extends AppItpSkeleton
{
    public static final String REVISION = "$Revision: 1 $";
    /**
	 *  The initialize method is used to fill in all the fields needed for the 
	 *  Skeleton object to exsist.
	 */
	public void initialize()
	{
		Method[] methods = null;
		String  proxyClassName = "com.hp.ifc.bus.AppServerEntity";		
		
		try
		{
			Class  baseClass = Class.forName(proxyClassName);
			setBaseClass(baseClass);

			  // Array elements are evaluated left to right, so count's lookup loads appQueryClass
			  // and find then reuses the cached value. Each parameter list must match the declared
			  // signature exactly, for example save(int, long, Object, AppQuery[]).
			  methods  = new Method[]
					{
						baseClass.getDeclaredMethod("save",
                              new Class[] { int.class, long.class, 
                                objectClass == null 
                                    ? (objectClass = classForName("java.lang.Object"))
                                    : objectClass,
                                appQueryArrayClass == null 
                                    ? (appQueryArrayClass = classForName("[Lcom.hp.ifc.util.marshal.AppQuery;"))
                                    : appQueryArrayClass}),
						baseClass.getDeclaredMethod("count",
                              new Class[] { int.class, 
                                 appQueryClass == null 
                                     ? (appQueryClass = classForName("com.hp.ifc.util.marshal.AppQuery"))
                                     : appQueryClass}),
						baseClass.getDeclaredMethod("find",
                              new Class[] { int.class, 
                                 appQueryClass == null 
                                     ? (appQueryClass = classForName("com.hp.ifc.util.marshal.AppQuery"))
                                     : appQueryClass}),
					};
			
			setMethods(methods);
		}
		catch(Exception e)
		{
			throw new RuntimeException(
					"Failed to load skeleton methods for proxy \"" +
					"com.hp.ifc.bus.ps.IAppServerEntity\".\r\n" +
					e.getMessage());
		}
	}
	
	static Class objectClass;
	/**
	 * Holds the AppQuery[] class, loaded through the "[L...;" array name form that Class.forName
	 * accepts.
	 */
	static Class appQueryArrayClass;
	static Class appQueryClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error that escapes initialize's
	 * catch(Exception) without the added message.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
