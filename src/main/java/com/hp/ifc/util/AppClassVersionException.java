/*
 * Exception for a class version mismatch; both constructors only pass through to
 * AppStreamException, the second with a message.
 */
package com.hp.ifc.util;

import com.hp.ifc.io.AppStreamException;

// -----------------------------------------------------------------------------
/**
 * Thrown if there is a class version mismatch.
 *
 */
// -----------------------------------------------------------------------------
public class AppClassVersionException extends AppStreamException {
// -----------------------------------------------------------------------------

public AppClassVersionException() {
  super();
}
public AppClassVersionException(String arg1) {
  super(arg1);
}
} //class
