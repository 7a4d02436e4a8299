package io.selrerix.android.task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the text of a source (an http URL) with HttpURLConnection.
 */
final class StringFetcher {
    /** The body of src read as UTF-8; throws IOException on a failure or an error reply (4xx, 5xx). */
    static String fetchString(String src) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
        // getInputStream throws IOException on a 4xx or 5xx reply, so an error body is never
        // returned.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
            }
            // Always decoded as UTF-8, whatever charset the reply declares.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Runs on success and on failure alike.
            conn.disconnect();
        }
    }
}
