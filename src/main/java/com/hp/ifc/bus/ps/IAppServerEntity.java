/*
 * Declares find, count and save, each keyed by an int prodClass and AppQuery filters;
 * SAppServerEntity looks up the same three by reflection.
 */
package com.hp.ifc.bus.ps;

import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

public interface IAppServerEntity
{
  public AppRecordset find(int prodClass, AppQuery queries);
	public int count(int prodClass, AppQuery query);
	public void save(int prodClass, long start, Object recordSet, AppQuery[] queries);
	
}
