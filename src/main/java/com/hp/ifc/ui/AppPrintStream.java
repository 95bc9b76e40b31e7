/*
 * Sends printed text to a multi-line edit field while active, or to the wrapped output stream when
 * inactive. Text printed before an edit field is set is queued and flushed ahead of the next
 * string, to whichever destination comes first. When the field grows past the line limit, its
 * older half is dropped.
 */
package com.hp.ifc.ui;

import com.hp.ifc.ui.comp.OVMultiLineEdit;
import com.hp.ifc.util.AppLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Print stream overloading.
 *
 */
public class AppPrintStream extends PrintStream {

    // the edit field that receives the output
    private OVMultiLineEdit editField;

    /**
     * Platform line separator, used both to end println output and to count lines when trimming.
     */
    private String linesep = System.getProperty("line.separator");

    /**
     * Line count above which the edit field is trimmed.
     */
    private int maxLength = 250;

    /**
     * Queue for text printed while active with no edit field; set to null once it has been
     * flushed.
     */
    private Vector missedStrings = new Vector();

    /**
     * When true, output goes to the edit field; when false, to the underlying stream.
     */
    private boolean active = true;

    /**
     * The version of this code.
    */
    public static final String REVISION = "$Revision: 11 $";

    /**
     * Constructor.
     */
    public AppPrintStream(OutputStream out) {
        super(out);
    }

    /**
     * Set the edit box for the print stream.
     */
    public void setEditBox(OVMultiLineEdit editField) {
        this.editField = editField;
    }

    /**
     * Deactivate printstream
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * return isActive
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Print string to page.
     */
    public void print(String str) {
        if (active) {
            // No field yet: keep the text until setEditBox is called.
            if (editField == null) {
                missedStrings.addElement(str);
                return;
            }
            // Flush queued text first so the output keeps its order.
            if (missedStrings != null) {
                for (Enumeration e = missedStrings.elements(); e.hasMoreElements();) {
                    editField.appendText((String)e.nextElement());
                }
                missedStrings = null;
            }
            editField.appendText(str);

            // Trimming example with maxLength 250: limit is 125, so pos ends on the 125th
            // separator and only the text after it is kept, prefixed with "...".
            if (editField.getLineCount() > maxLength) {
                String txt = editField.getText();
                int limit = Math.round(maxLength / 2);
                int pos = 0;
                for (int i=0; i<limit; i++) {
                    pos = txt.indexOf(linesep, pos+1);
                }
                editField.setText("..."+txt.substring(pos+1));
                AppLog.log("System", "ServerGui Buffer full, cleared ServerGui logFile Monitor window");
            }
            editField.getJComponent().repaint();
        }
        else {
            // Queued text goes to the stream before the current string, in the order it was
            // printed.
            if (missedStrings != null) {
                for (Enumeration e = missedStrings.elements(); e.hasMoreElements();) {
                    super.print((String)e.nextElement());
                }
                missedStrings = null;
            }
            super.print(str);
        }
    }

    /**
     * Ends the text with the platform separator and routes it through print, so the active and
     * buffering rules apply.
     */
    public void println(String str) {
        print(str + linesep);
    }

        public void println() {
            println(linesep);
        }
}
