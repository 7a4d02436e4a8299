/*
 * Serves one UTF-8 text body from a local HTTP server on a free port. It checks that
 * StringFetchTask, run as a Runnable on its own thread, gives that exact text from getResult after
 * the join.
 */
package io.selrerix.android.task;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class StringFetchTaskTest {
	@Test
	public void fetchesTextOnAThread() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/notice.txt", ex -> {
			byte[] body = "新版本 v2".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			StringFetchTask task = new StringFetchTask("http://localhost:" + server.getAddress().getPort() + "/notice.txt");
			Thread t = new Thread(task);
			t.start();
			// Joining first means the fetch has ended before getResult is read.
			t.join();
			assertEquals("新版本 v2", task.getResult());
		} finally {
			server.stop(0);
		}
	}
}
