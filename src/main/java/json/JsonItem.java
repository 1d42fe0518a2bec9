/*
 * Mutable holder pairing a JSONObject with a display label and a checked flag.
 */
package json;

import org.json.JSONObject;

public final class JsonItem {
    public JSONObject json;
    public String label;
    public boolean checked;
}
