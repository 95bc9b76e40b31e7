/*
 * Holds fixed default settings for the local agent: its port, main class name, retry and job
 * timing values, multicast group and a register message code.
 */
package com.hp.ifc.ev.ag.sdalocal;

public final class AppAgentDefault
{
    private static final String REVISION = "$Revision: 12 $";
    
    public static final boolean useNetworkClassLoader = false;
    public static final int agentPort = 50998;
    public static final String agentMainClassName = "com.hp.ifc.ev.ag.AppAgentMain";
    public static final int retryInterval = 10;
    /**
     * Evaluates to 1440; the unit is not stated here.
     */
    public static final long jobExpiry = 60*24;
    public static final long failedJobCheckInterval = 60;
    public static final String multicastGroup = "234.98.227.65";

    public static final byte REGISTER = 0;

}
