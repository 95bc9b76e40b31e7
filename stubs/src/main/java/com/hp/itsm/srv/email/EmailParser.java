package com.hp.itsm.srv.email;

import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.util.AppLog;

import java.util.Vector;

/*
 * Stand-in for com.hp.itsm.srv.email.EmailParser, the e-mail module of the product's
 * server, which is not in the tree. com.hp.ifc.net.smtp.AppSmtpRequestHandler calls it
 * by reflection: getInboundEmailAddresses() for the mailboxes it accepts mail for, and
 * parse(from, header, text, attachments) for each mail received.
 * The inbound addresses come from the server settings (group Server/Smtp, property
 * "inboundaddress", one value per address); each parsed mail is logged and kept in a
 * list that a caller reads with getReceivedMails().
 */
public class EmailParser
{
	/** the server setting (in the Smtp group) that holds the inbound addresses */
	public static final String INBOUND_ADDRESS_KEY = "inboundaddress";

	private static final String LOG_CONTEXT = "SMTP";

	private static final Vector receivedMails = new Vector();

	public EmailParser()
	{
	}

	/**
	 * Returns the mailbox names (the part before the '@') of the inbound addresses in
	 * the server settings.
	 */
	public static String[] getInboundEmailAddresses()
	{
		String[] addresses = AppSettings.getSmtpSettings().getProperties(INBOUND_ADDRESS_KEY);
		String[] names = new String[addresses.length];
		for (int i = 0; i < addresses.length; i++)
		{
			String address = addresses[i].trim();
			int at = address.indexOf('@');
			names[i] = at == -1 ? address : address.substring(0, at);
		}
		return names;
	}

	/**
	 * Keeps and logs one received mail.
	 *
	 * @param from			the sender's address
	 * @param header		the header lines of the mail
	 * @param text			the plain text of the mail
	 * @param attachments	the attachments of the mail
	 */
	public void parse(String from, Vector header, String text, Vector attachments)
	{
		// the handler's stream reuses its header vector for the next mail: keep a copy
		Mail mail = new Mail(from, header == null ? null : new Vector(header), text, attachments);
		receivedMails.addElement(mail);
		AppLog.log(LOG_CONTEXT, "Received mail from " + from + ", subject \"" + mail.getSubject() + "\", "
			+ (text == null ? 0 : text.length()) + " characters of text, "
			+ (attachments == null ? 0 : attachments.size()) + " attachment(s)");
	}

	/**
	 * Returns the mails parsed so far, oldest first.
	 */
	public static Mail[] getReceivedMails()
	{
		synchronized (receivedMails)
		{
			Mail[] mails = new Mail[receivedMails.size()];
			receivedMails.copyInto(mails);
			return mails;
		}
	}

	/**
	 * Forgets the mails parsed so far.
	 */
	public static void clearReceivedMails()
	{
		receivedMails.removeAllElements();
	}

	/**
	 * One mail as it was handed to parse.
	 */
	public static class Mail
	{
		private final String from;
		private final Vector header;
		private final String text;
		private final Vector attachments;

		Mail(String from, Vector header, String text, Vector attachments)
		{
			this.from = from;
			this.header = header;
			this.text = text;
			this.attachments = attachments;
		}

		public String getFrom()
		{
			return from;
		}

		public Vector getHeader()
		{
			return header;
		}

		public String getText()
		{
			return text;
		}

		public Vector getAttachments()
		{
			return attachments;
		}

		/**
		 * Returns the value of the Subject header line, or null when there is none.
		 */
		public String getSubject()
		{
			if (header == null)
				return null;
			for (int i = 0; i < header.size(); i++)
			{
				String line = String.valueOf(header.elementAt(i));
				if (line.regionMatches(true, 0, "Subject:", 0, 8))
					return line.substring(8).trim();
			}
			return null;
		}
	}
}
