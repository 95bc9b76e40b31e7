package com.hp.ifc.util.marshal.recordset;

import java.sql.Types;

/**
<p>AppSQLServerTypes class - the type codes of the SQLServer driver: the JDBC type codes
of java.sql.Types, plus the SQLServer Unicode types NVARCHAR and NTEXT.
AppTransferTypesSQLServer reads them by name as its type library.</p>
<pre>
$Revision: 1 $
</pre>
*/

public final class AppSQLServerTypes
{
	/** <p>hold the revision of the code</p>*/
	public static final String REVISION = "$Revision: 1 $";

	// JDBC 2.0 type codes
	public static final int BIGINT         = Types.BIGINT;
	public static final int BINARY         = Types.BINARY;
	public static final int BIT            = Types.BIT;
	public static final int CHAR           = Types.CHAR;
	public static final int DATE           = Types.DATE;
	public static final int DECIMAL        = Types.DECIMAL;
	public static final int DOUBLE         = Types.DOUBLE;
	public static final int FLOAT          = Types.FLOAT;
	public static final int INTEGER        = Types.INTEGER;
	public static final int LONGVARBINARY  = Types.LONGVARBINARY;
	public static final int LONGVARCHAR    = Types.LONGVARCHAR;
	public static final int NULL           = Types.NULL;
	public static final int NUMERIC        = Types.NUMERIC;
	public static final int OTHER          = Types.OTHER;
	public static final int REAL           = Types.REAL;
	public static final int SMALLINT       = Types.SMALLINT;
	public static final int TIME           = Types.TIME;
	public static final int TIMESTAMP      = Types.TIMESTAMP;
	public static final int TINYINT        = Types.TINYINT;
	public static final int VARBINARY      = Types.VARBINARY;
	public static final int VARCHAR        = Types.VARCHAR;

	// SQLServer Unicode types (the ODBC wide character codes)
	/** <p>NVARCHAR (-9), SQL_WVARCHAR</p>*/
	public static final int NVARCHAR       = -9;
	/** <p>NTEXT (-10), SQL_WLONGVARCHAR</p>*/
	public static final int NTEXT          = -10;

	private AppSQLServerTypes()
	{
	}
} // end of class
/***************************************************************************************************/
