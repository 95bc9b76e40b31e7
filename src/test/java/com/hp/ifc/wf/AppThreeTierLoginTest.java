package com.hp.ifc.wf;

import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.hp.ifc.bus.ps.IAppIDGenerator;
import com.hp.ifc.bus.ps.IAppServerEntity;
import com.hp.ifc.bus.ps.PAppIDGenerator;
import com.hp.ifc.bus.ps.PAppServerEntity;
import com.hp.ifc.sys.AppORB;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client logs in 3-tier as AppStart does, against the ITP server (AppItpServer) with the
 * stand-in application server, and reads a person and numbers new service calls over ITP. The
 * server runs in a child JVM (client and server in one JVM are 2-tier), from a copy of settings/
 * naming a free port; its output goes to server.out in the temporary folder. The client runs from
 * another copy whose default account names that server.
 */
class AppThreeTierLoginTest
{
	@TempDir
	static Path folder;

	private static Process server;
	private static int port;

	@BeforeAll
	static void startServerAndClient() throws Exception
	{
		Path serverFolder = Files.createDirectories(folder.resolve("server"));
		Path clientFolder = Files.createDirectories(folder.resolve("client"));

		// The server: the ITP port and the SMTP port free ports of this machine
		port = freePort();
		// The SMTP port of the settings becomes another free port, and an itp group with the ITP
		// port is put at the top of the Server group.
		copyServerSettings(serverFolder,
			"<PROPERTY NAME=\"port\">30025</PROPERTY>", "<PROPERTY NAME=\"port\">" + freePort() + "</PROPERTY>",
			"<GROUP NAME=\"Server\">", "<GROUP NAME=\"Server\">\n<GROUP NAME=\"itp\">\n<PROPERTY NAME=\"port\">" + port + "</PROPERTY>\n</GROUP>");

		File out = folder.resolve("server.out").toFile();
		// The same Java and class path as the tests, so the server runs these classes; errors are
		// merged into server.out.
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), "com.hp.ifc.net.itp.AppItpServer", "-settings=" + serverFolder + File.separator)
			.directory(serverFolder.toFile()).redirectErrorStream(true).redirectOutput(out).start();
		// The client must not start before the server accepts connections, or its login finds no
		// server.
		awaitServer(out);

		// The client: the default account's server is the one started
		copyUserSettings(clientFolder, "<PROPERTY NAME=\"Application Account\">admin</PROPERTY>",
			"<PROPERTY NAME=\"Application Account\">admin</PROPERTY>\n<PROPERTY NAME=\"Application Server\">localhost:" + port + "</PROPERTY>");
		startClient(clientFolder);
	}

	@AfterAll
	static void stopServer() throws InterruptedException
	{
		// The working folder is restored even when the server did not start.
		restoreWorkingFolder();
		if (server != null)
		{
			server.destroy();
			// After 10 seconds the server is ended forcibly.
			if (!server.waitFor(10, TimeUnit.SECONDS))
				server.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
	}

	@Test
	void defaultAccountLogsInOverItpAndReadsAPerson()
	{
		AppSession session = logIn();

		assertTrue(session.isLoggedOn());
		assertTrue(AppSystem.is3TierClient());
		assertEquals(port, AppORB.getDefaultServerAddress().getPort());
		assertEquals(PAppServerEntity.class, AppORB.proxyOf(IAppServerEntity.class).getClass());

		IAppEntity ann = session.getEntityHome(PERSON).open(ANN, new AppAttributeSelection(PERSON_NAME), false);
		assertEquals("Ann Smith", ann.getValue(PERSON_NAME));

		session.end();
	}

	@Test
	void newServiceCallsAreNumberedOverItp()
	{
		AppSession session = logIn();

		assertEquals(PAppIDGenerator.class, AppORB.proxyOf(IAppIDGenerator.class).getClass());
		// Numbering from 1 holds only while no other test of this class saves service calls on the
		// shared server.
		assertArrayEquals(new Long[] {1L, 2L, 3L}, AppFunctionalIDTest.saveNewCalls(session, 3));

		session.end();
	}

	/**
	 * Waits until the server accepts connections on its port, a minute at most.
	 */
	private static void awaitServer(File out) throws Exception
	{
		long end = System.currentTimeMillis() + 60000L;
		while (System.currentTimeMillis() < end)
		{
			// A server that stopped fails at once with its output, rather than after the whole
			// minute.
			if (!server.isAlive())
				fail("The server stopped (" + server.exitValue() + "):\n" + Files.readString(out.toPath()));
			try (Socket socket = new Socket())
			{
				// A refused connection throws at once; each try waits at most one second, then 200
				// ms pass before the next.
				socket.connect(new InetSocketAddress("localhost", port), 1000);
				return;
			}
			catch (IOException e)
			{
				Thread.sleep(200L);
			}
		}
		fail("The server does not accept connections on port " + port + ":\n" + Files.readString(out.toPath()));
	}
}
