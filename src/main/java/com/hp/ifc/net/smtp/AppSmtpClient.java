package com.hp.ifc.net.smtp;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppLog;

import java.io.BufferedReader;
import java.io.FilterWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Client side of an SMTP session: connects to the mail server, greets it,
 * names the sender and the recipients and hands out the stream the message
 * is written to.
 * <pre>
 *   AppSmtpClient client = new AppSmtpClient(host, port);
 *   client.from("&lt;me@host&gt;");
 *   client.to("&lt;you@host&gt;");
 *   PrintWriter out = client.startMessage();
 *   out.print("Subject: ...\n\n...");
 *   client.closeServer();   // ends the message and the session
 * </pre>
 * The message is written in the default encoding of the VM, see
 * {@link AppSmtpCharacterEncoding#getDefaultCharacterSet()}.
 */
public class AppSmtpClient
{
	/**
	 * Version Info
	 */
	public static final String REVISION = "$Revision: 1 $";

	private Socket socket;
	private Writer serverOutput;
	private BufferedReader serverInput;

	/**
	 * Reply lines of the last command
	 */
	private String lastReply;

	/**
	 * The message being written, null if none. Set to null by the message
	 * stream when it is closed.
	 */
	AppSmtpOutputStream message;

	/**
	 * Opens an SMTP session with a mail server.
	 *
	 * @param host the name or address of the mail server
	 * @param port the SMTP port of the mail server
	 * @exception IOException if the server can not be reached or refuses the session
	 */
	public AppSmtpClient(String host, int port) throws IOException
	{
		socket = new Socket(host, port);
		serverOutput = new OutputStreamWriter(socket.getOutputStream(), Charset.defaultCharset());
		serverInput = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		try
		{
			// the greeting of the server
			if (readServerReply() != 220)
			{
				throw new IOException(lastReply);
			}
			issueCommand("HELO " + AppSystem.getLocalHostname() + "\r\n", 250);
		}
		catch (IOException e)
		{
			socket.close();
			throw e;
		}
	}

	/**
	 * @return true if the session with the server is open
	 */
	public boolean serverIsOpen()
	{
		return socket != null && !socket.isClosed();
	}

	/**
	 * Names the sender of the message.
	 *
	 * @param address the address, with or without angle brackets
	 * @exception IOException if the server refuses the sender
	 */
	public void from(String address) throws IOException
	{
		issueCommand("MAIL FROM:" + toPath(address) + "\r\n", 250);
	}

	/**
	 * Names the recipients of the message.
	 *
	 * @param addresses one address or a comma separated list; each with or
	 * without angle brackets, or as <code>name &lt;address&gt;</code>
	 * @exception IOException if the server refuses a recipient
	 */
	public void to(String addresses) throws IOException
	{
		int start = 0;
		int nest = 0;
		boolean dquote = false;
		for (int i = 0; i <= addresses.length(); i++)
		{
			char c = (i < addresses.length()) ? addresses.charAt(i) : ',';
			if (c == '"')
			{
				dquote = !dquote;
			}
			else if (!dquote && (c == '(' || c == '<'))
			{
				nest++;
			}
			else if (!dquote && (c == ')' || c == '>'))
			{
				nest--;
			}
			else if (!dquote && nest <= 0 && c == ',')
			{
				String address = addresses.substring(start, i).trim();
				if (address.length() > 0)
				{
					issueCommand("RCPT TO:" + toPath(address) + "\r\n", 250);
				}
				start = i + 1;
			}
		}
	}

	/**
	 * Starts the message after sender and recipients are named. The message
	 * is ended by closing the stream or the session.
	 *
	 * @return the stream to write the header and body of the message to
	 * @exception IOException if the server does not accept a message
	 */
	public PrintWriter startMessage() throws IOException
	{
		issueCommand("DATA\r\n", 354);
		message = new AppSmtpOutputStream(new FilterWriter(serverOutput)
		{
			public void close() throws IOException
			{
				// ending the message must not end the session
				flush();
			}
		}, this);
		return message;
	}

	/**
	 * Ends the message being written, if any, and the session.
	 *
	 * @exception IOException if the session can not be ended properly
	 */
	public void closeServer() throws IOException
	{
		if (!serverIsOpen())
		{
			return;
		}
		try
		{
			if (message != null)
			{
				message.close();
			}
			issueCommand("QUIT\r\n", 221);
		}
		finally
		{
			socket.close();
		}
	}

	/**
	 * Sends a command to the server and reads its reply.
	 *
	 * @param command the command, ending with CRLF
	 * @param expect the reply code that means success
	 * @exception IOException if the server replies with another code
	 */
	void issueCommand(String command, int expect) throws IOException
	{
		if (AppCompilerDirectives.MAILDEBUG)
		{
			AppLog.log("SMTP", "SMTP>> " + command.trim());
		}
		serverOutput.write(command);
		serverOutput.flush();
		if (readServerReply() != expect)
		{
			throw new IOException(lastReply);
		}
	}

	/**
	 * Reads a reply of the server, all its lines if it has several.
	 *
	 * @return the reply code
	 */
	private int readServerReply() throws IOException
	{
		StringBuffer reply = new StringBuffer();
		String line;
		do
		{
			line = serverInput.readLine();
			if (line == null)
			{
				throw new IOException("Connection closed by the mail server");
			}
			if (reply.length() > 0)
			{
				reply.append(' ');
			}
			reply.append(line);
		}
		while (line.length() > 3 && line.charAt(3) == '-');
		lastReply = reply.toString();
		if (AppCompilerDirectives.MAILDEBUG)
		{
			AppLog.log("SMTP", "SMTP<< " + lastReply);
		}
		try
		{
			return Integer.parseInt(line.substring(0, 3));
		}
		catch (RuntimeException e)
		{
			throw new IOException("Invalid reply of the mail server: " + lastReply);
		}
	}

	/**
	 * @return the address in angle brackets, as SMTP wants it
	 */
	private static String toPath(String address)
	{
		address = address.trim();
		int start = address.lastIndexOf('<');
		int end = address.lastIndexOf('>');
		if (start >= 0 && end > start)
		{
			return address.substring(start, end + 1);
		}
		return "<" + address + ">";
	}
}
