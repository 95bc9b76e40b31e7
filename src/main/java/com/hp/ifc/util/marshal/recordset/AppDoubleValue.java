/*
 * Holds one double cell value, type code 4, and converts it to the other numeric, boolean and
 * string forms. Narrowing to int or float is range-checked and throws ConversionException rather
 * than wrapping or overflowing. Narrowing to long is not checked. Serialisation writes the
 * superclass state and then one double, and load reads them back in the same order.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.IAppDataStream;

public class AppDoubleValue extends AppValue {
    private double value;
    public static final String REVISION = "$Revision: 2 $";
    public AppDoubleValue() {
        this(0.0);
    }
    AppDoubleValue(double value) {
        this.value = value;
        setType(4);
    }
    public AppDoubleValue(IAppDataStream in) {
        load(in);
    }
    public double getDouble() {
        return value;
    }
    public void setDouble(double value) {
        this.value = value;
    }
    public Object getObjectValue() {
        return new Double(value);
    }
    public boolean getBoolean() {
        // Values below 1 read as false, so 0.99 gives false and 1.0 gives true.
        return (value < 1) ? false :true;
    }

    public void setBoolean(boolean value) {
        this.value = value ? 1 : 0;
    }

    public int getInt() {
        //check for overflow
        if (!(value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE))
            throw new ConversionException(
                    new Double(value).toString(),
                    "Double", "Integer", "Value out of range.");
        return (int) value;
    }
    public void setInt(int value) {
        this.value = value;
    }
    public long getLong() {
        // No range check here: the Java cast saturates, so 1e30 becomes Long.MAX_VALUE and NaN
        // becomes 0.
        return (long) value;
    }
    public void setLong(long value) {
        //check for overflow
        if (value < -Double.MAX_VALUE || value > Double.MAX_VALUE)
            throw new ConversionException(
                    new Long(value).toString(),
                    "Long", "Double", "Value out of range.");
        // Longs above 2^53 can round here; for example, 9007199254740993 is stored as
        // 9007199254740992.
        this.value = (double) value;
    }
    public float getFloat() {
        // Float's limit is about 3.4e38, so 1e39 throws, and NaN throws too. Values in range may
        // lose precision: 0.1 becomes the nearest float.
        if (!(value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE))
            throw new ConversionException(
                    new Double(value).toString(),
                    "Double", "Float", "Value out of range.");
        return (float) value;
    }
    public void setFloat(float value) {
        this.value = value;
    }
    public String getString() {
        return new Double(value).toString();
    }
    public void setString(String value) {
        // The Double(String) constructor throws NumberFormatException for text that is not a
        // number, such as "abc".
        this.value = (new Double(value)).doubleValue();
    }
    public int compareTo(Object value2) {
    	if (!(value2 instanceof AppDoubleValue)) {
    		super.compareTo(value2);
    		return 0;
    	}
        // Numeric ordering: 2.5 against 1.0 gives 1. If either value is NaN, both comparisons fail
        // and the result is 0.
        double value1 = ((AppDoubleValue)value2).getDouble();
        double value0 = getDouble();
        if (value0 > value1)
        	return 1;
        else if (value1 > value0)
        	return -1;
        else
        	return 0;
    }
    public void save(IAppDataStream out) {
        super.save(out);
        // The order must mirror load: superclass state first, then the double.
        out.writeDouble(value);
    }
    public void load(IAppDataStream in) {
        super.load(in);
        value = in.readDouble();
    }
}
