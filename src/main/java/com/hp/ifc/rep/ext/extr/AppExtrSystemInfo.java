package com.hp.ifc.rep.ext.extr;

/**
 * This class contains information specific to the overall Extrinsic Class.
 * You can change these settings to affect the overall Extrinsic Class, 
 * such as where to write the log file to.
 */
public class AppExtrSystemInfo
{
    /** The revision of the class. */
    public static final String REVISION = "$Revision: 1 $";

	/**
	 * Whether to create the log file.
	 */
	private boolean _bCreateLog = false;

	/**
	 * The name of the log file (where output log information is sent).
	 */
	private String _sLogFile;

	/**
	 * Whether to create the XML (either single TagFile or separate TagSet files).
	 */
	private boolean _bCreateXML = false;

	/**
	 * The name of the XML TagFile (or, in the case of separate TagSet files,
	 * the path used for the files, up to but not including the application name).
	 */
	private String _sXmlFile;

	/**
	 * The application name used to prefix the TagSet files.
	 */
	private String _sXmlApplicationName;

	/**
	 * Whether to output log information to the screen.
	 */
	private boolean _bOutputToScreen = false;

	/**
	 * Whether to use the specified encoding for reading external sources.
	 */
	private boolean _bEncodingUsed = false;

	/**
	 * Specific encoding to use for reading external sources.
	 */
	private String _sEncoding;


	/**
	 * Constructor.
	 */
	public AppExtrSystemInfo()
	{
		// Every flag keeps its false initializer and every name starts null. Turning on a flag
		// later does not fill in the matching name.
		_sLogFile = null;
		_sXmlFile = null;
		_sXmlApplicationName = null;
		_sEncoding = null;
	}


	/**
	 * Constructor.
	 */
	public AppExtrSystemInfo(
		boolean bCreateLog,
		String sLogFile,
		boolean bCreateXML,
		String sXMLFile,
		String sXMLApplicationName,
		boolean bOutputToScreen,
		boolean bEncodingUsed,
		String sEncoding)
	{
		// The arguments are positional and three of them are booleans spread among the strings, so
		// callers must keep this exact order: create-log, log file, create-XML, XML file,
		// application name, output-to-screen, encoding-used, encoding.
		_bCreateLog = bCreateLog;
		_sLogFile = sLogFile;
		_bCreateXML = bCreateXML;
		// In separate-TagSet mode this value is a path prefix, not a whole file name, as the field
		// comment describes.
		_sXmlFile = sXMLFile;
		_sXmlApplicationName = sXMLApplicationName;
		_bOutputToScreen = bOutputToScreen;
		_bEncodingUsed = bEncodingUsed;
		// The encoding is stored whatever the value of bEncodingUsed.
		_sEncoding = sEncoding;
	}


	/**
	 * @return Whether to create the log for this Extrinsic Class.
	 */
	public boolean getCreateLog()
	{
		return _bCreateLog;
	}


	/**
	 * The Log helps to determine any problems in the Extrinsic Class.
	 * @return The name of the Log File (where informational messages are written)
	 * for this Extrinsic Class.
	 */
	public String getLogFile()
	{
		return _sLogFile;
	}


	/**
	 * Select true if you want to create
	 * the XML for this Extrinsic Class; select false if you do not need the 
	 * XML for this Extrinsic Class.
	 * @return Whether to create the XML for this Extrinsic Class.
	 */
	public boolean getCreateXML()
	{
		return _bCreateXML;
	}


	/**
	 * @return The full name of the XML file (including path) for this Extrinsic Class.  When using
	 * separate TagSet files, this string is the prefix, and does not include the file name 
	 * for each TagSet.
	 */
	public String getXmlFile()
	{
		return _sXmlFile;
	}


	/**
	 * This application name appears with the TagSet file name.
	 * @return The application name used with creating TagSet files for this Extrinsic Class.
	 */
	public String getXmlApplicationName()
	{
		return _sXmlApplicationName;
	}


	/**
	 * @return Whether to output informational messages about the Extrinsic Class to the screen.
	 */
	public boolean getOutputToScreen()
	{
		return _bOutputToScreen;
	}


	/**
	 * 
	 * @return Whether to use the specified encoding when reading external sources (databases and flat files) containing international characters.
	 */
	public boolean getEncodingUsed()
	{
		return _bEncodingUsed;
	}


	/**
	 * This is the method used to read files or databases containing international (non-ASCII) characters in addition to basic ASCII.
	 * @return The name of the encoding used to convert bytes into characters when reading files or databases containing international (non-ASCII) characters.
	 */
	public String getEncoding()
	{
		return _sEncoding;
	}


	/**
	 * @param bCreateLog Whether to create the log for this Extrinsic Class.
	 */
	public void setCreateLog(boolean bCreateLog)
	{
		_bCreateLog = bCreateLog;
	}


	/**
	 * The Log helps to determine any problems in the Extrinsic Class.
	 * @param sLogFile The name of the Log File (where informational messages are written)
	 * for this Extrinsic Class.
	 */
	public void setLogFile(String sLogFile)
	{
		_sLogFile = sLogFile;
	}


	/**
	 * If you want to create the XML for this Extrinsic Class, select true to create the XML 
	 * for this Extrinsic Class; select false if you do not need the XML for
	 * this Extrinsic Class.
	 * @param bCreateXML Whether to create the XML for this Extrinsic Class.
	 */
	public void setCreateXML(boolean bCreateXML)
	{
		_bCreateXML = bCreateXML;
	}


	/**
	 * @param sXmlFile The full path name and file name of the XML for this Extrinsic Class. When using
	 * separate TagSet files, this string is the prefix, and does not include the file name
	 * for each TagSet.
	 */
	public void setXmlFile(String sXmlFile)
	{
		_sXmlFile = sXmlFile;
	}


	/**
	 * The application name appears with the TagSet file name.
	 * @param sXmlApplicationName The application name used with creating TagSet files for this Extrinsic Class.
	 */
	public void setXmlApplicationName(String sXmlApplicationName)
	{
		_sXmlApplicationName = sXmlApplicationName;
	}


	/**
	 * @param bOutputToScreen Whether to output informational messages about the Extrinsic Class to the screen.
	 */
	public void setOutputToScreen(boolean bOutputToScreen)
	{
		_bOutputToScreen = bOutputToScreen;
	}


	/**
	 * 
	 * @param bEncodingUsed Whether to use the specified encoding when reading external sources
	 * (databases and flat files) containing international characters.
	 */
	public void setEncodingUsed(boolean bEncodingUsed)
	{
		_bEncodingUsed = bEncodingUsed;
	}


	/**
	 * This is the method used to read files or databases containing international (non-ASCII) characters.
	 * @param sEncoding The name of the encoding used to convert bytes into characters when reading files or databases containing international (non-ASCII) characters.
	 */
	public void setEncoding(String sEncoding)
	{
		_sEncoding = sEncoding;
	}
}
