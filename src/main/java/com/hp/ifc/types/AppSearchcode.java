package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

/**
 * Name text without blanks or wildcard characters, not starting with a digit.
 * <h4>System Type: 372,965,383</h4>
 */
public class AppSearchcode extends AppName
{
	protected AppSearchcode()
	{
	}

	public void validate(AppSession session, AppAttributeInfo attribute, Object value) throws RuntimeException
	{
		super.validate(session, attribute, value);

		// Null or blank values need only pass the inherited checks.
		if (value == null) return;

		final String stringValue = value.toString();
		if (AppUtilities.trimBlanks(stringValue).length() == 0) return;

		// The upper-case form is used only in the error messages.
		final String upperCaseStringValue = value.toString().toUpperCase();

		// Check max length
		if (stringValue.length() > getMaxLength()) throw AppMsg.create(281478832521221L, upperCaseStringValue);

		// No blanks, must not start with a digit
		if (stringValue.indexOf(" ") >= 0 || Character.isDigit(stringValue.charAt(0)))
		{
			throw AppMsg.create(281478833504257L, upperCaseStringValue);
		}

		// No wildcard characters
		if (stringValue.indexOf('*') >= 0 || stringValue.indexOf('_') >= 0 || stringValue.indexOf('%') >= 0 || stringValue.indexOf('?') >= 0)
		{
			throw AppMsg.create(281478833504257L, upperCaseStringValue);
		}
	}

	public int getSystemType()
	{
		return 372965383;
	}
}
