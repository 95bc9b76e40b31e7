package com.hp.ifc.ui.datafld.container;

import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.IOVDataFieldContainer;
import com.hp.ifc.ui.comp.container.OVTabbedPane;

import java.util.Enumeration;

/**
* A <code>OVTabbedGroup</code> is a group of data field containers in a set of tabs.
* It is composed from an <code>OVTabbedPane</code> component. Its vertical weight is
* the largest vertical weight of its tabs.
*/
public class OVTabbedGroup extends OVAbstractDataFieldContainer
{
    //= Members
    private final OVTabbedPane tabPane;

    // Class identification
    public static final String REVISION = "$Revision: $";

    /**
    * Constructor for creating a <code>OVTabbedGroup</code>.
    */
    public OVTabbedGroup()
    {
        super(new OVTabbedPane());
        tabPane=(OVTabbedPane)container;
    }

    /**
    * This method adds a tab to the component.
    *
    * @param label The name of the tab.
    * @param tab An <code>IOVDataFieldContainer</code> to fill the contents of the tab.
    */
    public void addTab(String label, IOVDataFieldContainer tab)
    {
         // Tabs bypass add(), so they get no label width or grid constraints. The group's weight
         // is the largest tab weight, not the sum.
         tabPane.addTab(label, tab);
        datafieldContainers.addElement(tab);
        tab.setParent(this);
        verticalWeightChildren.put(tab,new Integer(tab.getVerticalWeight()));
        // The weight rises only when the new tab is heavier, and only then is the parent told.
        if(tab.getVerticalWeight()>verticalWeight)
        {
            verticalWeight=tab.getVerticalWeight();
            propagateVerticalWeightParent();
        }
    }

    /**
    * This method removes a tab from the component.
    *
    * @param tab The name of the tab.
    */
    public void removeTab(String tab)
    {
        // A tab found by name must be a data field container for this cast. A null result is
        // ignored by the overload below.
        removeTab((IOVDataFieldContainer)tabPane.getTab(tab));
    }

    /**
    * This method removes a tab from the component.
    *
    * @param tab The <code>IOVDataFieldContainer</code> shown in the tab.
    */
    public void removeTab(IOVDataFieldContainer tab)
    {
        if(tab!=null){
             tabPane.removeTab(tab);
            datafieldContainers.removeElement(tab);
            verticalWeightChildren.remove(tab);
            // Rescans only when the removed tab held the maximum. For tabs weighing 3, 5 and 5,
            // removing one 5 still leaves 5.
            if(tab.getVerticalWeight()==verticalWeight)
            {
                verticalWeight=0;
                final Enumeration e=verticalWeightChildren.elements();
                while(e.hasMoreElements())
                    verticalWeight=Math.max(verticalWeight,((Integer)e.nextElement()).intValue());
                propagateVerticalWeightParent();
            }
        }
    }

    /**
    * This method sets a selected tab to become the active tab.
    *
    * @param name A <tt>String</tt> representation of the name of the tab.
    */
    public void setActiveTab(String name)
    {
         tabPane.setActiveTab(name);
    }

    /**
    * This method sets a selected tab to become the active tab.
    *
    * @param tab The <code>IOVDataFieldContainer</code> shown in the tab.
    */
    public void setActiveTab(IOVDataFieldContainer tab)
    {
         tabPane.setActiveTab(tab);
    }

    /**
    * This method gets the active tab.
    *
    * @return The <code>IOVDataFieldContainer</code> of the active tab.
    * @throws RuntimeException if the active tab is not an <code>IOVDataFieldContainer</code>.
    */
    public IOVDataFieldContainer getActiveTab(){
        final IOVComponent c= tabPane.getActiveTab();
        // A component placed in the tab pane directly is not a data field container.
        if(!(c instanceof IOVDataFieldContainer))
            throw new RuntimeException("The active tab is a forced component and not a IOVDataFieldContainer.");
        return (IOVDataFieldContainer)c;
    }

    /**
     * This overrides AbstractDataFieldContainer.propagateVerticalWeight
     * so that the vertical weight is the maximum of the tabs' weights
     * instead of their sum.
     */
    public void propagateVerticalWeight(IOVDataFieldContainer c)
    {
        final int weight=((Integer)verticalWeightChildren.get(c)).intValue();
        final int newWeight=c.getVerticalWeight();
        verticalWeightChildren.put(c,new Integer(newWeight));
        // Rescans when a tab grows past the maximum, or when the tab that held it shrinks. For
        // tabs of 4 and 2, the 4 dropping to 1 gives 2.
        if(newWeight>verticalWeight ||
            (weight==verticalWeight && newWeight<verticalWeight))
        {
            int tmp=newWeight;
            if(newWeight<verticalWeight)
            {
                final Enumeration e=verticalWeightChildren.elements();
                while(e.hasMoreElements())
                    tmp=Math.max(tmp,((Integer)e.nextElement()).intValue());
            }
            verticalWeight=tmp;
        }
        // The parent is notified even when the maximum did not change.
        propagateVerticalWeightParent();
    }
} //class
