/*
 * Holds one long cell value, type code 3, and converts it to the other numeric, boolean and string
 * forms. Narrowing to int is range-checked and throws ConversionException. Conversions from double
 * and float use the Java cast, which truncates. Serialisation writes the superclass state and then
 * one long, and load reads them back in the same order.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.IAppDataStream;

public class AppLongValue extends AppValue {
    private long value;
    public static final String REVISION = "$Revision: 1 $";
    public AppLongValue() {
        this(0L);
    }
    public AppLongValue(long value) {
        this.value = value;
        setType(3);
    }
    public AppLongValue(IAppDataStream in) {
        load(in);
    }
    public long getLong() {
        return value;
    }
    public void setLong(long value) {
        this.value = value;
    }
    public Object getObjectValue() {
        return new Long(value);
    }
    public boolean getBoolean() {
        // Values below 1 read as false, so 0 gives false and 2 gives true.
        return (value < 1) ? false : true;
    }
    public void setBoolean(boolean value) {
        this.value = value ? 1 : 0;
    }
    public double getDouble() {
        if (value >= -Double.MAX_VALUE && value <= Double.MAX_VALUE) {
            // Longs above 2^53 round in the conversion; for example, 9007199254740993 is returned
            // as 9007199254740992.0.
            return value;
        } else {
            throw new ConversionException(
                    new Long(value).toString(),
                    "Long", "Double", "Value out of range.");
        }
    }
    public void setDouble(double value) {
        // Truncates toward zero and saturates: 2.9 gives 2, 1e30 gives Long.MAX_VALUE, and NaN
        // gives 0.
        this.value = (long) value;
    }
    public int getInt() {
        // 3000000000L exceeds 2147483647 and throws instead of wrapping to a negative int.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new ConversionException(
                    new Long(value).toString(),
                    "Long", "Integer", "Value out of range.");
        }
        return (int) value;
    }
    public void setInt(int value) {
        this.value = value;
    }
    public float getFloat() {
        if (value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE) {
            // Large longs lose precision as float; for example, 123456789 is returned as
            // 123456792.
            return value;
        } else {
            throw new ConversionException(
                    new Long(value).toString(),
                    "Long",
                    "Float",
                    "Value out of range.");
        }
    }
    public void setFloat(float value) {
        this.value = (long) value;
    }
    public String getString() {
        return new Long(value).toString();
    }
    public void setString(String value) {
        // The Long(String) constructor throws NumberFormatException for text such as "12.0" or
        // "abc".
        this.value = (new Long(value)).longValue();
    }
    public int compareTo(Object value2) {
    	if (!(value2 instanceof AppLongValue)) {
    		super.compareTo(value2);
    		return 0;
    	}
        // Numeric ordering: 10 against 3 gives 1, and equal values give 0.
        long value1 = ((AppLongValue)value2).getLong();
        long value0 = getLong();
        if (value0 > value1)
        	return 1;
        else if (value1 > value0)
        	return -1;
        else
        	return 0;
    }
    public void save(IAppDataStream out) {
        super.save(out);
        // The order must mirror load: superclass state first, then the long.
        out.writeLong(value);
    }
    public void load(IAppDataStream in) {
        super.load(in);
        value = in.readLong();
    }
}
