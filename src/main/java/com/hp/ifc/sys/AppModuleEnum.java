package com.hp.ifc.sys;

import com.hp.ifc.rep.AppDictionary;

/**
 * AppModuleEnum.java
 * 
 * This enumeration lists all available modules and selected licenses. Please note that when names for new modules are added here, 
 * you also have to assign a labeltext in the dictionary.
 * 
*/ 

public class AppModuleEnum
{
	public static final int moNrNamedUsers = 1314;

	public static final int moHelpDesk = 1315;

	public static final int moChange = 1316;

	public static final int moService = 1317;

	public static final int moNrConcurrentUsers = 1318;

	/**
	 * Accepts ids 1314 through 1317 inclusive.
	 */
	public static boolean valid(int moduleid)
	{
		if(moduleid < moNrNamedUsers || moduleid > moService)
		{
			return false;
		}

		return true;
	}

	/**
	 * Ids without a case give an empty string.
	 */
	public static String toString(int f)
	{
		String s = "";

		switch(f)
		{
			case moNrNamedUsers :
				s = AppDictionary.getInstance().getLabelText(281480202878977L);
				break;
			case moNrConcurrentUsers :
				s = AppDictionary.getInstance().getLabelText(281483586961410L);
				break;
			case moService :
				s = AppDictionary.getInstance().getLabelText(281478419251300L);
				break;
			case moHelpDesk :
				s = AppDictionary.getInstance().getLabelText(281480228896769L);
				break;
			case moChange :
				s = AppDictionary.getInstance().getLabelText(293273610L);
				break;
		}

		return s;
	}
		
	/**
	 * Joins the labels with ", ", for example {1315, 1316} gives the two labels separated by ", ".
	 * A null or empty array gives "".
	 */
	public static String toString(int[] f)
	{
		String r = "";

		if(f == null || f.length <= 0)
		{
			return r;
		}

		for(int i = 0; i < f.length; i++)
		{
			r = r + toString(f[i]);

			if(i < f.length - 1)
			{
				r = r + ", ";
			}
		}

		return r;
	}

	public static final String REVISION = "$Revision: 7 $";
}
