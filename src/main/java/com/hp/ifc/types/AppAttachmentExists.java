package com.hp.ifc.types;

import com.hp.ifc.rep.AppDisplayFormat;

/** AppAttachmentExists attribute type.<br><br>
 */
public class AppAttachmentExists extends AppBoolean 
{
	public static final String REVISION = "$Revision: 4 $";

/** Constructor for creating an AppAttachmentExists object.  An example of how an AppAttachmentExists may be created and used<br>
    by the internal framework code is:
*
* \code
*	AppAttachmentExists actAttachmentExists = (AppAttachmentExists)AppDictionary.getInstance().getDataType("AppAttachmentExists");
*	String lbl = actAttachmentExists.getLabel( pAction.getSession() );
*
* \endcode.
* \n \n <i>This constructor is Framework Internal Use Only.</i>
**/											 
protected AppAttachmentExists()
{
}

/** Registers the AppAttachmentExists display format. \n \n <i>This method is for internal use only and should not be used by a programmer.</i>
**/											 															
protected void onRegisterDisplayFormats()
{
	// Registers the same single format and label id that AppAttachment uses.
	registerDisplayFormat( new AppDisplayFormat( 2001, 738983945L ) );
}

/** Returns the default AppDisplayFormat that is used when formatting attributes.
* \n @return an #AppDisplayFormat object.
**/
protected AppDisplayFormat getDefaultDisplayFormat()
{
	// Replaces the 1004 default inherited from AppBoolean.
	return getDisplayFormat(2001);
}

}
