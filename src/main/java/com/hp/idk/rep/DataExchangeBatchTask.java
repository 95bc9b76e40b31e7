package com.hp.idk.rep;

import com.hp.ifc.wf.SpecificSet;

/**
 * The DataExchangeBatchTask entity is used to define how the Data-exchanger scheduler performs
 * a batch operation. All parameters that are used to run the processing are defined at the batch task
 */
public class DataExchangeBatchTask extends Entity
{
public static final String REVISION = "$Revision: 3 $";

    /**
     * @see com.hp.ifc.wf.AppSystemEntity
     */
    protected void afterCreate()
    {
        super.afterCreate();

        // Registered in afterCreate, so only newly created tasks get this ordering setter.
        this.setDefaultOrderingAttribute(
            281484122915561L
        );

        this.registerSpecificSet(
            281484122915561L,
            new SpecificSet()
            {
                public void set(Object value)
                {
                    setOrdering(value);
                }
            }
        );                
    }

    // simple auto set of the uniqueness 
    private void setOrdering(Object value)
    {
        // Non-Integer values, including null, are ignored and leave the ordering unchanged.
        if(!(value instanceof Integer))
            return;
            
        try
        {
            if(this.checkUniqueValue(281484122915561L,value))
                standardSetValue(281484122915561L,value);
        }
        catch(Throwable e)
        {
            // When the uniqueness check throws, the next number is set instead, e.g. 5 becomes 6.
            this.setValue(281484122915561L,new Integer(((Integer)value).intValue()+1));
        }
    }

}
