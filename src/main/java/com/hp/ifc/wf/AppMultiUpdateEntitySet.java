package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Enumeration;
import java.util.Vector;

/**
*
* This class defines a set of entities and lets entities of the set be selected for multiple updating
* or deletion.
*
<p><b>To select entities for multiple updating:</b>
*<br>Call the appropriate <tt>select</tt> method to select entities for multiple updating.
*<br>Call the appropriate <tt>unSelect</tt> method to unselect from the list of entities that are to be multiple updated.
*
<p><b>To multiple update entities that are selected:</b>
*<br>Call multiUpdate(AppAttributeValues newValues) - method, where newValues is an AppAttributeValues object containing all of the
*<br>new values for the attributes to be modified.
*
<p><b>To delete selected entities:</b>
*<br>Call multiDelete() - method.
*<br>Note - Deleting deletes ALL of the selected entities. There is no option of deleting only one or more entities.
*<br>
*
* @see com.hp.ifc.wf.AppAbstractEntitySet
*
**/
public class AppMultiUpdateEntitySet extends AppAbstractEntitySet {
    private AppOID primaryKeyAttribute;
    private AppOID lockSequenceAttribute;
    private Vector selectedIds;

    public static final String REVISION = "$Revision: 11 $";

    /**
     * Works on a clone of selections, then finds the record columns that hold the primary key and
     * the lock sequence.
     */
    AppMultiUpdateEntitySet(   AppEntityHome home, AppOID entityId,
                              AppAttributeSelection selections,AppRecordset initialValues)
    {
        this.home = home;
        this.attributeSelection = (AppAttributeSelection)selections.clone();
        this.entityId = entityId;
        this.parentEntity = null;

        primaryKeyAttribute = home.getPrimaryKeyID();
        lockSequenceAttribute = home.getLockseqID();

        // The primary query selections
        long pk = primaryKeyAttribute != null ? primaryKeyAttribute.longValue() : -1;
        // A missing attribute maps to -1, which only matches a selected attribute whose id is also
        // -1.
        long lock = lockSequenceAttribute != null ? lockSequenceAttribute.longValue() : -1 ;

        int c = attributeSelection.getSize();

        // Each sub-selection spans getTotalSize() flat columns, so later columns move right by
        // size-1; a sub-selection of total size 3 shifts them by 2. The key and lock tests come
        // first, so a matching attribute never shifts column.
        for (int i = 0; i < c ; i++) {
            if (attributeSelection.getAttributeId(i).longValue() == pk) {
                primaryKeyFieldId = (i+column);
            } else if (attributeSelection.getAttributeId(i).longValue() == lock) {
                lockSequenceFieldId = (i+column);
            } else if (attributeSelection.containsSubSelection(i)) {
                column += (attributeSelection.getSubSelection(i).getTotalSize()-1);
            } else {
                ;
            }
        }

        // Runs only after primaryKeyFieldId and lockSequenceFieldId are set.
        commonConstruct(initialValues);
        selectedIds = new Vector();
    }

	/**
    *
	 * This method is a place holder and does nothing here.
    *
    **/
    public void refresh() {
    }

	/**
    * This method selects an entity for multiple updating.
    * The entity is selected only if its ID belongs to this set.
    * <p>
    * @param	key		<tt>AppOID</tt> containing the ID of the object to be selected for updating
    *
    **/
    public void select(AppOID key) {
        // Only ids already in this set are accepted, and duplicates are ignored, so each id is
        // sent to the transaction once.
        if (primaryKeyList.contains(key) && !selectedIds.contains(key)) {
            selectedIds.addElement(key);
        }
    }

	/**
    * Selects a set of entities for multiple updating.
    * <p>
    * @param	key		<tt>AppOID</tt> array containing the IDs of the objects to be selected for multiple updating
    *
    **/
    public void select(AppOID[] key)  {
        // Each id goes through select(AppOID), so unknown and repeated ids are skipped; a null
        // array throws.
        for(int i=0;i<key.length;i++)
        select(key[i]);
    }

	/**
    * This method unselects an entity for multiple updating.
    * <p>
    * @param	key		<tt>AppOID</tt> containing the ID of the object to be unselected for multiple updating
    *
    **/
    public void unSelect(AppOID key)  {
        // select never stores an id twice, so one removal clears it.
        if (selectedIds.contains(key)) {
            selectedIds.removeElement(key);
        }
    }

	/**
    * This method unselects a set of entities for multiple updating.
    * <p>
    * @param	key		<tt>AppOID</tt> containing an array of IDs for the objects to be unselected for multiple updating
    *
    **/
    public void unSelect(AppOID[] key)  {
        for(int i=0;i<key.length;i++)
        unSelect(key[i]);
    }

	/**
    * This method deletes a set of entities.
    * There is no support for deleting a subset of the selection. Only selected objects"ALL of them" will be deleted.
    * <p>
    * After the deletion is committed, the deleted entities are removed from the records of this set.
    **/
    public void multiDelete()  {

        // The array is sized from the selection before the loop, so it holds exactly one entity
        // per selected id.
        int s = selectedIds.size();
        AppEntity[] entitys  = new AppEntity[s];
        AppTransactionEx mrDelMgr = new AppTransactionEx(home);
        AppIdSet deleteset = new AppIdSet();
        int i=0;

        // With an empty selection nothing is opened, destroyed or committed.
        if (selectedIds.size() > 0) {
            Enumeration en = selectedIds.elements();

           while (en.hasMoreElements()) {
              AppOID tempKey = (AppOID) en.nextElement();
                AppEntity ent = (AppEntity)open(tempKey,false);
                entitys[i] = ent;

                // Each id is sent with the lock id of the opened entity.
                deleteset.setValue(tempKey,ent.getLockID());

                // beforeAction runs for every entity before the destroy; afterAction runs only
                // after a commit. If destroy or commit throws, afterAction is skipped and the
                // selection is kept.
                ent.beforeAction(1);
                i++;
            }

            mrDelMgr.destroy(entityId,deleteset);
            mrDelMgr.commit();

            for (int j=0;j<s;j++){
                entitys[j].afterAction(1);
            }

            // The filter is cleared so rows hidden by it are removed too; it is restored
            // afterwards.
            currentValue.setFilter(null);
            currentValue.moveFirst();

            // The loop relies on delete() leaving the cursor on the following row, so moveNext
            // runs only for kept rows.
            while (!currentValue.getEOF()) {
                if( selectedIds.contains(new AppOID(pkField.getLong())) ) {
                    AppOID k = new AppOID(pkField.getLong());
                    primaryKeyList.removeElement(k);
                    currentValue.delete();
                } else {
                    currentValue.moveNext();
                }
            }
            currentValue.setFilter(filter.getFilter());
            // The selection is cleared only after the commit and the row removal.
            selectedIds.removeAllElements();
        }
    }

	/**
    * This method updates a set of entities.
    * <p>
    * @param	attribvalues		<tt>AppAttributeValues</tt> containing the new values with which to modify the grid
    *

    **/
    public void multiUpdate(AppAttributeValues attribvalues)  {
        // Unlike multiDelete, there is no empty check, and the rows of this set are neither
        // removed nor reloaded here.
        AppTransactionEx muLmt = new AppTransactionEx(home);

        int s = selectedIds.size();
        AppEntity[] entitys  = new AppEntity[s];
        AppIdSet updateset = new AppIdSet();

        Enumeration en = selectedIds.elements();
        int i=0;
        while (en.hasMoreElements()) {
            AppOID tempKey = (AppOID) en.nextElement();
            entitys[i] = (AppEntity)open(tempKey);
            // beforeAction runs on every entity before the update is sent; afterCommit runs only
            // after commit returns.
            entitys[i].beforeAction(3);
            updateset.setValue(tempKey,entitys[i].getLockID());
            i++;
        }

        muLmt.update(entityId,updateset,attribvalues);

        muLmt.commit();

        for (int j=0;j<s;j++) {
            entitys[j].afterCommit(true);
        }
    }

}
