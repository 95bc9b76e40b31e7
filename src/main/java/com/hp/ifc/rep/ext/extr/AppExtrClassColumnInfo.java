package com.hp.ifc.rep.ext.extr;

import java.sql.Types;

import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.types.IAppDataType;
import com.hp.ifc.util.AppCompilerDirectives;

/**
 * Describes a column in an extraction class
 *  
 * @version	$Revision: 17 $
 * @see		AppExtrClassInfo
 */
public class AppExtrClassColumnInfo
{

	/* Private attributes */
	private	AppOID			_oID;
	/**
	 * Null after the default constructor; toString then returns null when no alias is set.
	 */
	private	String			_sColumnName;
	/**
	 * An empty alias counts as unset: toString, toSQLName and toSQLAlias fall back to the column
	 * name when this is null or "".
	 */
	private	String			_sColumnAlias;
	/**
	 * Matched against source IDs by FindSourceInfo; the SQL methods return "" when no source
	 * carries this ID.
	 */
	private	AppOID			_oTableID;
	/**
	 * When non-empty, toSQLFreeTextOrName emits this as a quoted literal in place of the column.
	 */
	private	String			_sFreeText;
	/**
	 * Stays 0 unless set. 0 is not listed in getAppDataType, so it maps to the text type.
	 */
	private	int				_iDataType;		//	from java.sql.Types
	private	int				_iDisplaySize;
	private	boolean			_bNotNull = false;
	private	boolean			_bBlocked = false;
	
	// require revision keyword substitution
	public static final String REVISION = "$Revision: 17 $";


	/* Constructors */

	/**
	 * Standard constructor - initializes attributes to defaults
	 */
	public AppExtrClassColumnInfo()
	{
		// Each default-constructed column gets a fresh ID; the other constructors store the
		// caller's ID with no null check.
		setNewID();
		_sColumnName = null;
		_sColumnAlias = "";
		_oTableID = null;
		_sFreeText = null;
	}

	/**
	 * Constructor that sets attributes to specified values
	 * 
	 * @param	id				unique identifier for class
	 * @param	columnName		internal column name
	 * @param	columnAlias		alias name for column
	 * @param	tableID			AppOID the references
	 * 							table's name
	 * @param	freeText		free text descriptor
	 * 							(if not empty free text
	 * 							column name is assumed)
	 */
	public AppExtrClassColumnInfo ( 
		AppOID id,
		String columnName,
		String columnAlias,
		AppOID tableID,
		String freeText )
	{
		_oID = id;
		_sColumnName = columnName;
		_sColumnAlias = columnAlias;
		_oTableID = tableID;
		_sFreeText = freeText;
	}


	/**
	 * Constructor that sets attributes to specified values
	 * 
	 * @param	id				unique identifier for class
	 * @param	columnName		internal column name
	 * @param	columnAlias		alias name for column
	 * @param	tableID			AppOID the references
	 * 							table's name
	 * @param	freeText		free text descriptor
	 * 							(if not empty free text
	 * 							column name is assumed)
	 * @param	dataType		data type of column
	 * @param	displaySize		display size of column
	 * @param	notNull			not null attribute
	 * @param	blocked			true if the column has been blocked
	 * 							from changes
	 */
	public AppExtrClassColumnInfo ( 
		AppOID id,
		String columnName,
		String columnAlias,
		AppOID tableID,
		String freeText,
		int dataType,
		int displaySize,
		boolean notNull,
		boolean blocked )
	{
		// Display size stays 0 and the data type stays 0 in the shorter constructor; this one sets
		// both.
		this(id, columnName, columnAlias, tableID, freeText);
		setDataType(dataType);
		_iDisplaySize = displaySize;
		_bNotNull = notNull;
		_bBlocked = blocked;
	}


	/* Class methods */

	/**
	 * Get unique identifier
	 * 
	 * @return	unique identifier
	 */
	public AppOID getID() 	{ return _oID; }

	/**
	 * Get column name
	 * 
	 * @return	column name
	 */
	public String getColumnName()
		{ return _sColumnName; }

	/**
	 * Get column alias
	 * 
	 * @return	column alias
	 */
	public String getColumnAlias()
		{ return _sColumnAlias; }

	/**
	 * Get table identifier
	 * 
	 * @return	table identifier
	 */
	public AppOID getTableID()
		{ return _oTableID; }

	/**
	 * Get column free text descriptor
	 * 
	 * @return	free text descriptor
	 */
	public String getFreeText()
		{ return _sFreeText; }

	/**
	 * Get data type
	 * 
	 * @return	data type (from java.sql.Types)
	 */
	public int getDataType()
		{ return _iDataType; }

	/**
	 * Get display size (width)
	 * 
	 * @return	display size of column
	 */
	public int getDisplaySize()
		{ return _iDisplaySize; }

	/**
	 * Get not null atribute
	 * 
	 * @return	true if column is not null
	 */
	public boolean getNotNull()
		{ return _bNotNull; }

	/**
	 * Get blocked attribute
	 * 
	 * @return	true if column is blocked
	 */
	public boolean getBlocked()
		{ return _bBlocked; }

	/**
	 * Sets a new unique identifier
	 */
	public void setNewID() { _oID = AppOIDFactory.create(); }

	/** Set identifier
	 * 
	 * @param	id				new unique identifier for column
	 * 
	 * @exception	Error if id is null
	 */
	public void setID( AppOID id ) 
	{ 
		// The null check runs only when AppCompilerDirectives.DEBUG is true; otherwise a null ID
		// is stored.
		if ( AppCompilerDirectives.DEBUG )
		{
			if ( id == null )
				throw new Error( "ID may not be null" );
		}
		_oID = id;
	}

	/**
	 * Set column name
	 * 
	 * @param	columnName	column name
	 */
	public void setColumnName( String columnName )
		{ _sColumnName = columnName; }

	/**
	 * Set column alias
	 * 
	 * @param	columnAlias	column alias
	 */
	public void setColumnAlias( String columnAlias )
		{ _sColumnAlias = columnAlias; }

	/**
	 * Set table identifier
	 * 
	 * @param	tableID		unique table identifier
	 */
	public void setTableID( AppOID tableID )
		{ _oTableID = tableID; }

	/**
	 * Set column free text descriptor
	 * 
	 * @param	freeText	free text descriptor
	 */
	public void setFreeText( String freeText )
		{ _sFreeText = freeText; }

	/**
	 * Set data type
	 * 
	 * @param	dataType	data type (from java.sql.Types)
	 */
	public void setDataType( int dataType )
	{
		_iDataType = dataType;
	}

	/**
	 * Set column display size (width)
	 * 
	 * @param	displaySize	new display size (width) of column
	 */
	public void setDisplaySize( int displaySize )
		{ _iDisplaySize = displaySize; }

	/**
	 * Set not null atribute
	 * 
	 * @param	notNull	new not null attribute of column
	 */
	public void setNotNull( boolean notNull )
		{ _bNotNull = notNull; }

	/**
	 * Set blocked atribute
	 * 
	 * @param	blocked	new blocking attribute of column
	 */
	public void setBlocked( boolean blocked )
		{ _bBlocked = blocked; }

	/**
	 * Return corresponding data type
	 * 
	 * @return the IAppDataType
	 */
	public IAppDataType getAppDataType()
	{
		// Maps java.sql.Types codes onto the application type classes. Any code not listed, 0
		// included, reaches the default text branch. Each class is loaded by name on first use and
		// kept in a static field.
		switch ( _iDataType )
		{
		case Types.TINYINT		:	
		case Types.SMALLINT		:	
		case Types.INTEGER		:	
		case Types.BIGINT		:	
		case Types.NUMERIC		:	
			return AppDataTypes.get( 
				appIntegerType == null ? 
					( appIntegerType = loadClass( "com.hp.ifc.types.AppInteger" ) ) : 
					appIntegerType );

		case Types.LONGVARCHAR 	:
		case Types.LONGVARBINARY	:
			return AppDataTypes.get( 
				appLongTextType == null ? 
					( appLongTextType = loadClass( "com.hp.ifc.types.AppLongText" ) ) : 
					appLongTextType );

		case Types.REAL			:	
		case Types.DECIMAL        	:     
		case Types.FLOAT       		:     
		case Types.DOUBLE         	:     
			return AppDataTypes.get( 
				appDoubleType == null ? 
					( appDoubleType = loadClass( "com.hp.ifc.types.AppDouble" ) ) : 
					appDoubleType );

		// 11 shares the date-time branch with DATE, TIME and TIMESTAMP.
		case 11						:
		case Types.DATE	            :	
		case Types.TIME             : 
		case Types.TIMESTAMP        : 
			return AppDataTypes.get( 
				appDateTimeType == null ? 
					( appDateTimeType = loadClass( "com.hp.ifc.types.AppDateTime" ) ) : 
					appDateTimeType );

		case Types.CHAR				:	
		case Types.BINARY	    		:
		case Types.VARCHAR		    :
		case Types.VARBINARY    	:
		// CHAR, BINARY, VARCHAR and VARBINARY end in the same branch as any unlisted code.
		default						:	
			return AppDataTypes.get( 
				appTextType == null ? 
					( appTextType = loadClass( "com.hp.ifc.types.AppText" ) ) : 
					appTextType );

		}
	}

	/**
	 * Returns corresponding primitive type
	 * 
	 * @return	primitive type
	 */
	public int getPrimitiveType()
		{ return getAppDataType().getPrimitiveType(); }

	/**
	 * Returns a string representation
	 * 
	 * @return	string representation
	 */
	public String toString()
	{
		// A non-empty alias wins: alias "Total" with name "AMT" gives "Total"; alias "" gives
		// "AMT".
		return
				_sColumnAlias != null && ! _sColumnAlias.equals("") ? 
					_sColumnAlias : _sColumnName ;
	}

	/**
	 * Returns a string representation qualified by
	 * the passed in AppExtrClassSourceInfo alias
	 * or table name
	 * 
	 * @param	aliasOrTableName	table name or alias
	 * @return	string representation
	 */
	public String toString( String aliasOrTableName )
	{
		// No brackets here: toString("o") on column "ID" with no alias gives "o.ID".
		return aliasOrTableName + "." + toString();
	}

	/**
	 * Returns a string representation qualified by
	 * the AppExtrClassSourceInfo alias or table name
	 * with the passed in id based on the passed in
	 * AppExtrClassSources collection
	 * 
	 * @param	sources		collection of AppExtrClassSourceInfo objects
	 * @return	string representation
	 */
	public String toString( AppExtrClassSources sources )
	{
		// sources must be non-null; the prefix comes from the source whose ID equals this column's
		// table ID.
		return sources.getAliasOrTableString( _oTableID ) + "." + toString();
	}

	/**
	 * Returns the instance of AppExtrClassSource
	 * which has the same table ID as this column
	 * 
	 * @param	classInfo	the instance of AppExtrClassInfo
	 * 						that passed in AppExtrClassSource
	 * 						belongs to.
	 * @return	an instance of AppExtrClassSource
	 */
	public AppExtrClassSourceInfo FindSourceInfo ( AppExtrClassInfo classInfo )
	{
		// Linear scan that returns the first source with a matching ID. It returns null when the
		// class has no sources or none matches. Every source must have a non-null ID, since equals
		// is called on it.
		if ( classInfo.getSources() != null )
		{
			for ( int i = 0 ; i < classInfo.getSources().length ; i++ )
			{
				if ( classInfo.getSources()[i].getID().equals( this.getTableID() ) )
				{
					return classInfo.getSources()[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns a string representation in SQL
	 * 
	 * @param	classInfo	the instance of AppExtrClassInfo 
	 * 						that passed in AppExtrClassSource 
	 * 						belongs to.
	 * @param	bUseColumnAliases	false if this object's column
	 * 							alias should be used when set;
	 * 							true to always use the qualified
	 * 							column name
	 * @return	string representation in SQL
	 */
	public String toSQLName( AppExtrClassInfo classInfo, boolean bUseColumnAliases )
	{
		// With bUseColumnAliases false, a non-empty alias is emitted alone, e.g. "[Total]".
		// Otherwise the name is qualified by its source, e.g. "[o].[AMT]".
		if ( ! bUseColumnAliases &&
			    this.getColumnAlias() != null &&
			 ! this.getColumnAlias().equals("") )
		{
			return "[" + this.getColumnAlias() + "]";
		}
		else
		{
			AppExtrClassSourceInfo sI = 
				FindSourceInfo ( classInfo ) ;
			// An unmatched table ID yields "", not a partial name.
			if ( sI != null )
				return "[" + sI.getAliasOrTableString() + 
						"].[" + this.getColumnName() + "]";
			else
				return "";
		}
	}

	/**
	 * Returns a string representation in SQL, free
	 * text column or name
	 * 
	 * @param	classInfo	the instance of AppExtrClassInfo 
	 * 						that passed in AppExtrClassSource 
	 * 						belongs to.
	 * @param	bUseColumnAliases	false if this object's column
	 * 							alias should be used when set;
	 * 							true to always use the qualified
	 * 							column name
	 * @return	string representation in SQL
	 */
	public String toSQLFreeTextOrName( AppExtrClassInfo classInfo, boolean bUseColumnAliases )
	{
		// Free text takes precedence over the column. Single quotes inside it are doubled, so it's
		// becomes 'it''s'.
		if ( this.getFreeText() != null &&
			 ! this.getFreeText().equals("") )
		{
			return "'" + this.getFreeText().replace( "'", "''" ) + "'";
		}
		else
		{
			return toSQLName ( classInfo, bUseColumnAliases );
		}
	}

	/**
	 * Returns the column alias in SQL, or the table
	 * name joined with the column name if no alias is set
	 * 
	 * @param	classInfo	the instance of AppExtrClassInfo 
	 * 						that passed in AppExtrClassSource 
	 * 						belongs to.
	 * @return	string representation in SQL
	 */
	public String toSQLAlias( AppExtrClassInfo classInfo )
	{
		if ( this.getColumnAlias() != null &&
			 ! this.getColumnAlias().equals("") )
		{
			return "[" + this.getColumnAlias() + "]";
		}
		else
		{
			AppExtrClassSourceInfo sI = 
				FindSourceInfo ( classInfo ) ;
			// Uses the source's table name, not its alias: table ORD with column ID gives
			// "[ORD_ID]".
			if ( sI != null )
				return "[" + sI.getTableName() + "_" + 
						this.getColumnName() + "]";
			else
				return "";
		}
	}
										    
	/**
	 * Returns a string representation in SQL
	 * followed by "AS" and the column alias
	 * 
	 * @param	classInfo	the instance of AppExtrClassInfo 
	 * 						that passed in AppExtrClassSource 
	 * 						belongs to.
	 * @return	string representation in SQL
	 */
	public String toSQLDescription( AppExtrClassInfo classInfo )
	{
		// The left side always uses the qualified name or free text, never the alias, e.g.
		// "[o].[ID] AS [ORD_ID]".
		return
			toSQLFreeTextOrName ( classInfo, true ) + 
				" AS " + toSQLAlias( classInfo );
	}

	// enable dynamic loading of class
	static Class appDoubleType;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
	 * getAppDataType declares no exception.
	 */
	private static Class loadClass( final String name )
	{
		try
		{
			return Class.forName( name );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	/**
	 * These cached Class fields are filled lazily without synchronization; concurrent first calls
	 * may each load the class and store it.
	 */
	static Class appIntegerType;
	// enable dynamic loading of class
	static Class appDateTimeType;
	// enable dynamic loading of class
	static Class appLongTextType;
	// enable dynamic loading of class
	static Class appTextType;
}
