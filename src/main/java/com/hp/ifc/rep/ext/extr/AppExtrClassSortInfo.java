package com.hp.ifc.rep.ext.extr;

/**
 * Describes an ordering on an extraction class
 *  
 * @version	$Revision: 5 $
 * @see		AppExtrClassInfo
 */
public class AppExtrClassSortInfo
{
	/* Private attributes */
	private	AppExtrClassColumnInfo	_oColumn;
	/**
	 * Defaults to 1 when built with the no-argument constructor.
	 */
	private	int					_iSortType = 1;

	// require revision keyword substitution
	public static final String REVISION = "$Revision: 5 $";

	/* Constructors */

	/**
	 * Standard constructor - initializes attributes to defaults
	 */
	public AppExtrClassSortInfo()
	{
		_oColumn = null;
	}

	/**
	 * Constructor - initializes attributes to specified values
	 * 
	 * @param	column		column
	 * @param	sortType	type of sort order
	 */
	public AppExtrClassSortInfo( 
		AppExtrClassColumnInfo column,
		int sortType)
	{
		_oColumn = column;
		_iSortType = sortType;
	}


	/* Class methods */


	/**
	 * Get column
	 * 
	 * @return	column
	 */
	public AppExtrClassColumnInfo getColumn() 
	{ 
		return _oColumn; 
	}
	

	/**
	 * Get sort type
	 * 
	 * @return	sort order type
	 * @see com.hp.ifc.rep.ext.extr.AppSortOrderEnum
	 */
	public int getSortType() 
	{ 
		return _iSortType; 
	}

	/**
	 * Set column
	 * 
	 * @param	column	column
	 */
	public void setColumn( AppExtrClassColumnInfo column )
		{ _oColumn = column; }

	/**
	 * Set type of sort order
	 * 
	 * @param	sortType	sort order type
	 * @see com.hp.ifc.rep.ext.extr.AppSortOrderEnum
	 */
	public void setSortType( int sortType )
		{ _iSortType = sortType; }

	/**
	 * Returns a string representation
	 *		  											    
	 * @param	sources		the table context
	 * @return	a string representation
	 */
	public String toString( AppExtrClassSources sources )
	{
		// Requires a non-null column; the sort type's text follows in parentheses, e.g. "o.ID (" +
		// text + ")".
		return 
				_oColumn.toString(sources) +
					" (" + 
				AppSortOrderEnum.toString(_iSortType) + 
					")" ;
	}

	/**
	 * Returns a string representation in SQL
	 *		  											    
	 * @param	classInfo	the instance of AppExtrClassInfo 
	 * 						that passed in AppExtrClassSource 
	 * 						belongs to.
	 * @return	a string representation
	 */
	public String toSQLDescription( AppExtrClassInfo classInfo )
	{
		// Appends a space and the SQL keyword only when toSQL returns non-empty, so an empty
		// result leaves the bare column with no trailing space.
		return 
			_oColumn.toSQLFreeTextOrName(classInfo,false) +
		( 
			AppSortOrderEnum.toSQL(_iSortType).equals("") 	?
				""											:
			" " + AppSortOrderEnum.toSQL(_iSortType)
		) ;
	}										    
										    
}
