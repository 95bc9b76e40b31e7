package com.hp.ifc.net;

/**
 * Exception for specifying that there's some kind of security problem.
 */

public class AppAccessException 
	extends AppRemoteException 
{
   /**
   * Constructs an AppAccessException with a message.
   *
   * @param msg textual message describing entire error
   */
  public  AppAccessException(
    String msg )
  {
    // This is unchecked, being a subclass of AppRemoteException, so handlers for
    // AppRemoteException also catch it.
    super( msg );
  }

  /**
  * Constructs a AppAccessException with a message and a nested
  * exception.
  * Useful for issuing higher-level exceptions with added detail.
  *
  * @param msg textual message describing entire error
  * @param detail nested exception
  */
  public AppAccessException(
    String msg,
    Exception detail )
  {
    // The nested exception is kept in the detail field and appended by toString.
    super( msg, detail );
  }
}
