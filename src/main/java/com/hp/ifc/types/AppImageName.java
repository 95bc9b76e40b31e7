package com.hp.ifc.types;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

/**
An operating system file name referring to an image file. AppImageName stores
the name of an image file. When validating an attribute value of
this type, we verify that the file name exists.
<p>
Note that if a different folder is accidentally used, the file
may not exist and the validation will fail.
@version              $Revision: 12 $
*/
public class AppImageName extends AppFileName
{
    public static final String REVISION = "$Revision: 12 $"; // $NON-NLS-1$

	// hidden constructor
	protected AppImageName()
	{
	}

	////////////////////////////////////////////////////////////////////////////
	//                    ***  PUBLIC BEHAVIOR  ***
	////////////////////////////////////////////////////////////////////////////

	/**
	Validate that this data type represents valid information.
	<P>
	For AppImageName, if the file is not found as given, the runtime will
	check in the images folder. If the name has no extension, it will also
	try the valid image extensions in the images folder.
	@param session   The current session
	@param attr      The attribute the value belongs to
	@param objValue  The value to validate
	*/
	public void validate(AppSession session, AppAttributeInfo attr, Object objValue)
	throws RuntimeException
	{
		// super.validate is not called, because AppFileName would reject names found only in the
		// images folder. The AppDescription checks are skipped as well.
		if (objValue == null)
			return;

        String filename = (String)super.toObject(session, attr, objValue);

		if (filename != null)
		{
			// try default validation of filename first
			boolean exists = AppFile.exists(filename);

			// Lookup order: the name as given, then the images folder, then each extension there.
			// The first hit wins.
			if (!exists)
				exists = AppFile.exists(AppFile.combine(AppSystem.getImagesFolder(), filename));

			if (!exists)
			{
				// the file name might not have an extension appended to it
				if (AppFile.getExtension(filename) == null)
				{
					String[] imageExtensions =
					{
						".ICO", ".GIF", ".BMP", ".JPG"
					};

					for (int i = 0; i < imageExtensions.length; i++)
					{
						exists = AppFile.exists(AppFile.combine(AppSystem.getImagesFolder(), filename + imageExtensions[i]));

						if (exists)
							break;
					}
				}
			}

			if (!exists)
				throw AppMsg.create(281478832521223L, filename);
		}
	}

	public String format( AppSession session, Object objValue, int formatCode )
	{
		String imageName = super.format(session, objValue, formatCode);
		if( imageName == null ) return null;
		// Removes every occurrence of the images folder path, so images inside it show by relative
		// name.
		return AppUtilities.replace(imageName, AppSystem.getImagesFolder(), "", true);
	}

	public int getSystemType()
	{
		return 372965385;
	}

}
