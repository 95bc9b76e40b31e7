package com.hp.ifc.net.smtp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMailAccount;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.srv.email.EmailParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Mail sent through AppMailAccount reaches the inbound SMTP handler and the
 * e-mail parser. The client logs in 2-tier with the settings of settings/
 * (copied to a temporary folder), points the mail port of the general
 * settings at a free port and starts the SMTP handler on it, as the server
 * start does for the SMTP port of its settings.
 */
class AppMailAccountTest extends AppClientTest
{
	private static final long GENERAL_SETTINGS = 155814L;
	private static final long SETTING_VALUE = 155826L;
	private static final long SETTING_CHARSET = 281479627014275L;
	private static final long SETTING_BASE64 = 281479627014279L;

	private static AppSession session;

	@BeforeAll
	static void logInAndStartServer() throws IOException
	{
		session = AppTestClient.logIn();
		AppSmtpTestServer.start(session);
	}

	@Test
	void mailWithTextAndAttachmentArrivesIntact() throws IOException
	{
		EmailParser.clearReceivedMails();
		byte[] content = {0, 1, 2, (byte) 0xff, '\r', '\n', '.', '\r', '\n', 'A', (byte) 0xe9};
		Path file = folder.resolve("report.bin");
		Files.write(file, content);
		String text = "The printer on floor 3 is out of paper.\n.\nGrüße, Ann";

		AppMailAccount.getDefaultMailAccount().sendMail("servicedesk@localhost", null, "Printer on floor 3", text,
			AppMailAccount.MAIL_PRIORITY_NORMAL, new String[] {file.toString()});

		EmailParser.Mail[] mails = EmailParser.getReceivedMails();
		assertEquals(1, mails.length);
		assertEquals("servicedesk@localhost", mails[0].getFrom());
		assertEquals("Printer on floor 3", mails[0].getSubject());
		// the body ends with the line break of its last line
		assertEquals(text + "\n", mails[0].getText());
		assertEquals(1, mails[0].getAttachments().size());
		AppMIMEInputStream.Attachment attachment = (AppMIMEInputStream.Attachment) mails[0].getAttachments().elementAt(0);
		assertEquals("report.bin", attachment.getFileName());
		assertArrayEquals(content, attachment.getContent());
	}

	/**
	 * With base64 encoding in another character set than the default, the text is encoded in that set.
	 */
	@Test
	void mailInAnotherCharacterSetArrivesIntact()
	{
		EmailParser.clearReceivedMails();
		IAppEntity base64 = saveSetting(SETTING_BASE64, "true");
		IAppEntity charset = saveSetting(SETTING_CHARSET, "ISO-8859-1");
		try
		{
			AppMailAccount.getDefaultMailAccount().sendMail("servicedesk@localhost", null, "Grüße", "Grüße, Ann",
				AppMailAccount.MAIL_PRIORITY_NORMAL, null);
		}
		finally
		{
			base64.destroy();
			charset.destroy();
		}

		EmailParser.Mail[] mails = EmailParser.getReceivedMails();
		assertEquals(1, mails.length);
		assertEquals("Grüße", mails[0].getSubject());
		assertEquals("Grüße, Ann\n", mails[0].getText());
	}

	private static IAppEntity saveSetting(long id, String value)
	{
		IAppEntity setting = session.getEntityHome(GENERAL_SETTINGS).openNew(new AppAttributeSelection(SETTING_VALUE), false);
		setting.setValue(21L, new AppOID(id));
		setting.setValue(SETTING_VALUE, value);
		setting.saveEdit();
		return setting;
	}

	/**
	 * The blind-copy address is named to the server as a recipient (an unknown one is refused)
	 * and is not shown in the header.
	 */
	@Test
	void blindCopyIsARecipientButNotInTheHeader()
	{
		EmailParser.clearReceivedMails();
		AppMailAccount account = AppMailAccount.getDefaultMailAccount();

		account.sendMailEx("servicedesk@localhost", "Ann", null, "servicedesk@localhost", null, "postmaster@localhost",
			"Printer on floor 3", "Out of paper.", AppMailAccount.MAIL_PRIORITY_NORMAL);

		EmailParser.Mail[] mails = EmailParser.getReceivedMails();
		assertEquals(1, mails.length);
		for (Object line : mails[0].getHeader())
			assertFalse(line.toString().regionMatches(true, 0, "BCC:", 0, 4), line.toString());
		AppException refused = assertThrows(AppException.class, () -> account.sendMailEx("servicedesk@localhost", "Ann",
			null, "servicedesk@localhost", null, "nobody@localhost", "Printer on floor 3", "Out of paper.",
			AppMailAccount.MAIL_PRIORITY_NORMAL));
		assertTrue(refused.getMessage().contains("550"), refused.getMessage());
	}

	@Test
	void mainSendsItsTestMail()
	{
		EmailParser.clearReceivedMails();

		AppMailAccount.main(AppTestClient.arguments(folder));

		EmailParser.Mail[] mails = EmailParser.getReceivedMails();
		assertEquals(1, mails.length);
		assertEquals("servicedesk@localhost", mails[0].getFrom());
		assertEquals("test", mails[0].getSubject());
		assertTrue(mails[0].getHeader().contains("To: <tester@mailhost.example>\r\n"));
		assertTrue(mails[0].getText().startsWith("testing\n1\n2\n3\n"));
	}
}
