package com.hp.ifc.util.marshal;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppPrimitiveTypeEnum;
import com.hp.ifc.util.AppList;

//------------------------------------------------------------------------------
/**
* An enumerated type with the criterium operators available in IFC.
* <pre>
* static final int opEqual     : <tt>A property is equal to the specified value.
* static final int opNotEqual  : <tt>A property is not equal to the specified value.
* static final int opGreaterThan	: <tt>A property is greater than the specified value.
* static final int opLessThan	: <tt>A property is less than the specified value.
* static final int opGreaterThanOrEqualTo	: <tt>A property is greater than or equal to the specified value.
* static final int opLessThanOrEqualTo	: <tt>A property is less than or equal to the specified value.
* static final int opBetween	: <tt>A property is in the range indicated by minimum and ++maximum.
* static final int opNotBetween	: <tt>A property is not in the range indicated by minimum and ++maximum.
* static final int opContains : Contains property value consisting of one or more characters. 
*			For a selection rule, you can include a wildcard character in the values criterion: 
*			@Property Contains abc* or %abc.
*			<li>Wildcard characters: * or %
*			<li>To have the operator determine the various combinations, list variable community:
*				@Community Contains $community
*			This operator accepts arrays.
* static final int opNotContains : A property does not contain property value consisting of one or more characters.
* 			For a selection rule, you can include the following wildcard characters in the values criterion: 
*			@Property NotContains abc* or %abc.
*			<li>Wildcard characters: * or %
* static final int opEmpty : With no value provided, an empty set of selections.
* static final int opNotEmpty : With no value provided, All objects that do not contain a value.
* static final int opNotEqualOrNull : <tt>A property is not equal to the specified value or <tt>null.
* static final int opYesterday : yesterday
* static final int opToday : today
* static final int opTomorrow : tomorrow
* static final int opLast7Days : last 7 days
* static final int opNext7Days : next 7 days
* static final int opLastWeek : last week
* static final int opThisWeek : this week
* static final int opNextWeek : next week
* static final int opLastMonth : last month
* static final int opThisMonth : this month
* static final int opNextMonth : next month
* </pre>
* @version	$Revision: 22 $
*/
//------------------------------------------------------------------------------
final public class AppCriteriumOperatorEnum {

public	static final int opEqual 					= 0;
public	static final int opNotEqual				= 1;
public	static final int opGreaterThan			= 2;
public	static final int opLessThan				= 3;
public	static final int opGreaterThanOrEqualTo	= 4;
public	static final int opLessThanOrEqualTo	= 5;
public	static final int opBetween				= 6;
public	static final int opNotBetween			= 7;
public	static final int opContains				= 8;
public	static final int opNotContains			= 9;
public	static final int opEmpty				= 11;
public	static final int opNotEmpty				= 12;
public	static final int opNotEqualOrNull		= 13;
public	static final int opYesterday			= 14;
public	static final int opToday 				= 15;
public	static final int opTomorrow				= 16;
public	static final int opLast7Days			= 17;
public	static final int opNext7Days			= 18;
public	static final int opLastWeek				= 19;
public	static final int opThisWeek				= 20;
public	static final int opNextWeek				= 21;
public	static final int opLastMonth			= 22;
public	static final int opThisMonth			= 23;
public	static final int opNextMonth			= 24;
public	static final int opStartsWith			= 25;
public	static final int opContainsOr			= 26;
public	static final int opInTreeWithRoot		= 27;
public	static final int opNotInTreeWithRoot	= 28;
private	static final AppCriteriumOperator[] operators = createOperatorTable();


public static final String REVISION = "$Revision: 22 $";

/**
 * Private constructor.
 */
private AppCriteriumOperatorEnum() {
}

/**
 * Is this enum valid ?
 */
public static boolean valid(int value) {
	// Accepts every value from 0 to 28, including 10, which has no named constant.
	return value >= 0 && value <= 28;
}

/**
 * Is it one of the operators 0 to 9 ?
 */
public static boolean isCompatible(int operator) {
	// The range covers opEqual through opNotContains.
	return (operator >= 0) && (operator <= 9);
}

/**
 * Is this a negator ?
 */
final public static boolean isNegator(int value) {
	switch(value) {
		// These are opNotEqual, opNotBetween, opNotContains, opNotEmpty and opNotEqualOrNull.
		case 1: case 7: case 9: case 12: case 13: return true;
		default: return false;
	}
}

/**
 * Is this operator a range ?
 */
final public static boolean isRange(int op) {
	switch (op) {
		// Only opBetween and opNotBetween take a minimum and a maximum.
		case 6: case 7: return true;
		default: return false;
	}
}

/**
 * Is the operator unary
 */
final public static boolean isUnary(int op) {
	switch (op) {
		// Only the four comparison operators 2 to 5 return true.
		case 2: case 3: case 4: case 5: return  true;
		default: return false;
	}
}

/**
 * Returns the operators that are available for the specified primitive type.
 */
final public static AppCriteriumOperator[] getOperators(int clsEnum) {
	AppList list = new AppList();
	// Every read of the table holds its monitor.
	synchronized (operators) {
    	for (int i=0; i<operators.length; i++) {
    		if (operators[i].primitiveType == clsEnum) list.addItem(operators[i]);
    	}
	}
	// The Class object is looked up once by name and then reused from operatorClass.
	return (AppCriteriumOperator[]) list.getAllItems((operatorClass == null) ? operatorClass = classForName("com.hp.ifc.util.marshal.AppCriteriumOperator"):operatorClass);
}

/**
 * Returns the operators that are available for the specified primitive type for rule.
 */
 final public static AppCriteriumOperator[] getRuleOperators(int clsEnum) {
    	AppList list = new AppList();
    	synchronized (operators) {
	    	for (int i=0; i<operators.length; i++) {
	    		// Same as getOperators, but drops entries flagged onlyForTree.
	    		if (operators[i].primitiveType == clsEnum && ! operators[i].onlyForTree)
	    			list.addItem(operators[i]);
	    	}
    	}
    	return (AppCriteriumOperator[]) list.getAllItems((operatorClass == null) ? operatorClass = classForName("com.hp.ifc.util.marshal.AppCriteriumOperator"):operatorClass);
    }

/**
 * Returns the operator.
 */
final public static AppCriteriumOperator getOperator(int clsEnum, int op) {
	// Stays null when both enums are valid but the table has no entry for this pair.
	AppCriteriumOperator result = null;
	if (valid(op)) {
		if (AppPrimitiveTypeEnum.valid(clsEnum)) {
			synchronized (operators) {
				for (int i=0; i<operators.length; i++) {
					if (operators[i].primitiveType == clsEnum && operators[i].value == op) {
						result = operators[i];
						break;
					}
				}
			}
		} else throw new AppException("Invalid enumeration "+clsEnum+" for class AppPrimitiveTypeEnum.");
	} else throw new AppException("Invalid enumeration "+op+" for class AppCriteriumOperatorEnum.");
	return result;
}

/**
 * Returns true if every table entry for the operator requires a value.
 * Returns false if none does, or if the entries disagree.
 */
final public static boolean isRequired(int op) {
	// Once an entry has been seen, any later entry that disagrees ends the scan with false. An
	// operator with no entries also yields false.
	boolean exists = false;
	boolean required = false;
	if (valid(op)) {
		synchronized (operators) {
			for (int i=0; i<operators.length; i++) {
				if (operators[i].value == op) {
					if (exists && operators[i].required != required) return false;
					else {
						exists = true;
						required = operators[i].required;
					}
				}
			}
		}
	}
	return required;
}

/**
 * Get the label of the first table entry for this operator.
 */
final public static long getDefaultLabel(int op) {
	// Stays 0 when op is invalid or appears in no entry.
	long result = 0;
	if (valid(op)) {
		synchronized (operators) {
			for (int i=0; i<operators.length; i++) {
				if (operators[i].value == op) {
					result = operators[i].labelOID;
					break;
				}
			}
		}
	}
	return result;
}

/**
 * Create the operator table.
 */
private static final AppCriteriumOperator[] createOperatorTable() {
	// Order matters: getDefaultLabel takes the first entry for an operator, so moving rows can
	// change its result. Entries for the same operator often share a label across types, for
	// example opEqual uses 829816833 for types 0, 3, 4 and 5.
	return new AppCriteriumOperator[] {
		new AppCriteriumOperator(0, opEqual, 829816833, true),
		new AppCriteriumOperator(0, opNotEqual, 829816834, true),
		new AppCriteriumOperator(0, opGreaterThan, 829816835, true),
		new AppCriteriumOperator(0, opLessThan, 829816836, true),
		new AppCriteriumOperator(0, opGreaterThanOrEqualTo, 829816837, true),
		new AppCriteriumOperator(0, opLessThanOrEqualTo, 829816838, true),
		new AppCriteriumOperator(0, opBetween, 829816839, true),
		new AppCriteriumOperator(0, opNotBetween, 829816840, true),
		new AppCriteriumOperator(0, opNotEmpty, 829816849, false),
		new AppCriteriumOperator(0, opEmpty, 829816850, false),
		new AppCriteriumOperator(0, opNotEqualOrNull, 281478275006716l, true),
		new AppCriteriumOperator(1, opYesterday, 829816852, false),
		new AppCriteriumOperator(1, opToday, 829816853, false),
		new AppCriteriumOperator(1, opTomorrow, 829816854, false),
		new AppCriteriumOperator(1, opLast7Days, 829816855, false),
		new AppCriteriumOperator(1, opNext7Days, 829816856, false),
		new AppCriteriumOperator(1, opLastWeek, 829816857, false),
		new AppCriteriumOperator(1, opThisWeek, 829816858, false),
		new AppCriteriumOperator(1, opNextWeek, 829816859, false),
		new AppCriteriumOperator(1, opLastMonth, 829816860, false),
		new AppCriteriumOperator(1, opThisMonth, 829816861, false),
		new AppCriteriumOperator(1, opNextMonth, 829816862, false),
		new AppCriteriumOperator(1, opEqual, 829816863, true),
		new AppCriteriumOperator(1, opGreaterThanOrEqualTo, 829816865, true),
		new AppCriteriumOperator(1, opLessThanOrEqualTo, 829816882, true),
		new AppCriteriumOperator(1, opBetween, 829816839, true),
		new AppCriteriumOperator(1, opNotEmpty, 829816849, false),
		new AppCriteriumOperator(1, opEmpty, 829816850, false),
		new AppCriteriumOperator(2, opContains, 281481134931973l, true, false),
		new AppCriteriumOperator(2, opContainsOr, 281481134931974l, true, false),
		new AppCriteriumOperator(2, opEqual, 281481134931972l, true),
		new AppCriteriumOperator(2, opNotContains, 829816886, true),
		new AppCriteriumOperator(2, opEmpty, 829816887, false),
		new AppCriteriumOperator(2, opNotEmpty, 829816888, false),
		new AppCriteriumOperator(2, opStartsWith, 829816884, true),
		new AppCriteriumOperator(4, opEqual, 829816833, true),
		new AppCriteriumOperator(4, opNotEqual, 829816834, true),
		new AppCriteriumOperator(4, opNotEmpty, 829816849, false),
		new AppCriteriumOperator(4, opEmpty, 829816850, false),
		new AppCriteriumOperator(4, opNotEqualOrNull, 281478275006716l, true),
		new AppCriteriumOperator(4, opInTreeWithRoot, 281481632808961l, true, true, true),
		new AppCriteriumOperator(4, opNotInTreeWithRoot, 281481632808964l, true, true, true),
		new AppCriteriumOperator(3, opEqual, 829816833, true),
		new AppCriteriumOperator(3, opNotEqual, 829816834, true),
		new AppCriteriumOperator(3, opNotEqualOrNull, 281478275006716l, true),
		new AppCriteriumOperator(5, opEqual, 829816833, true)
	};
}

/**
 * Convert an operator string into a AppCriteriumOperator enum.
 * @param operator presented as a string
 */
public static int toCriteriumOperatorEnum(String operator) {
	boolean not = false;
	String mod = operator;
	// A leading '!' is stripped and marks negation, so "!=" is read as "=" and negated.
	if (operator.length() > 1 && operator.charAt(0) == '!') {
		not = true;
		mod = operator.substring(1);
	}
	// A "Not" prefix also marks negation, so "NotBetween" is parsed as "Between".
	if (operator.length() > 3 && mod.startsWith("Not")) {
		not = true;
		mod = operator.substring(3);
	}
	// Stays -1 when the string matches no operator.
	int result = -1;
	// Dispatch on length: one and two characters are symbols, longer strings are names. An empty
	// string throws from charAt, and a null string throws before this point.
	switch (mod.length()) {
		case 1:
			switch (mod.charAt(0)) {
				case '=': result = opEqual; break;
				case '>': result = opGreaterThan; break;
				case '<': result = opLessThan; break;
				case '%': result = opContains; break;
				case '#': result = opEmpty; break;
			}
		break;
		case 2:
			// Only the first character is checked, so any two-character string starting with '>'
			// or '<' maps to the "or equal" form.
			switch(mod.charAt(0)) {
				case '>': result = opGreaterThanOrEqualTo; break;
				case '<': result = opLessThanOrEqualTo;  break;
			}
		break;
		default:
			switch(mod.charAt(0)) {
				case 'E':
					if (mod.equals("Equal")) result = opEqual;
	                if (mod.equals("Empty")) result = opEmpty;
	            break;
	            case 'G':
		            if (mod.equals("GreaterThan")) result = opGreaterThan;
		            if (mod.equals("GreaterThanOrEqualTo")) result = opGreaterThanOrEqualTo;
	            break;
	            case 'L':
	                if (mod.equals("LessThan")) result = opLessThan;
	                if (mod.equals("LessThanOrEqualTo")) result = opLessThanOrEqualTo;
	                if (mod.equals("Last7Days")) result = opLast7Days;
	                if (mod.equals("LastWeek")) result = opLastWeek;
	                if (mod.equals("LastMonth")) result = opLastMonth;
	            break;
	            case 'T':
					if (mod.equals("Today")) result = opToday;
					if (mod.equals("Tomorrow")) result = opTomorrow;
					if (mod.equals("ThisWeek")) result = opThisWeek;
	                if (mod.equals("ThisMonth")) result = opThisMonth;
	        	break;
	        	case 'C':
	                if (mod.equals("Contains")) result = opContains;
	                if (mod.equals("ContainsOr")) result = opContainsOr;
	            break;
	        	case 'N':
	                if (mod.equals("Next7Days")) result = opNext7Days;
	                if (mod.equals("NextWeek")) result = opNextWeek;
	                if (mod.equals("NextMonth")) result = opNextMonth;
	        	case 'S':
	                if (mod.equals("StartsWith")) result = opStartsWith;
	        	break;
	        	case 'Y':
	                if (mod.equals("Yesterday")) result = opYesterday;
	        	break;
	        	case 'B':
	                if (mod.equals("Between")) result = opBetween;
	        	break;
        	}
        break;
	}
	// Negation is applied by adding one, which relies on each negated constant being its positive
	// value plus one. For example "!%" gives opContains 8, then opNotContains 9. Other operators
	// are returned unchanged when negated.
	if (not && result >= 0) {
		switch (result) {
			case opEqual: case opContains: case opBetween: case opEmpty: result++; break;
		}
	}
	return result;
}

static Class operatorClass;
/**
 * Turns the checked ClassNotFoundException into an Error so the lookup can be used inside an
 * expression.
 */
static Class classForName(String name) {
	try {
		return Class.forName(name);
	} catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
    }
}
}
/*End of file*/
