package com.hp.idk.rep;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppHashTable;

/**
 * An AuditPolicy is used to define down to the field level what fields in an entity
 * need to be audited.
 */
public final class AuditPolicy extends AppAbstractInfo implements Cloneable
{
    /**
     * Entity-level switch. While it is off, field checks return false whatever the attribute table
     * holds.
     */
    private boolean audit;
    private AppOID  entityID;
    /**
     * Keys are Integer field IDs. Only their presence matters; the stored values are empty
     * strings.
     */
    private AppHashTable attributes;
    
public static final String REVISION = "$Revision: 6 $";

    // used when the policy is loaded from a stream
    public AuditPolicy()
    {
    }

    /**
     * Reads the fields in the same order save writes them, after the base class data. Any version
     * other than 1 raises AppClassVersionException.
     */
    public void load(final IAppDataStream anInput)
    {
        super.load(anInput);

        final int theVersion = anInput.readInt();

        if(theVersion == 1)
        {
            audit     = anInput.readBoolean();
            entityID    = new AppOID(anInput.readLong());

            attributes = new AppHashTable();
            attributes.load(anInput);
        }
        else
            throw new AppClassVersionException();
    }

    public void save(final IAppDataStream anOutput)
    {
        super.save(anOutput);

        // version one
        anOutput.writeInt(1);
        anOutput.writeBoolean(audit);
        anOutput.writeLong(entityID.longValue());

        attributes.save(anOutput);
    }

    public AuditPolicy(final AppOID entityID,final boolean audit, final AppHashTable attributes)
    {
        super.setID(entityID);

        this.entityID    = entityID;
        this.audit   = audit;
        // A null table is replaced, so audit(int) and setAudit(int, boolean) never meet a null
        // table.
        this.attributes    = attributes != null ? attributes : new AppHashTable();
    }

    public String getExtension()
    {
        return null;
    }

    /**
     * Indicates whether the entity should be audited
     *
     * @return <code>boolean</code> indicating whether the entity should be audited
     */
    public boolean audit()
    {
        return audit;
    }
    
    /**
     * Indicates whether a field value should be audited
     *
     * @return <code>boolean</code> indicating whether a field value should be audited
     */
    public boolean audit(final int fileID)
    {
        // Example: with audit true and key 7 present, audit(7) is true. With audit false it is
        // false, even for key 7.
        return audit && attributes.get(new Integer(fileID)) != null;
    }

    /**
     * Set whether the entity should be audited
     *
     * @param audit is the <code>boolean</code> indicating whether the entity should be audited
     */
    public void setAudit(final boolean audit)
    {
        this.audit = audit;
    }

    /**
     * Set whether a field value should be audited
     *
     * @param fileID is an <code>int</code> identifying the field in question
     * @param audit is the <code>boolean</code> indicating whether a field value should be audited
     */
    public void setAudit(final int fileID,final boolean audit)
    {
        // Removing a field that was never added changes nothing.
        if(audit)
            this.attributes.put(new Integer(fileID),"");
        else
            this.attributes.remove(new Integer(fileID));
    }

    /**
     * The entity id
     *
     * @return OID that is the entity's id
     */
    public AppOID getEntityID()
    {    
        return entityID;
    }

    public Object clone()
    {
        // The attribute table is cloned, so the copy's field flags can change independently. The
        // same entity OID reference is passed to the copy.
        return new AuditPolicy(entityID,audit, (AppHashTable) attributes.clone());
    }

    // chart for the audit  and it's fields
    public String toString()
    {
        return (audit ? "" : "Do Not ") + "Audit entity " + entityID + " [" + attributes + "]";
    }
}
