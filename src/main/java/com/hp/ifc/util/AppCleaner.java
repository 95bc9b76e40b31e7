/*
 * Background thread that runs each registered Runnable about every ten seconds; addHelper locks
 * the same vector as the pass, so it waits while a pass runs.
 */
package com.hp.ifc.util;

import java.util.Vector;

/**
 * class implements a Cleaner-thread, which runs all registered helpers
 * every 10 seconds.
 *
 */
class AppCleaner extends Thread {
  Vector helpers=new Vector();
  
  public void addHelper(Runnable r) {
	synchronized (helpers) {
	  helpers.addElement(r);
	}
  }
  
  public void run() {
	while (true) {
	  try {
		sleep(10 * 1000);
	  }
	  catch (Exception e) {
	  }
	  synchronized (helpers) {
		for (int i=0; i<helpers.size(); i++) {
		  try {
			((Runnable) helpers.elementAt(i)).run();
		  }
		  catch (Throwable t) {
			// A failing helper stays registered and runs again next pass; the error is logged only
			// when DEBUG is on.
			if (AppCompilerDirectives.DEBUG)
			  AppLog.log("Cleaner", t);
		  }
		}
	  }
	}
  }
  
  
}
