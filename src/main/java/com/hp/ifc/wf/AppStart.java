/*
 * Client entry point that starts the system as a client, begins a workflow under the default
 * application account, then shuts down.
 */
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppApplAccount;
import com.hp.ifc.sys.AppSystem;

public class AppStart {

    /**
     * Revision class member
     */
    public static final String REVISION = "$Revision: 21 $";

    /**
     * Entry point
     */
    public static void main(String args[]) {

        AppSystem.runAsClient(args);

        AppWorkflowManager.begin(true, AppApplAccount.getDefaultApplAccount(), -1);

        AppSystem.shutdown();

    }

}
