package com.hp.ifc.ui.datafld.container;

import com.hp.ifc.ui.comp.container.OVPanel;

/**
* This class is used for holding a group of data fields that serve a similar purpose in the GUI.
* For example date fields, date and time fields, postal address fields, etc.
*
* The container is an <code>OVPanel</code>.
* See {@link OVAbstractDataFieldContainer}.
*/
public class OVDataFieldGroup extends OVAbstractDataFieldContainer
{
    // Class identification
    public static final String REVISION = "$Revision: $";

    /**
    * Constructor for creating a <code>DataFieldGroup</code> instance with an opaque panel.
    */
    public OVDataFieldGroup()
    {
        // Uses an opaque panel by default.
        this(true);
    }

    /**
    * Constructor for specifying the creation of either a opaque or transparent <code>DataFieldGroup</code>.
    *
    * @param opaque <code>true</code> if the container is opaque, <code>false</code> otherwise.
    */
    public OVDataFieldGroup(final boolean opaque)
    {
        // The panel becomes the inherited container. All fields, sub-containers and glue go into
        // it through the inherited methods.
        super(new OVPanel(opaque));
    }
} //class
