package com.hp.ifc.types;

/** Acronym attribute type.<br><br>
 */
public class AppAcronym extends AppSearchcode
{

 public static final String REVISION = "$Revision: 5 $";

/** Constructor for creating an AppAcronym object.  An example of how an AppAcronym may be created and used<br>
    by the internal framework code is:
*
* \code
*	AppAcronym actSrcErrCd = (AppAcronym)AppDictionary.getInstance().getDataType("AppAcronym");
*	String lbl = actSrcErrCd.getLabel( pAction.getSession() );
*
* \endcode.
* \n \n <i>This constructor is Framework Internal Use Only.</i>
**/											 
protected AppAcronym()
{
}

/**
 * @copydoc AppAbstractDataType::getMaxLength()
 */
public int getMaxLength()
{
	// Caps acronym values at three characters, replacing the limit the AppSearchcode parent
	// reports.
	return 3;
}

}
