/*
 * Client proxy whose toXMLItemDetail boxes its three arguments and forwards them as method index 0
 * through the inherited invoke helper, casting the reply to a byte array.
 */
package com.hp.ifc.rep.db.ps;

import com.hp.ifc.net.itp.AppItpProxy;

import java.io.IOException;

/**
 *
 * Proxies for com.hp.ifc.rep.db.AppDataDictionaryReport.
 *
 */
public final class PAppDataDictionaryReport extends AppItpProxy implements IAppDataDictionaryReport
{
	public static final String REVISION	= "$Revision: 3 $";

	/**
	 * Proxy implementation of AppDataDictionaryReport.toXMLItemDetail.
	 */
	public byte[] toXMLItemDetail(long ip, boolean flow, int depth) throws java.io.IOException
	{
		try
		{
			return (byte[])__objectInvoke(0, new Object[] {new Long(ip), new Boolean(flow), new Integer(depth) });
		}
		catch (java.io.IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Other checked failures become unchecked, because the interface declares only
			// IOException.
			throw __runtimeException(e);
		}
	}}
