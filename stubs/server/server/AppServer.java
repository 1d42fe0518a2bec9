// Stands in for the app's server (R.string.server_url, http://127.0.0.1:18765) in tests: the online version,
// feedback, submitted events/logs, the agreement and privacy pages, and the download.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppServer extends LocalServer {
    private static final String JSON = "application/json; charset=utf-8";

    public int maxversion = 2;
    public String url = "http://127.0.0.1:18765/download";
    /** When set, every endpoint answers 500. */
    public volatile boolean failing;
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final Map<String, List<JSONObject>> submitted = new ConcurrentHashMap<>();

    public static AppServer start() {
        return start(AppServer.class, 18765, AppServer::new);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (failing) {
            answer(exchange, 500, "text/plain; charset=utf-8", "failing");
            return;
        }
        try {
            if (path.equals("/version")) {
                answer(exchange, 200, JSON, new JSONObject().put("maxversion", maxversion).put("url", url).toString());
            } else if (path.equals("/feedback")) {
                String content = new JSONObject(body).optString("content");
                boolean blank = content.trim().isEmpty();
                if (!blank) {
                    feedback.add(content);
                }
                answer(exchange, 200, JSON, new JSONObject().put("result", blank ? 0 : 1).toString());
            } else if (path.startsWith("/submit/")) {
                JSONArray items = new JSONArray(body);
                List<JSONObject> list = submitted.computeIfAbsent(path.substring(8), kind -> new CopyOnWriteArrayList<>());
                for (int i = 0; i < items.length(); i++) {
                    list.add(items.getJSONObject(i));
                }
                answer(exchange, 200, JSON, new JSONObject().put("result", 1).put("count", items.length()).toString());
            } else if (path.equals("/agreement") || path.equals("/privacy")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String title = query.getOrDefault("appname", "") + (path.equals("/agreement") ? "服务协议" : "隐私政策");
                answer(exchange, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + query.get("developerid") + " / "
                        + query.get("package") + "</p></body></html>");
            } else if (path.equals("/download")) {
                answer(exchange, 200, "text/plain; charset=utf-8", "recorder version " + maxversion);
            } else {
                answer(exchange, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (JSONException e) {
            answer(exchange, 400, JSON, "{\"result\":0}");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2) {
                    map.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
