package com.hp.ifc.util;

/**
 * global debug and feature switches. They can be turned on from the outside,
 * for example by a debug trace function.
 */
public class AppCompilerDirectives {
  /**
   * The fields are public, not final and not volatile. They can be switched at run time, and
   * another thread may see a change late.
   */
  public static boolean DMLLOG = false;					// log DML output to a file
  public static boolean DADEBUG = false;				// log details of DA (datafield value, query etc) 
  public static boolean DEBUG = false;					// output to the app log file
  public static boolean KERNELDESIGNER = false;			// use special forms for defining users and licenses
  public static boolean SYSTEMDESIGNER = false;			// use designer for managing the prop files
  public static boolean RSCONSISTANCY = false;			// resources instance consistance check (at import time)
  public static boolean CACHEDEBUG = false;
  public static boolean CHECKSELECTION = false;
  public static boolean DADEBUGSHOWQUERY = false;		// log queries with select <columns from ...
  /**
   * In AppARM this flag gates extra logging, the result-code check, performTransaction and main.
   * Start and stop run regardless.
   */
  public static boolean DEBUGARM = false;				// ARM transactions performs only when this flag is set
  public static boolean FIELDDEBUG = false;				// debug dynamic fields
  public static boolean MAILDEBUG = false;				// log details of SMTP
  public static boolean NOAUTH = false;					// no authentication
  public static boolean NOCACHE = false;				// turn the cache off
  public static boolean NOMONPANE = false;				// monitor panes not started
  public static boolean OBJECTSERVER = false;			// use object server protocoll (RMI otherwise)
  public static boolean SHOWIDINGRID = false;			// show the ID of each entity in the result gird  
  public static boolean SLOWDB = false;					// slow down db (for test purposes)
  public static boolean SLOWNETWORK = false;			// slow down network (for test purposes)
  public static boolean TEMPLATEDEBUG = false;			// log details of document template actions
  /**
   * In AppARM this switches on console timing and AppTimeStats recording, whether or not ARM is
   * armed.
   */
  public static boolean TIMEDEBUG = false;				// log client and server roundtrip times
  public static boolean TIMEZONEDEBUG = false;          // log timezone conversions
  public static boolean TRACEQUERY = false;				// log all queries into a text file
  public static boolean USEJDK11 = false;				// use JDK1.1 syntax
  public static boolean USEORACLEOCI = false;			// use the Oracle OIC driver
  /**
   * Unlike the other switches, this one defaults to true.
   */
  public static boolean DONOTUSEUNICODE = true;			// do not use unicode
  public static boolean DONOTZIPITP = false;			// on not compress ITP files
  public static boolean SYBASE = false;
  public static boolean THREADMONITOR = false;			// monitor thread
  public static boolean THREADDEBUG = false;			// threads
  public static boolean MEMDEBUG = false;               // debugging memory (memory low alert in shutdown)
  public static boolean UIDEBUG = false;				// log UI entity events
  public static boolean WF = false;						// log call workflow
  public static boolean WFDEBUG = false;				// verbose log for call workflow
  public static boolean UI_EXT = false;					// use ui extensions
  public static boolean AGENTDEBUG = false;				// verbose measurement of agents
  public static boolean APPDESIGNER = false;			// unlock application and forms designer
  public static boolean CONNECTIONDEBUG = false;		// verbose messages for connections
  public static final String REVISION = "$Revision: 4 $";
  
};
