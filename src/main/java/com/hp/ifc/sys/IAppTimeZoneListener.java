/*
 * The callback takes no arguments, so the call itself gives the listener nothing about the new
 * zone.
 */
package com.hp.ifc.sys;

// ---------------------------------------------------------------------------
/**
* Notified when the time zone changes.
*/

// ---------------------------------------------------------------------------
public interface IAppTimeZoneListener {

            static public final String REVISION = "$Revision: 1 $";

            public void timeZoneChanged();
}
