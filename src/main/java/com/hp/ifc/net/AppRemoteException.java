package com.hp.ifc.net;

/**
 * Exception for communication exceptions that does also
 * serves as an public exception for cases where other
 * exceptions have occured on the server during remote
 * procedures.
 * The details contain the exception details.
 */

public class AppRemoteException 
	extends RuntimeException 
{
	/**
	 * Detailed description of why this exception was thrown.
	 */
	public Throwable detail;

 	/**
   * Constructs a AppRemoteException with a nested exception.
   * Useful for issuing higher-level exceptions with added detail.
   *
   * @param detail nested exception
   */
  public  AppRemoteException(
    Throwable detail )
  {
    // The message stays null here, so toString prints "null" before the nested exception text.
    super();
    this.detail = detail;
  }

  /**
   * Constructs an AppRemoteException with a detailed message.
   *
   * @param s the detailed message
   */
  public AppRemoteException(
    String s )
  {
    super(s);
  }

  /** 
   * Constructs an AppRemoteException with a detailed message, and a nested exception.
   * Useful for issuing higher-level exceptions with added detail.
   *
   * @param s the detailed message
   * @param detail nested exception
   */
  public AppRemoteException(
    String s, Throwable detail )
  {
    // The nested exception goes only into detail and is not passed to the superclass as cause.
    super(s);
    this.detail = detail;
  }

  /**
   * Returns the detailed message, including the message from
   * the nested exception if there is one.
   */
  public String toString()
  {
    // getMessage() never includes the nested exception; only toString appends it.
    if (detail == null)
      return super.getMessage();
    else
      return super.getMessage() +
	"\n  Nested exception is:\n\t" +
	detail.toString();
  }

	/**
   * Returns the nested exception, if any. 
   *
   * @return The exception detail.
   */
  public Throwable getDetail()
  {
    return detail;
  }
}
