package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.types.AppSecundaryCurrency;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Hashtable;

// Provides support for computing custom fields, see AppAttributeInfo.getCalculationXXX methods.
// Here also secondary currency support (see AppSecundaryCurrency)
public final class AppCustomComputedFields {
	
   /** Revision string */
   public final static String REVISION = "$Revision: 4 $";

	static Object calculateValue(IAppEntity entity, AppOID attributeID) {
		// Returns null when the entity, the id, the attribute info or its base attribute is
		// missing.
		if (entity != null && attributeID != null) {
			AppAttributeInfo calculatedField = AppObjectModel.getAttributeInfo(attributeID);
			if (calculatedField != null && calculatedField.getCalculationBasedOnAttributeID() != null) {
				return calculateValue(calculatedField, entity.getValue(calculatedField.getCalculationBasedOnAttributeID()));
			}
		}
		return null;
	}
	
	// Calculates the value of 'calcPr' from the 'baseCurrency'. 'baseCurrency' is a number property.
	// Return value is a number or null.
	static Object calculateValue(AppAttributeInfo calcPr, Object baseCurrency) {
		// A null or non-numeric base value yields null.
		if (calcPr != null && baseCurrency instanceof Number) {
			// Secondary currency ignores the attribute's own operator and operand and uses general
			// settings instead.
			if (calcPr.getTypeClass().equals(AppSecundaryCurrency.class)) {
				return calculateSecundaryCurrency(calcPr, (Number)baseCurrency);
			}
			else {
				int operator = calcPr.getCalculationOperator();
				double operand = calcPr.getCalculationValue();
				return calculate((Number) baseCurrency, operator, operand);
			}
		}
		return null;
	}
	
	// if 'attributeInfo' is somewhere in the dependencies of another computed field, then this method
	// is used to update the computed value of that field.
	// PLEASE you make sure you call this method ONLY after the attribute's value is changed
	// if you call before it might yield 'wrong' results, ie. some fields might not get resetted!
	static void setDependantCalculatedFields(IAppEntity entity, AppAttributeInfo attributeInfo) {
		if (attributeInfo != null && attributeInfo.getDependantCalculatedFields() != null) {
			// Read once, so every dependant is computed from the same new value.
			Object value = entity.getValue(attributeInfo.getID()); // cache this value
			AppOID dependantID;
			for (int i = 0; i < attributeInfo.getDependantCalculatedFields().length; i++) {
				dependantID = attributeInfo.getDependantCalculatedFields()[i];
				entity.setValue(dependantID, calculateValue(AppObjectModel.getAttributeInfo(dependantID), value), false);
			}
		}
	}
	
	// Calculates the secondary currency,
	// 'baseCurrency' is a number property.
	// Return value is a number or null.
	private static Object calculateSecundaryCurrency(AppAttributeInfo calcPr, Number baseCurrency) {
		// This setting selects a single conversion step; otherwise two steps are chained, e.g. 100
		// with (1, 2) then (3, 5) gives 205.
		if ( AppGeneralSettings.getValueAsBoolean(281484022448880L) ) {
			int operator = (int)AppGeneralSettings.getValueAsLong(281484022448862L);
			double operand = AppGeneralSettings.getValueAsDouble(281484022448865L);
			return calculate((Number)baseCurrency, operator, operand);
		}
		else {
			int operator = (int)AppGeneralSettings.getValueAsLong(281484022448868L);
			double operand = AppGeneralSettings.getValueAsDouble(281484022448871L);
			
			int operator2 = (int)AppGeneralSettings.getValueAsLong(281484022448874L);
			double operand2 = AppGeneralSettings.getValueAsDouble(281484022448877L);

			return calculate(calculate((Number)baseCurrency, operator, operand), operator2, operand2);
		}
	}
	
	// helper to cache the dependants for computed fields
	// (the keys are the attribute ids and the values AppAttributeSelection's)
	static Hashtable getComputedFieldDependencies(Hashtable h, AppEntityInfo entityInfo) {
		// A null entityInfo returns h unchanged, which may be null; otherwise entries go into h,
		// or into a new table when h is null.
		if (entityInfo != null) {
			if (h == null) {
				h = new Hashtable();
			}
			AppAttributeInfo pr = null;
			AppAttributeInfo[] props = entityInfo.getAttributes();
			for (int i = 0; i < props.length; i++) {
				pr = props[i];
				// Only computed custom fields with a base attribute get an entry, keyed by their
				// own id.
				if (pr != null && pr.isComputed() && pr.isCustomField() && pr.getCalculationBasedOnAttributeID() != null) {
					h.put(pr.getID(), new AppAttributeSelection(pr.getCalculationBasedOnAttributeID()));
				}
			}
			return h;
		}
		return h;
	}
	
	// Applies 'operator' with 'operand' to 'number'
	// operator 1 = *, 2 = /, 3 = +, 4 = -
	public static Number calculate(Number number, int operator, double operand) {
		if (number == null) {
			return number;
		}
		
		// operator 0 with a non-zero operand is treated as division
		if (operator == 0 && operand != 0.0) {
			// With a zero operand, operator 0 falls through and the number is returned unchanged.
			operator = 2;
		}
		
		if (operator == 1) { // multiply
			if (number instanceof Integer)
				return new Integer((int)(number.intValue() * operand));
			return new Double(number.doubleValue() * operand);
		}
		else if (operator == 2 && operand != 0.0) { // divide
			if (number instanceof Integer)
				return new Integer((int)(number.intValue() / operand));
			return new Double(number.doubleValue() / operand);
		}
		else if (operator == 3) { // add
			if (number instanceof Integer)
				return new Integer((int)(number.intValue() + operand));
			return new Double(number.doubleValue() + operand);
		}
		else if (operator == 4) { // subtract
			if (number instanceof Integer)
				return new Integer((int)(number.intValue() - operand));
			return new Double(number.doubleValue() - operand);
		}
		
		// Unknown operators also return the input unchanged.
		return number;
	}
}
