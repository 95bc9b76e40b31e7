package com.hp.ifc.rep;

/**
 * Enumeration of calculation operators.
 */
public final class AppCalculationOperatorEnum {
	/**
	 * Multiply operator.
	 */
	public static final int ptMultiplyBy = 1;
	
	/**
	 * Divide operator.
	 */
	public static final int ptDivideBy = 2;
	
	/**
	 * Add operator.
	 */
	public static final int ptAdd = 3;
	
	/**
	 * Subtract operator.
	 */
	public static final int ptSubtract = 4;
	
	/**
	 * Repository file version of this class.
	 */
	public static final String REVISION = "$Revision: 3 $";
	
	/**
	 * Test if the specified operator is a valid operator. Currently the valid
	 * operators are multiply, divide, add(+) and subtract (-).
	 * 
	 * @param op An operator that will be tested for validity.
	 * @return <code>true</code> if the operator is valid, otherwise
	 *         <code>false</code>.
	 */
	public static final boolean valid(int op) {
		// The bounds cover exactly the four constants 1 to 4. Adding an operator requires widening
		// this range.
		return op > 0 && op < 5;
	}
}
