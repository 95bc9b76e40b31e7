package com.hp.ifc.ui.datafld;

import com.hp.ifc.ui.comp.OVMultiLineEdit;
import com.hp.ifc.ui.comp.wrapper.OVScrollPane;

public class OVMultiLineEditField extends OVAbstractEditField {
    //	Members
    // Class identification
    public static final String REVISION = "$Revision: 1 $";

    /**
     *  Constructors
     */
    public OVMultiLineEditField(){
    this("",5);
    }

    public OVMultiLineEditField(int rows){
    this("",rows);
    }

    public OVMultiLineEditField(String label){
    this(label,5);
    }

    public OVMultiLineEditField(String label, int rows){
    // The edit lives inside the scroll pane. Both getEdit and getScrollPane rely on this nesting
    // for their casts.
    super(label, new OVScrollPane(new OVMultiLineEdit(rows)));
    setScrollPolicy(31, 22);
    setWordWrap(true);
    setScalable(true);
    setEnabled(true);
    }

    //	Public API
    /**
    * The scroll bar policy defines when scroll bars should be shown
    * @param hscroll the horizontal scroll bar policy
    * @param vscroll the vertical scroll bar policy
    */
    public void setScrollPolicy(int hscroll, int vscroll){
    getScrollPane().setHorizontalScrollBarPolicy(hscroll);
    getScrollPane().setVerticalScrollBarPolicy(vscroll);
    }

    /**
     * Line wrap and word-boundary wrap always follow the same flag.
     */
    public void setWordWrap(boolean bool)
    {
    getEdit().setLineWrap(bool);
    getEdit().setWrapStyleWord(bool);
    }

    //	Protected/Private API
    protected final OVMultiLineEdit getEdit()
    {
    // Unwraps the scroll pane built in the constructor to reach the edit component.
    return (OVMultiLineEdit)((OVScrollPane)field).getWrappedComponent();
    }

    protected OVScrollPane getScrollPane()
    {
    return (OVScrollPane) field;
    }
} //class
