/*
 * Declares an empty, package-private class with no members.
 */
package com.hp.ifc.util.marshal.recordset;

class AppRecordsetClosure {}
