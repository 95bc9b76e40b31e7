/*
 * Holds an arbitrary object cell value under type code 9. A null argument is recorded through the
 * null flag and replaced internally by a private placeholder. getValue hides that placeholder by
 * returning null whenever isNull reports the cell as null.
 */
package com.hp.ifc.util.marshal.recordset;

public class AppObjectValue extends AppValue {
    /**
     * A private placeholder object, so the value field itself is never null.
     */
    private static final Object nullObject = new Object();
    private Object value;
    public static final String REVISION = "$Revision: 1 $";
    public AppObjectValue() {
    	this.value = nullObject;
    }
    public AppObjectValue(Object value) {
        this.value = value;
        setType(9);
    }
    public void setValue(Object value) {
        if (value != null) {
            this.value = value;
		} else {
            setNull();
            this.value = nullObject;
        }
    }
    public Object getValue() {
        Object value = null;
        if (!isNull()) {
            value= this.value;
        }
        return value;
    }
}
