/*
 * Home for status entities that answers ordering lookups and navigates the object model from an
 * entity to its status entity or its master entity. getOrdering caches each status's ordering
 * number on this home instance after a load that returns exactly one record. The static helpers
 * read only model metadata and the session's homes.
 */
package com.hp.idk.rep;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppSession;

import java.util.Hashtable;

public class WFStatusHome extends WFKernelCodeOrderedHome {
    /**
     * Maps a status OID to its Integer ordering; only successful lookups are stored, so unknown
     * statuses are queried again on every call.
     */
    public final Hashtable statusOrdering = new Hashtable();

    public int getOrdering(AppOID status) {
        if (status != null) {
            Integer ordering = (Integer) statusOrdering.get(status);
            if (ordering != null)
                return ordering.intValue();
            else {
                // Loads the ordering attribute for records whose attribute 21 equals the status.
                AppRecordset ars = load(new AppAttributeSelection(281481141616857L), new AppWhere(21L, status));
                // Zero or several matches are not cached and fall through to -1.
                if (ars.getRecordCount() == 1) {
                    int ord = ars.getField(0).getInt();
                    statusOrdering.put(status, new Integer(ord));
                    return ord;
                }
            }
        }
        return -1;
    }

    public static int getOrdering(AppSession session, AppOID entity, AppOID status) {
        // The session's home for entity must be a WFStatusHome, or the cast fails.
        WFStatusHome hm = (WFStatusHome) session.getEntityHome(entity);
        return hm.getOrdering(status);
    }

    /**
     * Follows the entity's status attribute to the entity it points to; returns null when the
     * entity, its status attribute or the target is unknown.
     */
    public static AppOID getStatusEntity(AppSession session, AppOID entity) {
        if (entity != null) {
            AppAbstractInfo einf = AppObjectModel.getEntityInfo(entity);
            if (einf == null)
                return null;
            AppOID statattr = session.getEntityHome(einf.getID()).getStatusAttributeID();
            if (statattr != null) {
                AppAttributeInfo ai = AppObjectModel.getAttributeInfo(statattr);
                if (ai == null || ai.getEntityToInfo() == null)
                    return null;
                return ai.getEntityToInfo().getID();
            } else
                return null;
        } else
            return null;
    }

    public static AppOID getMasterEntity(AppOID sub) {
        if (sub != null) {
            AppEntityInfo einf = AppObjectModel.getEntityInfo(sub);
            AppEntityInfo masters[] = einf.getUsedBy();
            if (masters != null && masters.length > 0) {
                // A single user is returned even if it is not flagged as master; with several, the
                // first one flagged as master wins, and if none is flagged the result is null.
                if (masters.length == 1) {
                    return masters[0].getID();
                } else
                    for (int i = 0; i < masters.length; i++) {
                        if (masters[i].isMaster())
                            return masters[i].getID();
                    }
            }
        }
        return null;
    }

    public static final String REVISION = "$Revision: 10 $";
}
