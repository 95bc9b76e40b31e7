package com.hp.ifc.rep.ext.extr;

import com.hp.ifc.util.AppCompilerDirectives;

/**
 * Describes a join on an extraction class
 *  
 * @version	$Revision: 11 $
 * @see		AppExtrClassInfo
 */
public class AppExtrClassJoinInfo
	implements Cloneable
{

	/* Private attributes */
	private	AppExtrClassColumnInfo	_oColumnLeft;
	private	AppExtrClassColumnInfo	_oColumnRight;
	/**
	 * Defaults to 1 without validation; only the three-argument constructor and setJoinType check
	 * the type.
	 */
	private	int					_iJoinType = 1;

	// require revision keyword substitution
	public static final String REVISION = "$Revision: 11 $";

	/* Constructors */

	/**
	 * Standard constructor - initializes attributes to defaults
	 */
	public AppExtrClassJoinInfo()
	{
		_oColumnLeft = null;
		_oColumnRight = null;
	}

	/**
	 * Clones this instance
	 * 
	 */
	public Object clone()
		throws CloneNotSupportedException
 	{
		// Shallow copy: the clone shares both column objects with this instance.
		return super.clone();
	}

	/**
	 * Constructor - initializes attributes to specified values
	 * 
	 * @param	columnLeft		left-hand side column
	 * @param	columnRight		right-hand side column
	 * @param	joinType		type of join
	 */
	public AppExtrClassJoinInfo( 
		AppExtrClassColumnInfo columnLeft, 
		AppExtrClassColumnInfo columnRight,
		int joinType )
	{
		_oColumnLeft = columnLeft;
		_oColumnRight = columnRight;
		_iJoinType = joinType;
		// Validation runs only when AppCompilerDirectives.DEBUG is true; otherwise any int is
		// kept.
		if ( AppCompilerDirectives.DEBUG )
		{
			if ( ! AppJoinTypeEnum.valid ( _iJoinType ) )
				throw new Error( "Join type is not valid" );
		}
	}


	/* Class methods */


	/**
	 * Get left-hand side column
	 * 
	 * @return	left-hand side column
	 */
	public AppExtrClassColumnInfo getColumnLeft() 
	{ 
		return _oColumnLeft; 
	}
	

	/**
	 * Get right-hand side column
	 * 
	 * @return	right-hand side column
	 */
	public AppExtrClassColumnInfo getColumnRight() 
	{ 
		return _oColumnRight; 
	}
	

	/**
	 * Get join type
	 * 
	 * @return	type of join
	 * @see com.hp.ifc.rep.ext.extr.AppJoinTypeEnum
	 */
	public int getJoinType() 
	{ 
		return _iJoinType; 
	}

	/**
	 * Get join type left side sign
	 * 
	 * @return	join type left side sign
	 */
	private String getJoinTypeLeftSign()
		{
			// Type 2 puts " (+)" after the left column and type 3 after the right, e.g. "a.ID (+)
			// = b.ID"; other types add nothing.
			return
				_iJoinType == 2 ? 
					" (+)" :
					"";
		}
		

	/**
	 * Get join type right side sign
	 * 
	 * @return	join type right side sign
	 */
	private String getJoinTypeRightSign()
		{
			return
				_iJoinType == 3 ? 
					" (+)" :
					"";
		}
		

	/**
	 * Sets left-hand side column
	 * 
	 * @param	columnLeft	left-hand side column
	 */
	public void setColumnLeft( AppExtrClassColumnInfo columnLeft )
		{ _oColumnLeft = columnLeft; }

	/**
	 * Sets right-hand side column
	 * 
	 * @param	columnRight	right-hand side column
	 */
	public void setColumnRight( AppExtrClassColumnInfo columnRight )
		{ _oColumnRight = columnRight; }

	/**
	 * Set type of join
	 * 
	 * @param	joinType	join type
	 * @see com.hp.ifc.rep.ext.extr.AppJoinTypeEnum
	 */
	public void setJoinType( int joinType )
	{
		_iJoinType = joinType;
		if ( AppCompilerDirectives.DEBUG )
		{
			if ( ! AppJoinTypeEnum.valid ( _iJoinType ) )
				throw new Error( "Join type is not valid" );
		}
	}

	/**
	 * Returns a string representation
	 * 
	 * @return	string representation
	 */
	public String toString()
	{
		// Both columns must be non-null in every toString and in toSQLDescription.
		return 
				_oColumnLeft.toString() + 
					getJoinTypeLeftSign() +
				" = " +
					_oColumnRight.toString() + 
						getJoinTypeRightSign();
	}

	/**
	 * Returns a string representation
	 * 
	 * @return	string representation
	 */
	public String toString( String leftAliasOrTableName, String rightAliasOrTableName )
	{
		return 
				_oColumnLeft.toString( leftAliasOrTableName ) + 
					getJoinTypeLeftSign() +
				" = " +
					_oColumnRight.toString( rightAliasOrTableName ) + 
						getJoinTypeRightSign();
	}
										    
	/**
	 * Returns a string representation
	 * 
	 * @param	sources		the table context
	 * @return	string representation
	 */
	public String toString( AppExtrClassSources sources )
	{
		return
				_oColumnLeft.toString(sources) + 
					getJoinTypeLeftSign() +
				" = " +
					_oColumnRight.toString(sources) + 
						getJoinTypeRightSign();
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
		// false lets a non-empty column alias stand for its column; free text becomes a quoted
		// literal.
		return
				_oColumnLeft.toSQLFreeTextOrName(classInfo,false) + 
					getJoinTypeLeftSign() +
				" = " +
					_oColumnRight.toSQLFreeTextOrName(classInfo,false) + 
						getJoinTypeRightSign();
	}

}
