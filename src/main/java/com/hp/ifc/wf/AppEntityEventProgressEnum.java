package com.hp.ifc.wf;

/**
 * Enumeration for event progress values.
 * @see AppEntityEvent
 * @see AppEntity
 * @version $Revision: 3 $
 */
public class AppEntityEventProgressEnum {
  /** Value for progress of changes transfer from proxy to activeEntity*/
  public static final int prTransferChanges = 0;
  /** Value for progress during jpo commit script fase */
  public static final int prCommit = 100;

  public static final String REVISION = "$Revision: 3 $";
  
    /**
     * Returns true when the given value represents a existing event
     * progress (between 0 and 100).
     * @param progressNr progress value to validate
     * @return boolean     true if valid
     */
  public static boolean valid( int progressNr) {
    // Inclusive range, so prTransferChanges and prCommit are both valid.
    return ( progressNr >= 0 && progressNr <= 100);
  }
}
