package com.hp.ifc.license;

import com.hp.ifc.license.ps.ILicenseServer;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.util.AppKey;

/*
 * Stand-in for com.hp.ifc.license.LicenseServer, the product's licence server behind
 * ILicenseServer (proxy PLicenseServer, skeleton SLicenseServer), which is not here.
 * The product's key format is not known, so the stand-in refuses everything: it makes
 * no key and decodes no key.
 */
public class LicenseServer implements ILicenseServer
{
	public static final String REVISION = "$Revision: 1 $";

	/**
	 * Refused: the licence server makes no keys.
	 */
	public AppKey makeKey(AppCalendar calendar, String name, int firstValue, int secondValue, String text)
	{
		throw new AppException("The license server does not make license keys.");
	}

	/**
	 * Refuses every key.
	 *
	 * @return always null: the key is not valid
	 */
	public AppKey decodeKey(String key, String name)
	{
		return null;
	}

	/**
	 * Refused: the licence server makes no demonstration keys.
	 */
	public AppKey makeDemoKey(int value)
	{
		throw new AppException("The license server does not make license keys.");
	}
}
