package com.hp.ifc.rep.ext.extr;

/**
 * Supported SQL join method used to match tables in an Extrinsic Class. 
 * Join types are used to control the interpretation of hierarchically dependent
 * parent/child relationships.
 */

public final class AppJoinTypeEnum
{

	/** The revision of the class. */
	public static final String REVISION = "$Revision: 4 $";

	//to produce an inner join between two tables 
	//use a WHERE clause like the following between the 
	//two tables
	//tab1.key1 = tab2.key1
	//this is an equijoin on the key column
	public static final int joinInner = 1;

	//produce outer join from left to right
	public static final int joinLeftOuter = 2;

	//produce outer join from right to left
	public static final int joinRightOuter = 3;

	public static boolean valid(int j)
	{
		// Only 1 to 3 are valid, so 0 and negative values are rejected.
		return j >= joinInner && j <= joinRightOuter;
	}
}
