/*
 * Keeps two static pools of raw-format (nowrap) Deflater and Inflater objects so they can be
 * reused: a get method hands out the oldest pooled object, or a new one when the pool is empty,
 * and the matching return method resets it before pooling so the next borrower starts clean.
 */
package com.hp.ifc.util;

import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

class AppZipManager {
	private static Vector infl_lst = new Vector();
	private static Vector defl_lst = new Vector();

	static Deflater getADeflater() {
		Deflater dfl = null;
		synchronized (defl_lst) {
			if (!defl_lst.isEmpty()) {
				dfl = (Deflater) defl_lst.elementAt(0);
				defl_lst.removeElementAt(0);
			}
		}
		if (dfl == null) {
			// An empty pool never blocks a caller; it yields a fresh compressor at the default
			// level.
			dfl = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		}
		return dfl;
	}
		
	static void returnDeflater(Deflater df){
		df.reset();
		defl_lst.addElement(df);
	}
	static Inflater getAnInflater(){
		Inflater ifl = null;
		synchronized (infl_lst) {
			if (!infl_lst.isEmpty()) {
				ifl = (Inflater) infl_lst.elementAt(0);
				infl_lst.removeElementAt(0);
			}
		}
		if (ifl == null) {
			ifl = new Inflater(true);
		}
		return ifl;
	}
	static void returnInflater(Inflater infl){
		infl.reset();
		infl_lst.addElement(infl);
	}
	
}
