package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppMsg;

/**
Primitive data type for holding an AppOID or other non-negative long integer value used
as an identifier.
<p>
@version               $Revision: 19 $
*/
public class AppId extends AppLong
{
    public static final String REVISION = "$Revision: 19 $"; 

	// hidden constructor
	protected AppId()
	{
	}

    ////////////////////////////////////////////////////////////////////////////
    //                    ***  PUBLIC METHODS ***
    ////////////////////////////////////////////////////////////////////////////

	//----------------------------------------------------------
    // Checks if the value is in range and throws exception if it isn't.
	// When overriding this method, call super first.
    // @param attr the attribute the value belongs to
	// @param objValue the value to check
	//----------------------------------------------------------
	protected void rangeCheck( AppAttributeInfo attr, Object objValue)
	throws RuntimeException
	{
		// The parent's range check runs first. Zero is allowed and any negative number is
		// rejected, with "0" passed as the lower bound. Nothing is checked without an attribute,
		// and non-Number values are not checked here.
		super.rangeCheck(attr, objValue);

		if (attr == null || objValue == null)
			return;

		if (objValue instanceof Number)
		{
			long i = ((Number)objValue).longValue();
			if (i < 0)
				throw AppMsg.create(281478821380098L, "0");
		}
	}

	public int getSystemType()
	{
		return 372965382;
	}

}
