/*
 * Describes one column of a recordset: name, type code, defined size, scale, precision and
 * nullability. It serialises that description as a leading int 1 followed by the properties in a
 * fixed order. The typed getters and setters hold no data; they forward to the owning AppRecordset
 * at this field's array position, so setRecordSet and setArrayPosition must be called before them.
 * getEmptyValue turns the type code into a fresh value object of the matching class.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;

import java.util.Date;

/**
 *
 * @version $Revision: 2 $
 */
public class AppField implements IAppPersistable {
	public static final String REVISION = "$Revision: 2 $";
	
    private String name;
    private int datatype;
    private int length;
    private int scale;
    private int precision;
    private boolean nullable;

    /**
     * Marked transient and absent from save and load, so a loaded field has no recordset or
     * position until the owner binds them again.
     */
    private transient AppRecordset recSet;
    private transient int arrayPos;
    
    public AppField() {}
   /**
     * constructor
     */
    AppField(String name, int datatype, int length) {
        this.name = name;
        this.datatype = datatype;
        this.length = length;
    }
    /**
     * constructor
     */
    AppField(IAppDataStream in) {
        load(in);
    }
    public void load(IAppDataStream in) {
    	// The leading int is read and discarded; it pairs with the constant 1 that save writes
    	// first. Both methods must keep the same order of properties.
    	in.readInt();
    	this.name = in.readString();
    	this.datatype = in.readInt();
    	this.length = in.readInt();
    	this.scale = in.readInt();
    	this.precision = in.readInt();
    	this.nullable = in.readBoolean();
    }
    public void save(IAppDataStream out) {
    	out.writeInt(1);
    	out.writeString(name);
    	out.writeInt(datatype);
    	out.writeInt(length);
    	out.writeInt(scale);
    	out.writeInt(precision);
    	out.writeBoolean(nullable);
    }
    protected AppValue getEmptyValue() {
    	// Maps codes 1 to 8 to boolean, int, long, double, float, date, string and memo values,
    	// matching the setType codes in those classes. Any other code returns null, including code
    	// 9 used by AppObjectValue, so callers must handle null.
    	switch(datatype) {
    	case 1 :
    		return new AppBooleanValue();
    	case 2 :
    		return new AppIntValue();
    	case 3 :
    		return new AppLongValue();
    	case 4 :
    		return new AppDoubleValue();
    	case 5 :
    		return new AppFloatValue();
    	case 6 :
    		return new AppDateValue();
    	case 7 :
    		return new AppStringValue();
    	case 8 :
    		return new AppMemoValue();
    	default: 
    		return null;
    	}
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getType() {
        return datatype;
    }
    public int getDefinedSize() {
        return length;
    }
    public void setNumericScale(int scale) {
        // The check runs before the assignment, so a rejected call leaves the old scale in place.
        checkScale(scale);
    	this.scale = scale;
    }
    public int getNumericScale() {
        return scale;
    }
	private void checkScale(int scale) {
		// Only the numeric codes 2, 3, 4 and 5 accept a scale; for example, a string field (code
		// 7) throws a RuntimeException.
		if (  datatype != 4 &&
				datatype != 5  &&
				datatype != 2 &&
				datatype != 3) {
			throw new RuntimeException("Scale does not apply for this datatype");
		}
	}
    public void setPrecision(int precision) {
        checkPrecision(precision);
    	this.precision = precision;
    }
    public int getPrecision() {
        return precision;
    }
	private void checkPrecision(int precision) {
		// Applies the same numeric-only rule as checkScale: codes other than 2, 3, 4 and 5 throw.
		if (  datatype != 4 &&
				datatype != 5  &&
				datatype != 2 &&
				datatype != 3) {
			throw new RuntimeException("Precision does not apply for this datatype");
		}
	}
    public boolean isNullable() {
        return nullable;
    }
    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }
    public void setNull() {
        // Null state lives in the recordset and is keyed by this field's array position, not
        // stored on the field.
        getRecordSet().setNull(arrayPos);
    }
    public boolean isNull() {
        return getRecordSet().isNullValue(arrayPos);
    }
    protected void setRecordSet(AppRecordset recSet) {
        this.recSet = recSet;
    }
    AppRecordset getRecordSet() {
        return recSet;
    }
    void setArrayPosition(int arrayPos) {
        this.arrayPos = arrayPos;
    }
    public int getArrayPosition() {
        return arrayPos;
    }
    public Date getDate() {
        Date value = null;
        // Each getter checks the recordset's null flag first. A null cell returns null here, 0 for
        // numbers and false for booleans, so callers must use isNull to tell a null int from a
        // stored 0.
        if (!getRecordSet().isNullValue(getArrayPosition())) {
            value = getRecordSet().getDate(getArrayPosition());
        }
        return value;
    }
    public void setDate(Date value) {
        getRecordSet().setDate(value, getArrayPosition());
    }
    public int getInt() {
        int value = 0;
        if (!getRecordSet().isNullValue(getArrayPosition())) {
            value = getRecordSet().getInt(getArrayPosition());
        }
        return value;
    }
    public void setInt(int value) {
        getRecordSet().setInt(value, getArrayPosition());
    }
    public long getLong() {
        long value = 0;
        if (!getRecordSet().isNullValue(getArrayPosition())) {
            value = getRecordSet().getLong(getArrayPosition());
        }
        return value;
    }
    public void setLong(long value) {
        getRecordSet().setLong(value, getArrayPosition());
    }
    public float getFloat() {
        float value = 0;
        if (!getRecordSet().isNullValue(getArrayPosition())) {
            value = getRecordSet().getFloat(getArrayPosition());
        }
        return value;
    }
    public void setFloat(float value) {
        getRecordSet().setFloat(value, getArrayPosition());
    }
    public double getDouble() {
        double value = 0;
        if (!getRecordSet().isNullValue(getArrayPosition())) {
            value = getRecordSet().getDouble(getArrayPosition());
        }
        return value;
    }
    public void setDouble(double value) {
        getRecordSet().setDouble(value, getArrayPosition());
    }
    public boolean getBoolean() {
        boolean value = false;
        if (!getRecordSet().isNullValue(getArrayPosition())) {
            value = getRecordSet().getBoolean(getArrayPosition());
        }
        return value;
    }
    public void setBoolean(boolean value) {
        getRecordSet().setBoolean(value, getArrayPosition());
    }
    public String getString() {
        String value = null;
        if (!getRecordSet().isNullValue(getArrayPosition())) {
            value = getRecordSet().getString(getArrayPosition());
        }
        return value;
    }
    public void setString(String value) {
        getRecordSet().setString(value, getArrayPosition());
    }
    public String getMemo() {
        String value = null;
        if (!getRecordSet().isNullValue(getArrayPosition())) {
            // A memo is read and written through the recordset's string accessors at the same
            // position.
            value = getRecordSet().getString(getArrayPosition());
        }
        return value;
    }
    public void setMemo(String value) {
        getRecordSet().setString(value, getArrayPosition());
    }
    public Object getValue() {
        // Unlike the typed getters, this does not check the null flag first; it returns whatever
        // the recordset gives for this position.
        return getRecordSet().getValue(getArrayPosition());
    }
    public void setValue(Object value) {
        getRecordSet().setValue(value, getArrayPosition());
    }
}
