package com.hp.ifc.util;

/**
 * Order contract for comparing two arbitrary objects. Implementations must keep sign symmetry,
 * transitivity and consistent ties, or any sort built on them can give inconsistent results.
 */
public interface IAppComparator {

    /**
     *
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.<p>
     *
     * The following relationship must hold:<p>
     *             sign(compare(x, y)) == -sign(compare(y, x))<p>
     *
     * In other words, compare(x, y) must throw an exception if and only
     * if compare(y, x) throws an exception.<p>
     *
     * The following relationship must hold:<p>
     * (compare(x, y)>0 && compare(y, z)>0) implies compare(x, z)>0.<p>
     *
     * Finally, the implementor must ensure that compare(x, y)==0 implies 
     * that sign(compare(x, z))==sign(compare(y, z)) for all z.
     *
     * @see Comparable
     *
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second.
     */
    public int compare(Object o1, Object o2);
}
