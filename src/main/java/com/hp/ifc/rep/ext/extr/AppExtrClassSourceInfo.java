package com.hp.ifc.rep.ext.extr;

import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.IAppComparator;

/**
 * Contains the data you can modify to affect the sources (tables joined together) used to create 
 * the Extrinsic Class, where each source is a database table, and should include descriptive information for 
 * that source, such as the table name and alias (if included, otherwise an empty string), 
 * and how to join that table to the rest of the tables in the Extrinsic Class.
 */
public class AppExtrClassSourceInfo
{
    /** The revision of the class. */
    public static final String REVISION = "$Revision: 10 $";

	/**
	 * The ID of the source table specified by this Extrinsic Class Source.
	 */
	private AppOID _oID;

	/**
	 * The name of the table.
	 */
	private String _sTableName;

	/**
	 * Table alias: if an alias is supplied, this is the
	 * name of the table used within the rest of the SQL Query; if
	 * the table alias is the same as the table name, this string is empty.
	 */
	private String _sTableAlias;

	/**
	 * How this table joins with other tables in the query.
	 */
	private String _join = "";


	/**
	 * Constructor Default
	 */
	public AppExtrClassSourceInfo()
	{
		// Each default-constructed source gets a fresh ID, so two such instances never share one.
		setNewID();
		_sTableName = null;
		// Empty alias, not null, so the comparer and the AppExtrClassSources lookups that call
		// equals on the alias work on a default instance.
		_sTableAlias = "";
	}


	/**
	 * @param oID The AppOID for this source.
	 * @param sTableName Table name for this Extrinsic Class Source.
	 * @param sTableAlias Table alias for this Extrinsic Class Source.
	 */
	public AppExtrClassSourceInfo(AppOID oID, String sTableName, String sTableAlias)
	{
		// No ID is generated here; a null oID is stored as given, and the null check in setID is
		// bypassed.
		_oID = oID;
		_sTableName = sTableName;
		_sTableAlias = sTableAlias;
	}


	/**
	 * @return The AppOID of this Extrinsic Class Source.
	 */
	public AppOID getID()
	{
		return _oID;
	}


	/**
	 * @return The name of the table used in this Extrinsic Class Source.
	 */
	public String getTableName()
	{
		return _sTableName;
	}


	/**
	 * @return The table alias for this Extrinsic Class Source.
	 */
	public String getTableAlias()
	{
		return _sTableAlias;
	}


	/**
	 * 
	 * @return The alias of the database table, or its name if there is no alias.
	 */
	public String getAliasOrTableString()
	{
		// Null and empty alias both mean "no alias" and fall back to the table name.
		if (_sTableAlias != null && !_sTableAlias.equals(""))
		{
			return _sTableAlias;
		}
		else
		{
			return _sTableName;
		}
	}


	/**
	 * 
	 * @return The name of the database table followed by "/" and its alias,
	 * or the name of the table alone if there is no alias.
	 */
	public String getTableAndAliasString()
	{
		// For example, ORDERS with alias O gives "ORDERS/O", and ORDERS with no alias gives
		// "ORDERS". A null table name gives "null".
		String tableAndAliasStr = 
			_sTableName + 
			((_sTableAlias != null && !_sTableAlias.equals("")) 
				? "/" + _sTableAlias
				: "");

		return tableAndAliasStr;
	}


	/**
	 * @return Information needed to join this table to others.
	 */
	public String getJoin()
	{
		return _join;
	}


	/** 
	 * Assigns a newly created ID to this Extrinsic Class Source.
	 */
	public void setNewID()
	{
		_oID = AppOIDFactory.create();
	}


	/**
	 * @param oID The AppOID for this Extrinsic Class Source.
	 */
	public void setID(AppOID oID)
	{
		// The null check runs only when DEBUG is on; otherwise a null ID is stored.
		if (AppCompilerDirectives.DEBUG)
		{
			if (oID == null)
			{
				throw new Error("ID may not be null");
			}
		}

		_oID = oID;
	}


	/**
	 * @param sName The name of the table for this Extrinsic Class Source.
	 */
	public void setTableName(String sName)
	{
		_sTableName = sName;
	}


	/**
	 * @param sTableAlias The table alias for this Extrinsic Class Source.
	 */
	public void setTableAlias(String sTableAlias)
	{
		_sTableAlias = sTableAlias;
	}


	/**
	 * @param join Information used to join this Extrinsic Class Source to the others.
	 */
	public void setJoin(String join)
	{
		_join = join;
	}


	/**
	 * 
	 * @return The name of the database table, enclosed in brackets ( [] ), for SQL statements.
	 */
	public String toSQLName()
	{
		// Ignores any alias. ORDERS gives "[ORDERS]".
		return "[" + getTableName() + "]";
	}


	/**
	 * 
	 * @return Table Name and alias (if a different table alias is used), enclosed in brackets ( [] ), for SQL statements.
	 */
	public String toSQLDescription()
	{
		// For example, ORDERS with alias O gives "[ORDERS] [O]".
		String descr = "[" + getTableName() + "]";

		descr += (getTableAlias() != null && !getTableAlias().equals(""))
			? " [" + getTableAlias() + "]"
			: "";

		return descr;
	}


	/**
	 * Sorts Extrinsic Class Sources by their Table Name or Alias.
	 */
	public static class AppSourceInfoAliasOrNameComparer implements IAppComparator
	{
		public int compare(Object oObj1,
			Object oObj2)
		{
			// The alias must be non-null here, because equals is called on it. An empty alias
			// falls back to the table name.
			String sObj1 = ((AppExtrClassSourceInfo)oObj1).getTableAlias();
			String sObj2 = ((AppExtrClassSourceInfo)oObj2).getTableAlias();

			if (sObj1.equals(""))
			{
				sObj1 = ((AppExtrClassSourceInfo)oObj1).getTableName();
			}

			if (sObj2.equals(""))
			{
				sObj2 = ((AppExtrClassSourceInfo)oObj2).getTableName();
			}

			// This is the String.compareTo ordering, so it is case-sensitive and "Z" sorts before
			// "a".
			return sObj1.compareTo(sObj2);
		}
	}


	/**
	 * Sorts Source Info objects by their Table Name.
	 */
	public static class AppSourceInfoNameComparer implements IAppComparator
	{
		public int compare(Object oObj1,
			Object oObj2)
		{
			// Both table names must be non-null.
			return ((AppExtrClassSourceInfo)oObj1).getTableName().compareTo(
				((AppExtrClassSourceInfo)oObj2).getTableName());
		}
	}
}
