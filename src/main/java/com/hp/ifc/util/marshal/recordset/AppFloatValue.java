/*
 * Holds one float cell value, type code 5, and converts it to the other numeric, boolean and
 * string forms. Setters that take wider types check them against Float.MAX_VALUE and throw
 * ConversionException when a value is out of range. Casts down to int and long are unchecked.
 * Serialisation writes the superclass state and then one float, and load reads them back in the
 * same order.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.IAppDataStream;

public class AppFloatValue extends AppValue {
    private float value;
    public static final String REVISION = "$Revision: 1 $";
    public AppFloatValue() {
        this(0.0f);
    }
    AppFloatValue(float value) {
        this.value = value;
        setType(5);
    }
    public AppFloatValue(IAppDataStream in) {
        load(in);
    }
    public float getFloat() {
        return value;
    }
    public void setFloat(float value) {
        this.value = value;
    }
    public Object getObjectValue() {
        return new Float(value);
    }
    public boolean getBoolean() {
        // Values below 1 read as false, so 0.5f gives false and 1.0f gives true.
        return (value < 1) ? false : true;
    }
    public void setBoolean(boolean value) {
        this.value = value ? 1 : 0;
    }
    public double getDouble() {
        return value;
    }
    public void setDouble(double value) {
        // The lower bound is strict and the upper bound inclusive: exactly -Float.MAX_VALUE
        // throws, while +Float.MAX_VALUE is stored. 1e39 and NaN throw. Values in range may lose
        // precision, so 0.1 becomes the nearest float.
        if (value > -Float.MAX_VALUE && value <= Float.MAX_VALUE)
            this.value = (float) value;
        else
            throw new ConversionException(
                new Double(value).toString(),
                "Double",
                "Float",
                "Value out of range.");
    }
    public int getInt() {
        // The Java cast truncates and saturates: 3.9f gives 3, 1e20f gives Integer.MAX_VALUE, and
        // NaN gives 0.
        return (int) value;
    }
    public void setInt(int value) {
        // Large ints round when stored as float; for example, 16777217 is kept as 16777216.
        if (value > -Float.MAX_VALUE && value <= Float.MAX_VALUE)
            this.value = value;
        else
            throw new ConversionException(
                new Integer(value).toString(),
                "Int",
                "Float",
                "Value out of range.");
    }
    public long getLong() {
        return (long) value;
    }
    public void setLong(long value) {
        // Longs round the same way, so 123456789L is stored as 123456792.
        if (value > -Float.MAX_VALUE && value <= Float.MAX_VALUE)
            this.value = value;
        else
            throw new ConversionException(
                new Long(value).toString(),
                "Long",
                "Float",
                "Value out of range.");
    }
    public String getString() {
        return new Float(value).toString();
    }
    public void setString(String value) {
        // The Float(String) constructor throws NumberFormatException for non-numeric text such as
        // "abc".
        this.value = (new Float(value)).floatValue();
    }
    public int compareTo(Object value2) {
    	if (!(value2 instanceof AppFloatValue)) {
    		super.compareTo(value2);
    		return 0;
    	}
        // Numeric ordering; if either value is NaN, both comparisons fail and the result is 0.
        float value1 = ((AppFloatValue)value2).getFloat();
        float value0 = getFloat();
        if (value0 > value1)
        	return 1;
        else if (value1 > value0)
        	return -1;
        else
        	return 0;
    }
    public void save(IAppDataStream out) {
        super.save(out);
        // The order must mirror load: superclass state first, then the float.
        out.writeFloat(value);
    }
    public void load(IAppDataStream in) {
        super.load(in);
        value = in.readFloat();
    }
}
