package com.hp.ifc.ui.comp.container;

import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.IOVComponentContainer;
import com.hp.ifc.ui.IOVComponentContainerListener;
import com.hp.ifc.ui.border.OVBorder;
import com.hp.ifc.ui.comp.OVAbstractComponent;
import com.hp.ifc.ui.event.OVMouseEvent;
import com.hp.ifc.ui.layout.OVLayoutConstraints;

import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Base for containers that wrap a Swing component and keep a parallel list of their IOVComponent
 * children.
 */
public abstract class OVAbstractComponentContainer extends OVAbstractComponent
    implements IOVComponentContainer
{
  /**
   * Children in insertion order. Subclasses read positions in this list, so additions and removals
   * must stay in step with the Swing children.
   */
  protected final Vector components = new Vector();

  /**
   * Associates IOVComponent with OVLayoutConstraints.
   */
  protected final Hashtable constraints = new Hashtable();

  /**
   * The container is both owner and event source, so listeners receive events that come from this
   * container.
   */
  private final ContAdapter contAdapter = new ContAdapter(this, this);
  private OVBorder border = null;
  /**
   * setConstraints always writes to this instance, so it only affects placement when the
   * constructor installed it.
   */
  private final GridBagLayout layout = new GridBagLayout();

  public static final String REVISION = "$Revision: $";

  public OVAbstractComponentContainer(JComponent jcomp)
  {
    this(jcomp, true);
  }

  /**
   * Pass false to keep the Swing component's own layout manager.
   */
  public OVAbstractComponentContainer(JComponent jcomp, boolean useDefaultLayout)
  {
    super(jcomp);

    if (useDefaultLayout)
      jcomp.setLayout(layout);
  }

  /**
   * Add the specified component to this container, with default constraints.
   * @param oComp
   */
  public void add(IOVComponent oComp)
  {
    // No constraints entry is recorded here, so getConstraints returns null for components added
    // this way.
    this.component.add(oComp.getJComponent());
          oComp.setParent(this);
    components.addElement(oComp);
  }

  /**
   * Add a component to this container, with specified constraints.
   * @param oComp
   * @param oConst
   */
  public void add(IOVComponent oComp, OVLayoutConstraints oConst)
  {
    this.component.add(oComp.getJComponent(), oConst.getJConstraints());
    // getConstraints returns this object. A later setConstraints call changes the layout but not
    // this entry.
    this.constraints.put(oComp, oConst);
          oComp.setParent(this);
    components.addElement(oComp);
  }

  /**
   * Sets the constraints for the specified component in this layout.
   * @param oComp
   * @param oConst
   */
  public void setConstraints(IOVComponent oComp, OVLayoutConstraints oConst)
  {
    layout.setConstraints(oComp.getJComponent(), oConst.getJConstraints());
  }

  /**
   * Gets the constraints for the specified component.
   * @param oComp
   */
  public OVLayoutConstraints getConstraints(IOVComponent oComp)
  {
    return (OVLayoutConstraints) constraints.get(oComp);
  }

  /**
   * Remove the specified component from this container.
   * @param oComp
   */
  public void remove(IOVComponent oComp)
  {
          oComp.setParent(null);
	  this.component.remove(oComp.getJComponent());
	  components.removeElement(oComp);
  }

  /**
   * Return an array of the components contained in this container.
   */
  public IOVComponent[] getComponents()
  {
    // Returns a new array, so callers can add or remove children while they iterate over it.
    IOVComponent[] oComps = new IOVComponent[components.size()];

    for (int i=0; i < oComps.length; i++)
      oComps[i] = (IOVComponent) components.elementAt(i);

    return oComps;
  }

  /**
   * Returns the number of components this container contains
   */
  public int getComponentCount()
  {
    return components.size();
  }

  /**
   * Enables and disables this container and all of its sub-components.
   */
  public void setEnabled(boolean state)
  {
    // Applies to every current child. Nested containers pass it further down through their own
    // setEnabled.
    super.setEnabled(state);

    IOVComponent[] comps = getComponents();

    for (int i=0; i < comps.length; i++)
      comps[i].setEnabled(state);
  }

  /**
   * Adds an IOVComponentContainerListener to this IOVComponentContainer.
   * @param oListener
   */
  public void addListener(IOVComponentContainerListener oListener)
  {
    contAdapter.addListener(oListener);
  }

  /**
   * Removes an IOVComponentContainerListener from this IOVComponentContainer.
   * @param oListener
   */
  public void removeListener(IOVComponentContainerListener oListener)
  {
    contAdapter.removeListener(oListener);
  }

  /**
   * Sets the border that this component should have.
   * @param _border
   */
  public void setBorder(OVBorder _border)
  {
    border = _border;
    // _border must not be null, or the call on it throws NullPointerException.
    getJComponent().setBorder(border.getJBorder());
  }

  /**
   * Returns the border of this component.
   */
  public OVBorder getBorder()
  {
    return border;
  }

  /**
   * Forwards mouse drags and releases on the owner to the container listeners.
   */
  private static class ContAdapter
    extends MouseAdapter
    implements MouseListener, MouseMotionListener
  {
    private final Vector listeners;
    private final IOVComponent component;
    private final OVAbstractComponentContainer owner;

    public ContAdapter(OVAbstractComponentContainer _owner, IOVComponent _component)
    {
      owner = _owner;
      listeners = new Vector();
      component = _component;
    }

    public void addListener(IOVComponentContainerListener oListener)
    {
      if (!listeners.contains(oListener))
      {
        listeners.addElement(oListener);

        // Swing listeners are attached only while at least one container listener is registered.
        // Duplicates are ignored, so this runs once each time the list goes from empty to
        // non-empty.
        if (listeners.size() == 1)
        {
          owner.getJComponent().addMouseListener(this);
	  // The motion registration is what delivers mouseDragged.
	  owner.getJComponent().addMouseMotionListener(this);
	}
      }
    }

    public void removeListener(IOVComponentContainerListener oListener)
    {
      if (listeners.contains(oListener))
      {
        listeners.removeElement(oListener);

	// Detach from the Swing component when the last listener leaves.
	if (listeners.size() == 0)
	{
	  owner.getJComponent().removeMouseListener(this);
	  owner.getJComponent().removeMouseMotionListener(this);
	}
      }
    }

    public void mouseDragged(MouseEvent e)
    {
      OVMouseEvent event = new OVMouseEvent(component, e);
      Enumeration enumeration = listeners.elements();
      while (enumeration.hasMoreElements())
      {
        ((IOVComponentContainerListener) enumeration.nextElement())
                .mouseDragged(event);
      }
    }

    /**
     * Moves without a pressed button are not forwarded.
     */
    public void mouseMoved(MouseEvent e){}

    public void mouseReleased(MouseEvent e)
    {
      OVMouseEvent event = new OVMouseEvent(component, e);
      Enumeration enumeration = listeners.elements();
      while (enumeration.hasMoreElements())
      {
        ((IOVComponentContainerListener) enumeration.nextElement())
                .mouseReleased(event);
      }
    }
  }
}
