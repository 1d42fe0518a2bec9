// Stands in for the monitor SDK's collector (its report server) in tests, on http://127.0.0.1:18766:
// net.HttpClient.post sends the SDK's POSTs here; each one is kept.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Collector extends LocalServer {
    /** One POST: its path and query, and its body. */
    public static final class Post {
        public final String path;
        public final byte[] body;

        Post(String path, byte[] body) {
            this.path = path;
            this.body = body;
        }
    }

    public final List<Post> posts = new CopyOnWriteArrayList<>();

    public static Collector start() {
        return start(Collector.class, 18766, Collector::new);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 405, null, "");
            return;
        }
        posts.add(new Post(exchange.getRequestURI().toString(), body));
        answer(exchange, 200, null, "");
    }
}
