package com.hp.ifc.net.itp;

import com.hp.ifc.net.smtp.AppSmtpRequestHandler;
import com.hp.ifc.net.tcp.AppEndPoint;
import com.hp.ifc.net.tcp.AppTcpThreadPool;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppLog;

/**
 * Starts the ITP server: the process runs as server with its server settings,
 * accepts ITP requests on the port of the <code>itp</code> settings group
 * (30999 by default) and hands them to a pool of worker threads. When the
 * server settings name a port in the <code>smtp</code> group, inbound mail is
 * accepted on that port as well. The server serves until it is stopped; then
 * the system is shut down (<code>AppSystem.shutdown</code>).
 *
 * <p> Settings of the <code>itp</code> group read here: <code>port</code>,
 * and <code>metricsPort</code>, the port on which the response metrics are
 * offered (no metrics are collected when it is absent).
 *
 * <p> Usage: <code>java com.hp.ifc.net.itp.AppItpServer [-settings=folder]</code>
 */
public final class AppItpServer
{
	public static final String REVISION = "$Revision: 1 $";

	private static final String BUSINESS_MANAGER = "com.hp.ifc.bus.AppBusinessManager";

	public static void main(String[] args)
	{
		try
		{
			// Run as server and read the server settings
			AppSystem.runAsServer(args);

			// Shut the system down when the server is stopped
			Runtime.getRuntime().addShutdownHook(new Thread("ServiceDesk shutdown")
			{
				public void run()
				{
					AppSystem.shutdown();
				}
			});

			// The requests are handled for the application server when it is there
			AppItpRequestHandler itpHandler = new AppItpRequestHandler();
			try
			{
				Class.forName(BUSINESS_MANAGER);
				itpHandler.usedForApplicationServer();
			}
			catch (ClassNotFoundException e)
			{
				AppLog.log("ITP", "No application server, serving remote objects only.");
			}

			// Open the ITP request handler as server endpoint
			itpHandler.updateRunningState();
			new AppEndPoint(new ThreadGroup("ServiceDesk ITP"), itpHandler).start();

			// Open the SMTP request handler when the settings name its port
			if (AppSettings.getSmtpSettings().getProperty("port") != null)
			{
				AppSmtpRequestHandler smtpHandler = new AppSmtpRequestHandler();
				smtpHandler.updateRunningState();
				new AppEndPoint(new ThreadGroup("ServiceDesk SMTP"), smtpHandler).start();
			}

			// Create the pool of worker threads, sized by the server settings
			new AppTcpThreadPool(-1, AppSettings.getItpSettings().getPropertyAsInt("metricsPort", -1));
		}
		catch (Exception e)
		{
			AppLog.log(e);
			AppLog.flush();

			System.exit(1);
		}
	}
}
