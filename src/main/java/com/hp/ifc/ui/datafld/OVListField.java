package com.hp.ifc.ui.datafld;

import com.hp.ifc.ui.IOVListModel;
import com.hp.ifc.ui.comp.OVButton;
import com.hp.ifc.ui.comp.OVList;
import com.hp.ifc.ui.comp.OVListItem;
import com.hp.ifc.ui.comp.container.OVButtonGroup;
import com.hp.ifc.ui.comp.wrapper.OVScrollPane;
import com.hp.ifc.ui.event.OVMouseEvent;

/**
 * A data field whose component is an OVList inside a scroll pane. Its value is the value of the
 * selected list item, not the item itself.
 */
public class OVListField extends OVAbstractDataField
{
    //	Members
    private final OVList list;

    // Class identification
    public static final String REVISION = "$Revision: $";

    /**
     *  Constructors
     */
    public OVListField()
    {
        this("",5);
    }

    public OVListField(int rows)
    {
        this("",rows);
    }

    public OVListField(String label)
    {
        this(label,5);
    }

    public OVListField(String label, int rows)
    {
        this(label, new OVList(rows));
    }

    /**
     * The same OVList instance is wrapped in the scroll pane handed to the superclass and also
     * kept here, so the model can be read without unwrapping.
     */
    private OVListField(String label, OVList list)
    {
        super(label, new OVScrollPane(list));
        this.list = list;
        setScrollPolicy(31, 22);
        setScalable(true);
    }

    //	Public API
    /**
    * The scroll bar policy defines when scroll bars should be shown
    * @param hscroll the horizontal scroll bar policy
    * @param vscroll the vertical scroll bar policy
    */
    public void setScrollPolicy(int hscroll, int vscroll)
    {
        getScrollPane().setHorizontalScrollBarPolicy(hscroll);
        getScrollPane().setVerticalScrollBarPolicy(vscroll);
    }

    //	IOVDataField
    /**
    * Selects the list item with that value.
    * @param val Can either be an OVListItem or the value of a list item. No
    *   error is generated if no list item matches.
    */
    public void setValue(Object val)
    {
        OVListItem items[] = getListModel().getItems();
        OVListItem i = null;
        for (int n=0; n< items.length; n++)
        {
            // An item matches by identity, by identity of its value, or by equals on its value.
            // The first match wins. When nothing matches, null is passed to setSelected.
            if (items[n]==val || items[n].value==val || (val != null && val.equals(items[n].value)))
            {
                i=items[n];
                break;
            }
        }
        getListModel().setSelected(i);
        // The superclass receives the raw argument, even when no item matched it.
        super.setValue(val);
    }

    /**
    * See {@link #setValue}.
    * Return the value of the selected list item.
    */
    public Object getValue()
    {
        // Returns null both when nothing is selected and when the selected item's value is null.
        if (getListModel().getSelectedItem() != null)
        {
            return getListModel().getSelectedItem().value;
        }
        return null;
    }

    public IOVListModel getListModel()
    {
        return list.getListModel();
    }

    //	Protected/Private API
    protected OVScrollPane getScrollPane(){
    // This cast holds only because the constructor always passes a scroll pane as the field.
    return (OVScrollPane) field;
    }

    // A double left click clicks the button of type 64, if there is one
    protected void mouseClicked(OVMouseEvent evt)
    {
        // Only a double (or more) click with the left button counts. Without a button group, or
        // without a type 64 button in it, nothing happens.
        if (evt.getClickCount() > 1 && evt.isLeftButton())
        {
            OVButtonGroup bg = getButtons();
            if (bg != null)
            {
                OVButton b = bg.getButtonType(64);
                if (b != null)
                    b.click();
            }
        }
    }

    /**
    * creates a set of Add, Modify and Remove, and packages them
    * into a button group
    */
    public void setAmrButtons()
    {
        // Adds buttons of types 32, 64 and 128. mouseClicked depends on type 64 being one of them.
        OVButtonGroup bg = new OVButtonGroup();
        bg.add(new OVButton(32));
        bg.add(new OVButton(64));
        bg.add(new OVButton(128));
        setButtons(bg);
    }
} //class
