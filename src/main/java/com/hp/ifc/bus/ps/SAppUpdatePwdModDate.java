package com.hp.ifc.bus.ps;

import com.hp.ifc.net.itp.AppItpSkeleton;

import java.lang.reflect.Method;

/**
 * 	This class is used to create the skeleton object for the instrumentation
 * 	classes.	
 */

public final class SAppUpdatePwdModDate extends AppItpSkeleton
{
    public static final String REVISION = "$Revision: 17 $";
    /**
	 *  The initialize method is used to fill in all the fields needed for the 
	 *  Skeleton object to exsist.
	 */
	public void initialize()
	{
		Method[] methods = null;
		String  proxyClassName = "com.hp.ifc.bus.AppUpdatePwdModDate";		
		
		try
		{
			Class  baseClass = Class.forName(proxyClassName);
			setBaseClass(baseClass);

			  // Position 0 matches the index PAppUpdatePwdModDate invokes. The parameter type must
			  // be exactly AppOID.
			  methods  = new Method[]
					{
						baseClass.getDeclaredMethod( "updatePasswordModificationDates", 
                                 new Class[] {
                                     appOIDClass == null ? (appOIDClass = classForName("com.hp.ifc.types.AppOID")) : appOIDClass
                                }),
					};
			
			setMethods(methods);
		}
		catch(Exception e)
		{
			throw new RuntimeException(
					"Failed to load skeleton methods for proxy \"" +
					"com.hp.ifc.bus.ps.IAppUpdatePwdModDate\".\r\n" +
					e.getMessage());
		}
	}
	
	/**
	 * Filled on first lookup and reused afterwards.
	 */
	static Class appOIDClass;

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// This is an Error, not an Exception, so initialize does not wrap it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
