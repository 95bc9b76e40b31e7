/*
 * Holds one long-text cell value, type code 8, in the same way as the string value. A null
 * argument is flagged null and stored as "". The text is streamed with AppStreamer.writeUTF and
 * readUTF after the superclass state, and two memo values are ordered with String.compareTo.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;

public class AppMemoValue extends AppValue {

    private String value;
    public static final String REVISION = "$Revision: 1 $";
    public AppMemoValue() {
        this("");
    }
    AppMemoValue(String value) {
        this.value = value;
        setType(8);
    }
    public AppMemoValue(IAppDataStream in) {
        load(in);
    }
    public String getString() {
        return value;
    }
    public void setString(String value) {
        if (value == null) {
            setNull();
            // Storing "" instead of null keeps getString, compareTo and save working on a null
            // cell.
            this.value = "";
        } else {
            this.value = value;
        }
    }
    public Object getObjectValue() {
        return value;
    }
    public int compareTo(Object value2) {
    	if (!(value2 instanceof AppMemoValue)) {
    		super.compareTo(value2);
    		return 0;
    	}
        // String.compareTo compares UTF-16 code units, so "Z" sorts before "a".
        return getString().compareTo(((AppMemoValue)value2).getString());
    }
    public void save(IAppDataStream out) {
        super.save(out);
        AppStreamer.writeUTF(out, value);
    }
    public void load(IAppDataStream in) {
        super.load(in);
        value = AppStreamer.readUTF(in);
    }
}
