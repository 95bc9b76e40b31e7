package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.wf.AppSession;

//---------------------------------------------------------------------------
/**
 * This type is a thin veneer over AppDescription.  The only additional
 * functionality is simple validation that the string will construct into
 * a class.
 */

//---------------------------------------------------------------------------
public class AppClass extends AppDescription
{
	protected AppClass()
	{
	}

	/**
	 *  validation method
	 * @param p_session
	 * @param p_attrInfo
	 * @param p_object
	 * @throws java.lang.RuntimeException
	 */
	public void validate(AppSession p_session, AppAttributeInfo p_attrInfo, Object p_object)
		throws RuntimeException
	{
		// The superclass checks run before the class lookup.
		super.validate(p_session, p_attrInfo, p_object);

		if (p_object == null)
		{
			return;
		}

		// Empty strings and non-string values skip the class check.
		if (p_object instanceof String && ((String)p_object).length() > 0)
		{
			try
			{
				// Class.forName also initializes the class. Any Throwable, including linkage
				// errors, is reported as the validation message.
				Class.forName((String)p_object); 
			}
			catch(Throwable ex)
			{
				throw AppMsg.create(281478832521223L, p_object);
			}
		}
	}

	public static final String REVISION              = "$Revision: 11 $"; //$NON_NLS-1$ 
}
