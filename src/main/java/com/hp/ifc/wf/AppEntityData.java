package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.IAppIterator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class holds the details of an entity proxy. When a new entity is established,
 * the two copies hold the same values. When the user starts editing the proxy, the
 * current values change, in order to be persisted. The original values must stay the
 * same until persisted. In this way we can calculate which values have changed.
 */
public class AppEntityData {
    private AppAttributeValues currentValues;
    private AppAttributeValues originalValues;
    /**
     * Saved snapshots of the current values, keyed by commit level as Integer.
     */
    private java.util.Hashtable values = new java.util.Hashtable();
    
    /**
     * Constructs empty AppEntityData objects
     */
    public AppEntityData() {
        currentValues = new AppAttributeValues();
        originalValues = new AppAttributeValues();        
    }
    /**
     * Constructs AppEntityData objects from AppAttributeValues arguments
     *
     * @param v The AppAttributeValues to be used as original and current values
     */
    public AppEntityData(AppAttributeValues v) {
        // Current and original are filled from separate copy() calls.
        currentValues = v.copy();
        originalValues = v.copy();        
    }
    /**
     * Stores values in the properties.
     */
    public void putCurrent(AppAttributeValues values) {
        currentValues = values.copy();
    }
    /**
     * Gets the original values held by the properties
     *
     * @return The original values
     */
    public AppAttributeValues getOriginalValues() {
        return originalValues;
    }
    /**
     * Gets the current values held by the properties
     *
     * @return The current values
     */
    public AppAttributeValues getCurrentValues() {
        return currentValues;
    }
    /**
     * Gets the values that have been modified since the last save
     *
     * @return The modified values
     */
    public AppAttributeValues getDifferences(Vector killFields) {
        AppAttributeValues modValues = new AppAttributeValues();
        AppAttributeInfo attrInfo;

        for (IAppIterator i=currentValues.begin(); !i.atEnd(); i.advance()) {

          attrInfo = AppObjectModel.getAttributeInfo((AppOID)i.key());
          // Computed attributes and those in killFields are never reported; killFields must not be
          // null.
          if (!attrInfo.isComputed() && !killFields.contains(i.key())) {
              Object currentValue = i.value();
              // Compared by reference, not equals: a value replaced by an equal but different
              // object still counts as modified.
              if ((originalValues.getValue((AppOID)i.key()) != currentValue) ||
                  (currentValue instanceof AppEntity && !((AppEntity)currentValue).isAggregated() && ((AppEntity)currentValue).isChanged())) {
                  //put in the key -> value pair in the AppAttributeValues Map
                  modValues.setValue((AppOID)i.key(), currentValue);
              }
          }
        }
        return modValues;
    }
    /**
     * Get the values that have been set to null.
     * @param killFields attributes to skip
     */
    public AppAttributeValues getNulls(Vector killFields) {
        AppAttributeValues modValues = new AppAttributeValues();
        Object currentValue;

        // Null here means anything isNull accepts, so empty strings and entities without an ID are
        // included.
        for (IAppIterator i=currentValues.begin(); !i.atEnd(); i.advance()) {
          if (!killFields.contains(i.key())) {
              currentValue = i.value();
              if (AppEntityCheck.isNull(currentValue)) {
                  modValues.setValue((AppOID)i.key(), currentValue);
              }
          }
        }
        return modValues;
    }
    /**
     * Gets a current value if present.
     * @param propID The propertyID that has changed
     */
    public Object getCurrentValue(AppOID propID) {
        return currentValues.getValue(propID);
    }
    /**
     * Sets a current value. Used when a property changes value.
     * @param propID The modified property ID
     * @param value The new value of the property
     */
    public void putCurrentElement(AppOID propID, Object value) {
        currentValues.setValue(propID, value);
    }
    /**
     * Sets an original value.
     * @param propID The modified property ID
     * @param value The new value of the property
     */
    public void putOriginalElement(AppOID propID, Object value) {
        originalValues.setValue(propID, value);
    }
    /**
     * Gets an original value if present.
     * @param propID The propertyID that has changed
     */
    public Object getOriginalValue(AppOID propID) {
        return originalValues.getValue(propID);
    }
    /**
     * Restores properties for given commitLevel.
     */
    public boolean cancelCurrent(int commitLevel) {
        Integer actualLevel = null;

        Enumeration levelEnum = values.keys();
        while (levelEnum.hasMoreElements()) {
            Integer tmp = (Integer) levelEnum.nextElement();
            // Picks the lowest saved level at or above commitLevel, e.g. levels 1, 3 and 5 with
            // commitLevel 2 restore level 3.
            if (tmp.intValue() >= commitLevel && (actualLevel == null || tmp.intValue() < actualLevel.intValue())) {
                actualLevel = tmp;
            }
        }

        if (actualLevel != null) {
            // The snapshot is copied, so it stays in the table and can be restored again.
            currentValues = ((AppAttributeValues) values.get(actualLevel)).copy();
            return true;
        } else {
            // With no such level the current values revert to the originals and false is returned.
            currentValues = originalValues.copy();
            return false;
        }
    }
    /**
     * Saves properties for given commitLevel.
     */
    public void saveCurrent(int commitLevel) {
        // A second save at the same level replaces the earlier snapshot.
        values.put(new Integer(commitLevel), currentValues.copy());
    }
    /**
     * This method is called when an entity has been saved to keep properties consistent.
     */
    public void postSave() {
        // After this the differences are empty; saved commit level snapshots are kept.
        originalValues = currentValues.copy();
    }
    /**
     * This method is called when an entity has been saved to keep a single property consistent.
     */
    public void postSave(AppOID propID) {
         // Only this attribute's original is updated, so other pending differences remain.
         originalValues.setValue(propID, currentValues.getValue(propID));
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Original values: "+originalValues.toString());
        buf.append(", ");
        buf.append("Current values: "+currentValues.toString());
        return buf.toString();
    }
}
