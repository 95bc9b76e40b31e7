package com.hp.ifc.rep.views;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppColor;
import com.hp.ifc.types.AppFont;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;

/**
 * Encapsulates all attributes of a "List view". Instances of this class describe how a view
 * looks.
 * 
 * @version $Revision: 26 $
 */
public class AppTableViewInfo extends AppAbstractViewInfo {

  /**
   * Persisted form of the view colors. All four must be non-null before save, which calls
   * getValue() on each; the no-argument constructor leaves them null.
   */
  private AppColor shadingColor;
  private AppColor oddRowColor;
  private AppColor evenRowColor;
  private AppColor gridLinesColor;
  /**
   * These three defaults survive a load of a stream older than version 3, except gridLines, which
   * versions 1 and 2 derive from a stored boolean.
   */
  private int gridLines = jgexGridLinesConstants.jgexGLNone;
  private int gridLineStyle = jgexGridLineStyleConstants.jgexGLSSmallDots;
  private int defaultGroupMode = jgexDefaultGroupModeConstants.jgexDGMExpanded;
  private boolean showGroupByBox = false;
  private boolean allowEdit = false;
  private boolean allowAddNew = false;
  private boolean allowDelete = false;
  private boolean useOddEvenColor = false;
  private boolean columnAutoResize = true;
  /**
   * The font definition strings are what gets persisted. rowFont and headerFont are transient
   * caches rebuilt from them on first access.
   */
  private String rowFontDef;
  private String headerFontDef;
  private transient AppFont rowFont;
  private transient AppFont headerFont;

  public final static String REVISION = "$Revision: 26 $";

  /**
   * Creates a new, empty AppTableViewInfo.
   */
  public AppTableViewInfo() {
  }

  /**
   * Creates an new AppTableViewInfo object for a specific entity.
   */
  public AppTableViewInfo(AppOID entityID, AppOID appViewInfoID, AppRoleInfo roleInfo) {
    super(entityID, appViewInfoID, roleInfo);
    // Goes through the setters so the cached font and its definition string are set together.
    setRowFont(AppFont.DEFAULT_GUI);
    setHeaderFont(AppFont.DEFAULT_GUI);
    this.shadingColor = AppColor.CONTROL;
    this.gridLinesColor = AppColor.CONTROL;
    // Odd and even row colors default to two fixed RGB triples; the shading and grid line colors
    // use AppColor.CONTROL.
    this.oddRowColor = new AppColor(255, 255, 191);
    this.evenRowColor = new AppColor(176, 215, 193);
    // Collections start as empty arrays rather than null, so callers can iterate them at once.
    setFields(new AppFieldInfo[0]);
    setGroups(new AppOrderInfo[0]);
    setSortKeys(new AppOrderInfo[0]);
    setFmtConditions(new AppFormatInfo[0]);
    setFilterInfo(new AppFilterInfo(entityID));
  }

  /**
   * Loads a table view info object from a data stream.
   * 
   * @see AppAbstractViewInfo#load
   */
  @Override
  public void load(IAppDataStream dataStream) {

    // The superclass data comes first in the stream. The reads below must keep exactly the order
    // that save writes them in.
    super.load(dataStream);

    // A version below 1 reads nothing more, so every field keeps its initializer value.
    int version = dataStream.readInt();

    if (version >= 1) {

      // Versions 1 and 2 store grid lines as a single flag: true becomes jgexGLBoth (-1), false
      // becomes jgexGLNone (0). Version 3 overwrites gridLines further down.
      if (version <= 2) {
        boolean showGripLines = dataStream.readBoolean();
        gridLines = showGripLines ? jgexGridLinesConstants.jgexGLBoth : jgexGridLinesConstants.jgexGLNone;
      }

      showGroupByBox = dataStream.readBoolean();
      allowEdit = dataStream.readBoolean();
      allowAddNew = dataStream.readBoolean();
      allowDelete = dataStream.readBoolean();
      useOddEvenColor = dataStream.readBoolean();
      // Colors are stored as their int value and rebuilt with the int constructor.
      shadingColor = new AppColor(dataStream.readInt());
      gridLinesColor = new AppColor(dataStream.readInt());
      oddRowColor = new AppColor(dataStream.readInt());
      evenRowColor = new AppColor(dataStream.readInt());

      // Version 1 stored whole font objects in MsStyle layout. They are turned into definition
      // strings here so that save can write the string form used from version 2 on.
      if (version == 1) {
        rowFont = new AppFont(dataStream, AppFont.MsStyle);
        headerFont = new AppFont(dataStream, AppFont.MsStyle);
        rowFontDef = rowFont.toString();
        headerFontDef = headerFont.toString();
      } else {
        rowFontDef = dataStream.readString();
        headerFontDef = dataStream.readString();
      }

      // Fields added in version 3. Older streams keep the defaults for columnAutoResize,
      // gridLineStyle and defaultGroupMode.
      if (version >= 3) {
        columnAutoResize = dataStream.readBoolean();
        gridLines = dataStream.readInt();
        gridLineStyle = dataStream.readInt();
        defaultGroupMode = dataStream.readInt();
      }

    }

    // Streams without a filter get an empty one for the view's entity. This needs getEntityInfo()
    // to be non-null at this point.
    if (getFilterInfo() == null) {
      setFilterInfo(new AppFilterInfo(getEntityInfo().getID()));
    }
  }

  /**
   * Saves the table view info object to a data stream.
   * 
   * @see AppAbstractViewInfo#save
   */
  @Override
  public void save(IAppDataStream dataStream) {

    super.save(dataStream);

    // Save always writes the version 3 layout. The grip flag read for versions 1 and 2 is never
    // written. Raise this number together with a matching branch in load.
    dataStream.writeInt(3); // class version

    dataStream.writeBoolean(showGroupByBox);
    dataStream.writeBoolean(allowEdit);
    dataStream.writeBoolean(allowAddNew);
    dataStream.writeBoolean(allowDelete);
    dataStream.writeBoolean(useOddEvenColor);
    dataStream.writeInt(shadingColor.getValue());
    dataStream.writeInt(gridLinesColor.getValue());
    dataStream.writeInt(oddRowColor.getValue());
    dataStream.writeInt(evenRowColor.getValue());
    dataStream.writeString(rowFontDef);
    dataStream.writeString(headerFontDef);

    // Level 3:
    dataStream.writeBoolean(columnAutoResize);
    dataStream.writeInt(gridLines);
    dataStream.writeInt(gridLineStyle);
    dataStream.writeInt(defaultGroupMode);
  }

  /**
   * Returns the view info type for this view defintion.
   * 
   * @return The table view type (1).
   */
  @Override
  public int getType() {
    // Type 1 must match the case 1 handled in toView and the 1 listed in getTargetViewTypes.
    return 1;
  }

  /**
   * Sets the shading color for the table view.
   */
  public void setShadingColor(AppColor value) {
    shadingColor = value;
  }

  /**
   * Returns the shading color for the table view.
   */
  public AppColor getShadingColor() {
    return shadingColor;
  }

  /**
   * Sets the row color for odd rows.
   */
  public void setOddRowColor(AppColor value) {
    oddRowColor = value;
  }

  /**
   * Returns the row color for odd rows.
   */
  public AppColor getOddRowColor() {
    return oddRowColor;
  }

  /**
   * Sets the row color for even rows.
   */
  public void setEvenRowColor(AppColor value) {
    evenRowColor = value;
  }

  /**
   * Returns the row color for even rows.
   */
  public AppColor getEvenRowColor() {
    return evenRowColor;
  }

  /**
   * Sets the grid lines color for the table view.
   */
  public void setGridLinesColor(AppColor value) {
    gridLinesColor = value;
  }

  /**
   * Returns the grid lines color for the table view.
   */
  public AppColor getGridLinesColor() {
    return gridLinesColor;
  }

  /**
   * Sets the row font.
   */
  public void setRowFont(AppFont value) {
    // value must not be null, because toString() is called on it. Keeping the definition string in
    // step is what makes the new font persist.
    rowFont = value;
    rowFontDef = rowFont.toString();
  }

  /**
   * Returns the row font.
   */
  public AppFont getRowFont() {
    // The font is built lazily from its definition string. In DEBUG builds a call on a 3-tier
    // server only prints a warning, and the font is still built.
    if (rowFont == null) {
      if (AppCompilerDirectives.DEBUG) {
        if (AppSystem.is3TierServer())
          System.out.println("<===================> The method AppTableViewInfo.getRowFont may not be called on the server!");
      }
      rowFont = new AppFont(rowFontDef);
    }
    return rowFont;
  }

  /**
   * Sets the header font.
   */
  public void setHeaderFont(AppFont value) {
    headerFont = value;
    headerFontDef = headerFont.toString();
  }

  /**
   * Returns the header font.
   */
  public AppFont getHeaderFont() {
    if (headerFont == null) {
      if (AppCompilerDirectives.DEBUG) {
        if (AppSystem.is3TierServer())
          System.out.println("<===================> The method AppTableViewInfo.getHeaderFont may not be called on the server!");
      }
      headerFont = new AppFont(headerFontDef);
    }
    return headerFont;
  }

  /**
   * Sets whether to show vertical or horizontal grid lines or not.
   * 
   * @param mode
   *          jgexGLBoth jgexGLVertical jgexGLHorizontal jgexGLNone
   */
  public void setGridLines(int mode) {
    // No range check; any int is stored and persisted as given.
    gridLines = mode;
  }

  /**
   * Returns the grid lines mode.
   * 
   * @return jgexGLBoth jgexGLVertical jgexGLHorizontal jgexGLNone
   */
  public int getGridLines() {
    return gridLines;
  }

  /**
   * Sets the grid line style.
   * 
   * @param style
   *          jgexGlsSolid jgexGlsDashes jgexGlsSmallDots
   */
  public void setGridLineStyle(int style) {
    gridLineStyle = style;
  }

  /**
   * Returns the grid line style.
   * 
   * @return jgexGlsSolid jgexGlsDashes jgexGlsSmallDots
   */
  public int getGridLineStyle() {
    return gridLineStyle;
  }

  /**
   * Sets whether the group by box is visible or not.
   */
  public void setShowGroupByBox(boolean value) {
    showGroupByBox = value;
  }

  /**
   * Returns whether the group by box is visible or not.
   */
  public boolean getShowGroupByBox() {
    return showGroupByBox;
  }

  /**
   * Sets whether or not editing is allowed in this view.
   */
  public void setAllowEdit(boolean value) {
    allowEdit = value;
  }

  /**
   * Returns whether or not editing is allowed in this view.
   */
  public boolean getAllowEdit() {
    return allowEdit;
  }

  /**
   * Sets whether or not adding a new object in this view is allowed.
   */
  public void setAllowAddNew(boolean value) {
    allowAddNew = value;
  }

  /**
   * Returns whether or not adding a new object in this view is allowed.
   */
  public boolean getAllowAddNew() {
    return allowAddNew;
  }

  /**
   * Sets whether or not deleting objects in this view is allowed.
   */
  public void setAllowDelete(boolean value) {
    allowDelete = value;
  }

  /**
   * Returns whether or not deleting objects is allowed in this view.
   */
  public boolean getAllowDelete() {
    return allowDelete;
  }

  /**
   * Indicates whether even and odd rows use different colors.
   */
  public void setUseOddEvenColor(boolean value) {
    useOddEvenColor = value;
  }

  /**
   * Returns whether or not even and odd rows have different colors.
   */
  public boolean getUseOddEvenColor() {
    return useOddEvenColor;
  }

  /**
   * Sets the default group mode (expanded or collapsed).
   */
  public void setDefaultGroupMode(int mode) {
    defaultGroupMode = mode;
  }

  /**
   * Returns the default group mode (expanded or collapsed).
   */
  public int getDefaultGroupMode() {
    return defaultGroupMode;
  }

  /**
   * Sets whether or not the view supports column auto resize.
   */
  public void setColumnAutoResize(boolean value) {
    columnAutoResize = value;
  }

  /**
   * Returns whether or not the view supports column auto resize.
   */
  public boolean getColumnAutoResize() {
    return columnAutoResize;
  }

  /**
   * Determines whether we have a valid view info definition or not.
   */
  @Override
  public boolean validate() {
    // The view counts as valid only if at least one field is visible. Null or empty fields give
    // false.
    boolean result = false;
    AppFieldInfo[] fields = getFields();
    if (fields != null) {
      for (int i = 0; i < fields.length; i++) {
        if (fields[i].getVisible()) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * <i>(Overridden from AppAbstractViewInfo)</i> <br>
   *
   * @param viewType
   *          the type of the view to be returned.
   * @param roleInfo
   *          the role to be applied to the returned object.
   * @return as view object of the required type based on this current one, or <code>null</code> if
   *         the target view type isn't supported.
   */
  @Override
  public IAppViewInfo toView(int viewType, AppRoleInfo roleInfo) {

    IAppViewInfo result = null;

    // Types 1 and 9 return a clone of this view and type 2 converts to a card view. Any other type
    // returns null.
    switch (viewType) {

    case 1:
    case 9:
      try {
        result = (IAppViewInfo) clone();
        break;
      } catch (CloneNotSupportedException e) {
      }
      // a failed clone falls back to a card view conversion

    case 2:
      // The card view gets a newly created OID and carries over only the settings copied below.
      // Colors, grid settings and groups are not carried over.
      AppCardViewInfo card = new AppCardViewInfo(getEntityInfo().getID(), AppOIDFactory.create(), roleInfo);
      card.setFields(getFields());
      card.setSortKeys(getSortKeys());
      card.setFilterInfo(getFilterInfo());
      card.setAllowAddNew(getAllowAddNew());
      card.setAllowDelete(getAllowDelete());
      card.setAllowEdit(getAllowEdit());
      card.setFmtConditions(getFmtConditions());
      // Both getters may build the fonts from their definition strings, so in DEBUG builds a
      // conversion on the server prints the warnings.
      card.setHeaderFont(getHeaderFont());
      card.setRowFont(getRowFont());
      result = card;
      break;
    }

    return result;
  }

  /**
   * <i>(Overridden from AppAbstractViewInfo)</i> <br>
   *
   * Optimizes a view info object to be used as a search view.
   */
  @Override
  public void setSearchView() {
    super.setSearchView();
    setGroups(new AppOrderInfo[0]);
    // Needs at least one field: an empty fields array throws ArrayIndexOutOfBoundsException here.
    // The search view sorts by the first field only.
    setSortKeys(new AppOrderInfo[] {new AppOrderInfo(getFields()[0], 0, 0)});
    showGroupByBox = false;
  }

  /**
   * <i>(Overridden from AppAbstractViewInfo)</i> <br>
   *
   * @return an array of the target view types that are supported from this specific view info
   *         class.
   */
  @Override
  public int[] getTargetViewTypes() {
    return new int[] {1, 2};
  }

  /**
   * Type specific information about AppTableViewInfo objects.
   */
  public static class TypeInfo extends AppAbstractViewInfo.TypeInfo {

    /**
     * Determines the viewer class for this view type. Overridden from AppAbstractViewInfo.
     */
    @Override
    public Class getViewerClass() {
      try {
        // The viewer class is looked up by name at run time. null is returned when it cannot be
        // loaded.
        return (Class.forName("com.hp.ifc.ui.AppTableView"));
      } catch (ClassNotFoundException e) {
        return null;
      }
    }

  }

  /**
   * Internal: Enumeration constants returned from .getDefaultGroupMode
   * 
   * @see AppTableViewInfo.getDefaultGroupMode
   * @see AppTableViewInfo.setDefaultGroupMode
   * 
   */
  private static class jgexDefaultGroupModeConstants {
    /**
     * These values are persisted by save from version 3 on. Changing one changes the meaning of
     * stored views.
     */
    public static final short jgexDGMExpanded = 0;
    public static final short jgexDGMCollapsed = 1;
  }

  /**
   * Internal: Enumeration returned from .getGridLinesStyle
   * 
   * @see AppTableViewInfo.getGridLineStyle
   * @see AppTableViewInfo.setGridLineStyle
   * 
   */
  private static class jgexGridLineStyleConstants {
    public static final short jgexGLSSolid = 0;
    public static final short jgexGLSDashes = 1;
    public static final short jgexGLSSmallDots = 2;
  }

  /**
   * Internal: Enumeration returned from .getGridLines
   * 
   * @see AppTableViewInfo.getGridLines
   * @see AppTableViewInfo.setGridLines
   * 
   */
  private static class jgexGridLinesConstants {
    /**
     * jgexGLBoth is -1, which is also what a true grip flag from version 1 or 2 maps to.
     */
    public static final short jgexGLBoth = -1;
    public static final short jgexGLNone = 0;
    public static final short jgexGLVertical = 1;
    public static final short jgexGLHorizontal = 2;
  }

}
