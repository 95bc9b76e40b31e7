package com.hp.ifc.types;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

import java.io.IOException;

/** A combination attachment type that includes both the Physical file name that is stored on disk and the name used in displaying the file in the client and browsers.<br> 
* The Physical attachment filename is used by the workflow engine to store and retrieve the file and can be compared to other files to check for duplicates.<br> 
* The Original file name is used in the client to display the filename to the client User and can be used in other file comparisons when needed.<br><br>
 */
public final class AppAttachment extends AppAbstractDataType
{
	/** The physical file of the attachment on the filestore disk. */
	private AppFile attachment;

	/** The Attachments Display filename. */
	private String displayFilename;

	/** The True path and filename of the "original" source file. */
	private String truePath;

	/** The MIME content type of the attached file. */
	private String contentType;
 
	public static final String REVISION = "$Revision: 13 $";


/** Constructor for creating an AppAttachment object.
**/											 
public AppAttachment(
)
{
}

/** Constructor for creating an AppAttachment object from a String filename.
* \n @param pAttachment - the path and name of the file to use as the attachment source.
**/											 			
public AppAttachment(
        String pAttachment
)
{
    // toObject is called with no session or attribute. A file that cannot be opened leaves
    // attachment null instead of throwing.
    this();
	attachment = (AppFile)toObject( null, pAttachment );
}

/** Constructor for creating an AppAttachment object from the values provided.
* \n @param pDisplayFilename - the Attacments Display filename. This is the filename that the client user will see.
* \n @param pTruePath - the True path and filename of the "original" source file. This is the path and name on the client's computer.
* \n @param pContentType - the MIME content type of the original source file.
**/											 		
public AppAttachment(
				String pDisplayFilename,
				String pTruePath, 
				String pContentType
)
{
	// No file is set here, so getFile() is null until validate() runs on this instance. toObject
	// and the static validate treat such an attachment as having no file.
	this();
	displayFilename = pDisplayFilename;
	truePath = pTruePath;
	contentType = pContentType;
}

/** Returns an attachment's name
* \n @param pSession - the AppSession that this method is in scope.
* \n @param pVal - the attachment to be formatted.
* \n @param pDisplayFormat - A number to use on the left hand side of a comparison to choose a display format.  The value must be one of the #AppDisplayFormat enumerations.
* \n @return Just return string representation.
**/										 
public String format(
				AppSession pSession,
				Object pVal,
				int pDisplayFormat
)
{
	String ret = null;
	if( pVal != null )
	{
		// For an AppAttachment this is the "(display : truePath : contentType)" form from
		// toString() below.
		ret = pVal.toString();
	}

	return ret; //Default is to return the attachment's file name
}

/** Returns the Java class representation of this datatype. \n \n <i>This method is Framework Internal Use Only.</i>
* \n @return AppFile.class
**/										 
static Class  appFileClass;
public Class  getJavaType()
{
    // The AppFile class is looked up on first use and cached in appFileClass.
    return appFileClass==null?appFileClass = loadClass("com.hp.ifc.io.AppFile"):appFileClass;
}

/** Test, using the passed in AppAttribute definition, whether the passed in object or standard name of the attachment's file is accessible.
* The check is done by opening the file as an AppFile, which throws an exception if it cannot be opened.
* \n \n <i>This method is Framework Internal Testing Use Only.</i>
* \n @param pSession - the AppSession that this method is in scope.
* \n @param pAttr - the AppAttribute whose definition will be checked.
* \n @param pValue - the Object to validate or the name of the attachment's file to validate as accessible.
* @throws RuntimeException if the AppAttachment does not resolve to a file.
**/										 		 							 
public void validate(
				AppSession pSession,
				AppAttributeInfo pAttr, 
				Object pValue
) throws RuntimeException
{
	super.validate( pSession, pAttr, pValue );

	if( pValue == null )
	{
		return;
	}

	AppFile file = null;
	String filename = "";

	// An attachment is checked by its file's full path. Any other value is checked by its
	// toString() used as a path.
	if( pValue instanceof AppAttachment )
	{
		AppAttachment myAttach = (AppAttachment)pValue;
		file = (AppFile)myAttach.getFile();
		filename = AppFile.getFullPath( ((AppFile)myAttach.getFile()).toString() );
	}
	else
	{
		filename = pValue.toString();
	}

	try
	{
		AppFile af = new AppFile( filename, AppFile.FILEMODE_OPEN );

		// The opened file is stored on this instance, not on pValue, so validate changes the state
		// of the object it is called on.
		attachment = af;
	}
	catch( IOException e )
	{
		// Only the IOException's message is carried into the RuntimeException.
		throw new RuntimeException( e.getMessage() );
	}

}

/** Converts the passed in object into an AppFile.  If pValue is an AppAttachment, the full path of its file is used, otherwise the string form of pValue is used as the filename.  Returns null if the file cannot be opened.
* \n @param pSession - the AppSession that this method is in scope.
* \n @param pAttr - the AppAttribute whose definition will be checked.
* \n @param pValue - the Object to convert into the Java File representation of the AppAttachment.
* @throws RuntimeException if the object cannot be converted.
**/										 		 							 
public Object toObject(
                AppSession pSession,
				AppAttributeInfo pAttr,
				Object pValue
) throws RuntimeException
{
	AppFile file = null;
	String filename = "";

	if( pValue == null )
		return null;

	if( pValue instanceof AppAttachment )
	{
		AppAttachment myAttach = (AppAttachment)pValue;
		// An attachment without a file converts to null rather than failing.
		if( myAttach.getFile() == null )
			return null;
		file = (AppFile)myAttach.getFile();
		filename = AppFile.getFullPath( ((AppFile)myAttach.getFile()).toString() );
	}
	else
		filename = pValue.toString();

	try
	{
		// Any failure to open, not only IOException, yields null. toObject never reports an
		// unopenable file; validate() does.
		file = new AppFile( filename, AppFile.FILEMODE_OPEN );
	}
    catch( Exception e)
    {
        file = null;
    }
	return file;
}

/**
 * @copydoc AppAbstractDataType::getPrimitiveType()
 */
public int getPrimitiveType( )
{
  return 5;
}

/** Returns the physical attachment's AppFile.
* \n @return The physical attachment's AppFile.
**/											 
public final AppFile getFile()
{
	return (AppFile)attachment;
}

/** Returns the Attachment's Display filename.
* \n @return The attachment's Display filename.
**/											 										
public String getDisplayFileName()
{
    return displayFilename;
}

/** Returns the full path of the original file name.
* \n @return The Attachment's True path and filename of the "original" source file.
**/											 														
public String getTruePath()
{
    return truePath;
}

/** Returns the Attachment's MIME content type on the "original" source file.
* \n @return The Attachment's MIME content type on the "original" source file.
**/											 																				
public String getContentType()
{
	return contentType;
}

/**
 * @copydoc AppAbstractDataType::getMaxLength()
 */
public int getMaxLength()
{
	return 255;
}

/**
 * @copydoc AppAbstractDataType::getSystemType()
 */							 
public int getSystemType()
{
	return 372965384;
}

/** Check whether the AppAttachment value resolves to a file that physically exists.
* \n @param pSession - the AppSession in scope.
* \n @param pValue - the Object to validate and document is valid.
* \n @return true if the object resolves to a file that exists, otherwise, false.
**/											 																				
public static boolean validate(
				AppSession pSession,
				Object pValue
)
{
	// Only an AppAttachment with a file can be true, and strings always give false. Existence is
	// checked on disk without opening the file.
	boolean ret = false;

	if( pValue instanceof AppAttachment )
	{
		AppAttachment va = (AppAttachment)pValue;
		if( va.getFile() != null )
		{
			String filen = va.getFile().toString();
			ret = AppFile.exists( AppFile.getFullPath( filen ) );
		}
	}

	return( ret );
}

/** Prints the AppAttachment with all of its properties.
* \n @return A string representation of this AppAttachment.
**/											 																									
public String toString()
{
	return new StringBuffer().append( "(" ).append( displayFilename ).append( " : " ).append( truePath ).append( " : " ).append( contentType ).append( ")" ).toString();
}

/** Adds each possible display format for this AppAttachment.  Called internally by AppAbstractDataType.getDisplayFormat().
**/											 															
protected void onRegisterDisplayFormats()
{
	registerDisplayFormat( new AppDisplayFormat( 2001, 738983945L ) );
}

static Class loadClass(String className)
{
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        /* this exception should NEVER happen */
        throw new NoClassDefFoundError(e.getMessage());
    }
}

}
