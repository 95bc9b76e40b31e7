/*
 * Declares two calls that take a base MOC id and an AppIdSet and return an AppRecordset.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.util.marshal.AppIdSet;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

public interface IAppAssociationsCheck
{
	public AppRecordset checkAssociations(long baseMocID, AppIdSet mocIdSet, boolean addr );
	public AppRecordset checkDependencies(long baseMocID,AppIdSet mocIdSet);
}
