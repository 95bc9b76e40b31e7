package com.hp.ifc.net.smtp;

import com.hp.ifc.net.tcp.AppEndPoint;
import com.hp.ifc.net.tcp.AppTcpThreadPool;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import java.io.IOException;

/**
 * The inbound SMTP handler of the tests, for a logged-in client: the mail port of the general
 * settings is pointed at a free port and the handler is started on it, as the server start does
 * for the SMTP port of its settings.
 */
public final class AppSmtpTestServer
{
	/** The general setting of the SMTP port */
	private static final long SETTING_SMTP_PORT = 281484364677129L;

	private AppSmtpTestServer()
	{
	}

	/**
	 * Needs a logged-in session: the port is saved as a general setting through it before the end
	 * point starts listening on that port.
	 */
	public static void start(AppSession session) throws IOException
	{
		// A free port rather than a fixed one, so the handler can always bind.
		int port = AppTestClient.freePort();
		AppGeneralSettings.saveLongSetting(session, SETTING_SMTP_PORT, port);

		new AppEndPoint(new ThreadGroup("ServiceDesk SMTP"), new AppSmtpRequestHandler(), port).start();
		new AppTcpThreadPool();
	}
}
