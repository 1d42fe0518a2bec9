/*
 * Collects every DeviceProperty into one JSON object keyed by the constant's name and returns it
 * as text.
 */
package data;

import org.json.JSONObject;

import app.info.DeviceProperty;

/** The device facts of DeviceProperty as one JSON text. */
public final class DeviceInfo {
    public static final DeviceInfo info = new DeviceInfo();

    public String serialize() throws Exception {
        JSONObject facts = new JSONObject();
        for (DeviceProperty property : DeviceProperty.values()) {
            // Each value comes from invoking its property; an exception from any one ends
            // serialize, which passes it on.
            facts.put(property.name(), property.invoke());
        }
        return facts.toString();
    }
}
