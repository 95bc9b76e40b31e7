package com.hp.ifc.net.itp;

import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.wf.AppTestClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The ITP server of the tests, started in this JVM as AppItpServer starts, on a free loopback port.
 */
public final class AppItpTestServer
{
	private AppItpTestServer()
	{
	}

	/**
	 * Writes server settings naming a free ITP port to a folder, the install folder of the server,
	 * and starts the ITP server with them. Returns the port the server listens on.
	 */
	public static int start(Path folder) throws IOException
	{
		// A free port can be taken before the server binds it. The return below reads the port
		// actually used.
		int port = AppTestClient.freePort();
		Files.writeString(folder.resolve("server_settings.xml"), "<SETTINGS>\n<PROPERTY NAME=\"ProductInstallDir\">" + folder
			+ "</PROPERTY>\n<GROUP NAME=\"Server\">\n<GROUP NAME=\"itp\">\n<PROPERTY NAME=\"port\">" + port
			+ "</PROPERTY>\n</GROUP>\n</GROUP>\n</SETTINGS>\n");
		// Must come before main, which reads the settings as it starts.
		AppSettings.setServerSettingsFile(folder.toString());

		// Returns with the server running, so the port is read after it.
		AppItpServer.main(new String[0]);

		// the end point moves to another port when this one was taken meanwhile
		return AppSettings.getItpSettings().getPropertyAsInt("port", port);
	}
}
