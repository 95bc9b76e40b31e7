/*
 * Lays out buttons in a single row or column on one side of a panel, with an empty label as glue
 * that takes the remaining space. The glue is added first in the constructor, so it always sits at
 * index 0 of components and button indexes are offset by one. Each add computes the new button's
 * grid cell from the current button count and then recomputes the glue's cell, and changing the
 * orientation recomputes all cells. Buttons with a nonzero type are also kept in typedButtons so
 * they can be looked up by type.
 */
package com.hp.ifc.ui.comp.container;

import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.IOVComponentContainer;
import com.hp.ifc.ui.IOVComponentListener;
import com.hp.ifc.ui.border.OVBorder;
import com.hp.ifc.ui.comp.OVButton;
import com.hp.ifc.ui.comp.OVLabel;
import com.hp.ifc.ui.layout.OVLayout;
import com.hp.ifc.ui.layout.OVLayoutConstraints;
import com.hp.ifc.util.AppHashTable;

public class OVButtonGroup
    extends OVPanel
{
  public static final int OR_TOP = 1;
  public static final int OR_LEFT = 2;
  public static final int OR_RIGHT = 3;
  public static final int OR_BOTTOM = 4;

  /**
   * Buttons keyed by their nonzero OVButton type as an Integer, filled by add and read by
   * getButtonType.
   */
  public final AppHashTable typedButtons = new AppHashTable();

  private int orientation;
  private OVLabel glue = new OVLabel();

  public static final String REVISION = "$Revision: $";

  public OVButtonGroup()
  {
    this(OVButtonGroup.OR_RIGHT);
  }

  public OVButtonGroup(int _orientation)
  {
    super();
    this.setBorder(new OVBorder(OVLayout.EXTERNAL_PADDING / 2,
                                OVLayout.EXTERNAL_PADDING / 2,
                                OVLayout.EXTERNAL_PADDING,
                                OVLayout.EXTERNAL_PADDING));

    // The orientation field starts at 0, so any nonzero value here runs resetConstraints, which
    // finds no components yet because the glue is only added below.
    setOrientation(_orientation);

    /* Add a glue component that takes up the free space.
   */
    super.add(glue, getGlueConstraints());
  }

  public void add(IOVComponent oComp)
  {
    // The count before adding is the new button's 0-based position; for OR_RIGHT the first button
    // gets X 1, right after the glue at X 0.
    super.add(oComp, getConstraints(getButtonCount()));
    // For OR_TOP and OR_LEFT the glue sits past the last button, so its cell has to move each time
    // a button is added.
    this.setConstraints(glue, getGlueConstraints());

    if(oComp instanceof OVButton)
    {
      int type = ((OVButton)oComp).getType();
      if(type != 0)
        typedButtons.put(new Integer(type), oComp);
    }
  }

  public void addButtons(OVButton[] buttons)
  {
    for(int i=0; i<buttons.length; i++)
      add(buttons[i]);
  }

  /**
   * Adds button.  The constraints object is ignored.
   * @param oComp
   * @param oObj
   */
  public void add(IOVComponent oComp, Object oObj)
  {
    // Overload resolution sends calls whose second argument is statically an OVLayoutConstraints
    // to the inherited add instead of here.
    add(oComp);
  }

  public int getButtonCount()
  {
    return getComponentCount() - 1;
  }

  public IOVComponent getButtonNr(int index)
  {
    // The glue is always the first component in the list.
    return (IOVComponent)components.elementAt(index+1);
  }

  public OVButton getButtonType(int type)
  {
    return (OVButton)typedButtons.get(new Integer(type));
  }

  public void addListeners(IOVComponentListener oList)
  {
    for(int i=0; i<getButtonCount(); i++)
      getButtonNr(i).addListener(oList);
  }

  public void setOrientation(int _orientation)
  {
    if(orientation != _orientation)
    {
      orientation = _orientation;

      resetConstraints();
    }
  }

  public int getOrientation()
  {
    return orientation;
  }

  public void setParent(IOVComponent oParent)
  {
    // Nested inside another container the group drops its padding; otherwise it uses the same
    // padding the constructor sets.
    if(oParent instanceof IOVComponentContainer)
      this.setBorder(new OVBorder(0, 0, 0, 0));
    else
      this.setBorder(new OVBorder(OVLayout.EXTERNAL_PADDING / 2,
                                  OVLayout.EXTERNAL_PADDING / 2,
                                  OVLayout.EXTERNAL_PADDING,
                                  OVLayout.EXTERNAL_PADDING));
    super.setParent(oParent);
  }

  private void resetConstraints()
  {
    IOVComponent[] buttons = getComponents();

    for(int i=0; i<buttons.length; i++)
    {
      IOVComponent button = buttons[i];

      // Index i counts the glue at 0, so here the first button gets position 1 rather than the 0
      // it got in add.
      if(button == glue)
	this.setConstraints(button, getGlueConstraints());
      else
        this.setConstraints(button, getConstraints(i));
    }
  }

  private OVLayoutConstraints getConstraints(int post)
  {
    OVLayoutConstraints con = new OVLayoutConstraints();

    // Orientations other than OR_LEFT (2) and OR_RIGHT (3) take this column branch, including any
    // value outside 1 to 4, which then falls into the bottom case.
    if(orientation != 2 && orientation != 3) // stacked in one column.
    {
      con.setX(0);
      con.setFill(21);

      if(orientation == 1) // arranged on top.
      {
        con.setY(post);

        con.setAnchor(6);
        con.setInsetBottom(OVLayout.EXTERNAL_PADDING);
      }
      else // arranged on bottom, below the glue
      {
        con.setY(1 + post);

        con.setAnchor(8);
        con.setInsetTop(OVLayout.EXTERNAL_PADDING);
      }
    }
    else // laid out in one row.
    {
      con.setFill(22);

      con.setY(0);

      if(orientation == 2) // arranged on left side
      {
        con.setX(post);

        con.setAnchor(6);
        con.setInsetRight(OVLayout.EXTERNAL_PADDING);
      }
      else // arranged on right side, after the glue
      {
        con.setX(1 + post);

        con.setAnchor(5);
        con.setInsetLeft(OVLayout.EXTERNAL_PADDING);
      }
    }

    return con;
  }


  /**
   * Return constraints for glue label, which keeps the buttons squeezed
   * together on one side of the parent.
   */
  private OVLayoutConstraints getGlueConstraints()
  {
    OVLayoutConstraints con = new OVLayoutConstraints();

    switch(orientation)
    {
      case OR_TOP: con.setX(0);
                   con.setY(getButtonCount() + 1);

                   con.setFill(22);
                   con.setWeightY(1.0);
                   break;

      case OR_LEFT:con.setX(getButtonCount() + 1);
                   con.setY(0);

                   con.setFill(21);
                   con.setWeightX(1.0);
                   break;

      case OR_RIGHT:con.setX(0);
                    con.setY(0);

                    con.setFill(21);
                    con.setWeightX(1.0);
                    break;

      case OR_BOTTOM:con.setX(0);
                     con.setY(0);

                     con.setFill(22);
                     con.setWeightY(1.0);
                     break;
    }

    return con;
  }
}
