package com.hp.ifc.ui.layout;

import java.awt.GridBagConstraints;

/**
 * The <CODE>OVLayoutConstraints</CODE> object is an
 * ease-of-use packaging of the Java layout's GridBagConstraints object.
 * The grid bag constraint object is manipulated directly by the
 * developer (for completeness) or manipulated indirectly by calling the
 * getAnchorConstraints method.  Ease of use is obtained by
 * producing a consistent API using consistent terminology across the
 * constraints and layout design.
 * @see java.awt.GridBagConstraints
 */
public class OVLayoutConstraints {
    /**
     * This is an anchor constant that indicates the center position in
     * the grid cell.
     */
    public static final int CENTER = 0,
    /**
     * This is an anchor constant that indicates the north position in
     * the grid cell.
     */
        NORTH = 1,
    /**
     * This is an anchor constant that indicates the south position in
     * the grid cell.
     */
        SOUTH = 2,
    /**
     * This is an anchor constant that indicates the east position in
     * the grid cell.
     */
        EAST = 3,
    /**
     * This is an anchor constant that indicates the west position in
     * the grid cell.
     */
        WEST = 4,
    /**
     * This is an anchor constant that indicates the north east
     * position in the grid cell.
     */
        NORTH_EAST = 5,
    /**
     * This is an anchor constant that indicates the north west
     * position in the grid cell.
     */
        NORTH_WEST = 6,
    /**
     * This is an anchor constant that indicates the south east
     * position in the grid cell.
     */
        SOUTH_EAST = 7,
    /**
     * This is an anchor constant that indicates the south west
     * position in the grid cell.
     */
        SOUTH_WEST = 8,
    /**
     * This is a fill constant that indicates
     * no fill within the constraint grid cell.
     */
        NONE = 20,
    /**
     * This is a fill constant that indicates
     * horizontal fill within the constraint grid cell.
     */
        HORIZONTAL = 21,
    /**
     * This is a fill constant that indicates
     * vertical fill within the constraint grid cell.
     */
        VERTICAL = 22,
    /**
     * This is a fill constant that indicates
     * both horizontal and vertical fill within the constraint grid cell.
     */
        BOTH = 23;
/**
 * The GridBagConstraints object used by this wrapper to communicate
 * constraints information to the Java layout.
 */
    private final GridBagConstraints constraints = new GridBagConstraints();
    public final static String REVISION = "$Revision: $";

/** Constraints constructor for advanced layout usage. */
    public OVLayoutConstraints() {
    }
/**
 * This constructor allows grid bag layout configuration using the
 * one and only request.
 * This constraints object can set one or more constraints fields
 * within a constraints object before assigning the used of the object
 * to a component for registration.
 * @param x <I>int</I> value indicates the logical horizontal position
 * within the grid; lowest starting at zero(0).
 * @param y <I>int</I> value indicates the logical vertical position
 * within the grid; lowest starting at zero(0).
 * @param width <I>int</I> value indicates the number
 * of horizontal cells to use.
 * @param height <I>int</I> value indicates the number
 * of vertical cells to use.
 * @param fill <I>int</I> value indicates the current table cell fill
 * behavior: NONE, HORIZONTAL, VERTICAL, BOTH.
 * @param weightx <I>double</I> value indicates the horizontal expand
 * factor of the component.
 * @param weighty <I>double</I> value indicates the vertical expand
 * factor of the component.
 * @param anchor <I>int</I> value indicates the decorative edge and
 * location of the added component - current table cell.
 * @param insettop <I>int</I> value indicates the top
 * inset spacing outside of the cell.
 * @param insetleft <I>int</I> value indicates the left
 * inset spacing outside of the cell.
 * @param insetbottom <I>int</I> value indicates the bottom
 * inset spacing outside of the cell.
 * @param insetright <I>int</I> value indicates the right
 * inset spacing outside of the cell.
 */
    public OVLayoutConstraints(int x, int y, int width, int height, int fill,
            double weightx, double weighty, int anchor, int insettop,
            int insetleft, int insetbottom, int insetright) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        setFill(fill);
        setWeightX(weightx);
        setWeightY(weighty);
        setAnchor(anchor);
        setInsetLeft(insetleft);
        setInsetRight(insetright);
        setInsetTop(insettop);
        setInsetBottom(insetbottom);
    }

/**
 * This method returns logical constraints by passing in a simple
 * anchor location flag.  The goal is to provide a convenient way to
 * create simple constraints without cluttering the internal code with
 * excess verbiage.
 * <P>
 * <TABLE BORDER="1" CELLPADDING="5" CELLSPACING="0" WIDTH="50%">
 * <TR><TD>Constraint Factory Anchor Request</TD>
 * <TD>Type of Constraints Created</TD></TR>
 * <TR><TD>CENTER</TD><TD>Constraints used for buttons and field
 * components bottom footer use.</TD></TR>
 * <TR><TD>NORTH</TD><TD>Constraints used to fill width of
 * form - top, right, or bottom as a title field.</TD></TR>
 * <TR><TD>SOUTH</TD><TD>Constraints used to fill width of
 * form - top, right, or bottom as a title field.</TD></TR>
 * <TR><TD>EAST</TD><TD>Constraints used to span multiple
 * components on the same line.</TD></TR>
 * <TR><TD>WEST</TD><TD>Constraints used to span multiple
 * components on the same line.</TD></TR>
 * <TR><TD>Any other constants</TD>
 * <TD>Creates default constraints.  It is up to
 * the caller to intelligently use these anchors to position
 * components on screen.</TD></TR></TABLE>
 * <P>
 * @param anchor requests a basic anchored layout constraint context.
 */
    public static OVLayoutConstraints getAnchorConstraints(int anchor) {
        switch (anchor) {
            case WEST:
                return new OVLayoutConstraints(0, 1, 1, 1, VERTICAL, 0.0, 1.0,
                        WEST, 0, 0, 0, 0);
            case EAST:
                return new OVLayoutConstraints(2, 1, 1, 1, VERTICAL, 0.0, 1.0,
                        EAST, 0, 0, 0, 0);
            case NORTH:
                return new OVLayoutConstraints(1, 0, 1, 1, HORIZONTAL, 1.0, 0.0,
                        NORTH, 0, 0, 0, 0);
            case SOUTH:
                return new OVLayoutConstraints(1, 2, 1, 1, HORIZONTAL, 1.0, 0.0,
                        NORTH, 0, 0, 0, 0);
            case CENTER:
                return new OVLayoutConstraints(1, 1, 1, 1, BOTH, 1.0, 1.0,
                        CENTER, 0, 0, 0, 0);
            default:
                return new OVLayoutConstraints();
        }
    }

/**
 * This method returns the constraints object currently
 * used by this object.
 *
 * @return <I>GridBagConstraints</I> returns the graphical layout
 * constraints object used with this constraints' wrapper.  You should
 * generally not use this or modify the result stand-alone.
 */
    public GridBagConstraints getJConstraints() {
        return constraints;
    }

/**
 * This method sets the x location of where the component
 * will be placed in the grid layout.
 *
 * @param x int value indicating the vertically located column
 * position of the component within the grid: (0 is the first column).
 */
    public void setX(int x) {
        constraints.gridx = x;
    }

/**
 * This method returns the x location of where the component
 * will be placed in the grid layout.
 *
 * @return <I>int</I> value indicating the vertically located column
 * position of the component within the grid: (0 is the first column).
 */
    public int getX() {
        return constraints.gridx;
    }

/**
 * This method sets the y location of where the component
 * will be placed in the grid layout.
 *
 * @param y int value indicating the horizontally located row
 * position of the component within the grid: (0 is the first row).
 */
    public void setY(int y) {
        constraints.gridy = y;
    }

/**
 * This method returns the y location of where the component
 * will be placed in the grid layout.
 *
 * @return <I>int</I> value indicating the horizontally located row
 * position of the component within the grid: (0 is the first row).
 */
    public int getY() {
        return constraints.gridy;
    }

/**
 * This method sets the width in grid units (not pixels).
 *
 * @param width int value indicating how many horizontal columns
 * the layout should expand to at this request.
 */
    public void setWidth(int width) {
        constraints.gridwidth = width;
    }

/**
 * This method returns the width in grid units (not pixels).
 *
 * @return <I>int</I> value indicating how many horizontal columns
 * the layout should expand to at this request.
 */
    public int getWidth() {
        return constraints.gridwidth;
    }

/**
 * This method sets the height in grid units (not pixels).
 *
 * @param height int value indicating how many vertical rows
 * the layout should expand to at this request.
 */
    public void setHeight(int height) {
        constraints.gridheight = height;
    }

/**
 * This method returns the height in grid units (not pixels).
 *
 * @return <I>int</I> value indicating how many vertical rows
 * the layout should expand to at this request.
 */
    public int getHeight() {
        return constraints.gridheight;
    }

/**
 * This method expands the component if the layout provides horizontal
 * or vertical space while the dialog is resized.
 *
 * @param fill int value indicating the type of fill operation
 * for the component.
 * <ul>
 * <li>OVLayoutConstraints.NONE: Do not resize the component.</li>
 * <li>OVLayoutConstraints.HORIZONTAL: Make this component wide
 * enough to fill its display area horizontally, but do not change
 * its height.</li>
 * <li>OVLayoutConstraints.VERTICAL: Make this component tall
 * enough to fill its display area vertically, but do not change
 * its width.</li>
 * <li>OVLayoutConstraints.BOTH: Make this component fill its
 * display area entirely.</li>
 * </ul>
 */
    public void setFill(int fill) {
        constraints.fill = getSwingFill(fill);
    }

/**
 * This method returns the expanded component if the layout provides
 * horizontal or vertical space while the dialog is resized.
 *
 * @return <I>int</I> value indicating the type of fill operation
 * for the component.
 * <ul>
 * <li>OVLayoutConstraints.NONE: Do not resize the component.</li>
 * <li>OVLayoutConstraints.HORIZONTAL: Make this component wide
 * enough to fill its display area horizontally, but do not change
 * its height.</li>
 * <li>OVLayoutConstraints.VERTICAL: Make this component tall
 * enough to fill its display area vertically, but do not change
 * its width.</li>
 * <li>OVLayoutConstraints.BOTH: Make this component fill its
 * display area entirely.</li>
 * </ul>
 */
    public int getFill() {
        return getAppFill(constraints.fill);
    }

/**
 * This method sets the weight of horizontal column behavior if
 * extra space is available when the dialog is resized.
 *
 * @param weightx double value indicating the weight of the horizontal
 * column behavior if extra space is available.
 */
    public void setWeightX(double weightx) {
        constraints.weightx = weightx;
    }

/**
 * This method returns the weight of horizontal column behavior
 * if extra space is available when the dialog is resized.
 *
 * @return <I>double</I> value indicating the weight of the horizontal
 * column behavior if extra space is available.
 */
    public double getWeightX() {
        return constraints.weightx;
    }

/**
 * This method sets the weight of vertical row behavior
 * if extra space is available when the dialog is resized.
 *
 * @param weighty double value indicating the weight of the vertical
 * row behavior if extra space is available.
 */
    public void setWeightY(double weighty) {
        constraints.weighty = weighty;
    }

/**
 * This method returns the weight of vertical row behavior
 * if extra space is available when the dialog is resized.
 *
 * @return <I>double</I> value indicating the weight of the vertical
 * row behavior if extra space is available.
 */
    public double getWeightY() {
        return constraints.weighty;
    }

/**
 * This method sets the decorative edge and location of the added component.
 * The constant values supported are are:
 * "OVLayoutConstraints.NORTH", "OVLayoutConstraints.NORTH_EAST",
 * "OVLayoutConstraints.EAST", "OVLayoutConstraints.SOUTH_EAST",
 * "OVLayoutConstraints.SOUTH", "OVLayoutConstraints.SOUTH_WEST",
 * "OVLayoutConstraints.WEST", "OVLayoutConstraints.NORTH_WEST",
 * or "OVLayoutConstraints.CENTER".
 *
 * @param anchor int value indicating the decorative edge and location
 * of the component.
 */
    public void setAnchor(int anchor) {
        constraints.anchor = getSwingAnchor(anchor);
    }

/**
 * This method returns the component's decorative edge and location.
 * The constant values supported are are:
 * "OVLayoutConstraints.NORTH", "OVLayoutConstraints.NORTH_EAST",
 * "OVLayoutConstraints.EAST", "OVLayoutConstraints.SOUTH_EAST",
 * "OVLayoutConstraints.SOUTH", "OVLayoutConstraints.SOUTH_WEST",
 * "OVLayoutConstraints.WEST", "OVLayoutConstraints.NORTH_WEST",
 * or "OVLayoutConstraints.CENTER".
 *
 * @return <I>int</I> value indicating the decorative edge and location
 * of the component.
 */
    public int getAnchor() {
        return getAppAnchor(constraints.anchor);
    }

/**
 * This method sets the left inset spacing outside of the cell.
 *
 * @param left int value indicating the external left spacing for
 * this component.
 */
    public void setInsetLeft(int left) {
        constraints.insets.left = left;
    }

/**
 * This method returns the left inset spacing outside of the cell.
 *
 * @return <I>int</I> value indicating the external left spacing for
 * this component.
 */
    public int getInsetLeft() {
        return constraints.insets.left;
    }

/**
 * This method sets the right inset spacing outside of the cell.
 *
 * @param right int value indicating the external right spacing for
 * this component.
 */
    public void setInsetRight(int right) {
        constraints.insets.right = right;
    }

/**
 * This method returns the right inset spacing outside of the cell.
 *
 * @return <I>int</I> value indicating the external right spacing
 * for this component.
 */
    public int getInsetRight() {
        return constraints.insets.right;
    }

/**
 * This method sets the top inset spacing outside of the cell.
 *
 * @param top int value indicating the external top spacing for
 * this component.
 */
    public void setInsetTop(int top) {
        constraints.insets.top = top;
    }

/**
 * This method returns the top inset spacing outside of the cell.
 *
 * @return <I>int</I> value indicating the external top spacing
 * for this component.
 */
    public int getInsetTop() {
        return constraints.insets.top;
    }

/**
 * This method sets the bottom inset spacing outside of the cell.
 *
 * @param bottom int value indicating the external bottom spacing for
 * this component.
 */
    public void setInsetBottom(int bottom) {
        constraints.insets.bottom = bottom;
    }

/**
 * This method returns the bottom inset spacing outside of the cell.
 *
 * @return <I>int</I> value indicating the external bottom spacing for
 * this component.
 */
    public int getInsetBottom() {
        return constraints.insets.bottom;
    }

/**
 * This method performs appropriate Java anchor flag conversions to
 * map for layout relevant positioning of the graphical component
 * within a container.  The return value should be used directly
 * with an object created using the new GridBagConstraints()
 *
 * @param anchor - int value indicates the decorative edge and location
 * of the added component (center).
 * @return mapped anchor for direct assignment to the GridBagConstraints object.
 */
    private static final int getSwingAnchor(int anchor) {
        switch (anchor) {
            case CENTER:
                return GridBagConstraints.CENTER;
            case NORTH:
                return GridBagConstraints.NORTH;
            case SOUTH:
                return GridBagConstraints.SOUTH;
            case EAST:
                return GridBagConstraints.EAST;
            case WEST:
                return GridBagConstraints.WEST;
            case NORTH_EAST:
                return GridBagConstraints.NORTHEAST;
            case NORTH_WEST:
                return GridBagConstraints.NORTHWEST;
            case SOUTH_EAST:
                return GridBagConstraints.SOUTHEAST;
            case SOUTH_WEST:
                return GridBagConstraints.SOUTHWEST;
            default:
                return GridBagConstraints.CENTER;
        }
    }

/**
 * This method takes the Java anchor and maps it back to the appropriate
 * application anchor variable value.
 *
 * @param anchor int value indicates the Java decorative edge and location
 * of the added component (center).
 * @return <I>int</I> application anchor - appropriate for layout request.
 */
    private static final int getAppAnchor(int anchor) {
        switch (anchor) {
            case GridBagConstraints.NORTH:
                return NORTH;
            case GridBagConstraints.NORTHEAST:
                return NORTH_EAST;
            case GridBagConstraints.NORTHWEST:
                return NORTH_WEST;
            case GridBagConstraints.SOUTH:
                return SOUTH;
            case GridBagConstraints.SOUTHEAST:
                return SOUTH_EAST;
            case GridBagConstraints.SOUTHWEST:
                return SOUTH_WEST;
            case GridBagConstraints.EAST:
                return EAST;
            case GridBagConstraints.WEST:
                return WEST;
            default:
                return CENTER;
        }
    }

/**
 * This method takes a contstants sensitive fill request and produces an
 * appropriate swing grid bag constraints fill object.
 *
 * @param fill - int value indicates the type of fill to perform.
 * @return <I>int</I> value indicates the swing mapped fill value.
 */
    private static final int getSwingFill(int fill) {
        switch (fill) {
            case NONE:
                return GridBagConstraints.NONE;
            case VERTICAL:
                return GridBagConstraints.VERTICAL;
            case HORIZONTAL:
                return GridBagConstraints.HORIZONTAL;
            case BOTH:
                return GridBagConstraints.BOTH;
            default:
                return GridBagConstraints.NONE;
        }
    }

/**
 * This method takes the Java fill and maps it back to the appropriate
 * application fill variable value.
 *
 * @param fill - int value indicates the Java fill of the added
 * component (center).
 * @return <I>int</I> the application fill - appropriate for layout
 * request.
 */
    private static final int getAppFill(int fill) {
        switch (fill) {
            case GridBagConstraints.NONE:
                return NONE;
            case GridBagConstraints.VERTICAL:
                return VERTICAL;
            case GridBagConstraints.HORIZONTAL:
                return HORIZONTAL;
            case GridBagConstraints.BOTH:
                return BOTH;
            default:
                return NONE;
        }
    }
}
