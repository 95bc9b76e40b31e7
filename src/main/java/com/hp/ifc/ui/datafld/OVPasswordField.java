/*
 * Builds a labelled edit field around a password edit component; the no-argument constructor uses
 * an empty label.
 */
package com.hp.ifc.ui.datafld;

import com.hp.ifc.ui.comp.OVPasswordEdit;

public class OVPasswordField extends OVAbstractEditField
{
    //	Members
    // Class identification
    public static final String REVISION = "$Revision: $";

    /**
     *  Constructors
     */
    public OVPasswordField()
    {
        this("");
    }

    public OVPasswordField(String label)
    {
        super(label, new OVPasswordEdit());
        // Gives the field an empty string as its starting value.
        setValue("");
    }

} //class
