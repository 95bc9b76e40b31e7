package com.hp.ifc.types;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.wf.AppSession;

/**
An operating system file name. When validating an attribute value of
this type, we verify that the file name exists.
<p>
Note that if a different folder is accidentally used, the file
may not exist and the validation will fail.
@version              $Revision: 4 $
*/
public class AppFileName extends AppDescription
{
    public static final String REVISION = "$Revision: 4 $"; // $NON-NLS-1$

	// hidden constructor
	protected AppFileName()
	{
	}

	////////////////////////////////////////////////////////////////////////////
	//                    ***  PUBLIC BEHAVIOR  ***
	////////////////////////////////////////////////////////////////////////////

	/**
	Validate that this data type represents valid information.
	<P>
	Validation for the File Name data type, while the same as that
	of the AppDescription data type, also checks that the
	named file exists.
	@param session   The current session
	@param attr      The attribute the value belongs to
	@param objValue  The value to validate
	*/
	public void validate(
        AppSession session,
		AppAttributeInfo attr,
		Object objValue)
		throws RuntimeException
	{
		// The AppDescription checks run first, so their errors win over the file check.
		super.validate(session, attr, objValue);

        // A null value is accepted without looking for a file.
        if (objValue == null)
            return;

        String filename = (String)super.toObject(session, attr, objValue);

        // Only the converted name is checked, with no folder added. The message names the file.
        if (filename != null)
    		if (!AppFile.exists(filename))
    			throw AppMsg.create(281478832521223L, filename);
	}

}
