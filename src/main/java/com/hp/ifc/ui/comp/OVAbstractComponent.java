package com.hp.ifc.ui.comp;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.IOVComponentListener;
import com.hp.ifc.ui.event.OVChangeEvent;
import com.hp.ifc.ui.event.OVMouseEvent;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * <p>The <b>OVAbstractComponent</b> class is the base of all OV components.
 * It wraps a Swing component (the implementor) and offers the simple
 * IOVComponent interface on it.
 * <p>
 * Listeners added with <code>addListener</code> receive the mouse clicks on
 * the implementor as <b>OVMouseEvent</b>s, and the changes the user did as
 * <b>OVChangeEvent</b>s: each component turns the Swing events of its
 * implementor into a change and passes it to <code>fireChange</code>.
 */

public abstract class OVAbstractComponent implements IOVComponent
{
	/** The Swing implementor of this component */
	protected final JComponent component;

	private final Vector listeners = new Vector();		// IOVComponentListener

	private final MouseAdapter mouseAdapter = new MouseAdapter()
	{
		public void mouseClicked(MouseEvent e)
		{
			fireMouseClicked(new OVMouseEvent(OVAbstractComponent.this, e));
		}
	};

	private IOVComponent parent = null;

	private String text = "";

	private long whatsThisHelpID = 0;

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for OVAbstractComponent objects.
	 *
	 * @param  component  The Swing implementor.
	 */
	public OVAbstractComponent(JComponent component)
	{
		this.component = component;
	}

	/**
	 * @exclude EXCLUDE FROM DOCS
	 */
	public JComponent getJComponent()
	{
		return component;
	}

	/**
	 *  Enables or disables the component.
	 *
	 * @param  enable  true enables the component.
	 */
	public void setEnabled(boolean enable)
	{
		component.setEnabled(enable);
	}

	/**
	 *  Returns the state of the component.
	 *
	 * @return    true if the component is enabled.
	 */
	public boolean isEnabled()
	{
		return component.isEnabled();
	}

	/**
	 *  Sets the text of the component. Components that display a text
	 *  override this and call it, so that the text is kept here.
	 *
	 * @param  text  The new text.
	 */
	public void setText(String text)
	{
		this.text = (text == null) ? "" : text;
	}

	/**
	 *  Returns the text of the component.
	 *
	 * @return    The text.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 *  Sets the "what's this" help id.
	 *
	 * @param  id  The help id.
	 */
	public void setWhatsThisHelpID(long id)
	{
		whatsThisHelpID = id;
	}

	/**
	 *  Returns the "what's this" help id.
	 *
	 * @return    The help id.
	 */
	public long getWhatsThisHelpID()
	{
		return whatsThisHelpID;
	}

	/**
	 *  Indicates if the component is enabled and showing on screen.
	 *
	 * @return    true if the component is active.
	 */
	public boolean isActive()
	{
		return component.isEnabled() && component.isShowing();
	}

	/**
	 *  Sets the tool tip to the label text with the given id.
	 *
	 * @param  id  The id of the text in the dictionary.
	 */
	public void setToolTip(long id)
	{
		setToolTip(AppDictionary.getInstance().getLabelText(id));
	}

	/**
	 *  Sets the tool tip.
	 *
	 * @param  text  The tool tip text, null removes the tool tip.
	 */
	public void setToolTip(String text)
	{
		component.setToolTipText(text);
	}

	/**
	 *  Returns the tool tip.
	 *
	 * @return    The tool tip text.
	 */
	public String getToolTipText()
	{
		return component.getToolTipText();
	}

	/**
	 *  Fixes the size of the component; null lets it size itself again.
	 *
	 * @param  size  The fixed size.
	 */
	public void setFixedSize(Dimension size)
	{
		component.setMinimumSize(size);
		component.setPreferredSize(size);
		component.setMaximumSize(size);
	}

	/**
	 *  Returns the preferred size.
	 *
	 * @return    A copy of the preferred size of the implementor.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(component.getPreferredSize());
	}

	/**
	 *  Sets whether the component may get the focus.
	 *
	 * @param  enable  true if the component may get the focus.
	 */
	public void setRequestFocusEnabled(boolean enable)
	{
		component.setRequestFocusEnabled(enable);
	}

	/**
	 *  Returns whether the component may get the focus.
	 *
	 * @return    true if the component may get the focus.
	 */
	public boolean isRequestFocusEnabled()
	{
		return component.isRequestFocusEnabled();
	}

	/**
	 *  Requests the focus on this component.
	 */
	public void requestFocus()
	{
		component.requestFocus();
	}

	/**
	 *  Sets the parent of this component.
	 *
	 * @param  parent  The parent, may be null.
	 */
	public void setParent(IOVComponent parent)
	{
		this.parent = parent;
	}

	/**
	 *  Returns the parent of this component.
	 *
	 * @return    The parent, or null.
	 */
	public IOVComponent getParent()
	{
		return parent;
	}

	/**
	 *  Adds a component listener. The mouse of the implementor is only
	 *  listened to while there are listeners.
	 *
	 * @param  listener  The listener.
	 */
	public void addListener(IOVComponentListener listener)
	{
		if ( !listeners.contains(listener) )
		{
			listeners.addElement(listener);

			if ( listeners.size() == 1 )
				component.addMouseListener(mouseAdapter);
		}
	}

	/**
	 *  Removes a component listener.
	 *
	 * @param  listener  The listener.
	 */
	public void removeListener(IOVComponentListener listener)
	{
		if ( listeners.contains(listener) )
		{
			listeners.removeElement(listener);

			if ( listeners.size() == 0 )
				component.removeMouseListener(mouseAdapter);
		}
	}

	/**
	 *  Informs all listeners about a change the user did.
	 *
	 * @param  event  The change.
	 */
	protected void fireChange(OVChangeEvent event)
	{
		for ( Enumeration e = ((Vector)listeners.clone()).elements(); e.hasMoreElements(); )
			((IOVComponentListener)e.nextElement()).userChange(event);
	}

	// informs all listeners about a mouse click...
	private void fireMouseClicked(OVMouseEvent event)
	{
		for ( Enumeration e = ((Vector)listeners.clone()).elements(); e.hasMoreElements(); )
			((IOVComponentListener)e.nextElement()).mouseClicked(event);
	}
}
