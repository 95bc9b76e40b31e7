package com.hp.ifc.ui.comp.wrapper;

import com.hp.ifc.ui.IOVComponent;

import javax.swing.JScrollPane;

/**
 * This OVComponent wrapper displays a wrapped OVComponent with scrollbars.
 */
public class OVScrollPane extends OVAbstractWrapper {
	
	/**
	 * Same object as the inherited component. The policy constants below equal the
	 * javax.swing.ScrollPaneConstants values and are passed to JScrollPane unchanged.
	 */
	private final JScrollPane scroller;
	
	
	
	/**
	 * See javax.swing.ScrollPaneConstants from the JAVA SDK.
	 * Use this constants for the setHorizontalScrollBarPolicy method.
	 */
	public static final int HORIZONTAL_ALWAYS = 32;
	
	
	
	/**
	 * See javax.swing.ScrollPaneConstants from the JAVA SDK.
	 * Use this constants for the setHorizontalScrollBarPolicy method.
	 */
	public static final int HORIZONTAL_AS_NEEDED = 30;
	
	
	
	/**
	 * See javax.swing.ScrollPaneConstants from the JAVA SDK.
	 * Use this constants for the setHorizontalScrollBarPolicy method.
	 */
	public static final int HORIZONTAL_NEVER = 31;
	
	
	
	/**
	 * See javax.swing.ScrollPaneConstants from the JAVA SDK.
	 * Use this constants for the setVerticalScrollBarPolicy method.
	 */
	public static final int VERTICAL_ALWAYS = 22;
	
	
	
	/**
	 * See javax.swing.ScrollPaneConstants from the JAVA SDK.
	 * Use this constants for the setVerticalScrollBarPolicy method.
	 */
	public static final int VERTICAL_AS_NEEDED = 20;
	
	
	
	/**
	 * See javax.swing.ScrollPaneConstants from the JAVA SDK.
	 * Use this constants for the setVerticalScrollBarPolicy method.
	 */
	public static final int VERTICAL_NEVER = 21;
    
    
    /** $Revision: $ */
    public static final String REVISION = "$Revision: $";
    
	
	
	/**
	 * Initialise the scroller.
	 * @param aWrappedComponent The wrapped component
	 */
	public OVScrollPane(IOVComponent aWrappedComponent) {
		// The wrapped component becomes the scroll pane's view here, which is why updateLayout
		// adds nothing.
		super(new JScrollPane(aWrappedComponent.getJComponent()));
		scroller = (JScrollPane)component;
		// Called on the scroll pane directly, because the inherited setRequestFocusEnabled
		// forwards to the wrapped component, and that is not yet set at this point.
		scroller.setRequestFocusEnabled(false);
		// No component is wrapped yet, so nothing is removed; this only records the component.
		setWrappedComponent(aWrappedComponent);
	}
	
	
	
	/**
	 * Sets the horizontal scrollbar policy.
	 * <br>
	 * See javax.swing.ScrollPaneConstants from the JAVA SDK to get suitable constants.
	 * @param scrollBarPolicy The new scrollbar policy.
	 */
	public void setHorizontalScrollBarPolicy(int scrollBarPolicy) {
		scroller.setHorizontalScrollBarPolicy(scrollBarPolicy);
	}
	
	
	
	/**
	 * Sets the vertical scrollbar policy.
	 * <br>
	 * See javax.swing.ScrollPaneConstants from the JAVA SDK to get suitable constants.
	 * @param scrollBarPolicy The new scrollbar policy.
	 */
	public void setVerticalScrollBarPolicy(int scrollBarPolicy) {
		scroller.setVerticalScrollBarPolicy(scrollBarPolicy);
	}
	
	
	
	/**
	 * Do nothing, the scroll pane already holds the wrapped component.
	 */
	protected void updateLayout() {
	}
}
