/*
 * Holds one int cell value, type code 2, and converts it to the other numeric, boolean and string
 * forms. Setters that take wider types are range-checked and throw ConversionException. The float
 * setter truncates without a check. Serialisation writes the superclass state and then one int,
 * and load reads them back in the same order.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.IAppDataStream;

public class AppIntValue extends AppValue {
    private int value;
    public static final String REVISION = "$Revision: 1 $";
    public AppIntValue() {
        this(0);
    }
    AppIntValue(int value) {
        this.value = value;
        setType(2);
    }
    public AppIntValue(IAppDataStream in) {
        load(in);
    }
    public int getInt() {
        return value;
    }
    public void setInt(int value) {
        this.value = value;
        // Only setInt, among this class's setters, also clears the null flag.
        setNull(false);
    }
    public Object getObjectValue() {
        return new Integer(value);
    }
    public boolean getBoolean() {
        // Values below 1 read as false, so 0 and -3 give false and 1 gives true.
        return value < 1 ? false : true;
    }
    public void setBoolean(boolean value) {
        this.value = value ? 1 : 0;
    }
    public double getDouble() {
        return value;
    }
    public void setDouble(double value) {
        // Values in range are truncated toward zero, so 3.7 becomes 3 and -3.7 becomes -3. 3.0e9
        // throws, and so does NaN because it fails both comparisons.
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE)
            this.value = (int) value;
        else
            throw new ConversionException(
                    new Double(value).toString(),
                    "Double", "Int", "Value out of range.");
    }
    public float getFloat() {
        // Large ints round when converted; for example, 16777217 is returned as 16777216.0f.
        if (value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE)
            return value;
        else
            throw new ConversionException(
                new Integer(value).toString(),
                "Integer",
                "Float",
                "Value out of range.");
    }
    public void setFloat(float value) {
        // No range check: the Java cast saturates, so 1e10f gives 2147483647 and NaN gives 0.
        this.value = (int) value;
    }
    public long getLong() {
        return value;
    }
    public void setLong(long value) {
        // 2147483648L is one above Integer.MAX_VALUE and throws rather than wrapping to a negative
        // number.
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE)
            this.value = (int) value;
        else
            throw new ConversionException(
                new Long(value).toString(),
                "Long",
                "Int",
                "Value out of range.");
    }
    public String getString() {
        return new Integer(value).toString();
    }
    public void setString(String value) {
        // The Integer(String) constructor throws NumberFormatException for text that is not a
        // whole number, such as "12.5".
        this.value = (new Integer(value)).intValue();
    }
    public int compareTo(Object value2) {
    	if (!(value2 instanceof AppIntValue)) {
    		super.compareTo(value2);
    		return 0;
    	}
        // Numeric ordering: 5 against 9 gives -1, and equal values give 0.
        int value1 = ((AppIntValue)value2).getInt();
        int value0 = getInt();
        if (value0 > value1)
        	return 1;
        else if (value1 > value0)
        	return -1;
        else
        	return 0;
    }
    public void save(IAppDataStream out) {
        super.save(out);
        // The order must mirror load: superclass state first, then the int.
        out.writeInt(value);
    }
    public void load(IAppDataStream in) {
        super.load(in);
        value = in.readInt();
    }
}
