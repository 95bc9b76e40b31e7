/*
 * Decides whether an attribute value meets a rule condition. The condition-based evaluate reads
 * the operator code and the primitive type of the attribute. It then hands off to the multi-value
 * evaluate or the two-bound evaluate, and both route to type-specific compare helpers. Dates are
 * compared by calendar day. Relative date ranges are worked out from the current day each time
 * they are checked. Every failure is logged and yields false.
 */
package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.wf.AppWorkflowManager;
import com.hp.ifc.wf.IAppEntity;

// Primitive types: 0 number, 1 date, 2 string, 3 boolean, 4 reference.
// Operators: 0 equal, 1 not equal, 2 greater, 3 less, 4 greater or equal, 5 less or equal,
// 6 between, 7 not between, 8 contains all, 9 does not contain, 11 null, 12 not null,
// 13 null or different, 14-24 relative date ranges, 25 starts with, 26 contains any.
public final class AppEvaluateCondition {

public static final String REVISION = "$Revision: 17 $";

	/**
	 * Evaluate a condition on an object.
	 */
	public static boolean evaluate(AppRuleConditionInfo condition, Object obj, int sessionID) {

		// Stays false if anything below throws, so a condition that cannot be evaluated counts as
		// not met.
		boolean cc = false;

		try {
			
			int criteria = condition.getCriteriumOperator().value;
			
			// The attribute is a path of OIDs; only its last element gives the primitive type that
			// drives the comparison.
			AppOID[] parentAttributes = condition.getAttribute();
			
				// get the primitive type for casting
			int compareType = AppObjectModel.getAttributeInfo(parentAttributes[parentAttributes.length - 1]).getPrimitiveType();
			
			Object[] values = condition.getValues();
			// Date attributes (type 1) never take the value-array path, even when values exist;
			// their bounds are resolved through the criterium instead.
			if(values != null && compareType != 1) {
				cc = evaluate(compareType, obj, criteria, values);
			} else {
			
				Object fromValue = null;
				Object toValue = null;
				
                // Between and not between read both bounds from positions 0 and 1.
                if( criteria == 6 || criteria == 7 ) {
					
                    fromValue = condition.getValue(0);
                    toValue = condition.getValue(1);
					
                } else if( criteria  == 8 || criteria  == 26 ) {
			
                    // Contains all and contains any take the single value from getValue(), which
                    // may differ from getValue(0).
                    fromValue = condition.getValue();
			
				} else if (compareType == 1) {

                        // The condition is turned into a criterium for the session to get date
                        // bounds; the two-bound evaluate later casts both to Double for
                        // compareDate.
                        fromValue = condition.toCriterium(AppWorkflowManager.getSession(sessionID)).getFromValue();
                        toValue = condition.toCriterium(AppWorkflowManager.getSession(sessionID)).getToValue();
                } else {
                    fromValue = condition.getValue(0);

                }
					
		  		cc =  evaluate(compareType, obj, criteria, fromValue, toValue);
		  	}
			
		} catch (Throwable t) {
			AppLog.log("AppEvaluateCondition", t);
		}

		return cc;
	}

	/**
	 * Evaluate condition on a single pair
	 * @param compareType primitive type of the attribute
	 */
    public static boolean evaluate(int compareType, Object object, int criteria, Object fromValue, Object toValue) {

		try {
			// Entities are compared by their ID rather than by the entity object.
			if (object instanceof IAppEntity)
				object = ((IAppEntity) object).getID();
				
			// Null checks run before any type handling: for code 11 with a null object, false ^
			// true gives true; for code 12 with a null object, true ^ true gives false.
			if( criteria == 11 || criteria == 12)
				return criteria == 12 ^ object == null;
				
			// Past this point a missing value satisfies only "null or different"; a missing first
			// bound fails every operator.
			if(object == null)
				return criteria == 13;
			if(fromValue == null)
				return false;
			if(toValue == null && (criteria == 6 || criteria == 7) )
				return false;

			// Dates go to compareDate before the operator switch, so that method also handles
			// between and not between for dates.
			if(compareType == 1)
				return compareDate((Double) object, criteria, (Double) fromValue, (Double) toValue);
			
			switch (criteria) {
				case 6:
					return compareBetween(compareType, (Object) object, fromValue, toValue);
					
				case 7:
					return ! compareBetween(compareType, (Object) object, fromValue, toValue);
					
				default:
					switch (compareType) {
						case 3:
							return compareBoolean((Boolean) object, criteria, "" + fromValue);

						case 2:
							// For strings with a second value, contains all needs both substrings
							// present and contains any needs either one.
							if (object instanceof String) {
								if(toValue != null && criteria == 8)
									return compareString(object.toString(), criteria, fromValue.toString())
										&& compareString(object.toString(), criteria, toValue.toString());
								else if(toValue != null && criteria == 26)
									return compareString(object.toString(), criteria, fromValue.toString())
										|| compareString(object.toString(), criteria, toValue.toString());
								else
									return compareString(object.toString(), criteria, fromValue.toString());
							}
							// A non-String object under the string type falls out of the switch
							// and yields false.
							break;

						case 0:
							// Integer objects are widened to Long and Float objects to Double, so
							// only two numeric helpers are needed.
							if (object instanceof AppOID)
								return compareAppOID((AppOID) object, criteria, fromValue);

							else if (object instanceof Long)
								return compareLong((Long) object, criteria, fromValue);

							else if (object instanceof Integer)
								return compareLong(new Long(((Integer) object).longValue()), criteria, fromValue);

							else if (object instanceof Double)
								return compareDouble((Double) object, criteria, fromValue);

							else if (object instanceof Float)
								return compareDouble(new Double(((Float) object).doubleValue()), criteria, fromValue);
							break;

						case 4:
							if (object instanceof AppOID)
								return compareAppOID((AppOID) object, criteria, fromValue);

							break;

						// Types 1 and 2 through 4 are handled above or fall through; any other
						// type code is only logged.
						default:
							AppLog.log("AppEvaluateCondition", "Class not handled: " + object.getClass());
							break;
					}
					break;
			}
		} catch (Throwable t) {
			AppLog.log("AppEvaluateCondition", t);
		}

		return false;
	}

	/**
	 * Evaluate condition on a set of values
	 * @param compareType primitive type of the attribute
	 */
	public static boolean evaluate(int compareType, Object object, int criteria, Object[] values) {
		// Handles a list of values. List semantics apply only to contains all and contains any, to
		// between and not between, and to reference equal, not equal and null-or-different. Any
		// other operator is evaluated only when exactly one value is given, by delegating to the
		// two-bound evaluate; otherwise it gives false.
		boolean cc = false;

		try {
			if (object instanceof IAppEntity)
				object = ((IAppEntity) object).getID();

			// A null object continues only for null-or-different, which then passes either in the
			// reference branch or through the single-value delegate.
			if(object == null && criteria != 13) {
				cc = false;
				
			} else if(values == null) {
				cc = false;
				
			} else if(criteria == 8) {
						// An empty list gives false. Non-String entries are skipped. For example,
						// "abc" against {"a","c"} is true, and against {"a","x"} is false.
						cc = values.length > 0;
						for(int i = 0;i < values.length;i++) {
							if(values[i] instanceof String && ! compareString(object.toString(), criteria, values[i].toString())) {
								cc = false;
								break;
							}
						}
				} else if(criteria == 7)
					return !compareBetween(compareType, object, values[0].toString(), values[1].toString());
				else if(criteria == 6)
					return compareBetween(compareType, object, values[0].toString(), values[1].toString());
				else if(criteria == 26) {
				  // True as soon as any String entry is a substring of the object.
				  cc = false;
				  for(int i = 0;i < values.length;i++) {
					  if(values[i] instanceof String && compareString(object.toString(), criteria, values[i].toString())) {
						  cc = true;
						  break;
					  }
				  }
				} else if(compareType == 4 && criteria == 0) {
					// Reference equality against a list acts as "is one of": a single match is
					// enough.
					cc = false;
				  for(int i = 0;i < values.length;i++)
					  if(compareAppOID((AppOID) object, criteria, values[i])== true ) {
						  cc = true;
						  break;
					  }
				} else if(compareType == 4 && criteria == 1) {
					// Reference "not equal" against a list is true only if the object differs from
					// every value.
					cc = true;
				  for(int i = 0;i < values.length;i++)
					  if(compareAppOID((AppOID) object, criteria, values[i])== false ) {
						  cc = false;
						  break;
					  }
				} else if(compareType == 4 && criteria == 13) {
						// A null reference satisfies null-or-different at once; otherwise the
						// object must differ from every value.
						if(object == null)
								cc = true;
						else {
							cc = true;
							for(int i = 0;i < values.length;i++)
								if(compareAppOID((AppOID) object, criteria, values[i])== false ) {
									cc = false;
									break;
								}
						}
				} else if(values.length == 1 && evaluate(compareType, object, criteria, values[0], null))
					cc = true;
		} catch (Throwable t) {
			// Cast failures, for example a non-AppOID object under the reference type, end up here
			// and give false.
			AppLog.log("AppEvaluateCondition", t);
			cc = false;
		}

		return cc;
	}
	
	/**
	 * Converts the comparison value to an AppOID from an AppOID, Long, Integer or String; any
	 * other type leaves a1 null.
	 */
	private static boolean compareAppOID(AppOID object, int criteria, Object value) {

		AppOID a1 = null;
		if (value instanceof AppOID)
			a1 = (AppOID) value;
		else if (value instanceof Long)
			a1 = new AppOID(((Long) value).longValue());
		else if (value instanceof Integer)
			a1 = new AppOID(((Integer) value).longValue());
		else if (value instanceof String)
			a1 = new AppOID((String) value);

		switch (criteria) {
			case 0:
				return object.equals(a1);

			case 1:
				return ! object.equals(a1);

			case 11:
				return object == null;

			case 12:
				return object != null;
				
			case 13:
				return object == null || !object.equals(a1);

			default:
				AppLog.log("AppEvaluateCondition", "Not handled in compareAppOID: " + object + "; " + criteria + "; " + a1);
				return false;
		}
	}

	/**
	 * Codes 8 and 26 are both a single substring test here; the callers combine the per-value
	 * results into "all" or "any".
	 */
	private static boolean compareString(String object, int criteria, String value) {
		switch (criteria) {
			case 9:
				return object.indexOf(value) == -1;
			case 8:
			case 26:
				return object.indexOf(value) != -1;
			case 25:
				return object.startsWith(value);

			case 0:
				return object.equals(value);

			case 1:
				return ! object.equals(value);

			case 11:
				return object == null;

			case 12:
				return object != null;

			default:
				AppLog.log("AppEvaluateCondition", "Not handled in compareString: " + object + "; " + criteria + "; " + value);
				return false;
		}
	}

	/**
	 * A String value is parsed as a long, so non-numeric text throws and the caller's catch turns
	 * it into false. Null-or-different acts as not equal because callers reach this only with a
	 * non-null object.
	 */
	private static boolean compareLong(Long object, int criteria, Object value) {

		Long l = null;
		if (value instanceof Long)
			l = (Long) value;
		else if (value instanceof Integer)
			l = new Long(((Integer) value).longValue());
		else if (value instanceof String)
			l = new Long((String) value);

		switch (criteria) {
			case 0:
				return object.equals(l);

			case 1:
			case 13:
				return ! object.equals(l);

			case 2:
				return object.longValue() > l.longValue();

			case 3:
				return object.longValue() < l.longValue();

			case 4:
				return object.longValue() >= l.longValue();

			case 5:
				return object.longValue() <= l.longValue();

			case 11:
				return object == null;

			case 12:
				return object != null;

			default:
				AppLog.log("AppEvaluateCondition", "Not handled in compareLong: " + object + "; " + criteria + "; " + l);
				return false;
		}
	}

	/**
	 * Accepts Double, Float or String values; a String is parsed, so bad text throws into the
	 * caller's catch.
	 */
	private static boolean compareDouble(Double object, int criteria, Object value) {

		Double d = null;
		if (value instanceof Double)
			d = (Double) value;
		else if (value instanceof Float)
			d = new Double(((Float) value).doubleValue());
		else if (value instanceof String)
			d = new Double((String) value);

		switch (criteria) {
			case 0:
				return object.equals(d);
			case 1:
			case 13:
				return ! object.equals(d);

			case 2:
				return object.doubleValue() > d.doubleValue();
				
			case 3:
				return object.doubleValue() < d.doubleValue();
				
			case 4:
				return object.doubleValue() >= d.doubleValue();
			case 5:
				return object.doubleValue() <= d.doubleValue();

			case 11:
				return object == null;
				
			case 12:
				return object != null;

			default:
				AppLog.log("AppEvaluateCondition", "Not handled in compareDouble: " + object + "; " + criteria + "; " + d);
				return false;
		}
	}

	/**
	 * Works in whole days. The object time is moved to local time and then cut to its date. The
	 * bounds are cut to their dates without that local conversion. Equal and not equal are treated
	 * like between and not between over the inclusive day range.
	 */
	private static boolean compareDate(Double object, int criteria, Double fromValue, Double toValue) {

		double objDate = 0.0;
		double fromDate = 0.0;
		double toDate = 0.0;
		
		AppCalendar objC = null;
		
		// With a null object, objDate stays 0.0 and objC stays null, which makes every relative
		// range below return false.
		if(object != null) {
			objC  = new AppCalendar(object.doubleValue());
			objC  = AppTimeZone.toLocalTime(objC);
			objC  = objC.getDate();
			objDate = objC.toDouble();
		} 
		
		if(fromValue != null) {
			fromDate =  new AppCalendar(fromValue.doubleValue()).getDate().toDouble();
		}
		
		if(toValue != null) {
			toDate = new AppCalendar(toValue.doubleValue()).getDate().toDouble();
		}

		// Day offsets are computed from toLong(true) differences, 8.64E11 units per day.
		switch (criteria) {
                        case 6:
			case 0:
				// compareBetween with type 0 on Doubles checks fromDate <= objDate <= toDate, so a
				// date on the same day as either bound counts as inside.
				return compareBetween(0, new Double(objDate), new Double(fromDate), new Double(toDate));	
			case 7:
			case 1:
				return ! compareBetween(0, new  Double(objDate), new Double(fromDate), new Double(toDate));
			
			case 2:
				// Ordering operators need only the first bound; without it they give false.
				return fromValue != null && (objDate > fromDate);
				
			case 3:
				return fromValue != null && (objDate < fromDate);
				
			case 4:
				return fromValue != null && objDate >= fromDate;
			case 5:
				return fromValue != null && objDate <= fromDate;

			case 11:
				return object == null;
				
			case 12:
				return object != null;

			case 15:
				// Relative ranges are half-open day windows starting at today's midnight: [0,1) is
				// today, [-1,0) yesterday, [1,2) tomorrow, [-6,1) the last seven days including
				// today, and [0,7) the next seven days.
				return compareDate(objC, 0, 1);

			case 14:
				return compareDate(objC, -1, 0);

			case 16:
				return compareDate(objC, 1, 2);

			case 17:
				return compareDate(objC, -6, 1);

			case 18:
				return compareDate(objC, 0, 7);
                                
			case 19:
			{
				AppCalendar now = new AppCalendar();
				int dayOfWeek = now.getDayOfWeek();
                                
				// If getDayOfWeek returns 3, this window is [-10,-3). Case 20 then covers [-3,4)
				// and case 21 covers [4,11), three adjacent seven-day blocks.
				return compareDate(objC, - dayOfWeek -7, -dayOfWeek);
			}
			case 20: 
			{
				AppCalendar now = new AppCalendar();
				int dayOfWeek = now.getDayOfWeek();
                                
				return compareDate(objC, -dayOfWeek, 7 - dayOfWeek);
			}
			case 21: 
			{
				AppCalendar now = new AppCalendar();
				int dayOfWeek = now.getDayOfWeek();
                                
				return compareDate(objC, 7 - dayOfWeek, 7 +7 - dayOfWeek);
			}
			case 22: 
			{
				// previous month
				AppCalendar now = new AppCalendar();
                                
				long lowDate = now.toLong(true);
				now.addMonths( -1);
				// lowDays is the signed day count from now to the same day one month earlier. For
				// example, on the 15th after a 30-day month it is -30, and startDay is 15.
				int lowDays = (int) Math.round(((double) now.toLong(true) - lowDate) / 8.64E11);
				int startDay = now.getDay();

				long highDate = now.toLong(true);
				now.addMonths(1);
				now.addDays( -now.getDay());

				// Stepping forward a month and back by the day number lands on the last day of the
				// earlier month. Continuing the example, highDays is 1+15=16, so the window is
				// [-30+1-15, 16-30) = [-44,-14), from the first of last month up to the first of
				// this month.
				int highDays = (int) Math.round(1.0 + ((double) now.toLong(true) - highDate) / 8.64E11);
				return compareDate(objC, lowDays + 1 - startDay, highDays + lowDays);
			}
			case 23: 
			{
				// current month
				AppCalendar now = new AppCalendar();
                                
				int startDay = now.getDay();
                    
				long highDate = now.toLong(true);
				now.addMonths(1);
				now.addDays( -now.getDay());

				// On the 10th of a 31-day month, highDays is 1+21=22, giving [-9,22): from the 1st
				// of this month up to the 1st of next month.
				int highDays = (int) Math.round(1.0 + ((double) now.toLong(true) - highDate) / 8.64E11);

				return compareDate(objC, 1 - startDay, highDays);
			}
			case 24: 
			{
				// next month
				AppCalendar now = new AppCalendar();
			
				long lowDate = now.toLong(true);
	            now.addMonths( 1);
	            // Same scheme as the previous-month case, but lowDays is positive, so the window
	            // starts on the 1st of next month.
	            int lowDays = (int) Math.round(((double) now.toLong(true) - lowDate) / 8.64E11);
	            int startDay = now.getDay();
				
				long highDate = now.toLong(true);
				now.addMonths(1);
				
				now.addDays(-now.getDay());
				int highDays = (int) Math.round(1.0 + ((double) now.toLong(true) - highDate) / 8.64E11);
				
				return compareDate(objC, lowDays + 1 - startDay, highDays + lowDays);
			}
			default:
				AppLog.log("AppEvaluateCondition", "Not handled in compare Date: " + object + "; " + criteria + "; " + fromValue);
				return false;
		}
	}
	
	/**
	 * Takes today's date at midnight and adds offsetDays. It builds a new calendar on every call,
	 * so the current time is read again each time.
	 */
	private static AppCalendar getDate(int offsetDays) {
		AppCalendar c = new AppCalendar();
		c = new AppCalendar(c.getYear(), c.getMonth(), c.getDay(), 0, 0, 0);
		c.addDays(offsetDays);
		return c;
	}
	
	private static boolean compareDate(AppCalendar obj, int from, int to) {
		// The lower bound is inclusive and the upper bound exclusive, which keeps adjacent windows
		// from overlapping.
		return obj != null && obj.getDate().toDouble() >= getDate(from).toDouble() && obj.getDate().toDouble() < getDate(to).toDouble();
	}

	/**
	 * The value counts as true only when it equals "true" ignoring case. For example, "TRUE"
	 * matches a true object under code 0, while "yes" is treated as false.
	 */
	private static boolean compareBoolean(Boolean object, int criteria, String value) {
		switch (criteria) {
			case 0:
				return object.booleanValue() == value.equalsIgnoreCase("true") ? true:false;

			case 1:
			case 13:
				return object.booleanValue() != value.equalsIgnoreCase("true") ? true:false;

			case 11:
				return object == null;

			case 12:
				return object != null;

			default:
				AppLog.log("AppEvaluateCondition", "Not handled in compareBoolean: " + object + "; " + criteria + "; " + value);
				return false;
		}
	}

	/**
	 * Bounds are inclusive, and a null bound leaves that side open. Each bound is parsed from its
	 * text into the object's own numeric type. Only types 0 and 1 are supported, and unlisted
	 * object classes within them give false.
	 */
	private static boolean compareBetween(int compareType, Object object, Object fromValue, Object toValue) {

		switch (compareType) {
			case 0:
			case 1:
				if (object instanceof AppOID) {
					long obj = ((AppOID) object).longValue();

					// AppOID bounds are rebuilt from their string form before comparing long
					// values.
					return (fromValue == null || obj >= new AppOID(fromValue.toString()).longValue()) 
							&& (toValue == null || obj <= new AppOID(toValue.toString()).longValue());
				} else if (object instanceof Integer) {
					int obj = ((Integer) object).intValue();

					return (fromValue == null || obj >= new Integer(fromValue.toString()).intValue()) && (toValue == null || obj <= new Integer(toValue.toString()).intValue());
				} else if (object instanceof Long) {
					long obj = ((Long) object).longValue();

					return (fromValue == null || obj >= new Long(fromValue.toString()).longValue()) && (toValue == null || obj <= new Long(toValue.toString()).longValue());
				} else if (object instanceof Double) {
					double obj = ((Double) object).doubleValue();

					return (fromValue == null || obj >= new Double(fromValue.toString()).doubleValue()) && (toValue == null || obj <= new Double(toValue.toString()).doubleValue());
				} else if (object instanceof Float) {
					float obj = ((Float) object).floatValue();

					return (fromValue == null || obj >= new Float(fromValue.toString()).floatValue()) && (toValue == null || obj <= new Float(toValue.toString()).floatValue());
				}
				break;

			default:
				AppLog.log("AppEvaluateCondition", "Not handled in compareBetween: " + object + "; " + fromValue + "; " + toValue);
				return false;
		}

		return false;
	}
}
