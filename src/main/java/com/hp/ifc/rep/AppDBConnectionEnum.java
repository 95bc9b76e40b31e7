/*
 * Integer ids for the repository and data-store connection pools and their failover pools; 1 and
 * 11 are the keys AppConnectionInfo.setCurrentAccount stores.
 */
package com.hp.ifc.rep;

public class AppDBConnectionEnum {
	
	public static final int	conRepository				= 1;
	public static final int	conRepositoryFailover		= 2;
	public static final int	conDataStore				= 11;
	public static final int	conDataStoreFailover		= 12;

	public static final String REVISION = "$Revision: 4 $";

	/**
	 * Accepts only 1, 2, 11 and 12: ids 3 to 10 are ruled out first, then 1 to 12 is checked, so
	 * valid(5) and valid(13) are false.
	 */
	public static boolean valid(int conType) {
		// the ids between conRepositoryFailover and conDataStore are not valid
		return (conType>=3) && (conType<=10) ? false : (conType>=conRepository) && (conType<=conDataStoreFailover);
	}
	
}
