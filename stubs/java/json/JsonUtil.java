// Stands in for the monitor SDK's JSON helper (outside code).
package json;

import org.json.JSONObject;

import java.util.Map;

public final class JsonUtil {
    public static JSONObject toJson(Map<?, ?> map) {
        return new JSONObject(map);
    }
}
