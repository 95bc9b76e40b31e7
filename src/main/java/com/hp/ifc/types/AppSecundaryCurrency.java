package com.hp.ifc.types;

import com.hp.ifc.rep.AppGeneralSettings;

/**
 * Similar to currency, but the symbol is taken from a general setting,
 * falling back to the currency's own symbol.
 */
public class AppSecundaryCurrency extends AppCurrency
{
	public static final String REVISION = "$Revision: 1 $";

	protected String getSymbol()
	{
		// Falls back only when the setting is null; an empty string is returned as it is.
		String currencySymbol = AppGeneralSettings.getValueAsString(281484022448861L);
		if (currencySymbol == null) currencySymbol = super.getSymbol();

		return currencySymbol;
	}
}
