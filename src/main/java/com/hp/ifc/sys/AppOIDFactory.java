package com.hp.ifc.sys;

import com.hp.ifc.bus.ps.IAppSequencer;
import com.hp.ifc.types.AppOID;

/**
 * AppOIDFactory
 */

public final class AppOIDFactory {
    
    private static int site;
    
    private static long HIGH;
    
    private static short LOW = (short)-1;
    
    public static void initialize(int site, int high) {
        AppOIDFactory.site = site;
        // site in the top 16 bits, the sequencer value above the low 16 bits
        HIGH = ((((long)site) << 48)) + (((long)high) << 16);  // first 16 bits are 0
        LOW = 0;        
    }
    
    public static int getSite() {
        return site;
    }
    
    public static synchronized AppOID create() {
        
        short next = (short)(LOW + 1);

        // HIGH starts at 0 and LOW at -1, so the first call fetches a block from the sequencer. A
        // new block is fetched again whenever the counter wraps back to 0.
        if (HIGH == 0 || next == 0) {        // one round. 
            int high = ((IAppSequencer)AppORB.proxyOf(iAppSequencerClass != null ? iAppSequencerClass : (iAppSequencerClass = classForName("com.hp.ifc.bus.ps.IAppSequencer")))).getNextHighForOIDEx();
            initialize(site, high);
        } else {
            LOW = next;
        }        
        // The first id of every new block equals HIGH itself, since LOW was reset to 0.
        return new AppOID(HIGH + LOW);
    }
    public static final String REVISION = "$Revision: 4 $";
	        /** 
	          * Loads a class by name, reporting a missing class as
	          * NoClassDefFoundError.
	          */
	         static Class classForName(String className)
	        {
	            try	{
	                return Class.forName(className); 
	            } catch (ClassNotFoundException e) { 
	                throw new NoClassDefFoundError(e.getMessage()); 
	            }
	        }

        // ///// Initialization Statics ///////
	     static Class iAppSequencerClass;
}
