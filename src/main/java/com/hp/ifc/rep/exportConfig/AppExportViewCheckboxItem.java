package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.types.AppOID;

/**
 * A selectable attribute entry with label and icon.
 * 
 */
public class AppExportViewCheckboxItem {

    private AppOID id;
    private String icon;
    private String label;
    /**
     * Items start unselected.
     */
    private boolean isSelected = false;

    /**
     * Constructor for AppExportViewCheckboxItem.
     * 
     * @param id reference to the attribute object id in the object model
     * @param label the label id
     * @param icon the icon id
     */
    public AppExportViewCheckboxItem(long id, long label, String icon) {
        // The label id is resolved to text once, here. Later dictionary changes are not seen.
        this(new AppOID(id), AppDictionary.getInstance().getLabelText(label), icon);
    }

    /**
     * Constructor for AppExportViewCheckboxItem.
     * 
     * @param id reference to the attribute object id in the object model
     * @param label the label text
     * @param icon the icon id
     */
    public AppExportViewCheckboxItem(long id, String label, String icon) {
        this(new AppOID(id), label, icon);
    }

    /**
     * Constructor for AppExportViewCheckboxItem.
     * 
     * @param id the attribute object id
     * @param label the label text
     * @param icon the icon id
     */
    public AppExportViewCheckboxItem(AppOID id, String label, String icon) {
        super();
        this.id = id;
        this.label = label;
        this.icon = icon;
    }

    /**
     * @return whether the item is selected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @param isSelected the new selection state
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * @return AppOID
     */
    public AppOID getID() {
        return id;
    }

    /**
     * @return String
     */
    public String getLabelText() {
        return label;
    }

    /**
     * @return String
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Equality uses the attribute id only; label, icon and selection state are ignored. An item
     * also equals a bare AppOID with the same id.
     */
    public boolean equals(Object obj) {
        if (obj instanceof AppExportViewCheckboxItem) {
            return id.equals(((AppExportViewCheckboxItem) obj).getID());
        }
        
        if (obj instanceof AppOID) {
            return id.equals((AppOID) obj);
        }
        
        return false;
    }
}
