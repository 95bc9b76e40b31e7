package com.hp.ifc.net;

/**
 * Public exception for connection IO failure errors.
 */


public class AppConnectIOException 
	extends AppRemoteException 
{
   /**
   * Constructs a AppConnectIOException with a message.
   *
   * @param msg textual message describing entire error
   */
  public  AppConnectIOException(
    String msg )
  {
    // This is unchecked, being a subclass of AppRemoteException, so handlers for
    // AppRemoteException also catch it.
    super( msg );
  }

  /**
  * Constructs a AppConnectIOException with a message and a nested
  * exception.
  * Useful for issuing higher-level exceptions with added detail.
  *
  * @param msg textual message describing entire error
  * @param detail nested exception
  */
  public AppConnectIOException(
    String msg,
    Throwable detail )
  {
    // Unlike its sibling exceptions, this one accepts any Throwable as the nested cause, including
    // an Error.
    super( msg, detail );
  }
}
