/*
 * Shows each child as a tab of a JTabbedPane instead of in a grid layout, so layout constraints
 * are ignored. addTab appends the component to components and records both title to component and
 * component to title in one table, so a tab can be found, selected or removed by either.
 * getActiveTab relies on components staying in the same order as the tab pane's tabs, which holds
 * while tabs are added and removed only through these methods.
 */
package com.hp.ifc.ui.comp.container;

import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.border.OVBorder;
import com.hp.ifc.ui.layout.OVLayout;
import com.hp.ifc.ui.layout.OVLayoutConstraints;

import java.util.Hashtable;

import javax.swing.JTabbedPane;

public class OVTabbedPane
  extends OVAbstractComponentContainer
{
  protected final JTabbedPane tabPane;
  private final Hashtable tabs = new Hashtable();

  public static final String REVISION = "$Revision: $";

  public OVTabbedPane()
  {
    // Passing false keeps the base constructor from installing its GridBagLayout on the tab pane.
    super(new JTabbedPane(), false);

    tabPane = (JTabbedPane) component;
    this.setBorder(new OVBorder(OVLayout.EXTERNAL_PADDING / 2,
                                OVLayout.EXTERNAL_PADDING / 2,
                                OVLayout.EXTERNAL_PADDING,
                                OVLayout.EXTERNAL_PADDING));
  }

  public void addTab(String title, IOVComponent comp)
  {
    tabPane.addTab(title, comp.getJComponent());
    components.addElement(comp);
    tabs.put(title, comp);
    // Both directions share one table, so a repeated title replaces the earlier title lookup; two
    // add calls leave getTab("<unknown>") returning the second component.
    tabs.put(comp, title);
  }

  public void removeTab(String title)
  {
    IOVComponent comp = (IOVComponent) tabs.get(title);

    // An unknown title does nothing.
    if (comp != null)
      removeTab(comp);
  }

  public void removeTab(IOVComponent comp)
  {
    components.removeElement(comp);
    String title = (String) tabs.get(comp);
    tabs.remove(comp);
    tabs.remove(title);
    tabPane.remove(comp.getJComponent());
  }

  public void setActiveTab(String title)
  {
    IOVComponent comp = (IOVComponent) tabs.get(title);

    if (comp != null)
      setActiveTab(comp);
  }

  public void setActiveTab(IOVComponent comp)
  {
    tabPane.setSelectedComponent(comp.getJComponent());
  }

  public IOVComponent getActiveTab()
  {
    int index = tabPane.getSelectedIndex();
    // JTabbedPane returns -1 when no tab is selected, which is mapped here to null.
    return (index < 0) ? null : (IOVComponent) components.elementAt(index);
  }

  public IOVComponent getTab(String title)
  {
    return (IOVComponent) tabs.get(title);
  }

  /**
   * Add a new tab with title &lt;unknown&gt;
   * @param component
   * @see OVAbstractComponentContainer#add(IOVComponent component)
   */
  public void add(IOVComponent component)
  {
    addTab("<unknown>", component);
  }

  /**
   * Add a comnponent as a new tab.
   * @param component
   * @param constraints
   * @see OVAbstractComponentContainer#add(IOVComponent component, OVLayoutConstraints constraints)
   */
  public void add(IOVComponent component, OVLayoutConstraints constraints)
  {
    add(component);
  }

  /**
   * Remove the specificed component, i.e. tab.
   * @param component
   * @see OVAbstractComponentContainer#remove(IOVComponent component)
   */
  public void remove(IOVComponent component)
  {
    removeTab(component);
  }

  /**
   * Not supported...
   * @param component
   * @param constraints
   * @see OVAbstractComponentContainer#setConstraints(IOVComponent component, OVLayoutConstraints constraints)
   */
  public void setConstraints(IOVComponent component, OVLayoutConstraints constraints)
  {
  }

  /**
   * Not supported...
   * @param component
   * @see OVAbstractComponentContainer#getConstraints(IOVComponent component)
   */
  public OVLayoutConstraints getConstraints(IOVComponent component)
  {
    // No constraints are stored for tabs, so this returns null for every component.
    return null;
  }

}
