/*
 * Declares a package-private class with no members or behaviour.
 */
package com.hp.ifc.rep;

class AppSettingsGroupRootClosure {

}
