package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;

/***
 * Events fired for entities in running AppActiveEntities.
 */

public final class AppEntityEvent {
    /**
     * reason for this event
     * The actual reason values used comes from the <code>AppEntityEventReasonEnum</code>
     * class as constant values.
     */
    public int reason;

    /**
     * What attribute
     */
    public AppOID[] attribute;

    /**
     * Progress information (between 0 and 100) that can be sent with the event.
     * The actual progress values used comes from the <code>AppEntityEventProgressEnum</code>
     * class as constant values.
     */
    public int progress = AppEntityEventProgressEnum.prTransferChanges;;

    /**
     * Additional argument related to an event.
     */
    public Object argument;

    public static final String REVISION = "$Revision: 13 $";

    /**
     * Prevent default construction
     */
    private AppEntityEvent() {
    }

    /**
     * Constructs an event
     *
     * @param r reason
     */
    AppEntityEvent(int r)
    {
        this.reason = r;
    }

    /**
     * Constructs an event
     *
     * @param r      reason
     * @param attr attributes that were changed
     */
    AppEntityEvent(int r, AppOID attr)
    {
        this.reason = r;
        // A single attribute is wrapped in a one-element array so listeners always read an array.
        AppOID[] attrs = new AppOID[1];
        attrs[0] = attr;
        this.attribute = attrs;
    }


    /**
     * Constructs an event
     *
     * @param r      reason
     * @param attr   attributes that were changed
     */
    AppEntityEvent(int r, AppOID[] attr) {
       this.reason = r;
       this.attribute = attr;
    }

    /**
     * Constructs an event, with an additional argument
     *
     * @param r      reason
     * @param attr   attributes that were changed
     * @param arg    Optional further argument related to an event.
     */
    AppEntityEvent(int r, AppOID[] attr, Object arg) {
       this.reason = r;
       this.attribute = attr;
       this.argument = arg;
    }

    /**
     * Constructs an event, with progress information attached.
     * @param r      reason
     * @param progress  Progress indication
     */
    AppEntityEvent(int r, int progress) {
        this.reason = r;
        this.progress = progress;
    }

    public AppEntityEvent(int reason, AppOID atrId, Object arg) {
      this.reason = reason;
      AppOID[] attrs = new AppOID[1];
      attrs[0] = atrId;
      this.attribute = attrs;
      this.argument = arg;
    }

    public AppEntityEvent(int r, Object arg) {
        this.reason = r;
        AppOID[] attrs = new AppOID[1];
        // The array holds one null element rather than being null itself.
        attrs[0] = null;
        this.attribute = attrs;
        this.argument = arg;
    }

    public String toString() {
        // Detail is only produced in debug builds, otherwise Object.toString is used; the argument
        // is never printed.
        if (AppCompilerDirectives.DEBUG) {
            StringBuffer buf = new StringBuffer(getClass().getName());
            buf.append("[reason="+AppEntityEventReasonEnum.toString(reason)+"]");

            buf.append(" [attribute=");
            if (attribute != null) {
                // When non-null, attribute must have at least one element.
                buf.append(attribute[0]);
                for (int i = 1; i < attribute.length; i++) {
                    // Attributes are joined as a path, e.g. ids a and b print as "a.b".
                    buf.append(".").append(attribute[i]);
                }
            } else {
                buf.append("null");
            }
            buf.append("]");
            buf.append(" [progress="+progress+"]");

            return buf.toString();
        }
        return super.toString();
    }

}
