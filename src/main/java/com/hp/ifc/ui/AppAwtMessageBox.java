package com.hp.ifc.ui;

import com.hp.ifc.ui.frame.OVAbstractFrame;
import com.hp.ifc.util.AppLog;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * AWT message box class
 *
 */
public class AppAwtMessageBox {
//------------------------------------------------------------------

    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFORMATION = 3;
    public static final int CONFIRMATION = 4;


    /**
     * The version of this code.
     */
    public static final String REVISION = "$Revision: $";

    /**
     * Show AWT message
     * @param type The type of message (AppAwtMessageBox.ERROR, AppAwtMessageBox.WARNING, AppAwtMessageBox.INFORMATION, or AppAwtMessageBox.CONFIRMATION)
     * @param message The message to display.
     * @return an int that represents which button was selected, 1 means ok, 2 means yes, 4 means no, 8 means cancel, 0 if the dialog could not be shown.
     */
    public static int show(int type, String message) {
        // getCaption returns "Message" for CONFIRMATION and for any unknown type.
        return show(null, type, getCaption(type), message);
    }

    /**
     * Show AWT message
     * @param type The type of message (AppAwtMessageBox.ERROR, AppAwtMessageBox.WARNING, AppAwtMessageBox.INFORMATION, or AppAwtMessageBox.CONFIRMATION)
     * @param caption The caption of the dialog.
     * @param message The message to display.
     * @return an int that represents which button was selected, 1 means ok, 2 means yes, 4 means no, 8 means cancel, 0 if the dialog could not be shown.
     */
    public static int show(int type, String caption, String message) {
        return show(null, type, caption, message);
    }

    /**
     * OVFrame compatible message
     * @param frame The owner frame.
     * @param type The type of message (AppAwtMessageBox.ERROR, AppAwtMessageBox.WARNING, AppAwtMessageBox.INFORMATION, or AppAwtMessageBox.CONFIRMATION)
     * @param caption The caption of the dialog.
     * @param message The message to display.
     * @return an int that represents which button was selected, 1 means ok, 2 means yes, 4 means no, 8 means cancel, 0 if the dialog could not be shown.
     */
    public static int show(OVAbstractFrame frame, int type, String caption, String message) {
        // Any Throwable from building or showing the dialog, such as a headless AWT environment,
        // is caught. The text then goes to stderr and the log, and 0 is returned instead of a
        // button code.
        try {
            return showAwt(frame, type, caption, message);
        }
        catch (java.lang.Throwable e) {

            System.err.println("Service Desk Message: "+ caption + ": " + message);
            AppLog.log("System", "Service Desk Message: "+ caption + ": " + message);
            AppLog.log("System", e);

            return 0;
        }
    }


    //--------------------------------------------------------------------
    // private class methods
    //--------------------------------------------------------------------

    /**
     * returns the caption for the dialog, if not specified.
     */
    private static String getCaption(int type) {
        switch(type) {
            case ERROR: return "Error";
            case WARNING: return "Warning";
            case INFORMATION: return "Information";
        }
        return "Message";
    }

    /**
     * Show message with awt dialog
     */
    private static int showAwt(OVAbstractFrame frame, int type, String caption, String message) {
        return AppAwtMessage.show(frame, type, caption, message);
    }

    /**
     * Test the code by executing from command line.
     */
    public static void main(String args[]) {
        try {
            // This is a manual check only: it shows the three-button confirmation and exits once
            // it is dismissed.
            show(CONFIRMATION, "test", "message.");
            System.exit(0); //	final quit
        } catch (java.lang.Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * An AWT Dialog implementation for JVM's that do not support swing dialogs.
     */
    static class AppAwtMessage extends Dialog {

        private TextArea message;
        private Button ok_button;
        private Button yes_button;
        private Button no_button;
        private Button cancel_button;

        // to adjust to ms windows button placement and sizes
        private static final int button_height=25;
        private static final int button_width=60;
        private static final int space=10;
        private static final int dialog_width = 450;
        private static final int dialog_height = 145;
        /**
         * -1 means no button has been pressed. show returns it unchanged if the dialog is hidden
         * without a button action.
         */
        private int retValue = -1;

        private AppAwtMessage(String title) {
            // A new hidden Frame owns the dialog, so the frame passed to show is never used as
            // owner. Modal true makes show() block until hide() is called.
            super(new Frame(), title, true);
        }

        /**
         * Dialog shower
         */
        public static int show(OVAbstractFrame frame, int type, String caption, String text) {
            AppAwtMessage dlg = new AppAwtMessage(caption);
            dlg.setLayout(null);
            dlg.setResizable(false);
            dlg.setBounds(0,0, dialog_width, dialog_height);
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size = dlg.getSize();

            if (size.height > dimension.height) size.height = dimension.height;
            if (size.width > dimension.width) size.width = dimension.width;
            // The clamped size is used only to centre the dialog. On a 1024x768 screen a 450x145
            // dialog lands at (287, 311).
            dlg.setLocation((dimension.width - size.width) / 2, (dimension.height - size.height) / 2);
            // setText and createControls must run after setBounds, because both read getSize() to
            // place their parts.
            dlg.setText(text);
            dlg.createControls(type);
            dlg.toFront();
            // This blocks until a button calls hide(). retValue is read only after that.
            dlg.show();
            return dlg.getReturnValue();
        }

        /**
         * Action verification
         */
        public boolean action(Event ev, Object o) {

            // This uses the AWT 1.0 action() event model. The codes 1, 2, 4 and 8 are the return
            // values documented on the outer show methods.
            if (ev.target == ok_button) {
                setReturnValue(1);
            }
            else if (ev.target == yes_button) {
                setReturnValue(2);
            }
            else if (ev.target == no_button) {
                setReturnValue(4);
            }
            else if (ev.target == cancel_button) {
               setReturnValue(8);
            }

            // Only a button press moves retValue above -1. Every other event is passed to
            // handleEvent unchanged.
            if (getReturnValue() > -1) {
               hide();
               return true;
            }
            return super.handleEvent(ev);
        }

        /**
         * value for the pressed button
         */
        public int getReturnValue() {
            return retValue;
        }

        /**
         * set the return value
         */
        public void setReturnValue(int retValue) {
            this.retValue = retValue;
        }

        /**
         * Set text
         */
        private void setText(String text) {
            // The area is 3 rows by 50 columns, and scrollbar mode 1 is
            // TextArea.SCROLLBARS_VERTICAL_ONLY.
            message = new AwtMessageBoxTextArea(this, text, 3, 50, 1);
            message.setBackground(this.getBackground());
            message.setEditable(false);
            // This leaves a 10 px margin each side, starting at y 32. With the 450x145 dialog the
            // area is 430x68.
            message.setBounds(10, 32, getSize().width - 2*10, getSize().height - 77);
            add(message);
        }

        /**
         * Create buttons
         */
        private void createControls(int type) {
            // All buttons share one baseline: 145 - 25 - 10 gives y = 110.
            int y = getSize().height - button_height - space;
            int buttons = 0;
            int buttoncounter = 0;

            switch (type)
            {
              case AppAwtMessageBox.ERROR:
              case WARNING:
              case INFORMATION:
                  buttons = 1;
                  break;
              case CONFIRMATION:
                  buttons = 3;
                  break;
            }
            // This centres the row of buttons. One button starts at x = 10 + (450 - 10 - 70) / 2 =
            // 195; three start at 125. An unknown type gives 0 buttons, and no button is added.
            int x = space + (getSize().width-space-buttons*(button_width+space))/2;
            if (type == AppAwtMessageBox.ERROR || type == WARNING || type == INFORMATION)
               ok_button = addButton(x+(button_width+space)*(buttoncounter++), y, "OK");

            if (type == CONFIRMATION)
            {
               yes_button = addButton(x+(button_width+space)*(buttoncounter++), y, "Yes");
               no_button  = addButton(x+(button_width+space)*(buttoncounter++), y, "No");
               cancel_button = addButton(x+(button_width+space)*(buttoncounter++), y, "Cancel");
            }
        }

        /**
         * Button creator
         */
        private Button addButton(int x, int y, String name) {
            Button b = new Button(name);
            b.setBounds(x, y, button_width, button_height);
            add(b);
            return b;
        }

        /**
         * Inner class text area for awt
         */
        static class AwtMessageBoxTextArea extends TextArea {
            private final AppAwtMessage owner;

            public AwtMessageBoxTextArea(AppAwtMessage p_owner, String text, int rows, int cols, int sbars) {
                super(text, rows, cols, sbars);
                owner = p_owner;
                // Focus on the read-only text is passed straight on, so keyboard focus stays on
                // the buttons.
                addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent evt) {
                        AwtMessageBoxTextArea.this.transferFocus();
                    }
                });
            }
        }
    }
}
