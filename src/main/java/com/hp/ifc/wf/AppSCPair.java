/*
 * Pairs an attribute selection with a recordset and lazily maps each attribute path of the
 * selection to its index.
 */
package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppMap;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/** internal Application Foundation class 
*/
final class AppSCPair {
	public AppAttributeSelection sel;
	public AppRecordset rset;
	
	private transient AppMap fieldMap;

	public AppSCPair(AppAttributeSelection sel, AppRecordset rset) {
		this.sel = sel;
		this.rset = rset;
	}

    public int hashCode() {
        return AppUtilities.hash(sel.hashCode(),rset.hashCode());
    }
    
    public synchronized Object clone() {
        return new AppSCPair(sel,rset);
    }
    
    public String toString() {
        return "StaticCachePair(" + sel + ", " + rset +")";
    }
    
    /**
     * Folds the hash codes of the ids in order, starting from 0, so an empty array gives 0.
     */
    public static int computeHashcode(AppOID[] oids) {
        int result = 0;
        for (int j = 0; j < oids.length; ++j) {
            result = AppUtilities.hash(result,oids[j].hashCode());
        }
        return result;
    }
    
    /**
     * The map is built on the first call and is not serialized. Each row of getAttribsSet is keyed
     * by computeHashcode, and a later row with an equal hash replaces the earlier index.
     */
    public AppMap getFieldMap() {
    	if (fieldMap == null) {
    		fieldMap = new AppMap();
    		
    		AppOID oids[][] = sel.getAttribsSet();
    		for (int i = 0; i < oids.length; ++i) {
    			fieldMap.setValue(new Integer(computeHashcode(oids[i])),new Integer(i));
    		}
    	}
    	
    	return fieldMap;
    }
}
