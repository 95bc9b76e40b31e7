/*
 * Runs an attachment round trip against the embedded FTP server. A random file of 70000 bytes is
 * stored as an attached item and checked on disk under the server root, then probed, listed,
 * copied back, compared and deleted; after that its folder is gone too. The server is opened with
 * host, root path, user, password and a fifth value given as false. A second open with a wrong
 * password must fail with an AppException whose message starts with the FTP reply code. The FTP
 * server is stopped in finally so a failing assertion does not leave it running.
 */
package com.hp.ifc.attachments;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An attachment is stored on the FTP server under root/entityName/entityOID/itemOID,
 * found, listed, fetched back byte for byte and deleted; a wrong password is
 * refused with the server's reply.
 */
class AttachmentServerTest
{
	@Test
	void attachmentIsStoredFetchedAndDeletedOverFtp(@TempDir Path dir) throws Exception
	{
		File root = Files.createDirectories(dir.resolve("ftproot")).toFile();
		byte[] content = new byte[70000];
		// The fixed seed 13 makes the content the same on every run, so a failing byte comparison
		// can be reproduced.
		new Random(13).nextBytes(content);
		Path local = Files.write(dir.resolve("report.bin"), content);
		AppFtpTestServer ftpServer = new AppFtpTestServer(root, "attach", "secret");
		try
		{
			AttachmentServer server = AttachmentServer.openAttachmentServer(AttachmentServer.ATS_FTP_SERVER,
				new String[] {ftpServer.getHost(), "/", "attach", "secret", "false"});
			server.testConnection();
			Attachment attachment = server.openAttachment("Incident", "1234");
			AttachedItem item = attachment.createAttachedItem(local.toString(), "5678");

			// The item lands in a folder per entity name and entity OID, with the item OID as file
			// name, here Incident/1234/5678 under the root.
			assertTrue(new File(root, "Incident/1234/5678").isFile());
			assertTrue(item.exists());
			assertFalse(attachment.openAttachedItem("9999").exists());
			assertArrayEquals(new String[] {"5678"}, attachment.listAttachedItems());
			Path copy = dir.resolve("copy.bin");
			item.getCopy(copy.toString());
			assertArrayEquals(content, Files.readAllBytes(copy));

			item.delete();
			assertFalse(item.exists());
			// Deleting the only item also removes the OID folder that is now empty, which the test
			// checks on the server's disk.
			assertFalse(new File(root, "Incident/1234").exists());
			server.close();

			AppException e = assertThrows(AppException.class, () -> AttachmentServer.openAttachmentServer(
				AttachmentServer.ATS_FTP_SERVER, new String[] {ftpServer.getHost(), "/", "attach", "wrong", "false"}));
			// 530 is the FTP reply for a failed login; the message is also the assertion text, so
			// a different reply shows up in the failure.
			assertTrue(e.getMessage().startsWith("530"), e.getMessage());
		}
		finally
		{
			ftpServer.stop();
		}
	}
}
