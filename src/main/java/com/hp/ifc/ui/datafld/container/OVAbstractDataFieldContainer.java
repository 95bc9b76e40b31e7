package com.hp.ifc.ui.datafld.container;

import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.IOVComponentContainer;
import com.hp.ifc.ui.IOVDataField;
import com.hp.ifc.ui.IOVDataFieldContainer;
import com.hp.ifc.ui.comp.OVAbstractComponent;
import com.hp.ifc.ui.comp.OVLabel;
import com.hp.ifc.ui.layout.OVLayout;
import com.hp.ifc.ui.layout.OVLayoutConstraints;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* This is the abstract implementation of an IOVDataFieldContainer. The components are laid out
* with <code>OVLayoutConstraints</code>, which provide the horizontal and vertical dynamic
* properties of the layout.
* See {@link IOVDataField}, {@link OVLayout}, {@link OVLayoutConstraints}.
*/
public abstract class OVAbstractDataFieldContainer
    extends OVAbstractComponent
    implements IOVDataFieldContainer
{
    //= Members
    protected final IOVComponentContainer container;
    /**
     * Data fields and sub-containers are kept so label width and validation can reach them. Forced
     * components are in neither list.
     */
    protected final Vector datafields=new Vector();
    protected final Vector datafieldContainers=new Vector();
    private int labelWidth = OVLayout.LABEL_WIDTH;
    /**
     * This offset is added to the width set from outside. For example, a width of 100 with an
     * offset of -20 stores labelWidth 80.
     */
    private int labelWidthChange = 0;
    private IOVComponent parent;
    /**
     * Last recorded weight of each child container. propagateVerticalWeight needs the old value to
     * apply the difference, so a child must be entered here before it reports a change.
     */
    protected Hashtable verticalWeightChildren = new Hashtable();

    /**
     * One per scalable data field plus the weights of child containers. Removals clamp it at 0.
     */
    protected int verticalWeight = 0;

    // Class identification
    public static final String REVISION = "$Revision: $";

    /**
    * Creates a new <code>AbstractDataFieldContainer</code> instance.
    *
    * @param container the <code>IOVComponentContainer</code> that should encapsulate this
    * <code>AbstractDataFieldContainer</code>.
    */
    public OVAbstractDataFieldContainer(IOVComponentContainer container)
    {
        super(container.getJComponent());
        this.container=container;
    }

    /**
    * Adds a component to the given container. This component does not add to the vertical weight
    * of this container. Use {@link #add(IOVDataField)}
    * to add dynamically treated components to this <code>AbstractDataFieldContainer</code>.
    *
    * @param c the <code>IOVComponent</code> to add to this <code>AbstractDataFieldContainer</code>.
    */
    public void addForced(IOVComponent c)
    {
        // The row is the current component count, so components stack in the order they are added.
        // Weight 0 means the component never stretches vertically.
        container.add(c,createConstraints(container.getComponentCount(),0));
        c.setParent(this);
    }

    /**
    * Removes a <code>IOVComponent</code> from this container.
    *
    * @param c the <code>IOVComponent</code> to remove from this <code>AbstractDataFieldContainer</code>.
    */
    public void removeForced(IOVComponent c)
    {
        // The weight is left untouched because addForced never adds to it.
        container.remove(c);
    }

    /**
    * Adds an <code>IOVDataFieldContainer</code> to this <code>AbstractDataFieldContainer</code>.
    *
    * @param c the <code>IOVDataFieldContainer</code> to add to this <code>AbstractDataFieldContainer</code>.
    */
    public void add(IOVDataFieldContainer c)
    {
        // The child's labels are narrowed by this container's left border so they line up with
        // fields here. If getBorderLeft returns 10 and labelWidth is 120, the child gets 110.
        c.setLabelWidth(labelWidth-getBorderLeft());
        container.add(c,createConstraints(container.getComponentCount(),c.getVerticalWeight()));
        c.setParent(this);
        datafieldContainers.addElement(c);
        // The weight is recorded at add time so a later change can be applied as a difference.
        verticalWeightChildren.put(c,new Integer(c.getVerticalWeight()));
        verticalWeight += c.getVerticalWeight();
        // Only a weighted child changes this container's weight, so only then is the parent told.
        if(c.getVerticalWeight()>0)
            propagateVerticalWeightParent();
    }

    /**
    * Removes the specified <code>IOVDataFieldContainer</code> from this <code>AbstractDataFieldContainer</code>.
    *
    * @param c the <code>IOVDataFieldContainer</code> to remove from this <code>AbstractDataFieldContainer</code>.
    */
    public void remove(IOVDataFieldContainer c)
    {
        container.remove(c);
        datafieldContainers.removeElement(c);
        verticalWeightChildren.remove(c);
        // Subtracts the child's current weight, not the recorded one, and clamps at 0.
        if(c.getVerticalWeight()>0)
        {
            verticalWeight = Math.max(verticalWeight-c.getVerticalWeight(),0);
            propagateVerticalWeightParent();
        }
    }

    /**
    * Adds a data field to this container.
    *
    * @param c the <code>IOVDataField</code> to add to this <code>AbstractDataFieldContainer</code>
    */
    public void add(IOVDataField c)
    {
        c.setLabelWidth(labelWidth-getBorderLeft());
        // The field's own container is what gets laid out. A scalable field gets row weight 1.
        container.add(c.getContainer(),createConstraints(c));
        datafields.addElement(c);
        if(c.isScalable())
        {
            verticalWeight++;
            propagateVerticalWeightParent();
        }
    }

    /**
    * Removes <tt>IOVDataField</tt> from this <code>AbstractDataFieldContainer</code> object.
    *
    * @param c the <tt>IOVDataField</tt> object to remove from this <code>AbstractDataFieldContainer</code>.
    */
    public void remove(IOVDataField c)
    {
        container.remove(c.getContainer());
        datafields.removeElement(c);
        if(c.isScalable())
        {
            verticalWeight = Math.max(verticalWeight-1,0);
            propagateVerticalWeightParent();
        }
    }

    /**
    * This sets the width of the data fields' labels.
    *
    * @param w an <code>int</code> that represents the label width.
    */
    public void setLabelWidth(int w)
    {
        // Compares against the width without the offset, so repeating the same width does nothing.
        // Children receive labelWidth without the border deduction that add applies.
        if(labelWidth-labelWidthChange!=w)
        {
            labelWidth=w+labelWidthChange;
            Enumeration e=datafields.elements();
            while(e.hasMoreElements())
            {
                ((IOVDataField)e.nextElement()).setLabelWidth(labelWidth);
            }
            e=datafieldContainers.elements();
            while(e.hasMoreElements())
            {
                ((IOVDataFieldContainer)e.nextElement()).setLabelWidth(labelWidth);
            }
        }
    }

    /**
    * This gets the width of the data fields' labels.
    *
    * @return an <code>int</code> that represents the label width.
    */
    public int getLabelWidth()
    {
        return labelWidth;
    }

    // Layout
    /**
    * This gets the vertical weight of this <code>AbstractDataFieldContainer</code>.
    * Only scalable data fields and weighted sub-containers contribute to it.
    *
    * @return an <code>int</code> that represents the weight of the component.
    */
    public int getVerticalWeight()
    {
        return verticalWeight;
    }

    /**
    * Updates the layout constraints of the given child container and this container's
    * vertical weight after the child's vertical weight changed.
    */
    public void propagateVerticalWeight(final IOVDataFieldContainer c)
    {
        // Precondition: c was added through add(IOVDataFieldContainer). Otherwise get returns null
        // and the unboxing throws.
        int weight=((Integer)verticalWeightChildren.get(c)).intValue();
        final int newWeight=c.getVerticalWeight();
        verticalWeightChildren.put(c,new Integer(newWeight));
        OVLayoutConstraints cnstrs=container.getConstraints(c);
        cnstrs.setWeightY(newWeight);
        // Same fill rule as createConstraints: weighted rows take fill 23, others 21.
        if(cnstrs.getWeightY()>0)
            cnstrs.setFill(23);
        else
            cnstrs.setFill(21);

        container.setConstraints(c,cnstrs);

        // Applies the change as a difference. For example, a total of 5 with a child going from 2
        // to 4 gives 7. The result never drops below 0.
        verticalWeight=Math.max(0,verticalWeight-weight+newWeight);
        // The parent is notified even when the weight did not change.
        propagateVerticalWeightParent();
    }

    /**
    * This method verifies the value of the data fields in the <code>AbstractDataFieldContainer</code>.
    *
    * @return <code>boolean</code> value that specifies if the data fields are valid.
    */
    public boolean validate()
    {
        //= check individual field
        boolean valid=true;
        // Stops at the first invalid field. Sub-containers are checked only when every field is
        // valid, so later ones may not be validated.
        Enumeration e=datafields.elements();
        while(e.hasMoreElements())
        {
            if(!((IOVDataField)e.nextElement()).validate())
            {
                valid=false;
                break;
            }
        }

        //= check subcontainer
        if(valid)
        {
            e=datafieldContainers.elements();
            while(e.hasMoreElements())
            {
                if(!((IOVDataFieldContainer)e.nextElement()).validate())
                {
                    valid=false;
                    break;
                }
            }
        }

        return valid;
    }

    /**
    * <p>This method serves as a placeholder within the layout.
    *
    * <p>If this container has no vertical weight yet, an empty label with vertical weight is added.
    */
    public void addVerticalGlue()
    {
        // Glue is added only when nothing else takes vertical space. A second call adds nothing,
        // because the weight is already 1.
        if(verticalWeight==0)
        {
            IOVComponent c=new OVLabel();
            container.add(c,createConstraints(container.getComponentCount(),1));
            c.setParent(this);
            verticalWeight++;
            propagateVerticalWeightParent();
        }
    }

    /**
    * Construct an appropriate configuration for the <code>OVLayoutConstraints</code> of the specified field.
    *
    * @return the layout instance constraints.
    *
    * @param c the data field to create constraints for.
    */
    private OVLayoutConstraints createConstraints(final IOVDataField c)
    {
        // A scalable field takes weight 1 and a non-scalable one takes 0, matching the increments
        // in add and remove.
        return createConstraints(container.getComponentCount(),c.isScalable()?1:0);
    }

    /**
    * Construct an appropriate configuration for the <code>OVLayoutConstraints</code> based on the index and weight.
    *
    * @return the layout instance constraints.
    *
    * @param y the index to specify the constraints.
    * @param wy the weight to specify the constraints.
    */
    protected OVLayoutConstraints createConstraints(final int y, final int wy)
    {
        // Every row is one cell wide in column 0 and stretches horizontally. Subclasses shift
        // these values rather than rebuild them.
        final OVLayoutConstraints cnstrs=new OVLayoutConstraints();
        cnstrs.setX(0);
        cnstrs.setY(y);
        cnstrs.setHeight(1);
        cnstrs.setWidth(1);
        cnstrs.setWeightX(1);
        cnstrs.setWeightY(wy);
        cnstrs.setAnchor(6);
        cnstrs.setFill(wy>0?23:21);

        return cnstrs;
    }

    /**
    * Enables or disables the underlying container.
    *
    * @param value <code>true</code> to enable, <code>false</code> to disable.
    */
    public void setEnabled(boolean value)
    {
        container.setEnabled(value);
    }

    /**
    * This method returns the enabled state of the underlying container.
    */
    public boolean isEnabled()
    {
        return container.isEnabled();
    }

    /**
    * @param labelWidthChange the label width change.
    */
    protected void setLabelWidthChange(final int labelWidthChange)
    {
        // Keeps the width set from outside while swapping the offset. With labelWidth 100, offset
        // 0 and a new offset of -30, setLabelWidth(100) stores 70 and pushes it to children.
        final int oldWidth=labelWidth-this.labelWidthChange;
        this.labelWidthChange=labelWidthChange;
        setLabelWidth(oldWidth);
    }

    /**
    * @return the label width change.
    */
    protected int getLabelWidthChange()
    {
        return labelWidthChange;
    }

    /**
    * This method returns the left border width.
    */
    protected int getBorderLeft()
    {
        // Without a border the result is 0. The padding is added only when a border exists.
        return container.getBorder()==null?0:container.getBorder().getInsets().left+OVLayout.EXTERNAL_PADDING;
    }

    /**
    * This method propagates the vertical weight to parents.
    */
    protected void propagateVerticalWeightParent()
    {
        // Only a data field container parent is told. Propagation stops at the first parent of any
        // other kind.
        if(getParent() instanceof IOVDataFieldContainer)
            ((IOVDataFieldContainer)getParent()).propagateVerticalWeight(this);
    }
}
