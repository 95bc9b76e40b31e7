/*
 * Loads the report class by name during initialize, then registers that class and a table of its
 * methods with the base skeleton.
 */
package com.hp.ifc.rep.db.ps;

import com.hp.ifc.net.itp.AppItpSkeleton;

import java.lang.reflect.Method;

/**
 * Skeleton that binds the methods of com.hp.ifc.rep.db.AppDataDictionaryReport. <br>
 *
 */
public final class SAppDataDictionaryReport extends AppItpSkeleton
{
	public static final String	REVISION	= "$Revision: 1 $";

	public void initialize()
	{
		try
		{
			Class clazz = Class.forName("com.hp.ifc.rep.db.AppDataDictionaryReport");
			setBaseClass(clazz);
			// Array position is the call index: entry 0 matches the index 0 that the proxy sends
			// for toXMLItemDetail.
			Method[] methods =
			{
				clazz.getDeclaredMethod("toXMLItemDetail", new Class[] {Long.TYPE, Boolean.TYPE, Integer.TYPE})
			};
			setMethods(methods);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Failed to load skeleton methods for proxy \"" +
									   com.hp.ifc.rep.db.ps.IAppDataDictionaryReport.class.getName() + "\".\r\n" + e.getMessage());
		}
	}
}
