package com.hp.ifc.util.marshal;

import com.hp.ifc.types.AppOID;

/**
 * A Map of <code>AppOID</code>'s to <code>Object</code>,
 * where the value object can take any form at all.
 */
public final class AppAttributeValues extends AppMap {

    public static final String REVISION = "$Revision: 23 $";

    public AppAttributeValues() {
        super();
    }

    public AppAttributeValues(int initialCapacity) {
        super(initialCapacity);
    }

    public AppAttributeValues(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    /** Short cut to setValue(AppOID, Object) */
    public void setValue(long key, Object value) {
        super.setValue(new AppOID(key), value);
    }

    /**
     * Copy this object.  If a value is an instance of AppAttributeValues, set
     * the copy to null.
     */
    public AppAttributeValues copy() {
        // This is a shallow copy. Keys stay, nested maps become null entries, and every other
        // value is shared with this map.
        AppAttributeValues m = new AppAttributeValues();
        for (IAppIterator i = begin();!i.atEnd(); i.advance()) {
            if (i.value() instanceof AppAttributeValues)
                m.setValue(i.key(), null);
            else
                m.setValue(i.key(), i.value());
        }
        return m;
    }
    
    /**
     * Perform a deep clone of this object.
     * <p>
     * If a value is an instance of AppAttributeValues, perform a Deep clone on it.
     */
    public Object clone() {
        // Only nested AppAttributeValues are cloned, recursively. Every other value is shared with
        // the original.
        AppMap m = new AppAttributeValues();
        for (IAppIterator i = begin();!i.atEnd(); i.advance()) {
            if (i.value() instanceof AppAttributeValues)
                m.setValue(i.key(), ((AppAttributeValues)i.value()).clone());
            else
                m.setValue(i.key(), i.value());
        }
        return m;
    }
    
    /**
     * Merges the given AppAttributeValues's values into this AppAttributeValues.
     * <li>In case the key is not present in this, its value is added.
     * <li>In case the value of the key is present in both the Maps as AppAttributeValues objects, it merges recursively.
     * <li>In case the value in this is null or an AppOID and the given value is an AppAttributeValues, the value in this is overwritten.
     * <li>Otherwise the value in this is kept.
     * @param values the values to merge into this; may be null
     * @return this
     * @throws RuntimeException in case the two AppAttributeValues cannot be merged as this means there is an Ifc programming error.
     */
    public AppAttributeValues merge(AppAttributeValues values) {
        if (values == null)
            return this;
        for (IAppIterator i = values.begin();!i.atEnd(); i.advance()) {
        	// Keys in values must be AppOID, or this cast throws ClassCastException.
        	AppOID key = (AppOID) i.key();
        	// A key missing from this receives the incoming value itself, not a copy. A later
        	// merge into this map can therefore change a nested map that values still holds.
        	if (this.containsKey(key)) {
        		Object value = this.getValue(key);
        		Object valueInValues = values.getValue(key);
        		boolean valueisAttributeValues = (value instanceof AppAttributeValues);
        		boolean valueInValuesIsAttributeValues = (valueInValues instanceof AppAttributeValues);
        		
        		// The nested map in this is changed in place, so anyone else holding it also sees
        		// the merge.
        		if(valueisAttributeValues && valueInValuesIsAttributeValues){
        			/*
        			 * Recursively merge.
        			 */
        			((AppAttributeValues)value).merge((AppAttributeValues) valueInValues);
        		} else if(!valueisAttributeValues && valueInValuesIsAttributeValues){
        			// For example, if this holds a String and values holds a map, this throws. If
        			// this holds null or an AppOID, the map replaces it.
        			if(value!=null && !(value instanceof AppOID)){
        				throw new RuntimeException("Program error : incompatible AppAttributeValues are merged");
        			}
        			/*
        			 * This is the case where the 2 AppAttributeValues are the result from 2 requests.
        			 * One request returned the attribute value,the other did not.
        			 */
        			this.setValue(key, (AppAttributeValues)valueInValues);
        		}
        		
        	} else {
        	/*
        	 * Add the value of the key which is not present in this AppAttributeValues
        	 */
        		this.setValue(key, values.getValue(key));
        	}
        	
        }
        return this;
    }
    /**
     * Shortcut to getValue(via AppOID).
     * @return The value or null if key not found.
     */
    public Object getValue(long id) {
        return getValue(new AppOID(id));
    }

    /**
     * Returns the value of a sub attribute (of an embedded)
     * Returns null if not found.
     */
    public Object getValue(long parentAttributeId, long childAttributeId) {
    
        Object o = getValue(new AppOID(parentAttributeId));
        // Returns null when the parent is absent or its value is not a nested map.
        if (o instanceof AppAttributeValues) {
            return ((AppAttributeValues)o).getValue(childAttributeId);
        }
        return null;
    }

}
