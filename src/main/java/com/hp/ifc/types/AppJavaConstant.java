package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

/**
Java constant text identifier. The constant must be a valid Java identifier
and cannot be a reserved word.
@version		$Revision: 10 $
*/
public class AppJavaConstant extends AppText
{
    public static final String REVISION = "$Revision: 10 $"; 

	// hidden constructor
	protected AppJavaConstant()
	{
	}

	////////////////////////////////////////////////////////////////////////////
	//                    ***  PUBLIC BEHAVIOR  ***
	////////////////////////////////////////////////////////////////////////////

	public void validate(AppSession session, AppAttributeInfo attr, Object objValue)
	throws RuntimeException
	{
		// The text-type checks run first. A null value, or one that converts to null, passes.
		super.validate(session, attr, objValue);

		if (objValue == null)
			return;

		String strValue = (String)super.toObject(session, attr, objValue);

		if (strValue == null)
			return;
			
		// Reserved words are checked before the identifier rule, so they get their own message.
		// Both messages carry the value as given, not the converted string.
		if (AppUtilities.getReservedWord(strValue))
			throw AppMsg.create(281478820724740L, objValue);

		if (!AppUtilities.getJavaIdentifier(strValue))
			throw AppMsg.create(281478820724739L, objValue);
	}

}
