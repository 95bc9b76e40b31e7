/*
 * Entity type with all behavior inherited unchanged from ApplicationText.
 */
package com.hp.idk.rep;

public class WhatsThisLocale extends ApplicationText {
	public static final String REVISION = "$Revision: 8 $";
}
