package com.hp.ifc.wf;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.marshal.AppAttributeValues;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppVector;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A new transaction API which act as a buffer to perform insert, updates and deletes.
 * So far this buffer is a simple queue of queries. (insert, updates or deletes)
 * When all the work is done, use the commit method to make the changes in
 * the underlying database.
 */
public class AppTransactionEx {

    private AppVector queries;
    private Hashtable insertedIDs;
    private AppEntityHome masterHome;

    /*
     * Buffering revision number...
     */
    public static final String REVISION = "$Revision: 28 $";

    /**
     * Leaves every field null. Instances come from the package constructor with a master home.
     */
    private AppTransactionEx() {
    }

    AppTransactionEx(AppEntityHome home) {
        queries = new AppVector();
        insertedIDs = new Hashtable();
        masterHome = home;
    }

    /**
     * Adds a new Insert query to the transaction buffer
     * @param entityId The OID of the entity to insert into the dabatase
     * @params attr    The values of the attributes to insert.
     */
    public void insert(AppOID entityId, AppAttributeValues attr) {
        AppQuery query = new AppQuery();
        query.setInsertQuery(entityId, attr);

        // Attribute 21 is the value checked for duplicate inserts. Inserts without it are never
        // checked.
        Object id = attr.getValue(21L);

        //
        // Do a quick test to detect a double ID.
        // The challenge is to find the object quickly enough. This is best done with
        // a more or less big Hashtable whose size is entities-bound.
        //
        if (id != null) {
            // IDs are tracked per entity, so the same ID under another entity is allowed. A
            // repeated ID within one entity drops the insert with only a debug message; no
            // exception is raised.
            Vector v = (Vector) insertedIDs.get(entityId);
            if (v == null) {
                v = new Vector();
                insertedIDs.put(entityId, v);
            } else {
                if (v.contains(id)) {
                    AppDebug.println("AppTransactionEx : Double id in transaction. You may want to check this.");
                    return;
                }
            }

            queries.putValue(query);
            if (id != null) {
                v.addElement(id);
            }

        } else {
            queries.putValue(query);
        }
    }


    /**
     * Adds a new update query to the transaction buffer
     * @param entityId The OID of the entity to insert into the dabatase
     * @params attr    The values of the attributes to insert.
     * @params selection The selection indicating what attributes and the rows the update will apply to.
     */
    public void update(AppOID entityId, AppIdSet selection, AppAttributeValues attr) {
        AppQuery query = new AppQuery();
        query.setUpdateQuery(entityId, attr, selection);
        queries.putValue(query);
    }

    /**
     * Adds a new update query for the rows where the given attribute has the given value.
     */
    public void update(AppOID entityId, AppOID forAttributeId, int value, AppAttributeValues attr) {
        // Targets the rows whose forAttributeId equals value.
        AppIdSet indices = new AppIdSet();
        indices.setValue(forAttributeId, value);

        AppQuery query = new AppQuery();
        query.setUpdateQuery(entityId, attr, indices);
        queries.putValue(query);
    }

    /**
     * Adds a new delete query to the transaction buffer
     * @params entityId The OID of the entity to delete rows from
     * @params selection The criteria of the rows to delete.
     */
    public void destroy(AppOID entityId, AppIdSet selection) {
        AppQuery query = new AppQuery();
        query.setDeleteQuery(entityId, selection);
        queries.putValue(query);
    }

    public void commit() {
        commit(null);
    }

    /**
     * All the queries in the transaction are saved through the master home.
     * All the queries are then cancelled.
     */
    public void commit(Object flags) {
        try {
            // All queries go to the master home as one array, in the order they were added. The
            // buffer is cleared only after save succeeds, so after a failure the queries remain
            // for another commit or for abort.
            masterHome.save((AppQuery[]) queries.getAllItems(appQueryClass != null ? appQueryClass : (appQueryClass = classForName("com.hp.ifc.util.marshal.AppQuery"))), flags);
            queries.clear();
            insertedIDs.clear();
        } catch (AppException e) {
            e.getMessage(masterHome.getSession().getDictionary());
            Object o = e.getParam1();
            AppOID[] atts = e.getAttributeContext();
            AppOID en = e.getEntityContext();

            // When the exception names attributes, it is rethrown as message 14 with entity,
            // attributes and parameter. Otherwise the same exception is rethrown with a refreshed
            // stack trace.
            if (atts != null) {
                throw AppMsg.create(14L, en, atts, o);
            } else {
                AppDebug.printStackTrace(e);
                throw (AppException) e.fillInStackTrace();
            }
        }
    }

    /**
     * Cancels all the queries.
     */
    public void abort() {
        // Also clears the duplicate-ID tracking, so IDs from dropped inserts can be inserted
        // again.
        queries.clear();
        insertedIDs.clear();
    }

    static Class appQueryClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
