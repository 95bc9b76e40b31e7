package com.hp.ifc.rep.ext.extr;

import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;

/**
 * Describes an extraction class
 *  
 * @version	$Revision: 13 $
 */
public class AppExtrClassInfo
	implements Cloneable
{


	/* Private attributes for AppExtrClassInfo */
	private	AppOID			_oID;
	private	String			_sName;
	/**
	 * Sources, columns, joins, filters and orderings are held by reference, may be null and are
	 * never copied. The caller's arrays are shared with the getters and setters, so changes to
	 * them show here.
	 */
	private	AppExtrClassSourceInfo[]	_oSources;
	private	boolean			_bDistinctColumns = false;
	private	AppExtrClassColumnInfo[]	_oColumns;
	/**
	 * Null when the class has no parent.
	 */
	private AppOID			_oParentID;
	private	AppExtrClassColumnInfo		_oParentRelatedColumnInfo;
	private	AppOID			_oParentAttributeID;
	private	String			_sParentRelationName;
	private	AppExtrClassJoinInfo[]		_oJoins;
	private	AppExtrClassFilterInfo[]	_oFilters;
	private	AppExtrClassSortInfo[]		_oOrderings;
	private	int				_iMaxRecords = -1;	//	-1 - unlimited
	private	boolean			_bMemory = false;
	private	boolean			_bBlocked = false;
	/**
	 * -1 until set by the full constructor or setSortOrder.
	 */
	private	int				_iSortOrder = -1;
	// require revision keyword substitution
	public static final String REVISION = "$Revision: 13 $";

	/* Constructors */

	/**
	 * Standard constructor - initializes attributes to defaults
	 */
	public AppExtrClassInfo()
	{
		// Fresh ID per default instance. Every array stays null until set, so readers must allow
		// for null, as FindSourceInfo does for sources.
		setNewID();
		_sName = null;
		_oSources = null;
		_oColumns = null;
		_oParentID = null;
		_oParentRelatedColumnInfo = null;
		_oParentAttributeID = null;
		_sParentRelationName = null;
		_oJoins = null;
		_oFilters = null;
		_oOrderings = null;
	}

	/**
	 * Clones this instance
	 * 
	 */
	public Object clone()
		throws CloneNotSupportedException
 	{
		// Shallow copy: the clone keeps the same ID and shares every array and the column, join,
		// filter and sort objects in them.
		return super.clone();
	}

	/**
	 * Constructs the instance of AppExtrClassInfo class.
	 * 
	 * @param	id	unique identifier for class
	 * @param	name	name of class
	 * @param	classSources	tables within class
	 * @param	distinctColumns	distinct column values within class.
	 * @param	classColumns	columns contained by the class
	 * @param	parentID	parent extraction class (null if none)
	 * @param	parentRelatedColumnInfo	parent column related to this class
	 * @param	parentAttributeID	AppOID of parent attribute
	 * 							("" if none, e.g. relationship)
	 * @param	parentRelationName	name of parent relationship
	 * @param	classJoins	joins within class
	 * @param	classFilters		filters within class
	 * @param	classOrderings		orderings within class
	 * @param	maxNumRecords		maximum number of records to load
	 * @param	loadInMemory			true if class is to be loaded in memory
	 * @param	blocked			true if the class has been blocked from changes
	 * @param	iSortOrder			sort order number
	 */
	public AppExtrClassInfo(
		AppOID 				id,
		String				name,
		AppExtrClassSourceInfo[] 	classSources,
		boolean				distinctColumns,
		AppExtrClassColumnInfo[] 	classColumns,
		AppOID				parentID,
		AppExtrClassColumnInfo parentRelatedColumnInfo,
		AppOID				parentAttributeID,
		String				parentRelationName,
		AppExtrClassJoinInfo[] 	classJoins,
		AppExtrClassFilterInfo[]	classFilters,
		AppExtrClassSortInfo[]	classOrderings,
		int					maxNumRecords,
		boolean				loadInMemory,
		boolean				blocked,
		int					iSortOrder )
	{
		// Stores every argument as given; the ID is neither generated nor checked, and the arrays
		// are not copied.
		_oID = id;
		_sName = name;
		_oSources = classSources;
		_bDistinctColumns = distinctColumns;
		_oColumns = classColumns;
		_oParentID = parentID;
		_oParentRelatedColumnInfo = parentRelatedColumnInfo;
		_oParentAttributeID = parentAttributeID;
		_sParentRelationName = parentRelationName;
		_oJoins = classJoins;
		_oFilters = classFilters;
		_oOrderings = classOrderings;
		// Pass -1 for no record limit.
		_iMaxRecords = maxNumRecords;
		_bMemory = loadInMemory;
		_bBlocked = blocked;
		_iSortOrder = iSortOrder;
	}


	/* Class methods for AppExtrClassInfo */

	/**
	 * Get unique identifier
	 * 
	 * @return	unique identifier
	 */
	public AppOID getID() 	{ return _oID; }

	/**
	 * Get name
	 * 
	 * @return	name
	 */
	public String getName()
		{ return _sName; }

	/**
	 * Get sources collection
	 * 
	 * @return	sources collection
	 */
	public AppExtrClassSourceInfo[] getSources()
		{ return _oSources; }

	/**
	 * Get distinct columns attribute
	 * 
	 * @return	true if column values are distinct
	 */
	public boolean getDistinctColumns()
		{ return _bDistinctColumns; }

	/**
	 * Get columns collection
	 * 
	 * @return	columns collection
	 */
	public AppExtrClassColumnInfo[] getColumns()
		{ return _oColumns; }

	/**
	 * Get unique parent identifier
	 * 
	 * @return	unique parent identifier (null if none)
	 */
	public AppOID getParentID()
		{ return _oParentID; }

	/**
	 * Get related column
	 * 
	 * @return	the related column
	 */
	public AppExtrClassColumnInfo getParentRelatedColumnInfo()
		{ return _oParentRelatedColumnInfo; }

	/**
	 * Get unique parent attribute identifier
	 * 
	 * @return	unique parent attribute identifier
	 * 			("" if none, e.g. relationship)
	 */
	public AppOID getParentAttributeID()
		{ return _oParentAttributeID; }

	/**
	 * Get parent relationship name
	 * 
	 * @return	parent relationship name
	 */
	public String getParentRelationName()
		{ return _sParentRelationName; }

	/**
	 * Get joins collection
	 * 
	 * @return	joins collection
	 */
	public AppExtrClassJoinInfo[] getJoins()
		{ return _oJoins; }

	/**
	 * Get filters collection
	 * 
	 * @return	filters collection
	 */
	public AppExtrClassFilterInfo[] getFilters()
		{ return _oFilters; }

	/**
	 * Get orderings collection
	 * 
	 * @return	orderings collection
	 */
	public AppExtrClassSortInfo[] getOrderings()
		{ return _oOrderings; }

	/**
	 * Get maximum number of records
	 * 
	 * @return	maximum number of records
	 */
	public int getMaxRecords()
		{ return _iMaxRecords; }

	/**
	 * Get sort order number
	 * 
	 * @return	sort order number
	 */
	public int getSortOrder()
		{ return _iSortOrder; }

	/**
	 * Get blocked attribute
	 * 
	 * @return	true if the class has been blocked from changes
	 */
	public boolean isBlocked()
		{ return _bBlocked; }

	/**
	 * Get load in memory attribute
	 * 
	 * @return	true if class is loaded in memory
	 */
	public boolean loadInMemory()
		{ return _bMemory; }

	/**
	 * Sets a new unique identifier
	 */
	public void setNewID() { _oID = AppOIDFactory.create(); }

	/** Set identifier
	 * 
	 * @param	id				new unique identifier for class
	 * 
	 * @exception	Error if id is null
	 */
	public void setID( AppOID id ) 
	{ 
		// Null is rejected only when AppCompilerDirectives.DEBUG is true; otherwise it is stored.
		if ( AppCompilerDirectives.DEBUG )
		{
			if ( id == null )
				throw new Error( "ID may not be null" );
		}
		_oID = id;
	}

	/**
	 * Set extraction class name
	 * 
	 * @param	name	extraction class name
	 */
	public void setName( String name )
		{ _sName = name; }

	/**
	 * Set sources collection
	 * 
	 * @param	sources	sources collection
	 */
	public void setSources( AppExtrClassSourceInfo[] sources )
		{ _oSources = sources; }

	/**
	 * Set distinct columns attribute
	 * 
	 * @param	distinctColumns	true if column values are distinct
	 */
	public void setDistinctColumns( boolean distinctColumns )
		{ _bDistinctColumns = distinctColumns; }

	/**
	 * Set columns collection
	 * 
	 * @param	columns	columns collection
	 */
	public void setColumns( AppExtrClassColumnInfo[] columns )
		{ _oColumns = columns; }

	/**
	 * Set parent identifier
	 * 
	 * @param	parentID	parent identifier
	 */
	public void setParentID( AppOID parentID )
		{ _oParentID = parentID; }

	/**
	 * Set parent related column
	 * 
	 * @param	parentRelatedColumnInfo	parent related column
	 */
	public void setParentRelatedColumnInfo( AppExtrClassColumnInfo parentRelatedColumnInfo )
		{ _oParentRelatedColumnInfo = parentRelatedColumnInfo; }

	/**
	 * Set parent attribute identifier
	 * 
	 * @param	parentAttributeID	parent attribute identifier
	 * 								("" if none, e.g. relationship)
	 */
	public void setParentAttributeID( AppOID parentAttributeID )
		{ _oParentAttributeID = parentAttributeID; }

	/**
	 * Set parent relationship name
	 * 
	 * @param	parentRelationName	parent relationship name
	 */
	public void setParentRelationName( String parentRelationName )
		{ _sParentRelationName = parentRelationName; }

	/**
	 * Set joins collection
	 * 
	 * @param	joins	joins collection
	 */
	public void setJoins( AppExtrClassJoinInfo[] joins )
		{ _oJoins = joins; }

	/**
	 * Set filters collection
	 * 
	 * @param	filters	filters collection
	 */
	public void setFilters( AppExtrClassFilterInfo[] filters )
		{ _oFilters = filters; }

	/**
	 * Set orderings collection
	 * 
	 * @param	orderings	orderings collection
	 */
	public void setOrderings( AppExtrClassSortInfo[] orderings )
		{ _oOrderings = orderings; }

	/**
	 * Set maximum number of records
	 * 
	 * @param	maxRecords	maximum number of records
	 */
	public void setMaxRecords( int maxRecords )
		{ _iMaxRecords = maxRecords; }

	/**
	 * Set sort order number
	 * 
	 * @param	iSortOrder	sort order number
	 */
	public void setSortOrder( int iSortOrder )
		{ _iSortOrder = iSortOrder; }

	/**
	 * Set blocked attribute
	 * 
	 * @param	blocked	true if the class has been blocked from changes
	 */
	public void setBlocked( boolean blocked )
		{ _bBlocked = blocked; }

	/**
	 * Set load in memory attribute
	 * 
	 * @param	load	true if class is to be loaded in memory
	 */
	public void setLoadInMemory( boolean load )
		{ _bMemory = load; }

}
