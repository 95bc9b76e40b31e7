/*
 * Remote exception subtype whose single constructor hands its message string straight to the
 * parent.
 */
package com.hp.ifc.wf;

import com.hp.ifc.net.AppRemoteException;

public class AppTimeoutException extends AppRemoteException {
    public AppTimeoutException(String s) {
        super(s);
    }
}
