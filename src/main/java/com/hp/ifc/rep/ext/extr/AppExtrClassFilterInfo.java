package com.hp.ifc.rep.ext.extr;

import com.hp.ifc.util.AppUtilities;

/**
 * Describes a filter on an extraction class
 *  
 * @version	$Revision: 9 $
 * @see		AppExtrClassInfo
 */
public class AppExtrClassFilterInfo
{

	/* Private attributes */
	private	AppExtrClassColumnInfo	_oColumn;
	private	int					_iOperator = 0;
	private	Object[]			_oValues;

	private final String sWildcardToken = "%";
	private final String sEscapeToken = "!";

	// require revision keyword substitution
	public static final String REVISION = "$Revision: 9 $";


	/* Constructors */

	/**
	 * Standard constructor - initializes attributes to defaults
	 */
	public AppExtrClassFilterInfo()
	{
		_oColumn = null;
		_oValues = null;
	}

	/**
	 * General constructor - initializes attributes to specified values
	 * 
	 * @param	column		column (left-hand side)
	 * @param	operator	operator to apply
	 * @param	values		value or values (right-hand side)
	 */
	public AppExtrClassFilterInfo( 
		AppExtrClassColumnInfo column, 
		int operator, 
		Object[] values )
	{
		_oColumn = column; 
		_iOperator = operator;
		_oValues = values;
	}


	/* Class methods */


	/**
	 * Get column (left-hand side)
	 * 
	 * @return	column
	 */
	public AppExtrClassColumnInfo getColumn() 
	{ 
		return _oColumn; 
	}
	

	/**
	 * Get operator
	 * 
	 * @return	operator
	 */
	public int getOperator() 
	{ 
		return _iOperator; 
	}
	

	/**
	 * Get value(s) 
	 * (right-hand side)
	 * 
	 * @return	value(s)
	 */
	public Object[] getValues() 
	{ 
		return _oValues; 
	}
	

	/**
	 * Set column
	 * 
	 * @param	column	the column (left-hand side)
	 */
	public void setColumn( AppExtrClassColumnInfo column )
		{ _oColumn = column; }

	/**
	 * Set operator
	 * 
	 * @param	operator	the operator
	 */
	public void setOperator( int operator )
		{ _iOperator = operator; }

	/**
	 * Set value(s)
	 * (right-hand side)
	 * 
	 * @param	values	the values
	 */
	public void setValues( Object[] values )
		{ _oValues = values; }

	/**
	 * Gets column as string in a particular context
	 * 
	 * @param	sources	the table context
	 * @return	column string
	 */
	public String getColumnString ( AppExtrClassSources sources )
	{
		return _oColumn.toString(sources);
	}

	/**
	 * Gets operator as string
	 * 
	 * @return	operator string
	 */
	public String getOperatorString ()
	{
		return AppFilterOperatorEnum.getOperator(_oColumn.getPrimitiveType(),_iOperator).toString();
	}


	/**
	 * Returns the quote-mark appropriate
	 * for the current filter column.
	 * 
	 * @return	a quote-mark
	 */
	private String getQuote()
	{
		switch ( _oColumn.getPrimitiveType() ) 
		{
			case 0 :
				return "";

			default :
				return  "'";

		}
	}


	/**
	 * Gets values as string (right hand side)
	 * 
	 * @return	values string
	 */
	public String getValuesString ()
	{
		if ( _iOperator == 10 )
		{
			String sValues = new String();
			for ( int i = 0; i < _oValues.length; i++ )
			{
				sValues += (i == 0 ? "" : ", ") + valueToSQLString(_oValues[i]);
			}
			return "(" + sValues + ")";
		}
		else if ( AppFilterOperatorEnum.isRange(_iOperator) )
		{
			String sValues = new String();
			sValues +=
				  valueToSQLString(_oValues[0])
				+ " AND "
				+ valueToSQLString(_oValues[1]);
			return sValues;
		}
		else if ( AppFilterOperatorEnum.isRequired(_iOperator) )
		{
			return _oValues[0].toString();
		}
		else
		{
			return "";
		}
	}


	/**
	 * Returns a string representation in the
	 * current table context.
	 * 
	 * @param	sources		the table context
	 * @return	a string representation
	 */
	public String toString( AppExtrClassSources sources )
	{
		return _oColumn.toString(sources) + 
			" " + getOperatorString() +
			" " + getValuesString();
	}


	/**
	 * Returns a string representation in SQL
	 * 
	 * @param	classInfo	the instance of AppExtrClassInfo 
	 * 						that passed in AppExtrClassSource 
	 * 						belongs to.
	 * @return	string representation in SQL
	 */
	public String toSQLDescription( AppExtrClassInfo classInfo )
	{
		String sDescription = 
			"" + _oColumn.toSQLFreeTextOrName(classInfo,false);

		switch ( _iOperator )
		{
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
				sDescription +=
					  AppFilterOperatorEnum.toSQL(_iOperator)
					+ valueToSQLString(_oValues[0]);
				break;

			case 6 :
			case 7 :
			{
				String sFilter = 
					AppUtilities.replace( 
						AppUtilities.replace( 
							AppFilterOperatorEnum.toSQL(_iOperator), 
							"%1", 
							valueToSQLString(_oValues[0]),
							false),
						"%2", 
						valueToSQLString(_oValues[1]),
						false);
				sDescription += sFilter;
				break;
			}

			case 8 :
			case 9 :
			case 25 :
			{
				String sValue = escapeWildcards(escapeQuotes(_oValues[0].toString()));
				String sFilter = 
					AppUtilities.replace( 
						AppUtilities.replace( 
							AppUtilities.replace(
								AppFilterOperatorEnum.toSQL(_iOperator), 
								"%1", 
								sValue,
								false),
							"%w", 
							sWildcardToken,
							false),
						"%q", 
						getQuote(),
						false);
				sDescription += sFilter;
				if ( sValue.indexOf(sEscapeToken) >= 0 )
				{
					sDescription += " ESCAPE '" + sEscapeToken + "'";
				}
				break;
			}

			case 10 :
				sDescription += AppFilterOperatorEnum.toSQL(_iOperator);
				sDescription += "(";
				for ( int i = 0; i < _oValues.length; i++ )
				{
					sDescription += valueToSQLString(_oValues[i]);
					if ( i < _oValues.length - 1 )
					{
						sDescription += ", ";
					}
				}
				sDescription += ")";
				break;

			case 11 :
			case 12 :
				sDescription += AppFilterOperatorEnum.toSQL(_iOperator);
				break;

			default :
				break;
		}

		return sDescription;
	}


	/**
	 * Returns a value string representation in SQL
	 * 
	 * @param	oValue		the value
	 * @return	string representation in SQL
	 */
	public String valueToSQLString ( Object oValue )
	{
		return getQuote() + escapeQuotes(String.valueOf(oValue)) + getQuote() ;
	}

	/**
	 * Doubles quote-marks in a value placed inside a quoted SQL literal
	 * 
	 * @param	sValue		the value
	 * @return	the value with quote-marks doubled
	 */
	private String escapeQuotes ( String sValue )
	{
		return getQuote().length() == 0 ? sValue : sValue.replace("'", "''");
	}

	/**
	 * Escapes the wildcards in a value matched by LIKE, so that they
	 * match themselves
	 * 
	 * @param	sValue		the value
	 * @return	the value with the escape token before each wildcard
	 */
	private String escapeWildcards ( String sValue )
	{
		return sValue.replace(sEscapeToken, sEscapeToken + sEscapeToken)
			.replace(sWildcardToken, sEscapeToken + sWildcardToken)
			.replace("_", sEscapeToken + "_");
	}

}
