package com.hp.ifc.wf;

import com.hp.ifc.bus.ps.IAppAssociationsCheck;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/**
 * This class is a wrapper to the underlying <code>IAppAssociationsCheck</code> implementation. It provides :
 *  - querying associations and dependencies
 *  - returning results as an entity set
 */
public class AppWfAssociationsCheck {

    /**
     * Revision number declaration of this entity
     */
    public static final String REVISION = "$Revision: 10 $";

    /**
     * Returns an entity set specifying all the entities that are associated with the entities specified by
     * <code>selectedIds</code> within the context of the specified <code>entityId</code>.
     * @param session the current session
     * @param entityId the entity against which to run the check
     * @param selectedIds the entities within <code>entityID</code> to output the associations (References) from
     * @return the entity set if there are associations, null otherwise.
     */
    public static IAppEntitySet getAssociations(AppSession session, AppOID entityId, AppIdSet selectedIds) {
        // A proxy is fetched on every call, and only the Class lookup is cached. A null or empty
        // recordset yields null, not an empty set, so callers must check for null.
        IAppAssociationsCheck check = (IAppAssociationsCheck) AppORB.proxyOf((iAppAssociationsCheckClass != null ? iAppAssociationsCheckClass : (iAppAssociationsCheckClass = classForName("com.hp.ifc.bus.ps.IAppAssociationsCheck"))));
        AppRecordset mapping = check.checkAssociations(entityId.longValue(), selectedIds, false);
        if ((mapping != null) && (mapping.getRecordCount() > 0)) {
            return new AppAssociationsSet(mapping, session.getEntityHome(entityId));
        }
        return null;
    }

    static Class iAppAssociationsCheckClass;

    public static IAppEntitySet getAssociations(AppSession session, AppOID entityId, AppOID[] selectedIds) {
        AppIdSet ids = new AppIdSet();
        for (int i = 0; i < selectedIds.length; i++) {
            // Each selected ID is stored with the value 0 before delegating to the AppIdSet
            // overload. A null array throws NullPointerException.
            ids.setValue(selectedIds[i], 0);
        }
        return getAssociations(session, entityId, ids);
    }

    public static IAppEntitySet getAssociations(AppSession session, AppOID entityId, AppOID selectedId) {
        AppIdSet ids = new AppIdSet();
        ids.setValue(selectedId, 0);
        return getAssociations(session, entityId, ids);
    }

    public static IAppEntitySet getDependencies(AppSession session, AppOID entityId, AppIdSet selectedIds) {
        IAppAssociationsCheck check = (IAppAssociationsCheck) AppORB.proxyOf((iAppAssociationsCheckClass != null ? iAppAssociationsCheckClass : (iAppAssociationsCheckClass = classForName("com.hp.ifc.bus.ps.IAppAssociationsCheck"))));
        // Same flow as getAssociations except for the server call. The result is null when nothing
        // depends on the selection.
        AppRecordset mapping = check.checkDependencies(entityId.longValue(), selectedIds);
        if ((mapping != null) && (mapping.getRecordCount() > 0)) {
            return new AppAssociationsSet(mapping, session.getEntityHome(entityId));
        }
        return null;
    }

    public static IAppEntitySet getDependencies(AppSession session, AppOID entityId, AppOID[] selectedIds) {
        AppIdSet ids = new AppIdSet();
        for (int i = 0; i < selectedIds.length; i++) {
            ids.setValue(selectedIds[i], 0);
        }
        return getDependencies(session, entityId, ids);
    }

    public static IAppEntitySet getDependencies(AppSession session, AppOID entityId, AppOID selectedId) {
        AppIdSet ids = new AppIdSet();
        ids.setValue(selectedId, 0);
        return getDependencies(session, entityId, ids);
    }

    /**
     * Turns the checked ClassNotFoundException into an error so it can be used inside the inline
     * caching expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
