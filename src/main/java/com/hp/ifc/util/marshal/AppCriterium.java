package com.hp.ifc.util.marshal;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppUtilities;

import java.io.IOException;

/**
The <code>AppCriterium</code> class represents the search criteria
 * (a subexpression of a query expression contained within an <code>AppWhere</code> object).
 * <code>AppCriterium</code> instances can be created and modified 
 * with the <code>putValue</code> and <code>setValue</code> methods.
 *
 * @see		AppWhere
 * @see		AppCriteriumOperatorEnum
 */
public final class AppCriterium implements Cloneable {
    //
    // ATTRIBUTES:
    //
    	private int whereOperator;
    	/**
    	 * -1 means no operator has been set, and toStringEx then prints the criterium as an
    	 * equality.
    	 */
    	private int criteriumOperator = -1; // logical criterium operator
    	/**
    	 * setValue fills this from the last attribute of the path. 1 marks a date held as a
    	 * Double, which setValue turns into day ranges.
    	 */
    	private int primitiveType;	// description: where type
    	private int function;		// aggregate function 
    	private AppWhere subwhere;          // The Subquery Where object			
    	private AppOID[] attribute;			// attribute path
    	private Object fromValue;	// lowerbound or value (equals)

    	/**
    	 * Non-null only for a range. The printers show any non-null value as BETWEEN fromValue AND
    	 * toValue.
    	 */
    	private Object toValue;	// upperbound
    	private boolean negator;		// NOT left from logical criteria operator

	public static final String REVISION = "$Revision: 49 $";
	/**
	 * Combines every field that clone copies. The attribute path is folded in first, in order. A
	 * set negator contributes 0 and a cleared one contributes 1.
	 */
	public int hashCode() {
		int hash = 0;
        	if(attribute != null) {
            		for(int x=0;x<attribute.length;x++)
                		hash = AppUtilities.hash(hash,attribute[x].hashCode());
        	}
        	return AppUtilities.hash(AppUtilities.hash(whereOperator,criteriumOperator,primitiveType,function,subwhere==null ? 0 : subwhere.hashCode()),
				AppUtilities.hash(fromValue==null ? 0 : fromValue.hashCode(),toValue==null ? 0 : toValue.hashCode(),negator ? 0 : 1,hash)); 
	}

    //
    // CONSTRUCTORS:
    //
	/**
	 * No argument constructor for an <code>AppCriterium</code> object.
	 *
	 * <p>The <code>AppCriterium</code> class represents the "search
	 * expression" of a <code>AppWhere</code> object.
	 *
	 * @see		AppWhere
	 */
    public  AppCriterium() {
    }
    
	/**
	 * Constructs and initializes the <code>AppCriterium</code> object with
		 * the functions of the <code>putValue</code> method.
	 *
	 * <p/>The Criterium Class represents the search expression "inside" an <code>AppWhere</code>.
	 *
	 * @param attribute the <code>AppOID</code> array of an <code>attribute</code> 
	 * @param	value the Object value to set.
	 * @see		AppOID
	 */
    public  AppCriterium(AppOID[] attribute, Object value) {
		putValue(attribute, value);
    }
	/**
	 * Constructs and initializes the <code>AppCriterium</code> object with
		 * the functions of the <code>putValue</code> method.
	 *
	 * <p/>The Criterium Class represents the search expression "inside" an <code>AppWhere</code>.
	 *
	 * @param attribute the <code>long</code> array of an <code>attribute</code> 
	 * @param	fromValue the Object value to set.
	 */
    public  AppCriterium(long[] attribute, Object fromValue) {
		putValue(attribute, fromValue);
    }
	/**
	 * Constructs and initializes the <code>AppCriterium</code> object with
		 * the functions of the <code>putValue</code> method.
	 *
	 * <p/>The Criterium Class represents the search expression "inside" an <code>AppWhere</code>.
	 *
	 * @param oid the <code>long</code> identifier of an <code>attribute</code> 
	 * @param	fromValue the Object value to set.
	 */
    public  AppCriterium(long oid, Object fromValue) {
		putValue(oid, fromValue);
    }
	/**
	 * Constructs and initializes the <code>AppCriterium</code> object with
		 * the functions of the <code>putValue</code> method.
	 *
	 * <p/>The Criterium Class represents the search expression "inside" an <code>AppWhere</code>.
	 *
	 * @param attribute the <code>AppOID</code> array of an <code>attribute</code> 
	 * @param fromValue the Object fromValue to set.
		 * @param toValue the Object toValue to set.
		 * @see		AppOID
	 */
    public  AppCriterium(AppOID[] attribute, Object fromValue, Object toValue) {
		putValue(attribute, fromValue, toValue);
    }
    /**
     * Constructs and initializes the <code>AppCriterium</code> object for a <i>subquery</i>.
     * <p/>The subquery is a nested query.
	 * @param where the <code>AppWhere</code> object to set.
	 * @see		#setCriteriumOperator
	 * @see		#setNegator
	 */
	public AppCriterium(AppWhere where) {
		putValue(where);
	}
	/**
     * Initializes the <code>AppCriterium</code> object with a new value.
	 *
	 * @param oid the <code>long</code> identifier of an <code>attribute</code> 
	 * @param fromValue the Object value to set.
	 */
    public void putValue(long oid, Object fromValue) {
		AppOID[] attr = {new AppOID(oid)};
		putValue(attr, fromValue);
    }
	/**
     * Initializes the <code>AppCriterium</code> object with a new value.
	 *
	 * @param attribute the <code>AppOID</code> array of an <code>attribute</code> 
	 * @param	fromValue the Object value to set.
	 */
    public void putValue(AppOID[] attribute, Object fromValue) {
		if(attribute == null)
			throw new IllegalArgumentException("null attribute");
		// A plain value replaces any subquery and drops any earlier upper bound. Operator, negator
		// and function keep their values.
		subwhere = null;
		this.attribute = attribute;
		this.fromValue = fromValue;
		toValue = null;
    }
	/**
     * Initializes the <code>AppCriterium</code> object with a new value.
	 *
	 * @param attribute the <code>long</code> array of an <code>attribute </code>
	 * @param	fromValue the Object value to set.
	 */
    public void putValue(long[] attribute, Object fromValue) {
		if(attribute == null)
			throw new IllegalArgumentException("null attribute");
		// Each id is wrapped in its own AppOID, and an empty array gives an empty path.
		AppOID[] attr = new AppOID[attribute.length];
		for(int x=0;x<attr.length;x++)
			attr[x] = new AppOID(attribute[x]);
		putValue(attr, fromValue);
    }
		/**
     * Initializes the <code>AppCriterium</code> object with a new value.
	 * Nothing is changed if both values are <code>null</code>.
	 *
	 * @param attribute the <code>AppOID</code> array of an <code>attribute</code> 
	 * @param	fromValue the Object value to set.
		 * @param	toValue the Object value to set.
		 * @see		AppOID
	 */
    public void putValue(AppOID[] attribute, Object fromValue, Object toValue) {
		if(attribute == null)
			throw new IllegalArgumentException("null attribute");
		// With both values null the call returns before touching anything, so even a new attribute
		// path is ignored.
		if(fromValue == null && toValue == null)
			return;
	subwhere = null;
		this.attribute = attribute;
		this.fromValue = fromValue;
		// An upper bound equal to the lower one is stored as null, which makes this a single-value
		// comparison; for example, 5..5 prints as "= 5".
		this.toValue = AppUtilities.equals(fromValue, toValue) ? null : toValue;
    }
	/**
     * Initializes the <code>AppCriterium</code> object with a new value.
	 *
	 * @param attribute the <code>long</code> array of an <b>oid</b>
	 * @param	fromValue the Object value to set.
	 * @param	toValue the Object value to set.
	 */
		public void putValue(long[] attribute, Object fromValue, Object toValue) {
		if(attribute == null)
			throw new IllegalArgumentException("null attribute");
		AppOID[] attr = new AppOID[attribute.length];
		for(int x=0;x<attr.length;x++)
			attr[x] = new AppOID(attribute[x]);
		putValue(attr, fromValue, toValue);
    }
    /**
     * Sets whether the criterium is negated (<b>not</b>).
	 *
		 * @param negator <b>true</b> to set, <b>false</b> to reset. 
		 * @see   #getNegator
         */
	public void setNegator(boolean negator) {
		this.negator = negator;
	}
	/**
     * Returns the criterium <b>not</b> flag.
	 *
		 * @return the negator flag.
		 * @see   #setNegator
	 */
	public boolean getNegator() {
		return negator;
	}
	/**
     * Initializes the <code>AppCriterium</code> object for a <i>subquery</i>.
	 * <p/>The subquery is a nested query. Attribute and values are reset.
	 * @param where the <code>AppWhere</code> object to set.
	 * @see		#setCriteriumOperator
	 * @see		#setNegator
         */
	public void putValue(AppWhere where) {
		if(where == null)
			throw new IllegalArgumentException("null subwhere");
		// A subquery and an attribute path exclude each other, so setting one clears the other.
		subwhere = where;
		attribute = null;
		fromValue = null;
		toValue = null;
	}
	/** 
	 * Sets the criterium operator.
	 * The negator flag is set according to the operator.
		 *
	 * @param operator The new criterium operator
		 * @see   #getCriteriumOperator
	 * @see   AppCriteriumOperatorEnum
	 */
    public void setCriteriumOperator(int operator) {
		criteriumOperator = operator;
		// The operator decides the negator, so call setNegator after this to override it.
		setNegator(AppCriteriumOperatorEnum.isNegator(operator));
    }
	/**
     * Returns the <code>WHERE</code> operator.
		 * @return the operator
		 * @see   #setWhereOperator
	 */
    public int getWhereOperator() {
		return whereOperator;
    }
	/**
     * Sets the <code>WHERE</code> operator.
		 * @param operator new operator
		 * @see   #getWhereOperator
	 */
	void setWhereOperator(int operator) {
		whereOperator = operator;
    }
	/** 
	 * Returns the criterium operator.
	 *
	 * @return  the operator
	 * @see   #setCriteriumOperator(int) 
	 * @see   AppCriteriumOperatorEnum
	 */
    public int getCriteriumOperator() {
		return criteriumOperator;
    }
		/**
     * Returns a <code>AND</code> or <code>OR</code> text string representing the 
	 * <code>WHERE</code> operator.
		 *
		 * @return String name of operator
		 * @see #getOperatorText(int)
	 */
    public String getOperatorText() {
  		// 1 is the only value read as AND.
  		return whereOperator == 1?"AND":"OR"; // 1 is AND, anything else OR
    }
    /**
     * Static method that returns a <code>AND</code> or <code>OR</code> text string representing the 
	 * operator for the <code>operator</code> you pass in.
	 * @param operator the <code>WHERE</code> operator
	 * @return String
	 * @see #getOperatorText
	 */
	public static String getOperatorText(int operator) {
		return operator == 1?"AND":"OR";
	}
	/** 
	 * Returns the sub-query or <code>null</code> if not used. 
	 * @return AppWhere object.
	 */
    public AppWhere getSubWhere() {
		return subwhere;
    }
	/**
     * Returns the attribute path of this
	 * query expression.
	 * @return the <code> AppOID[]</code> array of attributes. 
	 */
    public AppOID[] getAttribute() {
		return attribute;
	}
	/**
	 * Package-private, with no checks; primitiveType is not refreshed.
	 */
	void setAttribute(AppOID[] attr) {
		attribute = attr;
	}
	/**
     * Returns the atribute path of this
	 * query expression as a <code>long[]</code> array,
	 * or <code>null</code> if no attribute is set.
	 * @return the <code> long[]</code> array of attributes. 
		 * @see   #getAttribute
	 */
    public long[] getAttributeAsLongs() {
	// Returns a new array on each call, so changes to it do not reach the criterium.
	if(attribute == null)
		return null;
	long[] result = new long[attribute.length];
	for(int x=0;x<result.length;x++)
		result[x] = attribute[x].longValue();   
	return result;
    }
    
	/**
		 * Returns the value or the lower bound 
	 * for a <code>BETWEEN</code> query expression.
	 * @return the <code>Object</code> from value. 
	 * @see   #getFromValue
         */
    public Object getValue() {
		return fromValue;
    }
    /**
     * Returns the value or the lower bound 
	 * for a <code>BETWEEN</code> query expression.
	 * @return the <code>Object</code> from value. 
	 */
		public Object getFromValue() {
		return fromValue;
    }
       
    /**
     * Returns the upper bound for a BETWEEN query expression.
		 * @return the <code>Object</code> to Value. 
	 */
    public Object getToValue() {
		return toValue;
    }
    /**
     * Sets the aggregate function or 0 (no function)
	 * @param function for this criterium
	 * @see AppAggregateFunctionsEnum
	 */
    public void setFunction(int function) {
		this.function = function;
    }
    /**
     * Returns the aggregate function or 0 (no function)
	 * for this criterium.
	 * @return function
	 * @see AppAggregateFunctionsEnum
	 */
    public int getFunction() {
		return function;
    }
	
	/**
     * Create the <code>AppCriterium</code> object with the specifed
	 * values and operator.
		 * This method uses <b>UTC</b> <code>timeZone</code>.
	 *
	 * @param attribute to be looked at 
	 * @param operator the operator to use for processing the search. 
	 * @param fromValue the value or lower bound.
	 * @param toValue the upper bound for a <code>BETWEEN</code> search. 
	 * @return the <code>AppCriterium</code> Object that was created.
	 */
    public static AppCriterium create(AppOID[] attribute, int operator, Object fromValue, Object toValue) {
		return create(attribute,operator,fromValue,toValue,"UTC");
    }
    /**
     * Create the <code>AppCriterium</code> object with the specifed
	 * values and operator.
	 *
	 * @param attribute to be looked at 
	 * @param operator the operator to use for processing the search. 
	 * @param fromValue the value or lower bound.
	 * @param toValue the upper bound for a <code>BETWEEN</code> search. 
	 * @param timeZone in which the date values should be interpreted.
	 * @return the <code>AppCriterium</code> Object that was created.
	 */
	public static AppCriterium create(AppOID[] attribute, int operator, Object fromValue, Object toValue, String timeZone) {
		AppCriterium crit = new AppCriterium();
		crit.setValue(attribute, operator, fromValue, toValue, timeZone);
		return crit;
    }
    
    // sets the range from midnight "from" days after today up to one second before midnight "to" days after today
    private void setFromToValues(int from, int to, String timeZone) {
		// Both bounds start from midnight of the current AppCalendar date and are converted from
		// timeZone to UTC. Example with from=-1 and to=0: from is yesterday at 00:00:00, and to is
		// today at 00:00:00 minus one second, i.e. yesterday at 23:59:59. The "to" day is
		// therefore exclusive.
		AppCalendar d = new AppCalendar();
		d = new AppCalendar(d.getYear(), d.getMonth(), d.getDay(), 0, 0, 0);
		d.addDays(from);
	fromValue = AppTimeZone.toUTC(timeZone, new Double(d.toDouble()));
	AppCalendar d2 = new AppCalendar();
	d2 = new AppCalendar(d2.getYear(), d2.getMonth(), d2.getDay(), 0, 0, 0);
	d2.addSeconds(-1);
	d2.addDays(to);
	toValue = AppTimeZone.toUTC(timeZone, new Double(d2.toDouble()));
		}
    
    /**
     * Initializes the <code>AppCriterium</code> object with
	 * the specifed values and operator.
	 * This method uses <b>UTC</b> <code>timeZone</code>.
	 *
	 * @param attribute to be looked at 
	 * @param operator the operator to use for processing the search. 
	 * @param fromValue the value or lower bound.
		 * @param toValue the upper bound for a <code>BETWEEN</code> search. 
	 */
	public void setValue(AppOID[] attribute, int operator, Object fromValue, Object toValue) {
		setValue(attribute,operator,fromValue,toValue,"UTC");
	}
    /**
     * Initializes the <code>AppCriterium</code> object with
	 * the specifed values and operator.
	 *
	 * <p/>Relative period operators are turned into a range of dates.
	 * @param attribute to be looked at 
	 * @param operator the operator to use for processing the search. 
	 * @param fromValue the value or lower bound.
	 * @param toValue the upper bound for a <code>BETWEEN</code> search. 
	 * @param timeZone in which the date values should be interpreted.
	 */
	public void setValue(AppOID[] attribute, int operator, Object fromValue, Object toValue, String timeZone) {
		// The operator is checked before any field changes, so an invalid operator leaves the
		// object untouched.
		if(!AppCriteriumOperatorEnum.valid(operator))
			throw new AppException("InvalidEnumException: invalid operator");
		this.attribute = attribute;
		// This sets the negator for the requested operator. The cases that switch to operator 6
		// set it again for 6.
		setCriteriumOperator(operator);
		// attribute must be non-null and non-empty. Only the last element of the path decides the
		// type.
		primitiveType = AppObjectModel.getAttributeInfo(attribute[attribute.length-1]).getPrimitiveType();
		switch(operator) {
	case 0:
		// a date is widened to a range covering the whole day
		if(primitiveType == 1) {
			// An equality on a date becomes operator 6 (range).
			setCriteriumOperator(6);
			// For date attributes, fromValue must be a non-null Double, or the cast fails.
			AppCalendar cal = new AppCalendar(((Double)fromValue).doubleValue());
			cal = new AppCalendar(cal.getYear(), cal.getMonth(), cal.getDay(), 0, 0, 0);
			fromValue = AppTimeZone.toUTC(timeZone, new Double(cal.toDouble()));
			// 86399 s is 24 h minus one second, so the range ends at 23:59:59 of the same day.
			// Both bounds are converted from timeZone to UTC, and the incoming toValue is
			// replaced.
			cal.addSeconds(86399L);
			toValue = AppTimeZone.toUTC(timeZone, new Double(cal.toDouble()));
		}
		this.fromValue = fromValue;
		this.toValue = toValue;
		break;
	case 2:		// fall through
	case 4:
		// check if date has been given, then set time to earliest
		if(primitiveType == 1) {
			AppCalendar cal = new AppCalendar(((Double)fromValue).doubleValue());
			// The four fields are never negative, so a zero sum means exactly midnight. Unlike
			// case 0, the value is not converted with timeZone.
			if(cal.getHour() + cal.getMinute() + cal.getSecond() + cal.getMillis() == 0)
				cal.setTimeOfDay(new AppCalendar(2000,1,1,0,0,0));
			fromValue = new Double(cal.toDouble());
		}
		this.fromValue = fromValue;
		this.toValue = toValue;
		break;
	case 3:		// fall through
	case 5:
		// check if date has been given, then set time to last
		Object BEFORE = fromValue;
		if(BEFORE == null)
			BEFORE = toValue;
		if(primitiveType == 1) {
			AppCalendar cal = new AppCalendar(((Double)BEFORE).doubleValue());
			if(cal.getHour() + cal.getMinute() + cal.getSecond() + cal.getMillis() == 0)
				cal.setTimeOfDay(new AppCalendar(2000,1,1,23,59,59));
			BEFORE = new Double(cal.toDouble());
		}
		this.fromValue = BEFORE;
		this.toValue = toValue;
		break;
	case 6:
		if(primitiveType == 1) {
			// check if date has been given, then set time correctly
			AppCalendar cal = new AppCalendar(((Double)fromValue).doubleValue());
			if(cal.getHour() + cal.getMinute() + cal.getSecond() + cal.getMillis() == 0)
				cal.setTimeOfDay(new AppCalendar(2000,1,1,0,0,0));
			fromValue = new Double(cal.toDouble());
			// For a date range, toValue must be a Double as well. A midnight upper bound is pushed
			// to 23:59:59 so the last day is included.
			cal = new AppCalendar(((Double)toValue).doubleValue());
			if(cal.getHour() + cal.getMinute() + cal.getSecond() + cal.getMillis() == 0)
				cal.setTimeOfDay(new AppCalendar(2000,1,1,23,59,59));
			toValue = new Double(cal.toDouble());
		}
		this.fromValue = fromValue;
		this.toValue = toValue;
		break;
	
		case 8:	
	case 9:
	case 26:
		// add wildcards
		if(fromValue instanceof String) {
			String stringval = (String)fromValue;
			if(!stringval.startsWith("*"))
				stringval = "*" + stringval;
			if(!stringval.endsWith("*"))
				stringval = stringval + "*";
			this.fromValue = stringval;
		}
		else
			this.fromValue = "*" + fromValue + "*";
		break;
	
	case 14: // yesterday
	    setCriteriumOperator(6);
	    setFromToValues(-1, 0, timeZone);
	    break;
	case 15: // today
	    setCriteriumOperator(6);
	    setFromToValues(0, 1, timeZone);
	    break;
	case 16: // tomorrow
	    setCriteriumOperator(6);
	    setFromToValues(1, 2, timeZone);
	    break;
	case 17: // the last seven days up to today
	    setCriteriumOperator(6);
	    setFromToValues(-6, 1, timeZone);
	    break;
	case 18: // the next seven days from today
	    setCriteriumOperator(6);
	    setFromToValues(0, 7, timeZone);
	    break;
	case 19: // previous calendar week
	    {
		setCriteriumOperator(6);
		int day = new AppCalendar().getDayOfWeek();
		// Offsets are relative to today, with day being the getDayOfWeek value. Example with day =
		// 2: the range is -9 to -2, which covers the seven days -9 through -3.
		setFromToValues(-day - 7, -day, timeZone);
	    }
	    break;
	case 20: // current calendar week
	    {
		setCriteriumOperator(6);
		int day = new AppCalendar().getDayOfWeek();
		// Example with day = 2: the range covers days -2 through 4 and ends at 23:59:59 on day 4.
		setFromToValues(-day, 7-day, timeZone);
	    }
	    break;
	case 21: // next calendar week
	    {
		setCriteriumOperator(6);
		int day = new AppCalendar().getDayOfWeek();
		setFromToValues(7 - day, 14 - day, timeZone);
	    }
	    break;
	case 22: // previous month
            {
		setCriteriumOperator(6);
                AppCalendar d = new AppCalendar();
		long time1 = d.toLong(true);
                d.addMonths(-1);
		// Example on 15 March in a non-leap year: one month back is 15 February, so from = -28 and
		// day = 15. Math.round turns the quotient into a whole number of days.
		int from = (int)Math.round(((double)d.toLong(true) - (double)time1) / 8.64E11); // relative days to the same day last month
                int day = d.getDay();
                time1 = d.toLong(true);
                d.addMonths(1);
                d.addDays(-d.getDay());
                // Going a month forward and then back by the day of the month lands on the last
                // day of the earlier month. 15 March minus 15 days is 28 February, so diff = 1 +
                // 13 = 14.
                int diff = (int)Math.round(1.0 + ((double)d.toLong(true) - (double)time1) / 8.64E11); // days until the end of last month
                // With that example, from is -42 (1 February) and to is -14 (1 March), so the
                // range ends on 28 February at 23:59:59.
                setFromToValues(from + 1 - day, diff + from, timeZone);
            }
            break;
	case 23: // current month
            {
		setCriteriumOperator(6);
                AppCalendar d = new AppCalendar();
                int today = d.getDay();
		long time1 = d.toLong(true);
                d.addMonths(1);
                d.addDays(-d.getDay());
                // Example on 15 March: 15 April minus 15 days is 31 March, so diff = 1 + 16 = 17.
                // The range runs from day -14 (1 March) to 23:59:59 on 31 March.
                int diff = (int)Math.round(1.0 + ((double)d.toLong(true) - (double)time1) / 8.64E11); // days until the end of this month
                setFromToValues(1 - today, diff, timeZone);
            }
            break;
	case 24: // next month
            {
		setCriteriumOperator(6);
                AppCalendar d = new AppCalendar();
		long time1 = d.toLong(true);
                d.addMonths(1);
		// Example on 15 March: m1 = 31 days to 15 April, and m1d = 15.
		int m1 = (int)Math.round(((double)d.toLong(true) - (double)time1) / 8.64E11);
                int m1d = d.getDay();
                time1 = d.toLong(true);
                d.addMonths(1);
                d.addDays(-d.getDay());
                // Continuing the example: 15 May minus 15 days is 30 April, so diff = 1 + 15 + 31
                // = 47. From is 17 (1 April) and the range ends on 30 April at 23:59:59.
                int diff = (int)Math.round(1.0 + ((double)d.toLong(true) - (double)time1) / 8.64E11) + m1; // days until the end of next month
                setFromToValues(m1 + 1 - m1d, diff, timeZone);
            }
            break;
	case 25: // wildcard appended at the end of a string value
		// Strings only get a trailing *: "abc" gives "abc*". Non-strings still get one on both
		// sides.
		if(fromValue instanceof String) {
			String stringval = (String)fromValue;
			if(!stringval.endsWith("*"))
				stringval = stringval + "*";
			this.fromValue = stringval;
		}
		else
			this.fromValue = "*" + fromValue + "*";
		break;

	default:
		// Other operators store both values unchanged.
		this.fromValue = fromValue;
		this.toValue = toValue;
			break;
		}
    }
    
	/**
	 * The field order here must match unmarshal exactly. A null or empty path is written as length
	 * 0.
	 */
	public void marshal(IAppDataStream out) throws IOException {
		out.writeInt(whereOperator);
		out.writeInt(criteriumOperator);
		out.writeInt(primitiveType);
		out.writeInt(function);
		if(attribute == null || attribute.length == 0)
			out.writeInt(0);
		else {
			out.writeInt(attribute.length);
			for(int x=0;x<attribute.length;x++)
				out.writeLong(attribute[x].longValue());
		}
		AppMarshal.writeValue(out, fromValue);
		AppMarshal.writeValue(out, toValue);
		AppMarshal.writeValue(out, subwhere);
		out.writeBoolean(negator);
    }
    
	public void unmarshal(IAppDataStream in) throws IOException, ClassNotFoundException {
		whereOperator = in.readInt();
		criteriumOperator = in.readInt();
		primitiveType = in.readInt();
		function = in.readInt();
		int attributeLen = in.readInt();
		if(attributeLen > 0) {
			attribute = new AppOID[attributeLen];
			for(int x=0;x<attributeLen;x++) 
				attribute[x] = new AppOID(in.readLong());
		}
		fromValue = AppMarshal.readValue(in);
		toValue = AppMarshal.readValue(in);
		Object sub = AppMarshal.readValue(in);
		// The third value must be an AppWhere or null, or the cast throws ClassCastException.
		if(sub != null)
			subwhere = (AppWhere)sub;
		negator = in.readBoolean();
	}
    
	/**
	 * Copies references only, so the attribute array, the values and subwhere are shared with the
	 * original.
	 */
	public Object clone() {
		AppCriterium result = new AppCriterium();
		result.whereOperator = whereOperator;
		result.criteriumOperator = criteriumOperator;
		result.primitiveType = primitiveType;
		result.function = function;
		result.subwhere = subwhere;
		result.attribute = attribute;
		result.fromValue = fromValue;
		result.toValue = toValue;
		result.negator = negator;
		return result;
	}

	/**
	 * Uses AppObjectModel to resolve each attribute id to a name. With a function, the function
	 * name follows the first attribute and the rest of the path sits in parentheses.
	 */
	public String toStringEx() {
		StringBuffer result = new StringBuffer();
		result.append(whereOperator == 1?"AND ":"OR  ");
		if(subwhere != null)
		   result.append("(\n").append(subwhere.toStringEx()).append("    )");
		else {
			if(attribute != null) {
				// A non-null but empty path throws here.
				result.append("{").append(AppObjectModel.getAttributeInfo(attribute[0]).getName());
				if(function > 0) {
					result.append(AppAggregateFunctionsEnum.toString(function));
					result.append('(');
				}
				for(int x=1;x<attribute.length;x++)
					result.append(",").append(AppObjectModel.getAttributeInfo(attribute[x]).getName());
				if(function > 0)
					result.append(')');
				result.append("}");
			}
			if(toValue == null) {
			if(criteriumOperator != -1) {
				result.append(" ");
				result.append(AppCriteriumOperatorEnum.getOperator(primitiveType, criteriumOperator).toString());
				result.append(" ");
			}
			else
				result.append(" = ");
			result.append(AppUtilities.toString(fromValue));
			}
			else {
			result.append(" BETWEEN ").append(AppUtilities.toString(fromValue))
				  .append(" AND ").append(AppUtilities.toString(toValue));
			}
		}
		result.append("\n");
		return result.toString();
	}
    
	public String toString() {
		// Outside DEBUG builds this falls back to Object.toString.
		if(AppCompilerDirectives.DEBUG) {
			StringBuffer result = new StringBuffer();
			result.append(whereOperator == 1?"AND ":"OR  ");
			if(subwhere != null)
			   result.append("(\n").append(subwhere.toString()).append("    )");
			else {
				if(attribute != null) {
					if(function > 0) {
						result.append(AppAggregateFunctionsEnum.toString(function));
						result.append('(');
					}
					result.append("{").append(attribute[0]);
					for(int x=1;x<attribute.length;x++)
						result.append(",").append(attribute[x]);
					result.append("}");
					if(function > 0)
						result.append(')');
				}
				if(toValue == null)
					result.append(" = ").append(AppUtilities.toString(fromValue));
				else
					result.append(" BETWEEN ").append(AppUtilities.toString(fromValue))
				  .append(" AND ").append(AppUtilities.toString(toValue));
			}
			result.append("\n");
			return result.toString();
		}
		else
			return super.toString();
	}
}
