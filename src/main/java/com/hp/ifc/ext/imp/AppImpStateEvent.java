package com.hp.ifc.ext.imp;

import java.util.EventObject;

/**
* The <code>AppImpStateEvent</code> tells an <code>IAppImpStateListener</code>
* which step of the import has started, progressed or finished; the details
* are in the listener's <code>AppImpState</code>.
*
* @see         AppImpState
* @see         IAppImpStateListener
*/
public class AppImpStateEvent extends EventObject
{
final public static String REVISION = "$Revision: 1 $";

 /** an XML file (or a reconciliation) starts */
 public static final int START_XML = 1;
 /** the XML file is done */
 public static final int STOP_XML = 2;
 /** a chunk of the XML file starts */
 public static final int START_CHUNK = 3;
 /** the chunk is done */
 public static final int STOP_CHUNK = 4;
 /** parsing of the chunk starts */
 public static final int START_PARSE = 5;
 /** parsing of the chunk progresses */
 public static final int PROGRESS_PARSE = 6;
 /** parsing of the chunk is done */
 public static final int STOP_PARSE = 7;
 /** import of the instances of the chunk starts */
 public static final int START_INSTANCES = 8;
 /** the next instance is imported */
 public static final int PROGRESS_INSTANCES = 9;
 /** the instances are imported */
 public static final int STOP_INSTANCES = 10;
 /** import of the relations of the chunk starts */
 public static final int START_RELATIONS = 11;
 /** the next relation is imported */
 public static final int PROGRESS_RELATIONS = 12;
 /** the relations are imported */
 public static final int STOP_RELATIONS = 13;
 /** a warning was raised, see getLastWarning */
 public static final int WARNING = 14;
 /** an error was raised, see getLastError */
 public static final int ERROR = 15;
 /** sorting of a reconciliation input starts */
 public static final int START_RECO_SORT = 16;
 /** the sort progresses */
 public static final int PROGRESS_RECO_SORT = 17;
 /** the sort is done */
 public static final int STOP_RECO_SORT = 18;
 /** delta processing of a reconciliation starts */
 public static final int START_RECO_DELTA = 19;
 /** the delta processing progresses */
 public static final int PROGRESS_RECO_DELTA = 20;
 /** the delta processing is done */
 public static final int STOP_RECO_DELTA = 21;

 /** the event code, one of the constants above */
 public final int event;

 /**
 * Creates an event.
 * @param source the import that sends the event
 * @param event the event code
 */
 public AppImpStateEvent(Object source, int event)
 {
  super(source);
  this.event = event;
 }

}
