// Base of the test-side server stand-ins (the app's server, the monitor collector): one HTTP server each,
// bound to 127.0.0.1 only, started once and kept until stop().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public abstract class LocalServer implements HttpHandler {
    private static final Map<Class<?>, LocalServer> running = new HashMap<>();

    private HttpServer server;

    /** The running server of this kind, made and started on the first call. */
    static synchronized <T extends LocalServer> T start(Class<T> kind, int port, Supplier<T> make) {
        LocalServer found = running.get(kind);
        if (found == null) {
            found = make.get();
            try {
                found.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            found.server.createContext("/", found);
            found.server.start();
            running.put(kind, found);
        }
        return kind.cast(found);
    }

    public void stop() {
        synchronized (LocalServer.class) {
            server.stop(0);
            running.remove(getClass());
        }
    }

    static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
