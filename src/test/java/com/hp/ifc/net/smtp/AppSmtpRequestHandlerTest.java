package com.hp.ifc.net.smtp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.net.tcp.AppEndPoint;
import com.hp.ifc.net.tcp.AppTcpThreadPool;
import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.wf.AppTestClient;
import com.hp.itsm.srv.email.EmailParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The inbound SMTP handler, started on its end point as the server start
 * does, accepts mail only for the inbound addresses of the server settings
 * and postmaster, and keeps the order of the SMTP commands.
 */
class AppSmtpRequestHandlerTest
{
	@TempDir
	static Path settingsFolder;

	/** The port the handler listens on */
	private static int port;

	@BeforeAll
	static void startHandler() throws Exception
	{
		port = AppTestClient.freePort();
		Files.writeString(settingsFolder.resolve("server_settings.xml"),
			"<SETTINGS>\n<GROUP NAME=\"Server\">\n<GROUP NAME=\"Smtp\">\n<PROPERTY NAME=\"port\">" + port + "</PROPERTY>\n"
			+ "<PROPERTY NAME=\"inboundaddress\">servicedesk@localhost</PROPERTY>\n</GROUP>\n</GROUP>\n</SETTINGS>\n");
		AppSettings.setServerSettingsFile(settingsFolder.toString());
		AppSystem.runAsServer();

		AppSmtpRequestHandler handler = new AppSmtpRequestHandler();
		handler.updateRunningState();
		new AppEndPoint(new ThreadGroup("ServiceDesk SMTP"), handler).start();
		new AppTcpThreadPool();
	}

	@Test
	void refusesUnknownRecipientAndDataBeforeMailFrom() throws Exception
	{
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port))
		{
			socket.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1);

			assertEquals("220", in.readLine().substring(0, 3));
			assertEquals("250", command(out, in, "HELO tester.example"));
			assertEquals("503", command(out, in, "DATA"));
			assertEquals("250", command(out, in, "MAIL FROM:<tester@mailhost.example>"));
			assertEquals("550", command(out, in, "RCPT TO:<nobody@localhost>"));
			assertEquals("250", command(out, in, "RCPT TO:<ServiceDesk@localhost>"));
			assertEquals("250", command(out, in, "RCPT TO:<postmaster@localhost>"));
			assertEquals("221", command(out, in, "QUIT"));
		}
	}

	/**
	 * A folded header line is unfolded keeping the white space that starts its continuation.
	 */
	@Test
	void foldedSubjectKeepsTheSpaceOfItsContinuation() throws Exception
	{
		EmailParser.clearReceivedMails();
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port))
		{
			socket.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1);

			assertEquals("220", in.readLine().substring(0, 3));
			assertEquals("250", command(out, in, "HELO tester.example"));
			assertEquals("250", command(out, in, "MAIL FROM:<tester@mailhost.example>"));
			assertEquals("250", command(out, in, "RCPT TO:<servicedesk@localhost>"));
			assertEquals("354", command(out, in, "DATA"));
			assertEquals("250", command(out, in, "Subject: Printer on\r\n floor 3\r\n\r\nOut of paper.\r\n."));
			assertEquals("221", command(out, in, "QUIT"));
		}

		EmailParser.Mail[] mails = EmailParser.getReceivedMails();
		assertEquals(1, mails.length);
		assertEquals("Printer on floor 3", mails[0].getSubject());
	}

	/**
	 * Sends one command and returns the code of the reply.
	 */
	private static String command(Writer out, BufferedReader in, String command) throws Exception
	{
		out.write(command + "\r\n");
		out.flush();
		return in.readLine().substring(0, 3);
	}
}
