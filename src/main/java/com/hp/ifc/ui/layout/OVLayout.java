package com.hp.ifc.ui.layout;

import com.hp.ifc.util.AppDebug;

import java.awt.Font;

import javax.swing.UIManager;

public class OVLayout {
    /**
     * This sets the global width for all labels in all fields.
     */
    public static int
            /**
             * This defines the global value for the label component.
             */
             LABEL_WIDTH = 120,
            /**
             * This defines the global padding size between components in
             * the layout.
             */
             EXTERNAL_PADDING = 5,
            /**
             * This defines the global padding between label and field
             * of a pair of components in the layout.
             */
             INTERNAL_PADDING = 3;
    /**
     * Set only after setAllFonts has returned. Later calls to setDefaultFonts then change nothing,
     * even after a look and feel switch.
     */
    private static boolean defaultFontSet = false;
    public final static String REVISION = "$Revision: 1 $";

    /**
     * This method changes all the default Swing fonts to the default fonts
     * used in modules.
     */
    public static void setDefaultFonts() {
        if (!defaultFontSet) {
            setAllFonts("SansSerif", -1, -1);
            defaultFontSet = true;
        }
    }

    /**
     * This helper method sets the provided font from the specified font
     * family name and the specified style and size of that font.
     */
    public static void setAllFonts(String fontName, int style, int size) {
        // A style or size of -1 keeps the current value. For example, "SansSerif", -1, -1 turns a
        // Dialog bold 12 font into SansSerif bold 12.
        setFont("ToolTip.font", fontName, style, size);
        setFont("Label.font", fontName, style, size);
        setFont("TextField.font", fontName, style, size);
        setFont("TabbedPane.font", fontName, style, size);
        setFont("List.font", fontName, style, size);
        setFont("Button.font", fontName, style, size);
        setFont("ComboBox.font", fontName, style, size);
        setFont("PasswordField.font", fontName, style, size);
        setFont("TextArea.font", fontName, style, size);
        setFont("TitledBorder.font", fontName, style, size);
    }

    /**
     * This helper method will set the font in the ui defaults key
     * identified by key to the font specified by the font
     * name fontName, style and size.  The fontName parameter can be
     * null and the style and size parameters can be -1 to indicate
     * that the existing value should be maintained.
     */
    private static void setFont(String key, String fontName, int style,
            int size) {
        // The cast assumes each key maps to a Font; any other type throws ClassCastException.
        Font f = (Font) UIManager.get(key);
        // A key missing from the current defaults is only logged, and no font is added for it.
        if (f != null) {
            UIManager.put(key, new Font(fontName == null ? f.getName() :
                    fontName, style == -1 ? f.getStyle() : style,
                    size == -1 ? f.getSize() : size));
        } else {
            AppDebug.println("UIManager font not set. Object not found: " + key +
                    ".");
        }
    }
}
