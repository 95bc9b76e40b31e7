/*
 * Checks the round trip of an attachment against a local FTP test server. A file of seeded random
 * bytes is attached to a person's record through a new attached item. The test then finds the file
 * on disk and through the item, downloads it and compares the bytes. It deletes the item and
 * expects the record's folder to be gone. Last, it expects a log-in with a wrong password to be
 * refused. The server is stopped in finally, so a failing assertion does not leave it running.
 */
package com.hp.idk.rep;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.attachments.AppFtpTestServer;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.AppTestClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * An attached item of a person, saved through a logged-in session, stores its file on the
 * attachment server of the general settings under root/entity name/record id/item id; it is
 * found and fetched back byte for byte, and deleting the item removes the file. A wrong FTP
 * password is refused with the server's reply.
 */
class AttachedItemTest extends AppClientTest
{
	private static final long ENTITY_ATTACHMENT = 899743750L;
	private static final long ATTR_PATH = 899743755L;
	private static final long ATTR_FILE_NAME = 281479567769727L;
	private static final long ATTR_ENTITY = 281479588020351L;
	private static final long ATTR_RECORD = 906297349L;
	private static final long SETTING_HOST = 281479567769732L;

	@Test
	void attachmentIsStoredFetchedAndDeletedThroughTheEntity() throws Exception
	{
		// The server's root directory on disk, so the stored path can be checked directly without
		// going through FTP.
		File root = Files.createDirectories(folder.resolve("ftproot")).toFile();
		byte[] content = new byte[50000];
		// A fixed seed gives the same content on every run, so a failing comparison repeats.
		new Random(13).nextBytes(content);
		Path local = Files.write(folder.resolve("minutes.doc"), content);

		AppFtpTestServer ftpServer = new AppFtpTestServer(root, "attach", "attach");
		try
		{
			AppSession session = AppTestClient.logIn();
			// The host is saved before the item, because the item is stored on the server of the
			// settings.
			AppTestClient.saveSetting(session, SETTING_HOST, ftpServer.getHost());

			AttachedItem item = (AttachedItem) session.getEntityHome(ENTITY_ATTACHMENT).openNew(AppTestClient.selection(ATTR_ENTITY, ATTR_RECORD, ATTR_PATH, ATTR_FILE_NAME));
			item.setValue(ATTR_ENTITY, new AppOID(AppTestClient.PERSON));
			item.setValue(ATTR_RECORD, AppTestClient.BOB);
			item.setValue(ATTR_PATH, local.toString());
			item.saveEdit();

			assertEquals("minutes.doc", item.getValueAsString(ATTR_FILE_NAME));
			// The item id is part of the path, so it can only be checked after saveEdit has given
			// the item its id.
			assertTrue(new File(root, "Person/" + AppTestClient.BOB + "/" + item.getID()).isFile());
			assertTrue(item.fileExistsOnAttachmentServer(AttachedItem.openAttachmentServer()));
			String copy = item.getFileFromAttachmentServer();
			assertArrayEquals(content, Files.readAllBytes(Paths.get(copy)));

			item.destroy();
			// Deleting the record's only item removes its folder too, not just the file.
			assertFalse(new File(root, "Person/" + AppTestClient.BOB).exists());

			AppException refusal = assertThrows(AppException.class, () -> AttachedItem.testConnection(ftpServer.getHost(), "attach", "wrong", "/", false));
			// 530 is the FTP reply to a log-in that is not accepted, and the message starts with
			// the server's reply.
			assertTrue(refusal.getMessage().startsWith("530"), refusal.getMessage());
			session.end();
		}
		finally
		{
			ftpServer.stop();
		}
	}
}
