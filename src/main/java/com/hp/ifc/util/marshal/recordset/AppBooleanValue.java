/*
 * Holds one boolean cell value and converts it to and from numeric, string and object forms. On
 * read, true becomes 1 and false becomes 0. On write, any number of 1 or more becomes true.
 * Serialisation writes the superclass state first and then a single boolean, and load reads them
 * back in that same order.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.IAppDataStream;

public class AppBooleanValue extends AppValue {
    private boolean value;
    public static final String REVISION = "$Revision: 1 $";
    /*
     * constructor
     */
    public AppBooleanValue() {
        this(false);
    }
    AppBooleanValue(boolean value) {
        this.value = value;
        // Type code 1 is the boolean case in AppField.getEmptyValue, so a field of type 1 gets
        // this class.
        setType(1);
    }
    public AppBooleanValue(IAppDataStream in) {
        // Gets its state only from the stream: load reads the superclass part and then the
        // boolean.
        load(in);
    }
    public Object getObjectValue() {
        return new Boolean(value);
    }
    public boolean getBoolean() {
        return value;
    }
    public void setBoolean(boolean value) {
        this.value = value;
    }
    public double getDouble() {
        return value ? 1 : 0;
    }
    public void setDouble(double value) {
        // The threshold is 1 rather than non-zero, so 0.5 and every negative value become false,
        // while 1.0 and 7.2 become true; the int, long and float setters follow the same rule.
        this.value = value < 1 ? false : true;
    }
    public float getFloat() {
        return value ? 1 : 0;
    }
    public void setFloat(float value) {
        this.value = value < 1 ? false : true;
    }
    public int getInt() {
        return value ? 1 : 0;
    }
    public void setInt(int value) {
        this.value = value < 1 ? false : true;
    }
    public long getLong() {
        return value ? 1 : 0;
    }
    public void setLong(long value) {
        this.value = value < 1 ? false : true;
    }
    public String getString() {
        return new Boolean(value).toString();
    }
    public void setString(String value) {
        if (value == null) {
            this.value = false;
            setNull();
        } else {
            setNull(false);
            // Text such as "1", "true" or "TRUE" becomes true; anything else, for example "yes" or
            // "0", becomes false. A null argument instead sets the null flag and stores false.
            this.value = (value.equals("1") ||
                          value.toLowerCase().equals("true") ||
                         new Boolean(value).booleanValue());
        }
    }
    public int compare(Object value2) {
    	if (!(value2 instanceof AppBooleanValue)) {
    		super.compareTo(value2);
    		return 0;
    	}
        // Orders false before true: true compared with false gives 1, false compared with true
        // gives -1, and equal values give 0.
        if ((getBoolean() == true) && (((AppBooleanValue)value2).getBoolean() == false)) {
        	return 1;
        }
        if ((getBoolean() == false) && (((AppBooleanValue)value2).getBoolean() == true)) {
    		return -1;
    	}
        return 0;
    }
    public void save(IAppDataStream out) {
        // The superclass part must come first because load reads it before the boolean; changing
        // either order breaks round trips.
        super.save(out);
        out.writeBoolean(value);
    }
    public void load(IAppDataStream in) {
        super.load(in);
        value = (in.readBoolean());
    }
}
