package com.hp.ifc.ui.datafld.container;

import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.IOVPropertyGroupListener;
import com.hp.ifc.ui.border.OVBorder;
import com.hp.ifc.ui.comp.OVCheckBox;
import com.hp.ifc.ui.comp.OVComponentAdapter;
import com.hp.ifc.ui.comp.OVIcon;
import com.hp.ifc.ui.comp.OVMultiLineLabel;
import com.hp.ifc.ui.comp.container.OVPanel;
import com.hp.ifc.ui.event.OVChangeEvent;
import com.hp.ifc.ui.event.OVMouseEvent;
import com.hp.ifc.ui.layout.OVLayout;
import com.hp.ifc.ui.layout.OVLayoutConstraints;

import java.util.Enumeration;
import java.util.Vector;

/**
* This container provides an optional checkbox, an icon and a label in front of its fields.
* Selecting the checkbox enables or disables the other components of the group.
*/
public class OVPropertyGroup extends OVAbstractDataFieldContainer
{
    //= Members
    private final OVPanel panel;
    /**
     * The checkbox, icon and label are all optional, and null means absent. Column and row
     * placement of the fields depends on which ones exist.
     */
    private OVCheckBox checkBox =null;
    private OVIcon icon =null;
    private OVMultiLineLabel label =null;
    /**
     * Clicking the label toggles the checkbox. It is attached to the label only while both exist.
     */
    private final OVComponentAdapter labelListener=new OVComponentAdapter()
    {
        public void mouseClicked(OVMouseEvent evt)
        {
            if (checkBox != null)
                checkBox.setSelected(! checkBox.isSelected());
        }
    };
    /**
     * Holds each listener at most once. Notification follows registration order.
     */
    private Vector listeners=new Vector();

    // Class identification
    public static final String REVISION = "$Revision: 1 $";

    /**
    * Constructor for creating a <code>PropertyGroup</code> with a label, <tt>String</tt> object.
    *
    * @param label The text for the label.
    */
    public OVPropertyGroup(String label)
    {
        this(label, false);
    }

    /**
    * Constructor for creating a <code>PropertyGroup</code> with a specifically designated label,
    * <tt>String</tt> object, and whether or not to use the checkbox.
    *
    * @param label The text for the label.
    * @param useCheckBox <tt>true</tt> if the checkbox should be used, <tt>false</tt> otherwise.
    */
    public OVPropertyGroup(String label, boolean useCheckBox)
    {
        super(new OVPanel());
        panel=(OVPanel)container;
        // The constructor's text goes into the border, not into the label component. That stays
        // null until setLabelText is called.
        panel.setBorder(new OVBorder(label));
        // Runs after the border is set. Since label is still null here, no label listener is
        // linked.
        setUseCheckBox(useCheckBox);
    }

    /**
    * This method installs an internal <code>OVComponentAdapter</code> listening for state changes.
    */
    private void addCheckBoxListener()
    {
        checkBox.addListener(new OVComponentAdapter()
        {
            //-------------------------------------------------------------------------
            // State change
            //-------------------------------------------------------------------------
            public void userChange(OVChangeEvent evt)
            {
                // Toggle
                final boolean state=((Boolean)evt.getParameters()).booleanValue();
                // Components are enabled or disabled before listeners are notified, so listeners
                // see the new state.
                setGroupEnabled(state);
                notifyListeners(state);
            }
        });
    }

    /**
    * Sets the <code>PropertyGroup</code> to show enabled or disabled.
    *
    */
    private void setGroupEnabled(boolean enabled)
    {
        //	Set all components in the group
        IOVComponent c[] = container.getComponents();
        for (int i=0; i<c.length; i++) {
            // The checkbox, icon and label are never disabled, so the group can always be toggled
            // back.
            if (c[i]==icon || c[i]==label || c[i]==checkBox)
                continue;
            c[i].setEnabled(enabled);
        }

        // Set focus
        checkBox.requestFocus();
    }

    private void setUseCheckBox(boolean flag)
    {
        // Returns when the flag already matches whether a checkbox exists.
        if ( ((checkBox != null) != flag) == false)
            return;

        //	Setup
        if (checkBox != null)
            container.remove(checkBox);
        // Adding the checkbox changes the column layout, so resetConstraints below must run after
        // this.
        if (flag)
        {
            //	Setup
            checkBox = new OVCheckBox(true);
            container.add(checkBox, getCheckBoxConstraints());
            addCheckBoxListener();

            //	Link label to checkbox so that toggling is possible
            if (label != null)
                label.addListener(labelListener);
        }
        else if (label != null)
        {
            label.removeListener(labelListener);
        }

        //	Layout
        resetConstraints();
    }

    /**
    * Sets the state, selected or not, of the optional checkbox, if it exists.
    *
    * @param b <code>true</code> if the checkbox is checked, <code>false</code> otherwise.
    */
    public void setSelected(boolean b)
    {
        if (checkBox != null) checkBox.setSelected(b);
    }

    /**
    * Returns the state, selected or not, of the optional checkbox.
    *
    * @return <code>true</code> if the checkbox is checked, <code>false</code> otherwise.
    */
    public boolean isSelected()
    {
        return (checkBox != null && checkBox.isSelected()) ? true : false;
    }

    /**
    * This method sets the <code>OVIcon</code> to display on the container.
    *
    * @param icon The <code>OVIcon</code> to put on the container.
    */
    public void setIcon(OVIcon icon)
    {
        if (this.icon == icon)
            return;
        if (this.icon != null)
            container.remove(this.icon);

        this.icon = icon;

        //	Layout must be reset since number of components
        //	changes and the first visible component is different
        if (this.icon != null)
        {
            container.add(this.icon, getIconConstraints());
            // Labels lose the icon's width plus padding. An icon 32 wide gives an offset of -(32 +
            // INTERNAL_PADDING).
            setLabelWidthChange(-this.icon.getPreferredSize().width -
                OVLayout.INTERNAL_PADDING);
        }
        else
            setLabelWidthChange(0);

        //	Layout
        resetConstraints();
    }

    /**
    * This method removes the icon displayed on the container.
    */
    public void removeIcon()
    {
        setIcon(null);
    }

    /**
    * This method sets the label for this property group.
    * If a checkbox is used, clicking the label toggles it.
    *
    * @param text The new label text
    */
    public void setLabelText(String text)
    {
        //	Label
        OVMultiLineLabel label=text==null?null:new OVMultiLineLabel(text);
        // Does nothing when both the old and new text are null, or when the text is unchanged.
        if ((this.label==null && text==null) || (this.label!=null && this.label.getText().equals(text)))
            return;
        if (this.label != null)
            container.remove(this.label);

        this.label = label;

        //	Layout must be reset since number of components
        //	changes and the first visible component is different
        if (this.label != null)
        {
            container.add(this.label, getLabelConstraints());

            //	Link label to checkbox so that toggling is possible
            if (checkBox != null)
                this.label.addListener(labelListener);
        }

        //	Layout
        resetConstraints();
    }

    /**
    * This method removes the label associated with the property group.
    */
    public void removeLabel() {
        setLabelText(null);
    }

    /**
       * Override the <code>createConstraints</code> to shift the
       * components below the checkbox, icon and label.
       *
       * @param y the y index of the component to create
       *           constraints for.
       * @param wy the vertical weight of the component
       */
    protected OVLayoutConstraints createConstraints(final int y,
                                                  final int wy)
    {
      //	Default
      final OVLayoutConstraints cnstrs =super.createConstraints(y,wy);
      // With an icon, fields move one column right. With only a checkbox, they widen to span the
      // checkbox column too.
      if (icon != null)
        cnstrs.setX(cnstrs.getX() + 1);
      else if (checkBox != null)
        cnstrs.setWidth(cnstrs.getWidth()+1);
      // Rows 0 and 1 are kept for the checkbox and label, so a field requested at row 0 lands in
      // row 2.
      cnstrs.setY(cnstrs.getY() + 2);
      return cnstrs;
    }

    /**
    * This method returns the layout constraints of the checkbox.
    */
    private OVLayoutConstraints getCheckBoxConstraints()
    {
        final OVLayoutConstraints cnstrs=new OVLayoutConstraints();

        cnstrs.setY(0);
        cnstrs.setX(0);
        cnstrs.setWeightX(0.0);
        cnstrs.setWeightX(0.0);
        cnstrs.setInsetRight(OVLayout.INTERNAL_PADDING);
        cnstrs.setInsetBottom(OVLayout.INTERNAL_PADDING);
        cnstrs.setAnchor(6);
        cnstrs.setFill(20);
        return cnstrs;
    }

    /**
    * This method returns the layout constraints of the icon.
    */
    private OVLayoutConstraints getIconConstraints()
    {
        final OVLayoutConstraints cnstrs=new OVLayoutConstraints();
        // Sits below the checkbox when one exists and spans 5 rows in column 0.
        cnstrs.setY(checkBox == null ? 0 : 1);
        cnstrs.setX(0);
        cnstrs.setHeight(5);
        cnstrs.setInsetRight(OVLayout.INTERNAL_PADDING);
        cnstrs.setWeightX(0.0);
        cnstrs.setWeightY(0.0);
        cnstrs.setAnchor(6);
        cnstrs.setFill(20);
        return cnstrs;
    }

    /**
    * This method returns the layout constraints of the label.
    */
    private OVLayoutConstraints getLabelConstraints()
    {
        final OVLayoutConstraints cnstrs=new OVLayoutConstraints();

        cnstrs.setY(0);
        // Moves to column 1 whenever column 0 holds an icon or a checkbox. Spans rows 0 and 1.
        cnstrs.setX(icon == null && checkBox == null ? 0 : 1);
        cnstrs.setHeight(2);
        cnstrs.setAnchor(6);
        cnstrs.setFill(21);

        return cnstrs;
    }

    /**
    * This method resets all of the component constraints of any of the changes done to this container.
    */
    private void resetConstraints()
    {
        final IOVComponent [] comps=container.getComponents();
        for (int i=0; i<comps.length;i++)
        {
            final IOVComponent c=comps[i];
            // Checkbox
            if (c==checkBox)
            {
                container.setConstraints(checkBox, getCheckBoxConstraints());
            }
            // Icon
            else if (c==icon)
            {
                container.setConstraints(icon, getIconConstraints());
            }
            // Label
            else if (c==label)
            {
                container.setConstraints(label, getLabelConstraints());
            }
            else
            {
                OVLayoutConstraints cnstrs=container.getConstraints(c);
                if(cnstrs==null)
                    continue;

                // Undoes the two-row shift before createConstraints applies it again. Rows stay
                // the same while column and width follow the current icon and checkbox.
                final int y=cnstrs.getY()-2;
                final int wy=(int)cnstrs.getWeightY();
                container.setConstraints(c,createConstraints(y,wy));
            }
        }
    }

    /**
    * Adds an listener for this PropertyGroup.
    *
    * @param l The IOVPropertyGroupListener to add.
    */
    public void addListener(IOVPropertyGroupListener l) {
        // Registering the same listener twice has no effect.
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    /**
    * Removes a listener for this PropertyGroup.
    *
    * @param l The IOVPropertyGroupListener to remove.
    */
    public void removeListener(IOVPropertyGroupListener l) {
        if (listeners.contains(l))
            listeners.removeElement(l);
    }

    /**
    * This method informs all of our <code>IOVPropertyGroupListener</code>s that we have changed state.
    */
    protected final void notifyListeners(final boolean enabled)
    {
        // Passes the new checkbox state to every listener in registration order.
        final Enumeration e = listeners.elements();
        while(e.hasMoreElements())
            ((IOVPropertyGroupListener) e.nextElement()).selectionChanged(this, enabled);
    }
} //class
