/*
 * Home for scheduled task records that blocks inserts and ties the four computed task attributes
 * to the stored task attribute they are derived from.
 */
package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Hashtable;

public class WFScheduledTasksHome extends WFJavaObjectsHome {
    public void initialize() {
        super.initialize();
        setInsertAllowed(false);
    }

    public Hashtable getComputedFieldDependencies() {
        Hashtable table = super.getComputedFieldDependencies();
        // One shared selection holding the task attribute serves as the dependency for all four
        // computed attributes read by WFScheduledTasks.
        AppAttributeSelection dep = new AppAttributeSelection();
        dep.putValue(2898919518L);
        table.put(new AppOID(281479052722651L), dep);
        table.put(new AppOID(281479052722649L), dep);
        table.put(new AppOID(281479052722650L), dep);
        table.put(new AppOID(281479052722652L), dep);
        return table;
    }
}
