package com.hp.ifc.util;

/**
 * Objects implementing this interface impose a <i>total ordering</i>
 * among themselves via {@link #compareTo}.
 */

public interface IAppComparable {
   /**
     * Compares this object with the specified object for order.
     * <p>
     * All of the following relationships must hold true:
     * sign(a.compareTo(b)) == -sign(b.compareTo(a)).
     * The transitive relationship also must hold, if (a.compareTo(b) > 0
     * and b.compareTo(c) > 0) then (a.compareTo(c) > 0).
     * Finally, z.compareTo(y) == 0 implies that sign(z.compareTo(x)) ==
     * sign(y.compareTo(x)) for all x, y, and z.
     *
     * @param o the object to be compared.
     * @return a negative integer, zero, or a positive integer as this
     *      object is less than, equal to, or greater than the specified 
     *            object.
     *
     */
    public int compareTo(Object o);
    
    // This is just SCC identifier
    public static final String REVISION =
        "$Revision: 1 $";
}
