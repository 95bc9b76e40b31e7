package com.hp.ifc.ui.datafld.container;

import com.hp.ifc.ui.comp.OVImage;
import com.hp.ifc.ui.comp.container.OVPanel;

/**
* This class implements an image field.
* See {@link OVAbstractDataFieldContainer}.
*/
public class OVImageGroup extends OVAbstractDataFieldContainer
{
    //= Members
    private final OVPanel panel;

    /**
    * Constructor for creating an <code>OVImageGroup</code> instance without an image name.
    */
    public OVImageGroup()
    {
        // Passes null as the image name.
        this(null);
    }

    /**
    * Constructor for creating an <code>OVImageGroup</code> showing the given image.
    *
    */
    public OVImageGroup(final String image)
    {
        super(new OVPanel());
        // The same object as the inherited container, held with its concrete type.
        panel=(OVPanel)container;
        OVImage img=new OVImage(image);
        // The image is added straight to the panel, so it is in neither tracked list and adds no
        // vertical weight.
        container.add(img);
    }
}
