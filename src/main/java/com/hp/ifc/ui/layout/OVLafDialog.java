/*
 * Keeps one shared panel that sets the look and feel and the label width for a registered set of
 * application windows. Windows register through addFrame, which lazily builds the panel, adds it
 * to the static frames vector and shows it. removeFrame closes and drops the panel once it is the
 * only entry left. Choices made in the combo box or the width field reach valueChanged, which
 * applies them to every registered window and writes any exception trace to the error field. All
 * of this state is static, so one panel serves the whole process.
 */
package com.hp.ifc.ui.layout;

import com.hp.ifc.ui.AppSwingMessageBox;
import com.hp.ifc.ui.IOVDataField;
import com.hp.ifc.ui.IOVDataFieldListener;
import com.hp.ifc.ui.comp.OVListItem;
import com.hp.ifc.ui.datafld.OVComboBoxField;
import com.hp.ifc.ui.datafld.OVEditField;
import com.hp.ifc.ui.datafld.OVMultiLineEditField;
import com.hp.ifc.ui.frame.OVAbstractFrame;
import com.hp.ifc.util.AppUtilities;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class OVLafDialog extends OVAbstractFrame implements IOVDataFieldListener {
    private static OVLafDialog lafDialog;
    /**
     * Holds OVAbstractFrame and JFrame instances side by side, plus the panel itself, so the loops
     * below branch on each element's type.
     */
    private static final Vector frames = new Vector();
    private static final OVComboBoxField lafs = new OVComboBoxField("Select Look & Feel");
    private static final OVEditField labelWidth = new OVEditField("Set label width:");
    private static final OVMultiLineEditField error = new OVMultiLineEditField("Error report:");
    /**
     * Maps a display name to either a UIManager.LookAndFeelInfo or a plain String from the
     * reflective source; it stays null until fillComboBox first runs.
     */
    private static java.util.Hashtable laftable = null;
    public final static String REVISION = "$Revision: $";

    /**
     * Private, so instances come only from addFrame. The panel registers itself as listener on
     * both fields, which routes user edits into valueChanged.
     */
    private OVLafDialog() {
        add(lafs);
        add(labelWidth);
        addVerticalGlue();
        setTitle("Look and Feel");
        fillComboBox();
        lafs.addListener(this);
        labelWidth.setInputMode(1);
        labelWidth.setValue("" + OVLayout.LABEL_WIDTH);
        labelWidth.addListener(this);
        error.setEnabled(false);
        lafDialog = this;
        setAutoStop(false);
    }

    public static void addFrame(OVAbstractFrame frame) {
        // The panel itself is skipped here, so it is never added to the frames vector through this
        // path.
        if (!(frame instanceof OVLafDialog)) {
            if (lafDialog == null) {
                lafDialog = new OVLafDialog();
                frames.addElement(lafDialog);
            }
            if (!frames.contains(frame)) {
                frames.addElement(frame);
            }
            // Shown only when hidden, so registering more windows does not call show again on a
            // visible panel.
            if (!lafDialog.isShowing()) {
                lafDialog.show();
            }
        }
    }

    public static void addFrame(JFrame frame) {
        if (lafDialog == null) {
            lafDialog = new OVLafDialog();
            frames.addElement(lafDialog);
        }
        if (!frames.contains(frame)) {
            frames.addElement(frame);
        }
        if (!lafDialog.isShowing()) {
            lafDialog.show();
        }
    }

    public static void removeFrame(OVAbstractFrame frame) {
        if (lafDialog != null) {
            if (frames.contains(frame)) {
                frames.removeElement(frame);
            }
            // Closes the panel once only it remains; for example, frames [panel, A] become [panel]
            // after A is removed, so size is 1 and the panel closes.
            if ((frames.size() == 1) && (frames.firstElement() == lafDialog)) {
                lafDialog.close();
                lafDialog = null;
            }
        }
    }

    public static void removeFrame(JFrame frame) {
        if (lafDialog != null) {
            if (frames.contains(frame)) {
                frames.removeElement(frame);
            }
            if ((frames.size() == 1) && (frames.firstElement() == lafDialog)) {
                lafDialog.close();
                lafDialog = null;
            }
        }
    }

    /**
     * Installed look and feels are stored under their display names. A duplicate name adds a
     * second combo entry but overwrites the table entry. Any Throwable from the reflective lookup
     * is ignored, which leaves only the installed entries.
     */
    private static void fillComboBox() {
        laftable = new java.util.Hashtable();
        UIManager.LookAndFeelInfo[] lookandfeels = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < lookandfeels.length; i++) {
            lafs.getListModel().addItem(new OVListItem(lookandfeels[i], lookandfeels[i].getName()));
            laftable.put(lookandfeels[i].getName(), lookandfeels[i]);
        }
        try {
            Class looksclass = Class.forName("com.hp.laf.looks");
            java.lang.reflect.Method meth = looksclass.getMethod("getlafs", null);
            String[] s = (String[]) meth.invoke(null, null);
            if (s != null) {
                for (int i = 0; i < s.length; i++) {
                    lafs.getListModel().addItem(new OVListItem(s[i], s[i]));
                    laftable.put(s[i], s[i]);
                }
            }
        } catch (Throwable e) {}
    }

    public void valueChanged(IOVDataField field, Object value) {
        if (field == lafs) {
            lookAndFeelChange(value);
        } else if (field == labelWidth) {
            labelWidthChange(value);
        }
    }

    /**
     * Selects a look and feel by display name, filling the table on first use. An unknown name
     * instead lists every available name in a message box.
     */
    public static void changelaf(String s) {
        if (laftable == null) {
            fillComboBox();
        }
        Object lafobj = laftable.get(s);
        if (lafobj != null) {
            lookAndFeelChange(lafobj);
        } else {
            showlaflist();
        }
    }

    private static void showlaflist() {
        StringBuffer sb = new StringBuffer();
        java.util.Enumeration enums = laftable.keys();
        while (enums.hasMoreElements()) {
            sb.append(enums.nextElement());
            sb.append("\r\n");
        }
        AppSwingMessageBox.show(new String(sb), "Available look and feels");
    }

    private static void lookAndFeelChange(Object lafobj) {
        try {
            // Installed entries are applied by class name. Other entries go to the reflective
            // changelaf, whose failures are swallowed, so the windows are refreshed even when that
            // call fails.
            if (lafobj instanceof UIManager.LookAndFeelInfo) {
                UIManager.setLookAndFeel(((UIManager.LookAndFeelInfo) lafobj).getClassName());
            } else {
                try {
                    Class looksclass = Class.forName("com.hp.laf.looks");
                    java.lang.reflect.Method meth = looksclass.getMethod("changelaf", new Class[] {lafobj.getClass()});
                    meth.invoke(null, new Object[] {lafobj});
                } catch (Throwable e) {}
            }
            java.util.Enumeration enums = frames.elements();
            while (enums.hasMoreElements()) {
                Object obj = enums.nextElement();
                if (obj instanceof OVAbstractFrame) {
                    javax.swing.SwingUtilities.updateComponentTreeUI(((OVAbstractFrame) obj).getJWindow());
                } else {
                    javax.swing.SwingUtilities.updateComponentTreeUI((JFrame) obj);
                }
            }
            // A successful change clears any earlier error report.
            error.setValue("");
        } catch (Exception e) {
            error.setValue(e.getMessage() + "\r\n" + AppUtilities.getStackTrace(e));
        }
    }

    private static void labelWidthChange(Object value) {
        try {
            // Non-numeric input such as "abc" makes parseInt throw, and the catch writes the
            // message and stack trace to the error field. Only OVAbstractFrame entries receive the
            // width; plain JFrame entries are skipped.
            final int width = Integer.parseInt((String) value);
            java.util.Enumeration enums = frames.elements();
            while (enums.hasMoreElements()) {
                Object obj = enums.nextElement();
                if (obj instanceof OVAbstractFrame) {
                    OVAbstractFrame frame = (OVAbstractFrame) obj;
                    frame.setLabelWidth(width);
                    javax.swing.SwingUtilities.updateComponentTreeUI(frame.getJWindow());
                }
            }
            error.setValue("");
        } catch (Exception e) {
            error.setValue(e.getMessage() + "\r\n" + AppUtilities.getStackTrace(e));
        }
    }
}
