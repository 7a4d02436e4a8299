/*
 * Starts the FTP server on a temporary configuration folder and checks that it creates the share
 * folder and accepts connections on port 2221. It also checks that an admin login with a wrong
 * password is refused with reply 530, then stops the server.
 */
package com.welteren.module.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;

public class FtpServerTest {
	@Test
	public void startsOn2221AndRefusesWrongAdminPassword() throws Exception {
		// The trailing slash matters because the file and share paths are built by plain string
		// concatenation.
		String dir = Files.createTempDirectory("ftpconf").toString() + "/";
		MyFtpServer server = new MyFtpServer(null);
		server.startFtpServer("users.properties", dir, dir + "share");
		try {
			assertTrue(new File(dir + "share").isDirectory());
			FTPClient client = new FTPClient();
			client.connect("localhost", 2221);
			assertFalse(client.login("admin", "wrong"));
			// 530 is the standard FTP reply for "not logged in".
			assertEquals(530, client.getReplyCode());
			client.disconnect();
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stopFtpServer();
		}
	}
}
