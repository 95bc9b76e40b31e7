package com.hp.idk.rep;

import com.hp.ifc.rep.AppAbstractInfoManager;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;

/**
 * Audit Policies determine if fields will be audited within reports of the entity
 * The are based on a report to allow easy propagation of the policy throughout the documents
 */
public final class AuditPolicies extends AppAbstractInfoManager
{
    // singleton patterns
    private static AuditPolicies self = new AuditPolicies();
    /**
     * Global switch. While it is false, getAuditPolicy finds no policy, so audit(...) returns
     * false for every entity and field without loading the cache. getCopyOfAllAuditPolicies
     * ignores it.
     */
    private static boolean audit = true;
    
public static final String REVISION = "$Revision: 14 $";

    public static AppAbstractInfoManager getSingleton()
    {
        return self;
    }

    public AppOID getEntityID()
    {
        return new AppOID(1053032449L);
    }

    public String getFilename()
    {
        return "audit.rep";
    }

    /**
     * Resolved on the first request and reused afterwards.
     */
    static Class auditPolicyClass;

    public Class getInfoClass()
    {
        if(auditPolicyClass == null)
            auditPolicyClass = classForName("com.hp.idk.rep.AuditPolicy");

        return auditPolicyClass;
    }

    protected boolean mustBeSorted()
    {
        return false;
    }
    
    /**
     * Determine if a value should be Audited based on what field and entity are being used
     *
     * @return <code>true</code> if the value should be audited
     * @param entityID is an <code>AppOID</code> used to uniquely identify the data type being looked at
     * @param fieldID is an <code>int</code> used to uniquely identify the field being looked at
     */
    public static boolean audit(final AppOID entityID, final int fieldID)
    {
        // An entity with no policy is not audited.
        final AuditPolicy thePolicy = getAuditPolicy(entityID);

        if(thePolicy == null)
            return false;

        return thePolicy.audit(fieldID);
    }

    /**
     * Find the <code>AuditPolicy</code> for a data type
     *
     * @param entityID is an <code>AppOID</code> used to determine which <code>AuditPolicy</code> to return
     * @return <code>AuditPolicy</code> otherwise null
     */
    private static AuditPolicy getAuditPolicy(final AppOID entityID)
    {
        if(audit)
        {
            // The policy list is loaded on first use, before getAllInfo() is read below.
            if(self.getAllInfo() == null)
                self.initialize(null);

            final AuditPolicy[] thePolices = (AuditPolicy[])self.getAllInfo();

            // Linear scan. The first policy whose entity ID matches wins, so any later duplicate
            // is never consulted.
            for(int i = 0; i < thePolices.length; i++)
                if(thePolices[i].getEntityID().equals(entityID))
                    return thePolices[i];

            return null;
        }

        return null;
    }

    /**
     * Delivers a copy of the audit policies.
     *
     * @param forceRefetch if <code>true</code> the cache is flushed and the policies refetched
     * @return <code>AuditPolictys</code> an array containing a member for each type that is to be further controlled
     */
    public static AuditPolicy[] getCopyOfAllAuditPolicies(final boolean forceRefetch)
    {
        // When a refetch is requested, the cache entry for this entity ID is marked unfresh before
        // re-initializing.
        if(forceRefetch)
            AppCacheManager.setAsUnFresh(1053032449L);

        if(forceRefetch || self.getAllInfo() == null)
            self.initialize(null);

        final AuditPolicy[] thePolices = (AuditPolicy[])self.getAllInfo();
        final AuditPolicy[] policiesCopy = new AuditPolicy[thePolices.length];

        // Each policy is cloned, so callers can edit the copies without touching the cached
        // policies until they pass them to updateAuditPolicies.
        for(int i = 0; i < thePolices.length; i++)
            policiesCopy[i] = (AuditPolicy)thePolices[i].clone();

        return policiesCopy;
    }

    /**
     * Save any <code>AuditPolicy</code> changes.
     *
     * @param aSession is the session used for saving
     * @param aPolicy is the <code>AuditPolicy</code> to be saved
     */
    public static void updateAuditPolicies(AppSession aSession,final AuditPolicy[] aPolicy)
    {
        // A null array is ignored. Otherwise each element is saved on its own, in array order.
        if(aPolicy == null)
            return;

        for(int i = 0; i < aPolicy.length; i++)
            self.saveInfo(aSession,aPolicy[i]);
    }

    // sets the audit state.
    public static void setAudit(final boolean set)
    {
        audit = set;
    }

    public static boolean getAudit()
    {
        return audit;
    }


    /**
     * A missing class is rethrown as an Error, so getInfoClass declares no checked exception.
     */
    static Class classForName(String aClassName)
    {
        try
        {
            return Class.forName(aClassName);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
