// Stands in for the monitor SDK's runtime holder (outside code): the app context and the common report parameters.
package core;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class AppHolder {
    public static Context context;
    /** The monitor SDK config's app id. */
    public static String aid = "0";
    public static AppHolder runtime = new AppHolder();

    public Object deviceInfo = new DeviceInfo();

    public Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("aid", aid);
        params.put("device_id", ((DeviceInfo) deviceInfo).getDeviceId());
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        if (context != null) {
            params.put("package", context.getPackageName());
        }
        return params;
    }
}
