package com.hp.ifc.rep.views;

/** List of values used to define a view object category. */
public final class AppViewInfoCategoryEnum {

  public final static int FIELDS = 1;
  public final static int SORTKEYS = 2;
  public final static int GROUPS = 3;
  public final static int FILTER = 4;
  public final static int AUTOFORMAT = 5;

  public final static int OTHER = 6;

  public final static int FIELDFORMAT = 7;

  public final static String REVISION = "$Revision: 5 $"; //$NON-NLS-1$

  /**
   * Only the static constants and valid() are meant to be used.
   */
  private AppViewInfoCategoryEnum() {
  } // This class cannot be instantiated

  /** Checks whether value defines the category of a view definition object or not. */
  public static boolean valid(int value) {
    // Categories must stay a contiguous range from FIELDS to FIELDFORMAT, so 0 and 8 are invalid.
    // A new category needs this upper bound moved.
    if (value < FIELDS || value > FIELDFORMAT)
      return (false);
    else
      return (true);
  }

}
