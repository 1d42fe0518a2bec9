// Stands in for the monitor SDK's HTTP client (outside code): its POST goes to the collector stand-in (System
// property "monitor.collector", default http://127.0.0.1:18766) instead of the url's host.
package net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {
    /** POSTs body to the url's path and query at the collector; throws on a non-2xx answer. */
    public static void post(String url, byte[] body, boolean json) throws IOException {
        String collector = System.getProperty("monitor.collector", "http://127.0.0.1:18766");
        HttpURLConnection connection = (HttpURLConnection) new URL(collector + new URL(url).getFile()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (json) {
            connection.setRequestProperty("Content-Type", "application/json");
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            throw new IOException("collector answered " + code);
        }
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
            }
        }
    }
}
