/*
 * Starts an embedded FTP server on a free port, with one user whose home holds two identical
 * 102400-byte random files, and drives FTPManager against it. A dynamic proxy implements
 * IRetrieveListener and records each callback's name with its first argument, so the test can
 * assert the exact call sequence. The first download must fetch clip.bin byte for byte with
 * progress at each 5 percent. The second download, of locked.bin, is refused by the server and
 * must report a failure and leave the client disconnected.
 */
package com.welteren.mobile.net.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.Test;

public class FtpManagerTest {
	@Test
	public void listsAndDownloadsWithProgress() throws Exception {
		File home = Files.createTempDirectory("ftphome").toFile(), local = Files.createTempDirectory("dl").toFile();
		byte[] data = new byte[102400];
		// The fixed seed gives the same bytes on every run, so any failure repeats.
		new Random(3).nextBytes(data);
		Files.write(new File(home, "clip.bin").toPath(), data);
		Files.write(new File(home, "locked.bin").toPath(), data);
		FtpServerFactory sf = new FtpServerFactory();
		sf.getFtplets().put("locked", new DefaultFtplet() { // the server refuses to send locked.bin
			@Override
			public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws org.apache.ftpserver.ftplet.FtpException, java.io.IOException {
				// The argument is the path as the client sent it, so endsWith matches both
				// "/locked.bin" and "locked.bin".
				if ("RETR".equals(request.getCommand()) && request.getArgument().endsWith("locked.bin")) {
					session.write(new DefaultFtpReply(550, "Permission denied."));
					// SKIP stops the server from carrying out RETR itself after the 550 reply has
					// been written.
					return FtpletResult.SKIP;
				}
				return FtpletResult.DEFAULT;
			}
		});
		BaseUser user = new BaseUser();
		user.setName("cam");
		user.setPassword("s3cret");
		user.setHomeDirectory(home.getPath());
		sf.getUserManager().save(user);
		ListenerFactory lf = new ListenerFactory();
		// Port 0 lets the system choose a free port. listener.getPort() below reads the port that
		// was actually bound once the server has started.
		lf.setPort(0);
		Listener listener = lf.createListener();
		sf.addListener("default", listener);
		FtpServer server = sf.createServer();
		server.start();
		try {
			FTPConfig cfg = new FTPConfig();
			cfg.hostName = "localhost";
			cfg.port = "" + listener.getPort();
			cfg.user = "cam";
			cfg.pwd = "s3cret";
			FTPManager manager = new FTPManager(cfg);
			final List<String> calls = new ArrayList<String>();
			// The proxy records the method name joined to its first argument, so onTrack(35)
			// becomes "onTrack35". A call with no arguments, such as onDone, records only its
			// name.
			manager.setListener((IRetrieveListener) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] {IRetrieveListener.class}, (p, m, a) -> calls.add(m.getName() + (a == null ? "" : a[0]))));
			FTPFile[] files = manager.showListFile("/");
			assertEquals("clip.bin", files[0].getName());
			assertEquals(102400, files[0].getSize());
			manager.downloadSingleFile("/clip.bin", local.getPath() + "/", "clip.bin");
			assertArrayEquals(data, Files.readAllBytes(new File(local, "clip.bin").toPath()));
			String expected = "[onConnectStatus0, onConnectStatus0"; // then every 5 percent
			// This yields onTrack5 through onTrack100, twenty entries. A missing, extra or
			// repeated percent breaks the string match.
			for (int i = 5; i <= 100; i += 5) {
				expected += ", onTrack" + i;
			}
			assertEquals(expected + ", onDone, onConnectStatus2]", calls.toString());
			calls.clear();
			manager.downloadSingleFile("/locked.bin", local.getPath() + "/", "locked.bin");
			// A refused transfer must give onDownloadStatus1 and no onTrack or onDone. The
			// connection is still closed, reported as onConnectStatus2.
			assertEquals("[onConnectStatus0, onDownloadStatus1, onConnectStatus2]", calls.toString());
			// The test reads the manager's ftpClient field directly, which it can do from the same
			// package.
			assertFalse(manager.ftpClient.isConnected());
		} finally {
			server.stop();
		}
	}
}
