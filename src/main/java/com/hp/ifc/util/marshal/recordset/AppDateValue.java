/*
 * Holds one date cell value, type code 6. On the stream it is a single long of milliseconds since
 * the epoch, and comparisons also use that millisecond count. Passing a null date to setDate flags
 * the cell null and stores a shared epoch Date, so getDate and getString never see null from that
 * path.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.IAppDataStream;

import java.util.Date;

public class AppDateValue extends AppValue {
    /**
     * A shared placeholder at epoch zero, used by the no-argument constructor and by
     * setDate(null).
     */
    private static final Date nullDate = new Date(0);
    private Date value;
    public static final String REVISION = "$Revision: 1 $";
    public AppDateValue() {
        this(nullDate);
    }
    public AppDateValue(Date value) {
        this.value = value;
        setType(6);
    }
    public AppDateValue(IAppDataStream in) {
        this.value = new Date();
        load(in);
    }
    public Date getDate() {
        return value;
    }
    public void setDate(Date value) {
        if (value == null) {
            setNull();
            this.value = nullDate;
        } else {
            this.value = value;
        }
    }
    public Object getObjectValue() {
        return value;
    }
    public String getString() {
        return value.toString();
    }
    public void setString(String value) {
        // Uses the deprecated Date(String) parser, which throws IllegalArgumentException for text
        // it cannot parse.
        this.value = new Date(value);
    }
    public int compareTo(Object value2) {
        if (value2 instanceof AppDateValue) {
            AppDateValue t = (AppDateValue) value2;
            // Compares getTime() values, so a date at 1000 ms compared with one at 2000 ms gives
            // -1.
            return (getDate().getTime() > t.getDate().getTime() ? 1 :
                     (getDate().getTime() < t.getDate().getTime() ? -1 : 0));
        } else {
            return super.compareTo(value2);
        }
    }
    public void save(IAppDataStream out) {
        super.save(out);
        out.writeLong(value.getTime());
    }
    public void load(IAppDataStream in) {
        super.load(in);
        // Rebuilds the Date from the long that save wrote, so only millisecond precision survives
        // a round trip.
        value = new Date(in.readLong());
    }
}
