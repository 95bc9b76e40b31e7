/*
 * Declares three operations that each return an AppKey: building one from several values, decoding
 * a key string with a name, and building a demo key.
 */
package com.hp.ifc.license.ps;

import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.util.AppKey;

public interface ILicenseServer  
{
    public AppKey makeKey(	com.hp.ifc.types.AppCalendar calendar, 
                            java.lang.String name, 
	                        int firstValue, 
	                        int secondValue, 
	                        java.lang.String text);

	public AppKey decodeKey(	String key, 
								String name);
	public AppKey makeDemoKey(	int value);
}
