/*
 * Shows a modal Swing message dialog with one of six button sets and reports which button closed
 * it. The static show methods build a dialog on a new JFrame, add the buttons and the scrolling
 * text, centre it on the screen and block in show until a button handler stores a return code and
 * hides the dialog. Each button's text is also its action command, which is how the handler maps a
 * click to an ID constant. The return value stays -1 when the dialog closes without a button
 * press.
 */
package com.hp.ifc.ui;

import com.hp.ifc.util.AppLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Swing dialog GUI.
 *
 */
public class AppSwingMessageBox extends JDialog {
//------------------------------------------------------------------

    //-------------------------------------------------------------
    // constants for the buttons to be displayed
    //-------------------------------------------------------------
    public static final int ABORTRETRYIGNORE = 1;
    /**
     * Button-set selectors passed to show and createControls; each picks which buttons are added
     * and in what order.
     */
    public static final int OK               = 2;
    public static final int OKCANCEL         = 3;
    public static final int RETRYCANCEL      = 4;
    public static final int YESNO            = 5;
    public static final int YESNOCANCEL      = 6;

    //--------------------------------------------------------------
    // those are the return values
    //--------------------------------------------------------------
    public static final int IDOK             = 1;
    /**
     * Codes stored in retValue by button_actionPerformed; they differ from the button-set
     * selectors above.
     */
    public static final int IDYES            = 2;
    public static final int IDNO             = 3;
    public static final int IDCANCEL         = 4;
    public static final int IDIGNORE         = 5;
    public static final int IDABORT          = 6;
    public static final int IDRETRY          = 7;

    // button default texts
    private static String SOK = "OK";
    /**
     * Button labels, also compared against the action command in button_actionPerformed, so
     * changing a label here changes both together.
     */
    private static String SABORT = "Abort";
    private static String SRETRY = "Retry";
    private static String SIGNORE = "Ignore";
    private static String SYES = "Yes";
    private static String SNO = "No";
    private static String SCANCEL = "Cancel";

    /**
     * Created in setText and read by show() for logging when the dialog cannot be displayed.
     */
    private JTextArea message;
    private JButton ok_button;
    private JButton yes_button;
    private JButton no_button;
    private JButton cancel_button;
    private JButton ignore_button;
    private JButton abort_button;
    private JButton retry_button;
    // to adjust to ms windows button placement and sizes
    private final static int button_height=25;

    /**
     * Default bounds for every button, which makeSameSize uses as the common size.
     */
    private final static int button_width=60;
    private final static int space=10;
    /**
     * Starting size of the dialog, used to work out the button row and the centred location before
     * pack resizes the dialog to its contents.
     */
    private final static int dialog_width = 640;
    private final static int dialog_height = 480;

    //--------------------------------------------------------------------
    // private attributes
    //--------------------------------------------------------------------

    // panel that contains buttons
    private JPanel buttonPanel=new JPanel(new FlowLayout());

    // grouping the buttons for same size
    private ButtonGroup navbuttonGroup=new ButtonGroup();

    // the return value
    private int retValue=-1;

    //--------------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------------

    /**
     * Create an instance of the class.
     */
    public AppSwingMessageBox (Frame parent, String title, boolean modal) {
        // Used by the static show methods with modal set to true, so show blocks until hide is
        // called.
        super (parent, title, modal);
    }

    /**
     * Show message and return no matter if button was pressed
     */
    public static int show(String msg) {
        return show(msg,"Message");
    }

    /**
     * Show message with title
     */
    public static int show(String msg, String title) {
        return show(msg, title, AppSwingMessageBox.OK);
    }


    /**
     * Show message with title
     */
    public static int show(String msg, String title, int buttons) {

        // A fresh owner frame is created on every call, because callers pass no parent.
        JFrame frame=new JFrame();
        AppSwingMessageBox dlg=new AppSwingMessageBox(frame, title, true);
        dlg.getContentPane().setLayout(new BorderLayout());
        // Bounds must be set first, since createControls and setText read getSize.
        dlg.setBounds(0,0,dialog_width,dialog_height);
        dlg.createControls(buttons);  // create buttons based on the button set
        dlg.setText(msg);
        // Centre from the starting size clipped to the screen; for a 1920x1080 screen the 640x480
        // dialog is placed at (640, 300).
        Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size=dlg.getSize();

        if (size.height > dimension.height) size.height=dimension.height;
        if (size.width > dimension.width)   size.width=dimension.width;

        dlg.setLocation((dimension.width - size.width) / 2,(dimension.height - size.height) / 2);
        dlg.toFront();
        dlg.pack();
        // Blocks here, as the dialog is modal, until a button calls hide.
        dlg.show();
        return dlg.getReturnValue();
    }

    /**
     * show, logging the message if the dialog cannot be shown
     */
    public void show() {
  
    	// Any failure to display is logged together with the message text, and the dialog is
    	// otherwise treated as closed with no selection; this relies on setText having run first.
    	try {
    		super.show();
    	} catch(java.lang.Throwable e) {
    		AppLog.log("System", "service desk Message: "+ message.getText());
    	}
    }

    /**
     * Button handling
     */
    public boolean button_actionPerformed(ActionEvent e)  {

      // The action command is the button label, so each label constant maps to exactly one return
      // ID.
      if (e.getActionCommand().equals(SOK))
        setReturnValue(IDOK);
      else if (e.getActionCommand().equals(SYES))
        setReturnValue(IDYES);
      else if (e.getActionCommand().equals(SNO))
       setReturnValue(IDNO);
      else if (e.getActionCommand().equals(SCANCEL))
        setReturnValue(IDCANCEL);
      else if (e.getActionCommand().equals(SIGNORE))
        setReturnValue(IDIGNORE);
      else if (e.getActionCommand().equals(SABORT))
          setReturnValue(IDABORT);
      else if (e.getActionCommand().equals(SRETRY))
          setReturnValue(IDRETRY);

      // Only a recognised label closes the dialog; any other command leaves it open and returns
      // false.
      if (getReturnValue() > -1) {
        hide();
        return true;
      }
     return false;
    }

    /**
     * get return value
     */
    public int getReturnValue() {
        return retValue;
    }

    /**
     * Set the returnvalue
     */
    public void setReturnValue(int retValue) {
        this.retValue = retValue;
    }

    /**
     * Set text
     */
    private void setText(String text) {
        // The message is read-only and wraps at word boundaries inside a scroll pane, so long text
        // scrolls instead of widening the dialog.
        message = new SwingMessageBoxTextArea(this,text);
        message.setBounds(10,32,
                          getSize().width - 2 * 10,
                          getSize().height - 77);
        message.setWrapStyleWord(true);
        message.setLineWrap(true);
        message.setEditable(false);
        // Empty, disabled text areas in the dialog background colour act as margins on the east,
        // west and north sides of the message.
        JTextArea north_panel = new JTextArea(3,1);
        JTextArea east_panel = new JTextArea(3,1);
        JTextArea west_panel = new JTextArea(1,1);
        north_panel.setBackground(this.getBackground());
        north_panel.setEditable(false);
        north_panel.setEnabled(false);
        east_panel.setBackground(this.getBackground());
        east_panel.setEditable(false);
        east_panel.setEnabled(false);
        west_panel.setBackground(this.getBackground());
        west_panel.setEditable(false);
        west_panel.setEnabled(false);
        JScrollPane jsp=new JScrollPane(message);

        // the body of the dialog
        getContentPane().add(north_panel,BorderLayout.EAST);
        getContentPane().add(east_panel,BorderLayout.WEST);
        getContentPane().add(west_panel,BorderLayout.NORTH);
        getContentPane().add(jsp,BorderLayout.CENTER);
    }

    /**
     * create buttons
     * depends on the parameter
     */
    private void createControls(int buttonsEnabled) {

      // Starting positions for a centred button row. For three buttons in the 640-wide dialog, x
      // is 10 + (640 - 10 - 210) / 2 = 220.
      int y = getSize().height - button_height - space;
      int x = 0;
      int buttons=0;
      int buttoncounter=0;
      // An unknown selector leaves buttons at 0, so no button is added and the dialog can only be
      // closed without a selection (return -1).
      switch (buttonsEnabled) {
        case ABORTRETRYIGNORE:
            buttons=3;
            break;

        case OK:
            buttons=1;
            break;

        case OKCANCEL:
            buttons=2;
            break;

        case RETRYCANCEL:
            buttons=2;
            break;

        case YESNO:
            buttons=2;
            break;

        case YESNOCANCEL:
            buttons=3;
            break;
      }

      x = space + (getSize().width-space-buttons*(button_width+space))/2;

      // The order of these blocks sets the left-to-right order of the buttons, e.g. Abort, Retry,
      // Ignore or Yes, No, Cancel.
      if (buttonsEnabled == OK||
          buttonsEnabled == OKCANCEL)
          ok_button = addButton(x+(button_width+space)*(buttoncounter++), y, SOK);

      if (buttonsEnabled == ABORTRETRYIGNORE)
        abort_button = addButton(x+(button_width+space)*(buttoncounter++), y, SABORT);

      if (buttonsEnabled == ABORTRETRYIGNORE ||
          buttonsEnabled == RETRYCANCEL)
        retry_button = addButton(x+(button_width+space)*(buttoncounter++), y, SRETRY);

      if (buttonsEnabled == ABORTRETRYIGNORE)
        ignore_button = addButton(x+(button_width+space)*(buttoncounter++), y, SIGNORE);

      if (buttonsEnabled == YESNO ||
          buttonsEnabled == YESNOCANCEL)
        yes_button = addButton(x+(button_width+space)*(buttoncounter++), y, SYES);

      if (buttonsEnabled == YESNO ||
          buttonsEnabled == YESNOCANCEL)
        no_button = addButton(x+(button_width+space)*(buttoncounter++), y, SNO);

      if (buttonsEnabled == OKCANCEL ||
          buttonsEnabled == RETRYCANCEL ||
          buttonsEnabled == YESNOCANCEL)
        cancel_button = addButton(x+(button_width+space)*(buttoncounter++), y, SCANCEL);

      // Sizes must be fixed before the panel is added and the dialog is packed, so that the layout
      // uses them.
      makeSameSize();
      getContentPane().add(buttonPanel,BorderLayout.SOUTH);
    }

    /***
     * add a button with text.
     */
    private JButton addButton(int x, int y, String name) {

      // Each button is added to both the flow panel and the group; the group is what makeSameSize
      // walks.
      JButton b = new JButton(name);
      b.requestDefaultFocus();
      b.setBounds(x, y, button_width, button_height);
      // Routes every click to button_actionPerformed, which decides the return code from the
      // label.
      b.addActionListener(new ActionListener()   {

        public void actionPerformed(ActionEvent e) {
          button_actionPerformed(e);
        }
      } );
      buttonPanel.add(b);
      navbuttonGroup.add(b);
      return b;
    }

    /***
     * Makes sure that the width and hight of all buttons
     * are the same.
     */
    private void makeSameSize() {

      // Width is the largest of all buttons; height is taken from the last button visited, and
      // every button was given the same height in addButton.
      JButton b=null;
      int bwidth=0,maxWidth=0,maxHeight=0;
      Enumeration bs = navbuttonGroup.getElements();

      while  (bs.hasMoreElements()) {
        b=(JButton) bs.nextElement();
        bwidth = b.getWidth();

        if (bwidth > maxWidth) maxWidth = bwidth;

        maxHeight = b.getHeight();
      }

      // The shared size is set as the minimum, preferred and maximum size so the layout cannot
      // stretch or shrink any button.
      Dimension d = new Dimension(maxWidth,maxHeight);
      bs = navbuttonGroup.getElements();

      while  (bs.hasMoreElements()) {
        b=(JButton) bs.nextElement();
        b.setSize(d);
        b.setPreferredSize(d);
        b.setMaximumSize(d);
        b.setMinimumSize(d);
      }
    }

    /***
     * Shows a test message.
     */
    public static void main(String args[]) {
        // Seven long lines exercise word wrapping and the scroll pane with the single OK button.
        StringBuffer message = new StringBuffer();
        message.append("Testing message for testing only. This does not do anything else than displaying this message\n");
        message.append("Testing message for testing only. This does not do anything else than displaying this message\n");
        message.append("Testing message for testing only. This does not do anything else than displaying this message\n");
        message.append("Testing message for testing only. This does not do anything else than displaying this message\n");
        message.append("Testing message for testing only. This does not do anything else than displaying this message\n");
        message.append("Testing message for testing only. This does not do anything else than displaying this message\n");
        message.append("Testing message for testing only. This does not do anything else than displaying this message\n");
        show(new String(message), "Information",AppSwingMessageBox.OK);
        System.exit(0); //	final quit
    }

    /********************************************
     * swing dialog text area
     *********************************************/
    static class SwingMessageBoxTextArea extends JTextArea {

        /**
         * Owning dialog, kept at construction.
         */
        private final AppSwingMessageBox owner;

        public SwingMessageBoxTextArea(AppSwingMessageBox p_owner, String text) {
            super(text);
            owner = p_owner;
        }

        public SwingMessageBoxTextArea(AppSwingMessageBox p_owner, String text, int rows, int cols) {
            super(text, rows, cols);
            owner = p_owner;
        }

        /**
         * Keeps the message out of keyboard focus traversal, so focus moves between the buttons.
         */
        public boolean isFocusTraversable() {
            return false;
        }

        public void paint(Graphics g) {
            super.paint(g);
            // After the first paint the area stops filling its own background.
            this.setOpaque(false);
        }
    }
}
