/*
 * Integer codes for the supported SQL dialects; names holds the display name at each code's index.
 */
package com.hp.ifc.rep;

/**
 * SQL dialect enumeration.
 */
public final class AppSQLDialectEnum {

	public static final int sqlOracle = 0;
	public static final int sqlSQLServer = 1;
	public static final String[] names = { "Oracle", "MS SQL Server" };
	public static final String REVISION = "$Revision: 1 $";

	public static boolean valid(int sqlDialect) {
		// Accepts only 0 and 1, the two entries of names.
		return sqlDialect >= 0 && sqlDialect <= 1;
	}
}
