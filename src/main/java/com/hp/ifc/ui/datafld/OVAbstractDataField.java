package com.hp.ifc.ui.datafld;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.IAppDataType;
import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.IOVComponentListener;
import com.hp.ifc.ui.IOVDataField;
import com.hp.ifc.ui.IOVDataFieldListener;
import com.hp.ifc.ui.border.OVBorder;
import com.hp.ifc.ui.comp.OVLabel;
import com.hp.ifc.ui.comp.container.OVButtonGroup;
import com.hp.ifc.ui.comp.container.OVPanel;
import com.hp.ifc.ui.event.OVChangeEvent;
import com.hp.ifc.ui.event.OVMouseEvent;
import com.hp.ifc.ui.layout.OVLayout;
import com.hp.ifc.ui.layout.OVLayoutConstraints;
import com.hp.ifc.util.AppUtilities;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The standard data field container.
 * This is the baseclass for all IOVDataField implementations.
 * <br>
 * The data field has a mode (enabled, readonly, required).
 */
public abstract class OVAbstractDataField
extends OVPanel
implements IOVDataField {

	/**
	 * Field initializers run after super() returns and before the constructor body. So this
	 * listener exists when the constructor registers it on the field and the label.
	 */
	private final IOVComponentListener componentListener = new ComponentListener(this);
	
	
	public static final int OR_HORZ = 1; // left default
	public static final int OR_VERT = 2; // top
	
	
	private static final Object EVENT_VALUE_CHANGED = new Object();
	
	/**
	 * Data field listeners; addListener keeps this free of duplicates.
	 */
	private Vector listeners = new Vector();
	
	protected IOVComponent label;
	protected int labelWidth = OVLayout.LABEL_WIDTH;
	protected int labelAnchor;
	
	protected IOVComponent field;
	protected int fieldAnchor;
	
	protected IOVComponent selector;
	protected int selectorAnchor;
	
	protected OVButtonGroup buttons;
	protected int buttonsAnchor;
	
	private IAppDataType dataType;
	private int displayFormat;
	/**
	 * Starts at 0, which matches neither OR_HORZ nor OR_VERT, so the constructor's setOrientation
	 * call always sets the anchors.
	 */
	private int orientation;
	
	private boolean required = false;
	private boolean readOnly = false;
	private boolean changed = false;
	private boolean scalable = false;
	
	private Object value = null;

	
	
	/** $Revision: 1 $ */
    public static final String REVISION = "$Revision: 1 $";
	
	
	/**
	 * Creates a new IOVDataField object.
	 */
	public OVAbstractDataField(IOVComponent fld) {
		this("", fld);
	}
	
	
	/**
	 * Creates a new IOVDataField object.
	 * @param label label string displayed at the left.
	 */
	public OVAbstractDataField(String label, IOVComponent fld) {
		super();
		// The parts are set with redrawNow false and laid out once by updateLayout at the end.
		setField(fld, false);
		if (fld != null) {
		  setDataType(null);
		}
		// The label must exist before setText, which writes to it.
		setLabel(new OVLabel(), false);
		setText(label);
		setOrientation(OR_HORZ, false);
		setRequestFocusEnabled(false);
		updateLayout();
	}

	
	/**
	 * Set the field component.
	 * @param fld IOVComponent
	 */
	protected final void setField(IOVComponent fld) {
		this.setField(fld, true);
	}

	
	/**
	 * Set the field component.
	 */
	protected final void setField(IOVComponent fld, boolean redrawNow) {
		// Setting the same field again does nothing.
		if (fld != field) {
			// remove only if exists
			if (field != null) {
				try {
					this.remove(field);
				}
				catch (Throwable t) {
				}
			}
			field = fld;
			// The new field must be non-null. It gets the shared listener so that its user changes
			// reach ComponentListener.
			field.addListener(componentListener);
			if (redrawNow) {
				updateLayout();
			}
		}
	} 

	
	/**
	 * Sets label alignment. Either OR_HORZ or OR_VERT. Default alignment is OR_HORZ
	 * @param layout Label alignment.
	 * @see #updateLayout
	 */
	public final void setOrientation(int layout) {
		setOrientation(layout, true);
	}
	

	/**
	 * Sets label alignment. Either OR_HORZ or OR_VERT. Default alignment is OR_HORZ
	 * @param layout Label alignment.
	 * @see #updateLayout
	 */
	public final void setOrientation(int layout, boolean redrawNow) {
		// Any value other than OR_HORZ or OR_VERT throws AppException. Passing the current value
		// again does nothing.
		if (isValidOrientation(layout)) {
			if (orientation != layout) {
				orientation = layout;
				if (layout == OR_HORZ) {
					// The anchor codes are only stored here. The grid builders pass them to
					// setAnchor on the next layout.
					labelAnchor = 6;
					fieldAnchor = 1;
					selectorAnchor = 5;
					buttonsAnchor = 5;
				}
				else {
					labelAnchor = 8;
					fieldAnchor = 6;
					selectorAnchor = 7;
					buttonsAnchor = 1;
				}
				if (redrawNow) {
					updateLayout();
				}
			}
		}
		else {
			throw new AppException("Unknown orientation: " + layout);
		}
	}
	
	
	
	private boolean isValidOrientation(int flags) {
		switch (flags) {
			case OR_HORZ:
			case OR_VERT:
				return true;
		}
		return false;
	}
	
	
	
	public final int getOrientation() {
		return orientation;
	}
	
	
	/**
	 * Set the label component.
	 * @param label IOVComponent
	 */
	public final void setLabel(IOVComponent label, boolean redrawNow) {
		if (label != this.label) {
			// remove only if exists
			if (this.label != null) {
				try {
					this.remove(this.label);
				}
				catch (Throwable t) {
				}
			}
			this.label = label;
			if (this.label != null) {
				this.label.setRequestFocusEnabled(false);
				this.label.addListener(componentListener);
			}
			if (redrawNow) {
				updateLayout();
			}
		}
	}
	
	
	
	/**
	 * Update the layout all components in the datafield.
	 * Add all components that are not null.
	 */
	public void updateLayout() {

		// delete old components
		try {
			// All parts are removed and added again, so the layout can be rebuilt any number of
			// times. Failures while removing are swallowed.
			if (field != null) {
				this.remove(field);
			}
			if (label != null) {
				this.remove(label);
			}
			if (selector != null) {
				this.remove(selector);
			}
			if (buttons != null) {
				this.remove(buttons);
			}
		}
		catch (Throwable t) {
		}
		
		// add components in new layout
		this.setBorder(new OVBorder(
				OVLayout.EXTERNAL_PADDING / 2, OVLayout.EXTERNAL_PADDING / 2,
				OVLayout.EXTERNAL_PADDING, OVLayout.EXTERNAL_PADDING));
		// fix the width of the label
		if (label != null) {
			if (orientation == OR_HORZ) {
				fixWidth(label, labelWidth);
			}
			else {
				fixWidth(label, labelWidth);
			}
			this.add(label, getLabelGrid());
		}
		if (selector != null) {
			this.add(selector, getSelectorGrid());
		}
		if (field != null) {
			this.add(field, getFieldGrid());
		}
		// An empty button group is left out of the layout.
		if ((buttons != null) && (buttons.getButtonCount() > 0)) {
			if (orientation == OR_HORZ) {
				buttons.setOrientation(1);
			}
			else {
				buttons.setOrientation(3);
			}
			this.add(buttons, getButtonsGrid());
		}
	}
   	
	
	/**
	 * Cells for OR_HORZ are label (0,0), field (1,0), and selector and buttons both at (2,0). For
	 * OR_VERT they are label (0,0), selector (1,0), field (0,1) spanning 2 columns, and buttons
	 * (0,2) spanning 2 columns.
	 */
	private OVLayoutConstraints getLabelGrid() {
		OVLayoutConstraints grid = new OVLayoutConstraints();
		grid.setX(0);
		grid.setY(0);
		grid.setWidth(1);
		grid.setHeight(1);
		grid.setFill(orientation == OR_HORZ
				? 20
				: 21);
		// In horizontal mode the label takes no extra width, and the field's weight of 1.0 takes
		// it all.
		grid.setWeightX(orientation == OR_HORZ ? 0.0 : 1.0);
		grid.setAnchor(labelAnchor);
		return grid;
	}
	
	
	
	private OVLayoutConstraints getFieldGrid() {
		OVLayoutConstraints grid = new OVLayoutConstraints();
		grid.setX(orientation == OR_HORZ ? 1 : 0);
		grid.setY(orientation == OR_HORZ ? 0 : 1);
		grid.setWidth(orientation == OR_HORZ ? 1 : 2);
		grid.setHeight(1);
		grid.setFill(23);		
		grid.setWeightX(1.0);
		grid.setWeightY(1.0);		
		grid.setAnchor(fieldAnchor);
		if (orientation == OR_HORZ) {
			grid.setInsetLeft(OVLayout.INTERNAL_PADDING);
		}
		else {
			grid.setInsetTop(OVLayout.INTERNAL_PADDING);	
		}
		return grid;
	}
	
	
	
	private OVLayoutConstraints getSelectorGrid() {
		OVLayoutConstraints grid = new OVLayoutConstraints();
		grid.setX(orientation == OR_HORZ ? 2 : 1);
		grid.setY(0);
		grid.setWidth(1);
		grid.setHeight(1);
		grid.setInsetLeft(OVLayout.INTERNAL_PADDING);
		grid.setFill(20);
		grid.setAnchor(selectorAnchor);
		return grid;
	}
	
	
	
	private OVLayoutConstraints getButtonsGrid() {
		OVLayoutConstraints grid = new OVLayoutConstraints();
		if (orientation == OR_HORZ) {
			// Buttons share the selector's cell (2,0) in horizontal mode.
			return getSelectorGrid(); // same place as the selector
		}
		grid.setX(0);
		grid.setY(2);
		grid.setWidth(2);
		grid.setHeight(1);
		grid.setFill(21);		
		grid.setWeightX(1.0);
		grid.setAnchor(buttonsAnchor);
		grid.setInsetTop(OVLayout.INTERNAL_PADDING);
		return grid;
	}
	
	
	
	protected static void fixWidth(IOVComponent c, int width) {
		// Keeps the preferred height and replaces only the width. For example, a preferred size of
		// 40x20 with width 120 becomes a fixed 120x20.
		Dimension pref = c.getPreferredSize();
		pref.width = width;
		c.setFixedSize(pref);
	}


	protected static void fixHeight(IOVComponent c, int height) {
		Dimension pref = c.getPreferredSize();
		pref.height = height;
		c.setFixedSize(pref);
	}


	/**
	 * Relayouts at once.
	 */
	protected void setFieldAnchor(int anchor) {
		fieldAnchor = anchor;
		updateLayout();
	}

	
	/**
	 * Called when the user changes the value of a component of the datafield.
	 * @param event The event received from datafield.
	 * @see com.hp.ifc.ui.event.OVChangeEvent
	 */
    protected void userChange(OVChangeEvent event) {
    }
	
    
	/**
	 * Is called if the mouse is clicked.
	 * @param event The event details.
	 */
	protected void mouseClicked(OVMouseEvent event) {
	}
	
	
	/**
	 * Enables or disables the datafield; a disabled datafield is also set read-only.
	 */
	public void setEnabled(boolean enabled)
	{
		// Enabling also clears read-only, so a read-only flag set earlier is dropped by
		// setEnabled(true).
		super.setEnabled(enabled);
		this.setReadonly(!enabled);		
	}

    
	/**
	 * Sets the datatype of this field. 
	 */
	public void setDataType(IAppDataType type)
	{
		if (!AppUtilities.equals(this.dataType, type))
		{
			dataType = type;
			// A new data type resets the display format to -1.
			setDisplayFormat(-1);
		}
	}


	/**
	 * @return IAppDataType of this field, or null if none is set
	 */
	public final IAppDataType getDataType()
	{
		return dataType;
	}
	
	
	
	/**
	 * @see com.hp.ifc.types.IAppDataType
	 */
	public void setDisplayFormat(int displayFormat) {
		// we allow only real changes
		if(this.displayFormat != displayFormat) {
			this.displayFormat = displayFormat;
		}
	}
	
	
	
	/**
	 * @see com.hp.ifc.types.IAppDataType
	 */
	public final int getDisplayFormat()
	{
		return displayFormat;
	}
	

	private void updateLabel() {
		if ((getLabel() != null) && (isRequired() && !isReadonly() && isEnabled())) {
		}
	}
	
	
	protected final void conversionException(String className, Object value, String repType)
	{
		// Always throws. The value must be non-null because its class name goes into the message.
		throw new RuntimeException("Datafield (" + className + ") conversion error in setValue(Object) method. " + value.getClass().getName() + " could not be converted to " + repType + ".");
	}
	
	
	/**
	 * @see #updateLayout
	 */	
	public IOVComponent getContainer(){
		return this;
	}



	/**
	 * Sets the read-only mode of this field.
	 * This component will show the value but is read only. Editing is not possible.
	 */
	public void setReadonly(boolean isReadonly)
	{
		// Only a real change touches the field, whose enabled state is the inverse of read-only.
		if (readOnly != isReadonly) {
			readOnly = isReadonly;
			if (field != null) {
				field.setEnabled(!isReadonly);
			}
		}
	}

	
	/**
	 * Disabled datafields will always return true
	 */
	public final boolean isReadonly()
	{
		return (!isEnabled() || readOnly);
	}


	/**
	 * Set the "required" state on (true) or off (false).
	 * Required means the datafield is mandatory for the user to set.
	 */
	public final void setRequired(boolean isRequired)
	{
		required = isRequired;
	}
	
	/**
	 * Returns whether the datafield is required.
	 */
	public final boolean isRequired()
	{
		return required;
	}
	
    /**
     * Sets the scalable state of this datafield.
     */
	public final void setScalable(boolean isScalable)
	{
		scalable = isScalable;
	}

	/**
	 * Returns the scalable state of this datafield.
	 */
	public final boolean isScalable()
	{
		return scalable;
	}
	
	
	/**
	 * Sets the changed state of this data field.
	 * The changed state is set when the value changes.
	 * The changed state can be reset from outside.
	 */
	public final void setChanged(boolean isChanged)
	{
		changed = isChanged;
	}

	
	/**
	 * Return false if the value of this datafield has not changed from initialisation.
	 */
	public final boolean isChanged()
	{
		return changed;
	}
	
	
	/**
     * Stores the value; if it differs from the current one the datafield
     * is marked as changed and the listeners are notified.
     */
	public void setValue(Object value)
	{
		// Values that AppUtilities.equals judges equal neither mark the field changed nor notify
		// listeners.
		if (!AppUtilities.equals(this.value, value))
		{
			this.value = value;
			setChanged(true);
			// Listeners receive getValue(), which subclasses override, so they may see the
			// widget's value rather than the stored one.
			notifyListeners();
		}
	}
	
	
	/**
     * Returns the value of this datafield.
     */	
	public Object getValue()
	{
		return value;
	}

	/**
	 * Validate if the data is correct.
	 * Returns false if the field is required and has no value.
	 * @return false if this field contains invalid data, otherwise true.
	 * @see #getDataType()
	 */
	public boolean validate()
	{
		if(isRequired())
		{
			Object value = getValue(); 
			if(value == null)
				return false;
		}
		return true;
	}
		
    public void setText(long helpID) {
    }


    /**
	 * Set the text of the datafield label.
	 * @param text The new text for the label
	 * @see #getText
	 */
	public void setText(String text) {
		// Requires a non-null label; getText has the same requirement.
		label.setText(text);
	}

	
	
	/**
	 * Get the datafield label text.
	 * @return The text of the datafield.
	 * @see #setText
	 */
	public String getText() {
		return label.getText();
	}

	
	
	/** Request focus on the datafield.
	 * @return true if the request was granted, otherwise false.
	 */
	public boolean focus()
	{
		// Reports whether the field is active after the request. If the field refuses focus, it
		// returns false without requesting focus.
		if (field.isRequestFocusEnabled())
		{		
			field.requestFocus();
			return field.isActive();
		}
		else
			return false;
	}
	
	
	/**
	 * Set the label component and update the layout.
	 * @param label IOVComponent
	 */
	public final void setLabel(IOVComponent label) {
		setLabel(label, true);
	}
	
	
	public final IOVComponent getLabel() {
		return label;
	}
	
	
	/**
	 * Sets the label width; in horizontal orientation the label width is fixed immediately.
	 */
	public void setLabelWidth(int width) {
		labelWidth = width;
		// In vertical mode the new width takes effect at the next updateLayout.
		if (orientation == OR_HORZ) {
			fixWidth(label, labelWidth);
		}
	}
	
	
	public int getLabelWidth() {
		return labelWidth;
	}
	
	
	/**
	 * Set the selector component and update the layout.
	 */
	public final void setSelector(IOVComponent selector) {
		setSelector(selector, true);
	}
	
	
	/**
	 * Set the selector component.
	 */
	public final void setSelector(IOVComponent selector, boolean redrawNow) {
		if (selector != this.selector) {
			// remove only if exists
			if (this.selector != null) {
				try {
					this.remove(this.selector);
				}
				catch (Throwable t) {
				}
			}
			this.selector = selector;
			if (this.selector != null) {
				this.selector.addListener(componentListener);
				this.selector.setRequestFocusEnabled(false);
			}
			if (redrawNow) {
				updateLayout();
			}
		}
	}
	
	
	public final IOVComponent getSelector() {
		return selector;
	}
	
	
	/**
	 * There is no identity check, so every call relayouts.
	 */
	public void setButtons(OVButtonGroup buttonGroup) {
		buttons = buttonGroup;
		updateLayout();
	}
	
	
	public OVButtonGroup getButtons() {
		return buttons;
	}
	
	
	public void addListener(IOVDataFieldListener listener) {
		// A listener that is already registered is not added twice.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}
	
	
	public void removeListener(IOVDataFieldListener listener) {
		if (listeners.contains(listener)) {
			listeners.removeElement(listener);
		}
	}
	
	
	/**
	 * Notifies all datafield listeners about the current value.
	 */
	protected final void notifyListeners() {
		// Read once, so every listener gets the same value.
		Object value = getValue();
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {
			((IOVDataFieldListener)enumeration.nextElement()).valueChanged(this, value);
		}
	}
	
	
	
	/**
	 * Implements the operation of this component when the user enters a value
	 */
	private final class ComponentListener implements IOVComponentListener {

		private final OVAbstractDataField datafield;		
		/**
		 * Set while a change is handled, so change events fired by setValue, userChange or focus
		 * are ignored instead of recursing.
		 */
		private boolean isUpdating = false;		
		
				
		/**
		 * Create listener for the components of a datafield.
		 * @param datafield IOVDatafield
		 */
		public ComponentListener(OVAbstractDataField datafield) {
			this.datafield = datafield;
		}
		
		
		/* Inherited. */
		public void userChange(OVChangeEvent changeEvent) {
			
			// prevent reentrant calls, since the setters may fire change events
			if (!isUpdating) {
				// setValue(getValue()) runs the current value through setValue so the changed
				// state and listeners update; subclasses that read getValue from their widget pass
				// the shown value. Then the subclass hook runs, and invalid data sends the focus
				// back to the field.
				this.isUpdating = true;
				/*
				 * Force change methods
				 */
			
				datafield.setValue(datafield.getValue());
				
				/*
				 * Call user implemented change method.
				 */
				datafield.userChange(changeEvent);
				
				/*
				 * Validate the field and return the focus to the field
				 * if the value is not correct.
				 */
				if (!datafield.validate()) {
					datafield.focus();
				}
				// Cleared only after the whole sequence, including focus, has run.
				this.isUpdating = false;
			}
		}
		
		
		
		/* Inherited. */
		public void mouseClicked(OVMouseEvent mouseEvent) {
			datafield.mouseClicked(mouseEvent);
		}
	}
}
