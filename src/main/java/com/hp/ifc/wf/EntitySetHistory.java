package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Description: EntitySetHistory stores the history
 * for the entity set, concerning the new/added/deleted/unrelated IDs and
 * the related entities, per transaction level.
 * 
 * All entities touched are kept for later reference, and recordsets
 * can be stored per transaction level.</p>
 */
final class EntitySetHistory 
{
	/**
	 * Each of these four maps goes from an Integer transaction level to a Vector of the entity IDs
	 * recorded at that level.
	 */
	private Hashtable deletedIDs = new Hashtable();
	private Hashtable newIDs = new Hashtable();
	private Hashtable addedIDs = new Hashtable();
	private Hashtable unrelatedIDs= new Hashtable();
	
    /** all related entities */
    private Hashtable entities = new Hashtable();
    /** the recordsets */
    private Hashtable recordSets = new Hashtable();

	public EntitySetHistory()
	{
	}
	/**
	 * Records the entity's ID under transLvl in ht and creates the Vector on first use. An ID
	 * already listed at that level is ignored, and in that case the stored entity is left as it
	 * was.
	 */
	private void addID(Hashtable ht, int transLvl, AppEntity entity)
	{
        // Hashtable compares keys with equals, so a new Integer for the same level still finds the
        // existing entry.
        Integer tl = new Integer(transLvl);
        if (ht.containsKey(tl))
        {
            Vector v = (Vector)ht.get(tl);
            if (!v.contains(entity.getID()))
            {
                v.addElement(entity.getID());
                entities.put(entity.getID(),entity);
            }
        }
        else
        {
            Vector v = new Vector();
            v.addElement(entity.getID());
            // A later record of the same ID at another level or in another map replaces the entity
            // stored for that ID.
            entities.put(entity.getID(),entity);
            ht.put(tl,v);
        }
	}

	public void addNew(int transLvl, AppEntity entity)
	{
        addID(newIDs,transLvl,entity);

	}

	public void addDeleted(int transLvl, AppEntity entity)
	{
        addID(deletedIDs,transLvl,entity);
	}

	public void addUnrelated(int transLvl, AppEntity entity)
	{
        addID(unrelatedIDs,transLvl,entity);
	}

	public void addAdded(int transLvl, AppEntity entity)
	{
        addID(addedIDs,transLvl,entity);
	}

    /** true if the id is recorded at the given transaction level or above */
    private boolean hashContains(Hashtable ht,int transLvl, AppOID id)
    {
        Enumeration e = ht.keys();
        while (e.hasMoreElements())
        {
            Integer tl = (Integer)e.nextElement();
            // The level is an inclusive lower bound. For example, an ID recorded at level 2 is
            // found for transLvl 1 or 2 but not for 3.
            if (tl.intValue() < transLvl) continue;
            if (((Vector)ht.get(tl)).contains(id)) return true;
        }
        return false;
    }

    /**
     * @param id the ID to return	
     * @return the entity for this id if it has been recorded
     */
    public AppEntity getEntity(AppOID id)
    {
        return (AppEntity)entities.get(id);
    }
    
    public boolean newContains(int clvl, AppOID id)
    {
        return hashContains(newIDs,clvl,id);
    }
	public boolean deletedContains(int clvl, AppOID id)
	{
        return hashContains(deletedIDs,clvl,id);
	}
	public boolean addedContains(int clvl, AppOID id)
	{
        return hashContains(addedIDs,clvl,id);
	}
	public boolean unrelatedContains(int clvl, AppOID id)
	{
        return hashContains(unrelatedIDs,clvl,id);
	}
    public void setRecordset(int transLvl,AppRecordset appRecordset)
    {
        // The map holds what clone() returns, not the object the caller passed in. One recordset
        // is kept per level, and a later call for the same level replaces it.
        recordSets.put(new Integer(transLvl),(AppRecordset)appRecordset.clone());
    }
    /**
     * Example: with recordsets at levels 1, 3 and 5, level 2 returns the one at level 3 and level
     * 6 returns null.
     */
    public AppRecordset getRecordset(int transLvl)
    {
        // get the lowest recordset at or above the transaction level
        Integer minTL = null;
        for (Enumeration e = recordSets.keys();e.hasMoreElements();)
        {
            Integer i = (Integer)e.nextElement();
            if (i.intValue()>=transLvl)
            {
                if (minTL==null || i.intValue() < minTL.intValue())
                {
                    minTL = i;
                }
            }
        }
        if (minTL != null)
        {
            return (AppRecordset)recordSets.get(minTL);
        }
        else return null;
    }
}
