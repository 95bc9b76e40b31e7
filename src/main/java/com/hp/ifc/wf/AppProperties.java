package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;

import java.util.Vector;

/**
*
* This class helps a controller to query and set various properties of an entity.
**/

public final class AppProperties {

    private boolean modifyAllowed;
    private boolean deleteAllowed;
    private Vector requiredAttributes;
    private Vector readOnlyAttributes;
    private Vector notModifyableAttributes;
    private Vector notViewableAttributes;
    private Vector disabledAttributes;
    private AppEntity entity;


    public static final String REVISION = "$Revision: 19 $";


    /**
     * An entity without a primary key may always be modified and deleted, whatever the role says.
     */
    AppProperties(AppRoleInfo roleinfo, AppEntityInfo entityinfo, AppEntity ent) {

        entity = ent;

        if (entityinfo.getPrimaryKeyID() != null) {
            modifyAllowed = roleinfo.modifyAllowed(entityinfo);
            deleteAllowed = roleinfo.deleteAllowed(entityinfo);
        } else {
            modifyAllowed = true;
            deleteAllowed = true;
        }

        requiredAttributes = new Vector();
        readOnlyAttributes = new Vector();
        notModifyableAttributes = new Vector();
        notViewableAttributes = new Vector();
        disabledAttributes = new Vector();

        AppAttributeInfo attribinfo[] = entityinfo.getAttributes();

        for (int i = 0; i < attribinfo.length; i++) {

            // Only access-checked attributes can be made read-only or hidden by the role.
            if (AppRoleInfo.isAttributeForAccess(attribinfo[i])) {
                boolean canModify = roleinfo.modifyAllowed(entityinfo,attribinfo[i]);
                boolean canView   = roleinfo.viewAllowed(entityinfo, attribinfo[i]);

                if ( !canModify) {
                    readOnlyAttributes.addElement(attribinfo[i].getID());
                // This list records only what the role denies; setReadOnly with force uses it to
                // keep those attributes read-only.
                notModifyableAttributes.addElement(attribinfo[i].getID());
                }
                if ( !canView) {
                    notViewableAttributes.addElement(attribinfo[i].getID());
                }
            }

            if (entityinfo.isRequired(attribinfo[i])) {
                requiredAttributes.addElement(attribinfo[i].getID());
            }

            // make computed custom fields readonly
            if (attribinfo[i].isComputed() && attribinfo[i].isCustomField())
            {
                // Added to the read-only list but not to notModifyableAttributes, so
                // setReadOnly(id, false) can clear it.
                readOnlyAttributes.addElement(attribinfo[i].getID());
            }
        }
    }

    /**
    * Returns <tt>true</tt> if the entity represented by this
    * instance can be modified
    **/
    public final boolean modifyAllowed() {
        return modifyAllowed;
    }

    /**
    * Returns <tt>true</tt> if the entity represented by this
    * instance can be deleted
    **/
    public final boolean deleteAllowed() {
        return deleteAllowed;
    }

    /**
    * Sets whether this entity can be modified.
    *
    * @param modifyAllowed
    **/
    public void setModifyAllowed(boolean modifyAllowed) {
        this.modifyAllowed = modifyAllowed;
    }

    /**
    * Sets whether this entity can be deleted.
    *
    * @param deleteAllowed
    **/
    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
    }

        // adds attribid to vec when onoff is set, removes it otherwise
    private void setAttributeProperty( Vector vec, AppOID attribid, boolean onoff) {
        // Adds or removes the id only when that changes membership, so the list never gains a
        // duplicate through here.
        boolean member = vec.contains(attribid);
        if ( (onoff) && !(member) ) {
            vec.addElement(attribid);
        } else if ((!onoff) && (member)) {
            vec.removeElement(attribid);
        }
    }

    /**
    * Sets attribute <tt>attribid</tt> as a mandatory attribute.
    * By default, implied attributes in an entity are considred to
    * be non-mandatory. Calling this method with <tt>reqd</tt> 
    * set to <tt>false</tt> will revert an attribute back to the 
    * non-mandatory status.
    * 
    * @param attribid  the attribute id (not <tt>null</tt>).
    * @param reqd      the mandatoty status of the attribute.
    **/
    public void setRequired(AppOID attribid, boolean reqd) {
        // Listeners are notified on every call, even when the status did not change.
        setAttributeProperty(requiredAttributes, attribid, reqd);
        if (reqd) {
            entity.notifyListeners(new AppEntityEvent(
                            7,
                            new AppOID[] { attribid}));
        } else {
            entity.notifyListeners(new AppEntityEvent(
                            8,
                            new AppOID[] { attribid}));
        }

    }
    /**
    * Sets attribute <tt>attribid</tt> as readonly.
    * By default, implied attributes in an entity are considred to
    * be read-write. Calling this method with <tt>ro</tt>
    * set to <tt>false</tt> will revert an attribute back to a 
    * read-write status, unless the role does not allow modifying it.
    * 
    * @param attribid  the attribute id (not <tt>null</tt>).
    * @param ro        the readonly status of the attribute.
    **/
    public void setReadOnly(AppOID attribid, boolean ro) {
        // Uses force, so attributes the role does not allow modifying stay read-only.
        setReadOnly ( attribid, ro, true );
    }
    
    /**
    * Sets attribute <tt>attribid</tt> as readonly.
    * By default, implied attributes in an entity are considered to be 
    * read-write. Calling this method with <tt>ro</tt> set to <tt>false</tt>
    * will revert attribute back to read-write status.
    * 
    * @param attribid     The attribute id (not <tt>null</tt>)
    * @param ro           the readonly status of the attribute
    * @param force        <tt>true</tt> to keep attributes that the role
    *                     does not allow modifying read only, even when
    *                     <tt>ro</tt> is <tt>false</tt>.
    */
    public void setReadOnly(AppOID attribid, boolean ro, boolean force) {

        // With force, ro=false is turned back into true for role-denied attributes, and listeners
        // get the read-only event instead.
        if ( !(ro) && (force) )  {
            if (notModifyableAttributes.contains(attribid)) {
            ro = true; // override
            }
        }


        setAttributeProperty(readOnlyAttributes, attribid, ro);
        if (ro) {
        entity.notifyListeners(new AppEntityEvent(
                            9,
                            new AppOID[] { attribid}));
    } else {
                        entity.notifyListeners(new AppEntityEvent(
                            10,
                            new AppOID[] { attribid}));
        }

    }

    /**
    * Sets whether the attribute specifed by <tt>attribid</tt>
    * is viewable.
    * 
    * @param attribid  the attribute id (not <tt>null</tt>)
    * @param vis       the viewability status of the attribute.
    **/
    public void setViewable(AppOID attribid, boolean vis) {
        // Unlike the other setters, no event is sent to listeners.
        setAttributeProperty(notViewableAttributes, attribid, !(vis));
    }

    /**
    * Sets whether the attribute specified by <tt>attribid</tt>
    * is enabled. Setting this to <tt>false</tt> will set this 
    * to be read only. The enabled state can not be used to override 
    * role specific read only attributes. Calling this method with 
    * <tt>en</tt> set to <tt>true</tt> will revert back to enabled 
    * state.
    * 
    * @param attribid  the attribute id (not <tt>null</tt>)
    * @param en        the enabled statuss of the attribute.
    **/
    public void setEnabled(AppOID attribid, boolean en) {
        // Goes through setReadOnly with force, so enabling cannot clear read-only on role-denied
        // attributes. Listeners receive the read-only event first, then the enabled event.
        setReadOnly(attribid, !(en));
        setAttributeProperty(disabledAttributes, attribid, !(en));
        if (en) {
        entity.notifyListeners(new AppEntityEvent(
                            5,
                            new AppOID[] { attribid}));
    } else {
                        entity.notifyListeners(new AppEntityEvent(
                            6,
                            new AppOID[] { attribid}));
        }

    }

    /**
    * Returns <tt>true</tt> if the attribute specified by 
    * <tt>attribid</tt> is required/mandatory.
    * 
    * @param attribid   the attribute id (not <tt>null</tt>)
    **/
    public boolean isRequired(AppOID attribid) {
        return requiredAttributes.contains(attribid);
    }

    /**
    * Returns <tt>true</tt> if the attribute specified by
    * <tt>attribid</tt> is readonly.
    *
    * @param attribid   the attribute id (not <tt>null</tt>)
    **/
    public boolean isReadOnly(AppOID attribid) {
        return readOnlyAttributes.contains(attribid);
    }

    /**
    * Returns <tt>true</tt> if the attribute specified by
    * <tt>attribid</tt> is viewable.
    *
    * @param attribid   the attribute id (not <tt>null</tt>)
    **/
    public boolean isViewable(AppOID attribid) {
        // Attributes are viewable unless listed as not viewable.
        return !(notViewableAttributes.contains(attribid));
    }

    /**
    * Returns <tt>true</tt> if the attribute specified by
    * <tt>attribid</tt> is enabled.
    *
    * @param attribid   the attribute id (not <tt>null</tt>)
    **/
    public boolean isEnabled(AppOID attribid) {
        return !(disabledAttributes.contains(attribid));
    }



}
