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
import java.util.ArrayList;
import java.util.List;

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
		// The settings name this port and the one inbound address the handler accepts besides
		// postmaster.
		port = AppTestClient.freePort();
		Files.writeString(settingsFolder.resolve("server_settings.xml"),
			"<SETTINGS>\n<GROUP NAME=\"Server\">\n<GROUP NAME=\"Smtp\">\n<PROPERTY NAME=\"port\">" + port + "</PROPERTY>\n"
			+ "<PROPERTY NAME=\"inboundaddress\">servicedesk@localhost</PROPERTY>\n</GROUP>\n</GROUP>\n</SETTINGS>\n");
		// The settings file and server mode are set before the handler is made, so it reads this
		// port and address.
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
		// DATA before MAIL FROM is out of order (503), and nobody is refused (550). ServiceDesk
		// matches servicedesk whatever the case.
		assertEquals(List.of("250", "503", "250", "550", "250", "250", "221"), replies("HELO tester.example", "DATA",
			"MAIL FROM:<tester@mailhost.example>", "RCPT TO:<nobody@localhost>", "RCPT TO:<ServiceDesk@localhost>",
			"RCPT TO:<postmaster@localhost>", "QUIT"));
	}

	/**
	 * A folded header line is unfolded keeping the white space that starts its continuation.
	 */
	@Test
	void foldedSubjectKeepsTheSpaceOfItsContinuation() throws Exception
	{
		EmailParser.clearReceivedMails();
		// 354 asks for the message. The text and its closing "." go in one write and are answered
		// by 250.
		assertEquals(List.of("250", "250", "250", "354", "250", "221"), replies("HELO tester.example",
			"MAIL FROM:<tester@mailhost.example>", "RCPT TO:<servicedesk@localhost>", "DATA",
			"Subject: Printer on\r\n floor 3\r\n\r\nOut of paper.\r\n.", "QUIT"));

		EmailParser.Mail[] mails = EmailParser.getReceivedMails();
		assertEquals(1, mails.length);
		// Unfolding drops the CRLF but keeps the space before "floor", giving "Printer on floor
		// 3".
		assertEquals("Printer on floor 3", mails[0].getSubject());
	}

	/**
	 * Opens a connection, checks the greeting, sends the commands one by one and returns the codes of their replies.
	 */
	private static List<String> replies(String... commands) throws Exception
	{
		List<String> codes = new ArrayList<>();
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port))
		{
			// A missing reply fails after 30 s instead of hanging.
			socket.setSoTimeout(30000);
			// ISO-8859-1 maps each byte to one char, so every byte passes unchanged.
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1);

			// The greeting comes before any command, and only its three-digit code is checked.
			assertEquals("220", in.readLine().substring(0, 3));
			for (String command : commands)
				codes.add(command(out, in, command));
		}
		return codes;
	}

	/**
	 * Sends one command and returns the code of the reply.
	 */
	private static String command(Writer out, BufferedReader in, String command) throws Exception
	{
		// SMTP lines end in CRLF. Flushing each one lets its reply be read before the next is
		// sent.
		out.write(command + "\r\n");
		out.flush();
		return in.readLine().substring(0, 3);
	}
}
