/*
 * Pairs an attribute OID with an integer ordering and acts as its own comparator, ranking
 * instances by ascending ordering.
 */
package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.IAppComparator;

/**
	An attribute with its ordering, comparable by ordering.
*/
class SortedAttribute implements IAppComparator {
		int ordering;
		AppOID attribute;

		SortedAttribute() {
		}

		SortedAttribute(int order, AppOID attr) {
			ordering = order;
			attribute = attr;
	 	}

		public int compare(Object first, Object second) {
			if (first instanceof SortedAttribute && second instanceof SortedAttribute) {
				int i1 = ((SortedAttribute) first).ordering;
				int i2 = ((SortedAttribute) second).ordering;
				// Uses explicit comparisons rather than subtraction, so extreme orderings cannot
				// overflow. Any argument that is not a SortedAttribute compares as equal.
				return i1 > i2 ? +1 : i1 < i2 ? -1 : 0;
			}
			return 0;
		}
}
