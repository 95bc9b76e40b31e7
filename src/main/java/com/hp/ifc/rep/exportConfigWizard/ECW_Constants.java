package com.hp.ifc.rep.exportConfigWizard;

/**
 * Each *_ENTRIES value is an array length and must stay one above the highest index in its group,
 * e.g. SYS_ENTRIES 7 with APP_NAME 6.
 */
public interface ECW_Constants {

	/**
	 * 	Constants used to identify the arrays that store info
	 * 	about the user.
	 */
	public static final int SOURCE = 0, PARENT = 1, FILTER = 2, BLOCKED = 3;

	/**
	 * 	Constants used to identify the array that store info
	 * 	about the DSN.
	 */
	public static final int DSN_NAME = 0, USR = 1, PWD = 2, CF_FILE = 3, DSN_ENTRIES = 4;

	/**
	 * 	Constants used to identify the array that store info
	 * 	about the CLASSES.
	 */
	public static final int CLS_NAME = 0;
	
	/*
	 * Constants used to identify the array that store info
	 * about the SYSTEM.
	 * If we add a new entry in the config file, we will 
	 * have to add another constant.
	 */
	public static final int LOG = 0, XML = 1, DUMP = 2, TXT = 3, LOG_FILE = 4, XML_FILE = 5, APP_NAME = 6, SYS_ENTRIES = 7;

	/**
	 * Constants used to identify the values returned by the 
	 * ODBC functions.
	 */
	public static final int SQL_FETCH_NEXT = 1, SQL_MAX_DSN_LENGTH = 32;
	/**
	 * These match the ODBC return codes, so their values must not change.
	 */
	public static final int SQL_SUCCESS = 0, SQL_SUCCESS_WITH_INFO = 1, SQL_NO_DATA = 100, SQL_ERROR = -1, SQL_INVALID_HANDLE = -2;
	
	
	public static final String NO_DSN = "NO DSN";
}
