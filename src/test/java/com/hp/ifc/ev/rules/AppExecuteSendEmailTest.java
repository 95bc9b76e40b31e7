/*
 * Sends one e-mail action for the printer call through an SMTP handler started in the test and
 * checks the single mail received. It checks the sender, the To header, a subject built from a
 * fixed text and the caller's name, and a text built from the description and the priority. Before
 * the client starts, the server settings are copied with an inbound address property added, so the
 * handler accepts mail for the caller's mailbox. The class sets up the client itself in its own
 * temporary folder instead of extending AppClientTest.
 */
package com.hp.ifc.ev.rules;

import static com.hp.ifc.ev.rules.AppRuleTestCalls.*;
import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.net.smtp.AppSmtpTestServer;
import com.hp.ifc.rep.rules.actions.AppRuleEmailInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppSession;
import com.hp.itsm.srv.email.EmailParser;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An e-mail action mails the caller of a service call through AppMailAccount: the
 * general settings point the mail at this machine's SMTP handler on a free port, which
 * takes the caller's mailbox as one of its inbound addresses.
 */
class AppExecuteSendEmailTest
{
	@TempDir
	Path folder;

	@Test
	void mailReachesTheCaller() throws Exception
	{
		copyServerSettings(folder, "</GROUP>\n</GROUP>", "<PROPERTY NAME=\"inboundaddress\">ann.smith@example.com</PROPERTY>\n</GROUP>\n</GROUP>");
		copyUserSettings(folder);
		startClient(folder);
		AppSession session = logIn();
		AppSmtpTestServer.start(session);

		// Each parameter list joins literal text and attribute values in parameter order. The
		// recipient is the caller's e-mail alone and the subject is the fixed text followed by the
		// name. The body is the description, then ", priority ", then the priority, giving the
		// text checked below.
		AppRuleEmailInfo mail = new AppRuleEmailInfo("Tell the caller", false,
			new AppRuleParameterInfo[] {new AppRuleParameterInfo(0, null, path(CALLER, PERSON_EMAIL))},
			new AppRuleParameterInfo[] {new AppRuleParameterInfo(0, "Escalated: the call of ", path(CALLER, PERSON_NAME))},
			new AppRuleParameterInfo[] {new AppRuleParameterInfo(0, null, path(DESCRIPTION)),
				new AppRuleParameterInfo(1, ", priority ", path(PRIORITY))}, 0);
		AppAttributeSelection selection = AppExecuteSendEmail.getAttributeSelection(new AppAttributeSelection(), mail);
		mail.setParamEntity(session.getEntityHome(CALL).open(PRINTER_CALL, selection));

		AppExecuteSendEmail.execute(false, mail, "Escalate urgent open calls");

		// The mails are read through the class, so the count of one assumes no earlier mail
		// reached the parser in this JVM.
		EmailParser.Mail[] mails = EmailParser.getReceivedMails();
		assertEquals(1, mails.length);
		assertEquals("servicedesk@localhost", mails[0].getFrom());
		// The header is passed as the failure message so a different To line can be read from the
		// report; header lines end with CRLF as SMTP requires.
		assertTrue(mails[0].getHeader().contains("To: <ann.smith@example.com>\r\n"), String.valueOf(mails[0].getHeader()));
		assertEquals("Escalated: the call of Ann Smith", mails[0].getSubject());
		assertEquals("The printer on floor 3 is out of paper, priority 4\n", mails[0].getText());
		session.end();
	}
}
