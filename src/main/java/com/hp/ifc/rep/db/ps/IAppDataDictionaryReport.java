package com.hp.ifc.rep.db.ps;

import java.io.IOException;

/**
 * Interface to report the data dictionary as XML.
 *
 */
public interface IAppDataDictionaryReport
{
	/**
	 * Argument types and order must match the method the skeleton binds: long, boolean, int.
	 */
	public byte[] toXMLItemDetail(long entityId, boolean recurse, int depth) throws IOException;
}
