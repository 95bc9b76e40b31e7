/*
 * Saves a database account with a data and a repository connection into an empty server settings
 * file, then reloads the file and checks that the connection infos return the given users,
 * passwords, instance, port, limits and provider, while the file text holds neither password.
 */
package com.hp.ifc.rep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A database account saved to the server settings keeps its passwords
 * transformed in the file; read back, the connection infos hold them as
 * they were given, and the provider of both.
 */
class AppConnectionInfoTest
{
	@TempDir
	Path dir;

	@Test
	void savedAccountIsReadBackWithItsPasswordsRestored() throws Exception
	{
		String file = new File(dir.toFile(), "server_settings.xml").getPath();
		// An empty root gives initializeServer a file to read and createDBAccount one to write to.
		Files.write(Path.of(file), "<SETTINGS>\n</SETTINGS>\n".getBytes(StandardCharsets.UTF_8));
		AppSettings.initializeServer(new String[] { "-settings=" + file });

		String id = AppConnectionInfo.createDBAccount("", true, "Test DB", 0, "oracle",
			"sd_data", "Data pwd 1", "dbhost", "1522", "SDDATA", 2, 4,
			"sd_repo", "Repo pwd 2", "dbhost", "1522", "SDREPO", 1, 3);

		String text = new String(Files.readAllBytes(Path.of(file)), StandardCharsets.UTF_8);
		// Both passwords contain pwd and neither user name does, so this one check covers both
		// passwords.
		assertFalse(text.contains("pwd"), text);

		// Reloading from disk makes the reads below go through what was written to the file.
		AppSettings.SERVER_SETTINGS = AppSettingsGroupRoot.load(file);
		assertEquals(id, AppConnectionInfo.getCurrentDefault());
		AppConnectionInfo.initialize();

		AppConnectionInfo data = AppConnectionInfo.get(11);
		AppConnectionInfo repo = AppConnectionInfo.get(1);
		assertEquals("sd_data", data.getUsername());
		assertEquals("Data pwd 1", data.getPassword());
		assertEquals("SDDATA", data.getInstance());
		assertEquals(4, data.getMaxConnections());
		assertEquals("sd_repo", repo.getUsername());
		assertEquals("Repo pwd 2", repo.getPassword());
		assertEquals("1522", repo.getPort());
		assertEquals("oracle", data.getProvider());
		assertEquals("oracle", repo.getProvider());
	}
}
