/*
 * Starts the ITP server in this JVM once for the class, then calls the example service through a
 * proxy from AppORB. One test checks the proxy type and a string result. The other checks that an
 * exception thrown by the server reaches the caller with its message and that a later call still
 * works.
 */
package com.hp.ifc.net.itp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.hp.ifc.net.AppURL;
import com.hp.ifc.net.itp.example.ps.ISrvExample;
import com.hp.ifc.net.itp.example.ps.PSrvExample;
import com.hp.ifc.sys.AppORB;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ITP server started in-process on a free loopback port serves the
 * example service through its proxy and skeleton, as the example clients
 * call it.
 */
class AppItpServerTest
{
	@TempDir
	static Path settingsFolder;

	private static ISrvExample proxy;

	@BeforeAll
	static void startServer() throws Exception
	{
		int port = AppItpTestServer.start(settingsFolder);
		// The URL takes the port that start returns, which can differ from the one written to the
		// settings.
		proxy = (ISrvExample)AppORB.proxyOf(ISrvExample.class, new AppURL("ITP", "localhost", port));
	}

	@Test
	void client1GetsTheStringOfTheServer()
	{
		assertEquals(PSrvExample.class, proxy.getClass());
		assertEquals("Hello World", proxy.getString());
	}

	@Test
	void client2CatchesTheServersExceptionAndAddsAgain()
	{
		ArrayIndexOutOfBoundsException e = assertThrows(ArrayIndexOutOfBoundsException.class, () -> proxy.add(-1, 2));
		assertEquals("Both parameters need to be greater than 0.", e.getMessage());

		// The proxy still works after the exception: 100 plus 99 gives 199.
		assertEquals(199, proxy.add(100, 99));
	}
}
