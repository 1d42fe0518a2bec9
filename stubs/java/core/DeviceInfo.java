// Stands in for the monitor SDK's device info (outside code): a per-install id kept in the "monitor" preferences.
package core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceInfo {
    public String getDeviceId() {
        Context context = AppHolder.context;
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("monitor", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
