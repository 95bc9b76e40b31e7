package com.hp.ifc.ui.comp.wrapper;

import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.IOVComponentListener;
import com.hp.ifc.ui.comp.OVAbstractComponent;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * The super class for all OVComponent wrappers.
 */
public abstract class OVAbstractWrapper extends OVAbstractComponent {
	
	/**
	 * Null until setWrappedComponent is given a component. Every delegating method below
	 * dereferences it, so a wrapped component must be set before any of them is called.
	 */
	private IOVComponent wrappedComponent;
    
    
    /** $Revision: $ */
    public static final String REVISION = "$Revision: $";
    
	
	
	/**
	 * Initialise the wrapper
	 * @param wrapperComponent The Swing component of the wrapper.
	 */
	public OVAbstractWrapper(JComponent wrapperComponent) {
		// Subclasses reach this Swing component through the inherited field component.
		// setWrappedComponent removes the old wrapped component from it.
		super(wrapperComponent);
	}
	
	
	
	/**
	 * Get the by this OVComponent wrapped OVComponent.
	 * @return The wrapped component.
	 * @see #setWrappedComponent
	 */
	public IOVComponent getWrappedComponent() {
		return wrappedComponent;
	}
	
	

	/**
	 * Set the OVComponent thats going to be wrapped.
	 * <br>
	 * This method updates the layout of the wrapped OVComponent.
     * @param aWrappedComponent The new OVComponent to wrap, null will cause this method to not set the wrapped component.
	 * @see #getWrappedComponent
	 * @see #updateLayout
	 */
	public void setWrappedComponent(IOVComponent aWrappedComponent) {
		// A null argument and the component already wrapped are both ignored, so neither one
		// triggers a relayout.
		if ((null == aWrappedComponent) || (wrappedComponent == aWrappedComponent)) {
			return;
		}
		if (null != wrappedComponent) {
			try {
				// Detaches the old wrapped component's Swing component from the wrapper. Any
				// Throwable from the removal is swallowed.
				component.remove(wrappedComponent.getJComponent());
			}
			catch (Throwable e) {
			}
		}
		// Assigned before updateLayout so that the subclass lays out the new component through
		// getWrappedComponent.
		wrappedComponent = aWrappedComponent;
		this.updateLayout();
	}



	/**
	 * This method updates the how a wrapped component is displayed.
	 * This method gets called internaly if the wrapped component changes.
	 * @see #setWrappedComponent
	 */
	protected abstract void updateLayout();



	/**
	 * Set whether this OVComponent is enabled.
	 * <br>
	 * An enabled component can respond to user input and generate events. 
	 * @param enabled true if this component should be enabled, false otherwise
	 * @see #isEnabled
	 */
	public void setEnabled(boolean enabled) {
		// Only the wrapped component is enabled or disabled. Super is not called, so the wrapper's
		// own Swing component keeps its state.
		wrappedComponent.setEnabled(enabled);
	}
	
	
	
	/**
	 * Query if the OVComponent is enabled. 
	 * <br>
	 * An enabled component can respond to user input and generate events. 
	 * @return true if the component is enabled, false otherwise
	 * @see #setEnabled
	 */
	public boolean isEnabled() {
		return wrappedComponent.isEnabled();
	}
	
	
	
	/**
	 * Set the text of the OVComponent.
	 * <br>
	 * The text of the component is displayed as label or tooltip or ...
	 * @param text The new text of the label
	 * @see #getText
	 */
	public void setText(String text) {
		wrappedComponent.setText(text);
	}
	
	
	
	/**
	 * Get the label of the OVComponent as ASCII text.
	 * <br>
	 * The text of the component is displayed as label or tooltip or ...
	 * @return The label of the component.
	 * @see #setText
	 */
	public String getText() {
		return wrappedComponent.getText();
	}
	
	
	
	/**
	 * Sets the unique whatsThis helpID for the component. 
	 * <br>
	 * The helpID will be used to add a context sensitive help "whatsThis" functionality to the component.
	 * @param whatsThisHelpID The unique whatsThis helpID for the component.
	 * @see #getWhatsThisHelpID
	 */
	public void setWhatsThisHelpID(long whatsThisHelpID) {
		wrappedComponent.setWhatsThisHelpID(whatsThisHelpID);
	}
	
	
	
	/**
	 * Get the unique whatsThis helpID for the component. 
	 * <br>
	 * The helpID will be used to add a context sensitive help "whatsThis" functionality to the component.
	 * @return The unique whatsThis helpID for the component.
	 * @see #setWhatsThisHelpID
	 */
	public long getWhatsThisHelpID() {
		return wrappedComponent.getWhatsThisHelpID();
	}
	
	
	
	/**
	 * Checks whether the wrapped IOVComponent is active.
	 * @return True if the IOVComponent is active, otherwise false.
	 */
	public boolean isActive(){
	  return wrappedComponent.isActive();
	}
	
	
	/**
	 * Set the tooltip of the OVComponent.
	 * <br>
	 * @param helpID The new helpID for the tooltip.
	 * @see #setToolTip(String)
	 */
	public void setToolTip(long helpID) {
		wrappedComponent.setToolTip(helpID);
	}
	
	
	
	/**
	 * Set the tooltip of the OVComponent.
	 * <br>
	 * @param tooltip The new text for the tooltip.
	 * @see #setToolTip(long)
	 */
	public void setToolTip(String tooltip) {
		wrappedComponent.setToolTip(tooltip);
	}
	
	
	
	/**
	 * Set weither this OVComponent can take the keyboard focus after being navigated to.
	 * <br>
	 * Normaly a component is focusable by the keyboard and requestable focus if the component is enabled so this function is not normaly called.
	 * <br><br>Caution is required if you use this function.
	 * @param focusEnabled True means that the component can be focusable by the keyboard and requestable focus.
	 * @see #isRequestFocusEnabled
	 */
	public void setRequestFocusEnabled(boolean focusEnabled) {
		wrappedComponent.setRequestFocusEnabled(focusEnabled);
	}
	
	
	
	/**
	 * Get weither this OVComponent can take the keyboard focus after being navigated to.
	 * <br>
	 * Normaly a component is focusable by the keyboard and requestable focus if the component is enabled so this function is not normaly called.
	 * <br><br>Caution is required if you use this function.
	 * @return True if the component is focusable by the keyboard and requestable focus.
	 * @see #setRequestFocusEnabled
	 */
	public boolean isRequestFocusEnabled() {
		return wrappedComponent.isRequestFocusEnabled();
	}
	
	
	
	/**
	 * Get the keyboard focus.
	 * <br><br>Caution is required if you use this method.
	 */
	public void requestFocus() {
		wrappedComponent.requestFocus();
	}
	
	
	
	/**
	 * Get the preferred size of the OVComponent.
	 * <br>
	 * If a layout manager want to know how big this OVComponent can be, it will calculate based on this size.
	 * @return The preferred size of the OVComponent.
	 */
	public Dimension getPreferredSize() {
		// The wrapper reports the wrapped component's preferred size, not the size of its own
		// Swing component.
		return wrappedComponent.getPreferredSize();
	}
	
	
	
	/**
	 * Add a OVComponentListener to the OVComponent.
	 * <br>
	 * @param aListener The listener to add.
	 * @see #removeListener
	 */
	public void addListener(IOVComponentListener aListener) {
		// Listeners are registered on the wrapped component and receive its events. They are not
		// moved when the wrapped component is replaced.
		wrappedComponent.addListener(aListener);
	}
	
	
	
	/**
	 * Remove a OVComponentListener form the component.
	 * <br>
	 * @param aListener The listener to remove.
	 * @see #addListener
	 */
	public void removeListener(IOVComponentListener aListener) {
		wrappedComponent.removeListener(aListener);
	}
	
    

	/**
	 * Set the fixed size of the wrapper and of the wrapped component.
	 * 
	 * @param aSize The fixed size of the component.
	 */
    public void setFixedSize(Dimension aSize) {
        // Both get the same size: first the wrapper through the base class, then the wrapped
        // component.
        super.setFixedSize(aSize);
        wrappedComponent.setFixedSize(aSize);
    }
}
