package com.hp.ifc.rep.ext.extr;

/**
 * A set of values used to connect an Extrinsic Class to the database using an ODBC connection.
 */
public class AppExtrODBCInfo
{
    /** The revision of the class. */
    public static final String REVISION = "$Revision: 3 $";

	/**
	 * The Data Source Name ODBC connection name.
	 */
	private String _sDSN;

	/**
	 * User name used to log into DSN.
	 */
	private String _sUser;

	/**
	 * Password used to log into DSN.
	 */
	private String _sPassword;

	/**
	 * Namespace to qualify unqualified table names.
	 */
	private String _sScheme;

	/**
	 * The name of the database product behind the ODBC connection.
	 */
	private String _sDatabaseProductName;


	/**
	 * Constructor.
	 */
	public AppExtrODBCInfo()
	{
		// DSN, schema and product name start null, while user and password start as empty strings.
		_sDSN = null;
		_sUser = "";
		_sPassword = "";
		_sScheme = null;
		_sDatabaseProductName = null;
	}


	/**
	 * Constructor.
	 */
	public AppExtrODBCInfo(
		String sDSN,
		String sUser,
		String sPassword,
		String sScheme,
		String sDatabaseName)
	{
		// Values are stored as given. The empty-string defaults of the other constructor do not
		// apply here.
		_sDSN = sDSN;
		_sUser = sUser;
		_sPassword = sPassword;
		_sScheme = sScheme;
		// This parameter fills the product name; it is the value later returned by
		// getDatabaseProductName.
		_sDatabaseProductName = sDatabaseName;
	}


	/**
	 * @return The DSN identified by the ODBC connection.
	 */
	public String getDSN()
	{
		return _sDSN;
	}


	/**
	 * @return The user name for the ODBC connection. 
	 */
	public String getUser()
	{
		return _sUser;
	}


	/**
	 * @return The password for the ODBC connection.
	 */
	public String getPassword()
	{
		return _sPassword;
	}


	/**
	 * @return The schema (namespace) used to qualify tables when accessing the database through
	 * this ODBC connection.
	 */
	public String getScheme()
	{
		return _sScheme;
	}


	/**
	 * @return The type of DBMS (e.g., "ORACLE") for this ODBC connection.
	 */
	public String getDatabaseProductName()
	{
		return _sDatabaseProductName;
	}


	/**
	 * @param sDSN The DSN identified by the ODBC connection.
	 */
	public void setDSN(String sDSN)
	{
		_sDSN = sDSN;
	}


	/**
	 * @param sUser The user name for the ODBC connection. 
	 */
	public void setUser(String sUser)
	{
		_sUser = sUser;
	}


	/**
	 * @param sPassword The password for the ODBC connection.
	 */
	public void setPassword(String sPassword)
	{
		_sPassword = sPassword;
	}


	/**
	 * @param sScheme The schema (namespace) used to qualify tables when accessing
	 * the database through this ODBC connection.
	 */
	public void setScheme(String sScheme)
	{
		_sScheme = sScheme;
	}


	/**
	 * @param sProdName The type of DBMS (e.g., "ORACLE") for this ODBC connection.
	 */
	public void setDatabaseProductName(String sProdName)
	{
		_sDatabaseProductName = sProdName;
	}
}
