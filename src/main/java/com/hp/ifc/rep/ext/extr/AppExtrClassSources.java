package com.hp.ifc.rep.ext.extr;

import com.hp.ifc.types.AppOID;

/**
 * The sources (tables joined together) used to create an Extrinsic Class,
 * where each source represents a database table.
 */
public class AppExtrClassSources
{
    /** The revision of the class. */
    public static final String REVISION = "$Revision: 4 $";

	/**
	 * The array of Extrinsic Class Sources for this Extrinsic Class.
	 */
	private AppExtrClassSourceInfo[] _oSourceInfos;

	/**
	 * Creates an empty AppExtrClassSources; please use the constructor that
	 * specifies the number of table sources for the Extrinsic Class (to avoid
	 * unnecessary memory allocation and garbage collection).
	 */
	public AppExtrClassSources()
	{
		// Until an array is set, every method that reads _oSourceInfos throws
		// NullPointerException.
		_oSourceInfos = null;
	}


	/**
	 * @param iTableSourceCount Number of source tables for this AppExtrClassSources.
	 */
	public AppExtrClassSources(int iTableSourceCount)
	{
		// Every slot starts null and must be filled through setSourceInfo before lookups or string
		// builders run.
		_oSourceInfos = new AppExtrClassSourceInfo[iTableSourceCount];
	}


	/**
	 * Constructs an AppExtrClassSources object, specifying the Extrinsic Class Sources for this Extrinsic Class.
	 * @param oSourceInfos Array of sources used to create this Extrinsic Class.
	 */
	public AppExtrClassSources(AppExtrClassSourceInfo[] oSourceInfos)
	{
		// Keeps the caller's array itself, so later changes to it are seen here.
		_oSourceInfos = oSourceInfos;
	}


	/**
	 * Provides the number of Extrinsic Class Sources in this Extrinsic Class.
	 * @return Number of sources for this Extrinsic Class.
	 */
	public int getLength()
	{
		return _oSourceInfos.length;
	}


	/**
	 * Given an Alias or Table name, provide the table name used in 
	 * this Extrinsic Class.
	 * @param sTable table alias or name.
	 * @return table name used in this AppExtrClassSource
	 */
	public String getNameFromString(String sTable)
	{
		// An unknown name yields index -1, and the array access below then throws
		// ArrayIndexOutOfBoundsException.
		int iIndex = getSourceIndex(sTable);

		return _oSourceInfos[iIndex].getTableName();
	}


	/**
	 * 
	 * @param iSourceDatasetIndex index in this AppExtrClassSources for the AppExtrClassSourceInfo that contains the alias and table
	 * @return The table name or table alias for the specified source index.
	 */
	public String getSourceAlias(int iSourceDatasetIndex)
	{
		return _oSourceInfos[iSourceDatasetIndex].getAliasOrTableString();
	}


	/**
	 * 
	 * @param sAliasOrTableName table name or table alias for the source desired. 
	 * @return The AppOID of the source whose alias or table 
	 * name is sAliasOrTableName, or null if there is none.
	 */
	public AppOID getSourceID(String sAliasOrTableName)
	{
		// The alias is tested before the name, and the first matching source wins. Every alias
		// must be non-null.
		for (int i = 0; i < _oSourceInfos.length; ++i)
		{
			if (_oSourceInfos[i].getTableAlias().equals(sAliasOrTableName) ||
				_oSourceInfos[i].getTableName().equals(sAliasOrTableName))
			{
				return _oSourceInfos[i].getID();
			}
		}

		return null;
	}


	/**
	 * sOIDString is the OID of the source to find.
	 * @return The index into this AppExtrClassSources for the source
	 * whose OID is sOIDString, or -1 if not found.
	 */
	public int getSourceIndex(AppOID sOIDString)
	{
		int iIndex = -1;

		for (int i = 0; i < _oSourceInfos.length; ++i)
		{
			// Every stored ID must be non-null. A null argument simply finds no match.
			if (_oSourceInfos[i].getID().equals(sOIDString))
			{
				iIndex = i;
				break;
			}
		}

		return iIndex;
	}


	/**
	 * sAliasOrTableName must be an Alias or Table name for a source in this 
	 * Extrinsic Class.
	 * @param sAliasOrTableName alias or table name for a source in this AppExtrClassSources
	 * @return The index into this AppExtrClassSources for the source 
	 * with that alias or table name, or -1 if not found.
	 */
	public int getSourceIndex(String sAliasOrTableName)
	{
		int iIndex = -1;

		for (int i = 0; i < _oSourceInfos.length; ++i)
		{
			// The name is tested before the alias here, and the first match in array order wins. A
			// null alias is skipped.
			if (_oSourceInfos[i].getTableName().equals(sAliasOrTableName) ||
				(_oSourceInfos[i].getTableAlias() != null &&
				_oSourceInfos[i].getTableAlias().equals(sAliasOrTableName)))
			{
				iIndex = i;
				break;
			}
		}

		return iIndex;
	}


	/** 
	 * Provide the AppExtrClassSourceInfo for the specified source.
	 * @param iSourceDatasetIndex the index in this AppExtrClassSources to the AppExtrClassSourceInfo wanted.
	 * @return The Extrinsic Class Source Information for this Extrinsic Class Source.
	 */
	public AppExtrClassSourceInfo getSourceInfo(int iSourceDatasetIndex)
	{
		return _oSourceInfos[iSourceDatasetIndex];
	}


	/** 
	 * Provides the AppExtrClassSourceInfo for the specified source
	 * @param sSourceID The AppOID of the source desired.
	 * @return The AppExtrClassSourceInfo for the specified source.
	 */
	public AppExtrClassSourceInfo getSourceInfo(AppOID sSourceID)
	{
		// An ID that is not present gives index -1, so this access then throws
		// ArrayIndexOutOfBoundsException.
		return _oSourceInfos[getSourceIndex(sSourceID)];
	}


	/**
	 * Provides all of the AppExtrClassSourceInfo objects for this AppExtrClassSource.
	 * @return The array of AppExtrClassSourceInfo objects for this Extrinsic Class.
	 */
	public AppExtrClassSourceInfo[] getSourceInfos()
	{
		// Returns the internal array, so changes made by the caller affect this object.
		return _oSourceInfos;
	}


	/**
	 * @param iSourceDatasetIndex Index into the list of sources in this AppExtrClassSources.
	 * @return The table alias or table name for the source in _oSourceInfos at iSourceDatasetIndex.
	 */
	public String getAliasOrTableString(int iSourceDatasetIndex)
	{
		return _oSourceInfos[iSourceDatasetIndex].getAliasOrTableString();
	}


	/**
	 * 
	 * @return The table alias or table name for the source whose AppOID is sID,
	 * or an empty string if there is no such source.
	 */
	public String getAliasOrTableString(AppOID sID)
	{
		int sourceIndex = getSourceIndex(sID);

		// An unknown ID gives an empty string rather than an exception.
		if (sourceIndex == -1)
		{
			return "";
		}

		return _oSourceInfos[sourceIndex].getAliasOrTableString();
	}


	/**
	 * 
	 * @param iSourceDatasetIndex Index into the list of sources in this AppExtrClassSources.
	 * @return The name of the table used for the source in _oSourceInfos at iSourceDatasetIndex
	 * and its table alias, if different.
	 */
	public String getTableAndAliasString(int iSourceDatasetIndex)
	{
		AppExtrClassSourceInfo sourceInfo = _oSourceInfos[iSourceDatasetIndex];

		return sourceInfo.getTableAndAliasString();
	}


	/**
	 * @param iSourceDatasetIndex Index into the list of sources in this AppExtrClassSources
	 * @param sSourceInfo The source information to use for the source in _oSourceInfos at iSourceDatasetIndex
	 */
	public void setSourceInfo(int iSourceDatasetIndex, AppExtrClassSourceInfo sSourceInfo)
	{
		_oSourceInfos[iSourceDatasetIndex] = sSourceInfo;
	}


	/**
	 * @param oSourceInfos array of AppExtrClassSourceInfo objects for this AppExtrClassSources
	 */
	public void setSourceInfos(AppExtrClassSourceInfo[] oSourceInfos)
	{
		_oSourceInfos = oSourceInfos;
	}


	/**
	 * Convert the aliases for all tables in this Extrinsic Class into a list
	 * separated by commas.
	 * @return List of table aliases (or table names for tables without an alias) with each separated by a comma
	 */
	public String toSourcesAliasString()
	{
		String sourceList = "";

		for (int i = 0; i < _oSourceInfos.length; ++i)
		{
			// For example, ORDERS aliased O followed by CUSTOMERS with no alias gives "O,
			// CUSTOMERS". An empty array gives "".
			sourceList += (i == 0 ? "" : ", ") + _oSourceInfos[i].getAliasOrTableString();
		}

		return sourceList;
	}


	/**
	 * Convert the tables in this Extrinsic Class into a list
	 * separated by commas.
	 * @return List of table names, separated by commas.
	 */
	public String toSourcesString()
	{
		String sourceList = "";

		for (int i = 0; i < _oSourceInfos.length; ++i)
		{
			sourceList += (i == 0 ? "" : ", ") + _oSourceInfos[i].getTableName();
		}

		return sourceList;
	}


	/**
	 * Convert the tables and their aliases in this Extrinsic Class into a list
	 * separated by commas; each entry is the table name, a space, followed by the table alias
	 * (or no alias, if a table is used by itself).
	 * @return List of table names, each followed by an alias (if different).  Tables
	 * are separated by commas
	 */
	public String toSourcesQueryString()
	{
		String sourceList = "";

		for (int i = 0; i < _oSourceInfos.length; ++i)
		{
			sourceList += (i == 0 ? "" : ", ") + _oSourceInfos[i].getTableName();

			// The alias must be non-null. The sources above give "ORDERS O, CUSTOMERS".
			if (!_oSourceInfos[i].getTableAlias().equals(""))
			{
				sourceList += " " + _oSourceInfos[i].getTableAlias();
			}
		}

		return sourceList;
	}
}
