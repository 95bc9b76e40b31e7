package com.hp.ifc.ui.comp.wrapper;

import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.border.OVBorder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * This OVComponent wrapper displays a wrapped OVComponent with a given horizontal and vertical anchor.
 */
public class OVAnchor extends OVAbstractWrapper {
	
	/**
	 * Same object as the inherited component, cast once to JPanel.
	 */
	private final JPanel anchor;
	private final int orientation;
    
    
    /** $Revision: $ */
    public static final String REVISION = "$Revision: $";
    
	
	
	/**
	 * Initialise the anchor.
	 * @param component The wrapped component
	 * @param orientation Anchor orientation.
	 */
	private OVAnchor(IOVComponent component, int orientation) {
		super(new JPanel());
		anchor = (JPanel)this.component;
		// Must be assigned before setWrappedComponent, which calls updateLayout, and updateLayout
		// reads it.
		this.orientation = orientation;
		setWrappedComponent(component);
		anchor.setBorder(new OVBorder(0, 0, 0, 0).getJBorder());
	}
	
	
	
	/**
	 * Display the wrapped component using a standard layout.
	 */
	protected void updateLayout() {
		/*
		 * Scan the co-ordinates retrieve the layout.
		 */
		String layout = null;
		anchor.setLayout(new BorderLayout());
		Container container = (Container)anchor;
		// Orientations 6 and 5 replace the border layout with a gap-free flow layout, left aligned
		// and right aligned. The constraint stays null for that add.
		if ((orientation == 6)
		|| (orientation == 5)) {
			anchor.setLayout(getFlowLayout(
				orientation == 6
					? FlowLayout.LEFT
					: orientation == 5
						? FlowLayout.RIGHT
						: FlowLayout.CENTER));
		}
		else {
			if (orientation == 4) {
				layout = BorderLayout.WEST;
			}
			else if (orientation == 3) {
				layout = BorderLayout.EAST;
			}
			else if (orientation == 1) {
				layout = BorderLayout.NORTH;
			}
			else if (orientation == 2) {
				layout = BorderLayout.SOUTH;
			}
			else {
				// Any other value nests a flow panel in the south of the border layout, left
				// aligned for 8 and right aligned otherwise. The wrapped component goes into that
				// panel.
				container = new JPanel(getFlowLayout(
					(orientation == 8)
						? FlowLayout.LEFT
						: FlowLayout.RIGHT));
				anchor.add(container, BorderLayout.SOUTH);
			}
		}
		
		container.add(getWrappedComponent().getJComponent(), layout);
	}
	
	
	
	/**
	 * Return pre-configured flow layout manager.
	 * @param align The flow layout alignment.
	 * @return Flow layout manager.
	 */
    private FlowLayout getFlowLayout(int align) {
        FlowLayout layout = new FlowLayout(align);
        layout.setHgap(0);
        layout.setVgap(0);
        return layout;
    }
	
	
	
	/**
	 * Returns the anchored component.
	 * @param component The component to anchor.
	 * @param orientation Anchor orientation; 20 returns the component itself.
	 * @return The anchored component.
	 */
	public static IOVComponent getAnchor(IOVComponent component, int orientation) {
		// 20 skips the wrapping and returns the argument unchanged.
		if (orientation == 20) {
			return component;
		}
		return new OVAnchor(component, orientation);
	}
	
}
