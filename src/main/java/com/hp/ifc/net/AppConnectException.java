package com.hp.ifc.net;

/**
 * Exception for specifying problems with connection.
 */

public class AppConnectException 
	extends AppRemoteException 
{
   /**
   * Constructs an AppConnectException with a message.
   *
   * @param msg textual message describing entire error
   */
  public  AppConnectException(
    String msg )
  {
    // This is unchecked, being a subclass of AppRemoteException, so handlers for
    // AppRemoteException also catch it.
    super( msg );
  }

  /**
  * Constructs a AppConnectException with a nested
  * exception.
  * Useful for issuing higher-level exceptions with added detail.
  *
  * @param msg textual message describing entire error
  * @param detail nested exception
  */
  public AppConnectException(
    String msg,
    Exception detail )
  {
    // The nested exception is kept in the detail field and appended by toString.
    super( msg, detail );
  }
}
