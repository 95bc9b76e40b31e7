package com.hp.ifc.ui.datafld;

import com.hp.ifc.ui.IOVComponentListener;
import com.hp.ifc.ui.comp.OVFileSelector;
import com.hp.ifc.ui.event.OVChangeEvent;
import com.hp.ifc.ui.event.OVMouseEvent;

import java.io.File;

/**
 * A data field that has parts to enter a file name and select a file from file browser.
 */
public class OVChooseFileField
extends OVEditField
implements IOVComponentListener {

    private final OVFileSelector fileSelector = new OVFileSelector();
    

    /** $Revision: 1 $ */
    public static final String REVISION = "$Revision: 1 $";


	/**
	 * Creates an choose file <PRE>selector</PRE>field.
	 */
	public OVChooseFileField() { 
		this("");
	}

	
	/**
	 * Creates an choose file <PRE>selector</PRE>field.
	 * @param label The label text.
	 */
	public OVChooseFileField(String label) { 
		super(label);
		// The selector gets the shared data field listener through setSelector and this object as
		// a second listener, so both see its events.
		setSelector(fileSelector);
		fileSelector.addListener(this);
	}

	
	/**
	 * Sets the value and moves the file selector to its directory.
	 * The file selector is still null while the super constructor runs.
	 * @param value The new value.
	 */
	public void setValue(Object value) {
		Object val;
        super.setValue(value);
		// In selection mode 3 the parent directory is used: a value of /tmp/a.txt opens /tmp. In
		// other modes the value itself is used.
		if ((val = getValue()) != null && fileSelector != null)
			fileSelector.setCurrentDirectory( 
		  (fileSelector.getSelectionMode() == 3)? new File(val.toString()).getParent() : val.toString());
	}
	

	/**
	 * Returns the file selector.
	 * @return The file selector.
	 */
	public OVFileSelector getFileSelector() {
		return fileSelector;
	}
	
    
	/* Inherited. */
	public void setReadonly(boolean isReadonly) {
		super.setReadonly(isReadonly);
		// Also enables or disables the file selector.
		fileSelector.setEnabled(!isReadonly);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.hp.ifc.ui.IOVComponentListener#userChange(com.hp.ifc.ui.event.OVChangeEvent)
	 */
    public void userChange(OVChangeEvent changeEvent) {
        Object obj;
        // Only an event whose parameter is the Integer 2 is handled. The selected file's path then
        // becomes the value.
        if (
        ((obj = changeEvent.getParameters()) != null) &&
         (obj instanceof Integer) && 
         ((Integer)obj).intValue() == 2 ) {
            /* user selected a file */
            this.setValue(fileSelector.getSelected().getPath());
        }
    }

	/*
	 * (non-Javadoc)
	 * @see com.hp.ifc.ui.IOVComponentListener#mouseClicked(com.hp.ifc.ui.event.OVMouseEvent)
	 */
    public void mouseClicked(OVMouseEvent mouseEvent) {
    }

}
